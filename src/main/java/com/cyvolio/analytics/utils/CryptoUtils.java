/*
 * Hex-encodes bytes, gzips UTF-8 text, computes MD5 digests and encrypts bytes with AES.
 * buildSignature sorts a parameter map into a string, appends a secret code and hashes it with
 * md5HexString. encryptAesWithPassword turns a password into a 16-byte MD5 key and passes it to
 * encryptAes. The MD5 and gzip helpers catch their own exceptions and return null on failure,
 * while encryptAes throws them to its caller.
 */
package com.cyvolio.analytics.utils;

import java.io.ByteArrayOutputStream;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密工具类
 *
 */
public class CryptoUtils {
    public static final String[] HEX_DIGITS = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};
    public static final String AES_ALGORITHM = "AES";

    /**
     * Adding 256 maps a negative byte to 0..255, and each nibble then indexes HEX_DIGITS; for
     * example, byte -1 becomes 255, which gives nibbles 15 and 15, so the result is "ff".
     */
    public static String byteToHex(byte b) {
        int n = b;
        if (n < 0) {
            n += 256;
        }
        int d1 = n >>> 4 & 15;
        int d2 = n & 15;
        return HEX_DIGITS[d1] + HEX_DIGITS[d2];
    }

    /**
     * Pairs are sorted ascending by String.compareTo and joined with no separator, then keyCode is
     * appended and the result is hashed. For example, {b=2, a=1} with key "k" hashes "a=1b=2k". A
     * null value becomes the text "null", and an empty map hashes keyCode alone.
     */
    public static String buildSignature(Map<String, String> params, String keyCode) {
        Vector<String> strings = new Vector<String>();
        for (String key : params.keySet()) {
            strings.add(key + "=" + params.get(key));
        }

        String[] stringsArray = new String[strings.size()];
        strings.toArray(stringsArray);
        int length = stringsArray.length;
        // A bubble sort: each pass moves the smallest remaining string down to index i, so equal
        // strings keep their order.
        for (int i = 0; i < length; i++) {
            for (int j = stringsArray.length - 1; j > i; j--) {
                if (stringsArray[j].compareTo(stringsArray[(j - 1)]) < 0) {
                    String tmp = stringsArray[j];
                    stringsArray[j] = stringsArray[(j - 1)];
                    stringsArray[(j - 1)] = tmp;
                }
            }
        }

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < stringsArray.length; i++) {
            builder.append(stringsArray[i]);
        }

        String string = builder.append(keyCode).toString();
        return md5HexString(string);
    }

    /**
     * Returns 32 lowercase hex characters, or null if MD5 is not available.
     */
    public static String md5Hex(byte[] message) {
        String result = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            result = toHexString(digest.digest(message));
        } catch (Exception ignored) {
        }

        return result;
    }

    public static byte[] gzipCompress(String input) {
        byte[] result = null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(input.getBytes("UTF-8"));
            // finish writes the gzip trailer into out before toByteArray reads it; without it the
            // bytes would be cut short.
            gzip.finish();
            gzip.close();
            result = out.toByteArray();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * The MD5 of the UTF-8 password is always 16 bytes, so the key is AES-128. Any failure,
     * including a null password, returns null.
     */
    public static byte[] encryptAesWithPassword(byte[] content, String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return encryptAes(content, digest.digest(password.getBytes("UTF-8")));
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    public static byte[] encryptAes(byte[] content, byte[] keyBytes) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Key secretKey = toAesKey(keyBytes);
        byte[] sec = secretKey.getEncoded();
        SecretKeySpec skeySpec = new SecretKeySpec(sec, "AES");
        // With only "AES" given, the provider chooses its default mode and padding.
        Cipher cipher = Cipher.getInstance(AES_ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        return cipher.doFinal(content);
    }

    /**
     * Unlike md5Hex, this encodes the text as UTF-8 first. A null message throws inside the try,
     * so the result is null.
     */
    public static String md5HexString(String message) {
        String result = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            result = toHexString(digest.digest(message.getBytes("UTF-8")));
        } catch (Exception exception) {
        }

        return result;
    }

    public static Key toAesKey(byte[] keyBytes) {
        return new SecretKeySpec(keyBytes, "AES");
    }

    /**
     * Two characters per byte, so a 16-byte digest gives 32 characters.
     */
    public static String toHexString(byte[] bytes) {
        StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < bytes.length; ++i) {
            buffer.append(byteToHex(bytes[i]));
        }

        return buffer.toString();
    }
}
