/*
 * Hex-encodes MD5 digests.
 */
package com.garritia.dwqw.utils.wxpay;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要
 */
public class Md5Util {

    /**
     * 32 位小写十六进制的 MD5
     */
    public static String md5Hex(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops sign extension, so byte -1 prints as "ff"; %02x pads, so
                // 0x0a prints as "0a", which keeps 32 characters for 16 bytes.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
