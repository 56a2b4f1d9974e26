/*
 * Turns an encoded hex text back into a string. decodeString reads a step from the first character
 * and undoes a block reversal and a pair swap on the remaining characters. It then reads a
 * four-digit hex byte count and eight-digit hex groups into bytes. unscrambleBytes rearranges
 * those bytes using values derived from key and salt, merges byte pairs, and swaps once more
 * before charset decoding. On any failure the partly processed text is returned.
 */
package com.brilezo.lock.util;

public final class StringDecoder
{

    /**
     * Sums character codes, resetting to 1249999 once past 9999999, and returns sum%15 + sum%80 +
     * 15, which lies between 15 and 108; a sum of 195 gives 0 + 35 + 15 = 50.
     */
    private static int computeCheckValue(String s)
    {
        int sum = 0;
        for(int j = 0; j < s.length(); j++)
        {
            int c = s.charAt(j);
            sum += c;
            if(sum > 9999999)
                sum = 1249999;
        }

        return sum % 15 + sum % 80 + 15;
    }

    /**
     * Reads exactly count hex digits, most significant first, and every character from A upward
     * counts as a letter digit. Null or a wrong length gives 0; for example, 00FF with count 4
     * gives 15<<4 plus 15, which is 255.
     */
    private static int parseHexDigits(String s, int count)
    {
        int value = 0;
        if(s == null || s.length() != count)
            return 0;
        int k = 0;
        while(k < count) 
        {
            int c = s.charAt(k);
            int shift = 4 * (count - 1 - k);
            if(c >= 48 && c <= 57)
                value += (c - 48) << shift;
            else
            if(c >= 65)
                value += ((c - 65) + 10) << shift; 
            k++;
        }
        return value;
    }

    public static String decodeString(String encoded, String charsetName, String key, String salt)
    {
        int pos = 4;
        try
        {
            // A step of 0 makes the division below throw, so the text after the first character is
            // returned.
            int step = toNumericCode(encoded.substring(0, 1));
            encoded = encoded.substring(1);
            char chars[] = encoded.toCharArray();

            // reverse char blocks, as reverseSegments does for bytes
            byte reverseStep = (byte)step;
            int length = chars.length;
            int half = length >> 1;
            // Swaps position j with its mirror every step positions within the first half; with
            // length 10 and step 2, positions 0 and 9 are exchanged, then 2 and 7.
            if(half != reverseStep && reverseStep != 0)
            {
                for(int j = 0; j + reverseStep < half; j += reverseStep)
                {
                    char c = chars[j];
                    chars[j] = chars[length - j - 1];
                    chars[length - j - 1] = c;
                }
            }

            // swap char pairs, as swapSegments does for bytes
            int pairs = chars.length / step >> 1;
            int index = 0;
            for(int j = 0; j < pairs; j++)
            {
                char c = chars[index];
                chars[index] = chars[index + step];
                chars[index + step] = c;
                index += step << 1;
            }

            StringBuffer buffer = new StringBuffer();
            for(char c : chars)
                buffer.append(c);
            encoded = buffer.toString();

            // the first four hex digits hold the decoded byte count
            int textLength = encoded.length();
            int size = parseHexDigits(encoded.substring(0, 4), 4);
            byte data[] = new byte[size];
            byte word[] = new byte[4];
            int offset = 0;
            while(pos < textLength)
            {
                int value;
                if(pos + 8 <= textLength)
                {
                    value = parseHexDigits(encoded.substring(pos, pos + 8), 8);
                    pos += 8;
                }
                else
                {
                    // A shorter final group is parsed as a whole number, and advancing pos by 8
                    // still ends the loop.
                    value = parseHexDigits(encoded.substring(pos), textLength - pos);
                    pos += 8;
                }
                word[0] = (byte)((0xff000000 & value) >> 24);
                word[1] = (byte)((0xff0000 & value) >> 16);
                word[2] = (byte)((0xff00 & value) >> 8);
                word[3] = (byte)(value & 0xff);
                // When fewer than four bytes remain, only the low-order bytes of the word are
                // kept; for size 6 the second group writes word[2] and word[3].
                if(offset + 4 <= size)
                {
                    data[offset] = word[0];
                    data[offset + 1] = word[1];
                    data[offset + 2] = word[2];
                    data[offset + 3] = word[3];
                } else
                if(offset + 3 <= size)
                {
                    data[offset] = word[1];
                    data[offset + 1] = word[2];
                    data[offset + 2] = word[3];
                } else
                if(offset + 2 <= size)
                {
                    data[offset] = word[2];
                    data[offset + 1] = word[3];
                } else
                {
                    data[offset] = word[3];
                }
                offset += 4;
            }
            byte decoded[] = unscrambleBytes(data, key, salt);
            return new String(decoded, charsetName);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            return encoded;
        }
    }

