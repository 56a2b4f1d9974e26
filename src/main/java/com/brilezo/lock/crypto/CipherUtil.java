/*
 * Turns a string into scrambled uppercase hex keyed by a header and a tailer string. encrypt
 * passes the UTF-8 bytes to encodeBytes, which uses checksum and digestNumeric to pick step sizes
 * from the keys, then swaps, splits and reverses the bytes. encrypt writes a hex length prefix and
 * the bytes as hex groups, shuffles those characters with a time-seeded step and puts the step in
 * front. The swap and reverse helpers change the array they receive and return it, and
 * getDeviceId2 returns "" when the telephony lookup throws.
 */
package com.brilezo.lock.crypto;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;
import java.util.Random;

public final class CipherUtil {
    /**
     * 加密
     */
    public static String encrypt(String str, String sHeader, String sTailer) {
        // Starts as the input, so any exception below, such as a null from encodeBytes or an empty
        // tailer, makes the method return the plain string.
        String ret = str;
        try {
            byte[] contents = str.getBytes("UTF-8");
            contents = encodeBytes(contents, sHeader, sTailer);
            int length = contents.length;
            StringBuffer sb = new StringBuffer();
            int index, endIndex;
            String sItem;
            int nNumber;

            // 添加加密后二进制字符串长度的描述信息（最多4位的二进制长度）
            sItem = Integer.toHexString(length).toUpperCase(Locale.getDefault());
            // The encoded length is twice the UTF-8 byte count, so 3 input bytes give 6, which is
            // padded to "0006"; a length above 0xFFFF gets no padding and makes the prefix longer
            // than four digits.
            endIndex = index = 4 - sItem.length();
            while (index -- > 0) {
                sb.append("0");
            }
            sb.append(sItem);

            // 每四字符占用8位进行转换成16进制字符串
            index = 0;
            while (index < length) {
                // Up to four bytes are packed big-endian into one int, and the masks stop a
                // negative byte from sign-extending into the higher bits.
                if (index + 4 <= length) {
                    nNumber = (contents[index] << 24) & 0xff000000;
                    nNumber += (contents[index + 1] << 16) & 0xff0000;
                    nNumber += (contents[index + 2] << 8) & 0xff00;
                    nNumber += contents[index + 3] & 0xff;
                    index += 4;
                } else if (index + 3 <= length) {
                    nNumber = (contents[index] << 16) & 0xff0000;
                    nNumber += (contents[index + 1] << 8) & 0xff00;
                    nNumber += contents[index + 2] & 0xff;
                    index += 3;
                } else if (index + 2 <= length) {
                    nNumber = (contents[index] << 8) & 0xff00;
                    nNumber += contents[index + 1] & 0xff;
                    index += 2;
                } else if (index + 1 <= length) {
                    nNumber = contents[index] & 0xff;
                    index += 1;
                } else {
                    nNumber = 0;
                }
                sItem = Integer.toHexString(nNumber).toUpperCase(Locale.getDefault());

                // 最后一组不补0
                endIndex = 8 - sItem.length();
                while (index < length && endIndex -- > 0) {
                    sb.append("0");
                }
                sb.append(sItem);
            }

            // 随机生成交换与反转的步长
            int nShift = Math.abs(new Random(System.currentTimeMillis()).nextInt()) % 9 + 1;
            char[] chr = sb.toString().toCharArray();

            // 执行交换两两字符
            chr = swapChars(chr, nShift);

            // 执行数组的反转
            chr = reverseChars(chr, (byte) nShift);

            // 拼装最终结果
            sb = new StringBuffer();
            // The step is written in decimal ahead of the shuffled characters, so a one-digit step
            // becomes the first character of the result.
            sb.append(nShift);
            for (char tmp : chr) {
                sb.append(tmp);
            }
            ret = sb.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * 计算字符串的校验和
     */
    private static int checksum(String str) {
        // Sums the char codes, resetting the sum to 1249999 once it passes 9999999, and folds it
        // into 15..108 as sum%15 + sum%80 + 15; for "ab", 195 gives 0 + 35 + 15 = 50, and an empty
        // string gives 15.
        int index;
        int checksum = 0;
        for (index = 0; index < str.length(); index++) {
            checksum += (int) str.charAt(index);
            if (checksum > 9999999) {
                checksum = 1249999;
            }
        }
        return (checksum % 15 + checksum % 80 + 15);
    }

    /**
     * 转换字符串成int型数值
     */
    private static int digestNumeric(String str) {
        // An all-digit string gives its value, so "123" gives 123; any other string gives the sum
        // of its char codes, reset to 24999999 once it passes 99999999, so "a1" gives 146. A null,
        // an empty string or a digit string too large for an int all give 0 through the catch.
        int ret = 0;
        try {
            boolean bNumber;
            if (str == null || str == "") {
                bNumber = false;
            } else {
                bNumber = true;
                int len = str.toCharArray().length;
                for (int i = 0; i < len; i++) {
                    char c = str.charAt(i);
                    if (c < '0' || c > '9') {
                        bNumber = false;
                        break;
                    }
                }
            }
            if (bNumber) {
                ret = Integer.parseInt(str);
            } else {
                for (char c : str.toCharArray()) {
                    ret = ret + (int) c;
                    if (ret > 99999999) {
                        ret = 24999999;
                    }
                }
            }
        } catch (Exception e) {
            ret = 0;
        }
        return ret;
    }

    /**
     * 按头尾密钥对字节数组进行编码，出错时返回null
     */
    private static byte[] encodeBytes(byte[] str, String sHeader, String sTailer) {
        byte[] ret;
        int nChecksum = checksum(sHeader + sTailer);
        // An empty tailer makes this modulo throw before the try, and the exception reaches
        // encrypt's catch.
        int nCount = (digestNumeric(sTailer) + nChecksum) % sTailer.length();
        try {
            if (nCount <= 1) {
                nCount = 2;
            }
            // 交换两两字符串
            ret = str;
            ret = swapBytes(ret, nCount);

            // 加密处理
            int size = ret.length;
            // Each byte becomes two, so the output is twice as long: the byte plus the checksum is
            // split into half and remainder, e.g. 65 + 50 = 115 gives 57 and 58, and one byte of
            // each pair is then XORed with the checksum's low byte.
            byte[] data = new byte[size * 2];
            for (int i = 0, j = 0; i < size; i++, j = j + 2) {
                int nSum = ret[i];
                nSum += nChecksum;
                data[j] = (byte) (nSum >> 1);
                data[j + 1] = (byte) (nSum - data[j]);
                if (j % 2 == 1) {
                    data[j] ^= nChecksum & 0xff;
                } else {
                    data[j + 1] ^= nChecksum & 0xff;
                }
            }

            // 执行数组的反转与交换
            ret = data;
            size = ret.length;

            // The range depends on the doubled length: for 12 bytes the modulus is 12 % 10 + 1 =
            // 3, so the step falls in 1..3.
            nCount = (nChecksum + nCount) % (size % 10 + 1) + 1;
            ret = reverseBytes(ret, (byte) nCount);

            // digestNumeric never returns a negative value, so this step is in 1..5.
            nCount = digestNumeric(sTailer) % 5 + 1;
            ret = swapBytes(ret, nCount);

            nCount = nChecksum % (size % 5 + 1) + 1;
            ret = reverseBytes(ret, (byte) nCount);

        } catch (Exception e) {
            e.printStackTrace();
            // encrypt then throws on the null's length and returns its plain input.
            ret = null;
        }
        return ret;
    }

    /**
     * GetDeviceId
     */
    public static String getDeviceId2(final Context context) {
        String deviceId = "";
        try {
            deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
            // ignore
        }
        return deviceId;
    }

    /**
     * 以step为间隔交换相距step的两个字符
     */
    private static char[] swapChars(char[] chr, int step) {
        char ch;
        // Swaps the element at each multiple of 2·step with the one step after it, for (length /
        // step) / 2 pairs, so every index stays in bounds; length 10 with step 2 swaps 0↔2 and
        // 4↔6. A step of 0 divides by zero here, while swapBytes leaves the array unchanged for 0.
        int nCount = (chr.length / step) >> 1;
        int nIndex = 0;
        for (int i = 0; i < nCount; i++) {
            ch = chr[nIndex];
            chr[nIndex] = chr[nIndex + step];
            chr[nIndex + step] = ch;
            nIndex += step << 1;
        }
        return chr;
    }

    private static byte[] swapBytes(byte[] str, int step) {
        if (step != 0) {
            byte chr;
            int nCount = (str.length / step) >> 1;
            int nIndex = 0;
            for (int i = 0; i < nCount; i++) {
                chr = str[nIndex];
                str[nIndex] = str[nIndex + step];
                str[nIndex + step] = chr;
                nIndex += step << 1;
            }
        }
        return str;
    }

    /**
     * 以step为间隔将前半部分字符与对应的后半部分字符首尾对调
     */
    private static char[] reverseChars(char[] chr, byte step) {
        int size = chr.length;
        int nCount = size >> 1;
        // Swaps i with its mirror size - 1 - i for i = 0, step, 2·step… while i + step is below
        // half the length; 20 elements with step 3 give 0↔19, 3↔16 and 6↔13. Nothing changes when
        // step is 0 or exactly half the length.
        if (nCount != step && step != 0) {
            for (int i = 0; i + step < nCount; i += step) {
                char ch;
                ch = chr[i];
                chr[i] = chr[size - i - 1];
                chr[size - i - 1] = ch;
            }
        }

        return chr;
    }

    private static byte[] reverseBytes(byte[] chr, byte step) {
        int size = chr.length;
        int nCount = size >> 1;
        // Same mirror swaps as reverseChars, applied to bytes.
        if (nCount != step && step != 0) {
            for (int i = 0; i + step < nCount; i += step) {
                byte ch;
                ch = chr[i];
                chr[i] = chr[size - i - 1];
                chr[size - i - 1] = ch;
            }
        }

        return chr;
    }
}
