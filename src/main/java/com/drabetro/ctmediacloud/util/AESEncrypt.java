package com.drabetro.ctmediacloud.util;

import android.util.Base64;

import app.security.appkey.AppKeyManager;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reads a value the server sends encrypted under the app key (AppKeyManager's data key): Base64 of a 16-byte IV
 * followed by the AES/CBC/PKCS5 ciphertext.
 */
public class AESEncrypt {

    /** The plain text, or null when there is no key or the value isn't one it encrypted. */
    public static String desEncrypt(String data) {
        try {
            String dek = AppKeyManager.getDek(null);
            // The key is hex, two characters a byte: a 32-character key gives a 16-byte AES-128
            // key.
            byte[] key = new byte[dek.length() / 2];
            for (int i = 0; i < key.length; i++) {
                key[i] = (byte) Integer.parseInt(dek.substring(2 * i, 2 * i + 2), 16);
            }
            byte[] raw = Base64.decode(data, Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The first 16 decoded bytes are the IV; the ciphertext starts at byte 16.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(raw, 0, 16));
            return new String(cipher.doFinal(raw, 16, raw.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // A null key, bad Base64, wrong key or too short input all end here as null.
            return null;
        }
    }
}
