/*
 * Static helpers convert between ints, longs and byte arrays in fixed byte orders, format bytes as
 * hex text and parse binary-digit strings. The class keeps no state.
 */
package com.caltenex.ble.util;

public class ByteUtils {

    public ByteUtils() {
    }

    /**
     * 二进制转int
     *
     * @param binary 二进制字符串
     * @return 十进制int
     */
    public static int binaryToInt(String binary) {
        int result = 0;

        int len = binary.length();
        int index = 0;
        while (index < len) {
            // Any character found past index 0 of the lookup string counts as a 1 bit, and '0' or
            // unlisted characters count as 0, so "101" gives 4 + 1 = 5.
            int bit = "0123456789abcdef".indexOf(binary.charAt(index));
            if (bit > 0) {
                result += Math.pow(2, len - index - 1);
            }
            ++index;
        }
        return result;
    }

    public static int bytesToInt(byte[] ints) {
        boolean havePositiveInt = false;
        int length = ints.length;

        int i=0;
        while(i<length ) {
            if (ints[i] != -1) {
                havePositiveInt = true;
                break ;
            }
            ++i;
        }

        // An empty array, or one whose bytes are all 0xFF, returns 0 before any indexing.
        if (!havePositiveInt){
            return 0;
        }

        // Reads three bytes little-endian as unsigned values, so {0x01, 0x02, 0x03} gives
        // 0x030201. Shifting the third byte left 24 and then unsigned right 8 drops its sign bits.
        int index0 = (ints[0] & 255) | (ints[1] << 8 & '\uff00');
        return index0 |  ( ints[2] << 24 >>> 8 );
    }

    /**
     * 2字节 short to bytes
     *
     * @return byte[2]
     */
    public static byte[] shortToBytes(int i) {
        // Keeps only the low 16 bits, high byte first, so 0x1234 gives {0x12, 0x34}.
        final int i1 = i >> 8 & 0xff;
        final int i2 = i & 0xff;
        final byte[] bytes = new byte[]{((byte) i1), (byte) i2};
        return bytes;
    }

    public static byte[] longToBytes(long i) {
        // Writes the low 32 bits big-endian, so 0x01020304 becomes {1, 2, 3, 4}.
        final int i1 = (int) (i >> 24 & 0xff);
        final int i2 = (int) (i >> 16 & 0xff);
        final int i3 = (int) (i >> 8 & 0xff);
        final int i4 = (int) (i & 0xff);
        final byte[] bytes = new byte[]{((byte) i1), (byte) i2, (byte) i3, ((byte) i4)};
        return bytes;
    }

    /**
     * bytes to short
     *
     * @return short
     */
    public static int bytesToShort(byte high, byte lower) {
        // Masking keeps the result unsigned, from 0 to 65535, so (0xFF, 0x00) gives 65280.
        int high2short = (high & 0xff) << 8;
        int lower2short = lower & 0xff;
        return high2short + lower2short;
    }

    /**
     * bytes to hex
     *
     * @return String
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "null";
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(bytes[i] & 0xff);
            if (hex.length() == 1) {
                // Each byte becomes two lowercase hex digits plus a trailing space, so {0x0A,
                // (byte) 0xFF} gives "0a ff ".
                hex = "0" + hex;
            }

            stringBuilder.append(hex);
            stringBuilder.append(" ");
        }
        return stringBuilder.toString();
    }

    /**
     * @return ([3]<<24)+([2]<<16) + ([1]<<8) + [0]
     */
    public static long bytesToLong(byte[] data) {
        long temp0 = ((data[0] & 0xff) << 0);
        long temp1 = ((data[1] & 0xff) << 8);
        long temp2 = ((data[2] & 0xff) << 16);
        // The long mask stops byte 3 from sign-extending, so {0, 0, 0, 0x80} gives 2147483648
        // rather than a negative value.
        long temp3 = ((data[3] & 0xffL) << 24);
        return temp3 + temp2 + temp1 + temp0;
    }

    /**
     * check if byte array is empty
     */
    public static boolean isEmpty(byte[] bytes) {
        return bytes == null || bytes.length == 0;
    }
}
