/*
 * Computes the MD5 hex digest of a string in one static call, with no state.
 */
package com.fh.dodo.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests, used for passwords.
 */
public class MD5 {

    /**
     * The MD5 of the UTF-8 bytes of text as 32 lower-case hex digits.
     */
    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            // The encoding is fixed to UTF-8, so the same text gives the same digest whatever the
            // device's default charset is.
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // %02x keeps the leading zero and prints negative bytes unsigned. For example,
                // byte 10 becomes "0a" and byte -1 becomes "ff", so the result is always 32
                // characters long.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is an algorithm every Java platform must provide. Rethrowing it unchecked spares
            // callers a checked exception.
            throw new IllegalStateException(e);
        }
    }
}
