/*
 * Maps a URL to a file name by hashing its UTF-8 bytes with MD5 and writing each byte as two
 * lowercase hex digits; a null URL hashes like an empty one.
 */
package com.veltetro.base.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns a URL into a stable file name: the hex MD5 of its text.
 */
public class UrlHasher {

    public static String hash(String url) {
        String text = url == null ? "" : url;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking with 0xff turns the signed byte into 0..255, so -1 prints as ff. The
                // %02x format pads, so 0x0a gives 0a, and the 16-byte digest yields 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Without MD5, the String hash in hex is used instead. It has at most 8 characters and
            // is unpadded.
            return Integer.toHexString(text.hashCode());
        }
    }
}