    private static byte[] reverseSegments(byte data[], byte step)
    {
        int i = data.length;
        if((i >> 1) != step && step != 0)
        {
            int j = 0;
            while(j + step < (i >> 1)) 
            {
                byte b = data[j];
                data[j] = data[i - j - 1];
                data[i - j - 1] = b;
                j += step;
            }
        }
        return data;
    }

    private static byte[] swapSegments(byte data[], int step)
    {
        if(step != 0)
        {
            int j = 0;
            for(int k = data.length / step >> 1; j < k; j++)
            {
                int l = j * step * 2;
                byte b = data[l];
                data[l] = data[l + step];
                data[l + step] = b;
            }

        }
        return data;
    }

    private static byte[] unscrambleBytes(byte data[], String key, String salt)
    {
        byte result[] = null;
        int j = 0;
        try
        {
            int check = computeCheckValue(key + salt);
            int step = (toNumericCode(salt) + check) % salt.length();
            if(step <= 1)
                step = 2;
            int length = data.length;
            // The first reversal step lies between 1 and 5 and the second, below, between 1 and
            // 10; both depend on the data length.
            data = reverseSegments(data, (byte)(check % (length % 5 + 1) + 1));
            data = swapSegments(data, toNumericCode(salt) % 5 + 1);
            data = reverseSegments(data, (byte)((check + step) % (length % 10 + 1) + 1));
            // Each output byte comes from one pair, so an odd final byte is dropped.
            byte output[] = new byte[length >> 1];
            int out = 0;
            for(; j + 1 < length; j += 2)
            {
                // j only takes even values, so the else branch runs every time, and the second
                // byte of each pair is XORed with the low byte of check.
                if(j % 2 == 1)
                    data[j] ^= check & 0xff;
                else
                    data[j + 1] ^= check & 0xff;
                // The mask applies to the whole sum, since & binds looser than + and -; bytes 10
                // and 60 with check 50 give 20.
                output[out] = (byte)(data[j] + data[j + 1] - check & 0xff);
                out++;
            }
            
            result = swapSegments(output, step);
        }
        catch(NumberFormatException numberformatexception) { }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the integer value of an all-digit string, and otherwise the sum of its character
     * codes, reset to 24999999 once past 99999999. A null string, or digits too large for an int,
     * gives 0; for example, the string 7 gives 7 and a gives 97.
     */
    private static int toNumericCode(String s)
    {
        int sum;
        try {
            if(s != null && s != "")
            {
                boolean digitsOnly = true;
                int length = s.toCharArray().length;
                for(int j = 0; j < length; j++)
                {
                    char c = s.charAt(j);
                    if(c < '0' || c > '9')
                    {
                        digitsOnly = false;
                        break;
                    }
                }
                if(digitsOnly)
                    return Integer.parseInt(s);
            }
            char chars[] = s.toCharArray();
            int count = chars.length;
            sum = 0;
            for(int k = 0; k < count; k++)
            {
                sum += chars[k];
                if(sum > 99999999)
                    sum = 0x17d783f;
            }
        }
        catch(Exception exception)
        {
            sum = 0;
        }
        return sum;
    }
}
