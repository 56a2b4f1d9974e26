/*
 * Bounds-checked element reads that return a default instead of throwing: 0, 0.0F, false or null
 * when the array or list is null or empty, or when the index falls outside 0 to length minus 1.
 * For example, getIntAt(new int[]{5}, 1) returns 0, while getIntAt(new int[]{5}, 0) returns 5.
 */
package com.brilezo.lock.util;

import java.util.List;

public final class SafeArrayAccess
{

    public static byte getByteAt(byte bytes[], int index)
    {
        if(bytes != null && bytes.length != 0 && index < bytes.length && index >= 0)
            return bytes[index];
        else
            return 0;
    }

    public static float getFloatAt(float floats[], int index)
    {
        if(floats != null && floats.length != 0 && index < floats.length && index >= 0)
            return floats[index];
        else
            return 0.0F;
    }

    public static int getIntAt(int ints[], int index)
    {
        if(ints != null && ints.length != 0 && index < ints.length && index >= 0)
            return ints[index];
        else
            return 0;
    }

    public static String getStringAt(String strings[], int index)
    {
        // null comes back both for a bad index and for a stored null element, so callers cannot
        // tell the two apart.
        if(strings != null && strings.length != 0 && index < strings.length && index >= 0)
            return strings[index];
        else
            return null;
    }

    public static boolean getBooleanAt(boolean flags[], int index)
    {
        if(flags != null && flags.length != 0 && index < flags.length && index >= 0)
            return flags[index];
        else
            return false;
    }

    public static int[] getIntArrayAt(List<int[]> list, int index)
    {
        // A null element and an invalid index both give null, and get is called twice when the
        // read succeeds.
        if(list != null && list.size() != 0 && index < list.size() && index >= 0 && list.get(index) != null)
            return list.get(index);
        else
        	return null;
    }

    public static String[] getStringArrayAt(List<String[]> list, int index)
    {
        if(list != null && list.size() != 0 && index < list.size() && index >= 0 && list.get(index) != null)
            return list.get(index);
        else
            return null;
    }
}
