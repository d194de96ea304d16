package com.caltenex.ble.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件 md5 计算工具类。
 */
public class FileMd5 {
    /**
     * Lower-case digits, so the hex result is always lower case.
     */
    public static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * One digest shared by every call in the process. It stays null if MD5 is unavailable.
     */
    public static MessageDigest md5Digest;

    static {
        try {
            md5Digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * 计算文件 md5 值
     *
     * @param file your file
     * @return md5 value
     * @throws IOException if the file cannot be read
     */
    public static String calculateMd5(File file) throws IOException {
        InputStream inputStream = new FileInputStream(file);
        byte[] buf = new byte[1024];
        int len;
        // Reads in 1 KB chunks until read returns -1. An empty file hashes to the MD5 of no input.
        while ((len = inputStream.read(buf)) > 0) {
            md5Digest.update(buf, 0, len);
        }
        // If read throws, the stream is not closed here.
        inputStream.close();

        // digest() also resets the shared digest for the next call.
        byte[] md5 = md5Digest.digest();
        return getHex(md5);
    }

    /**
     * 将 byte 数组转换为 md5 16进制字符串
     *
     * @param bytes 输入的 byte 数组
     */
    private static String getHex(byte[] bytes) {
        byte[] md5 = bytes;
        int l = md5.length;
        StringBuffer buffer = new StringBuffer(l * 2);
        for (int i = 0; i < l; i++) {
            byte byte0 = md5[i];
            // High nibble first, so byte 0x3C becomes "3c". Output length is always twice the
            // input.
            char c0 = HEX_DIGITS[(byte0 & 0xF0) >> 4];
            char c = HEX_DIGITS[byte0 & 0xF];

            buffer.append(c0).append(c);
        }
        String md5Sum = buffer.toString();
        return md5Sum;
    }

    /**
     * 校验文件 md5
     *
     * @param expectedMd5 文件 md5 值
     * @param file        目标文件
     * @return 文件计算获得的 md5 == 期望的 md5
     */
    public static boolean checkMd5(String expectedMd5, File file) {
        boolean md5value = false;
        // Empty hash, null file or a missing file gives false without hashing.
        if (TextUtils.isEmpty(expectedMd5)
                || file == null
                || !file.exists()) {
            return false;
        }

        // 计算校验 md5
        String calcMd5 = null;
        try {
            calcMd5 = calculateMd5(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (calcMd5 != null
                && TextUtils.equals(expectedMd5.toLowerCase(), calcMd5.toLowerCase())) {
            md5value = true;
        } else {
            md5value = false;
        }

        return md5value;
    }
}
