/*
 * Hashes the app's first signing certificate with SHA-256 and returns it as lowercase hex.
 */
package com.drabetro.cloud.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public class SignatureUtils {

    /** The hex SHA-256 of the app's signing certificate, or "" when the app has none. */
    public static String getCertSha256(Context context) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(signatures[0].toByteArray())) {
                // The mask turns a negative byte into 0–255, so -1 gives "ff"; the 32 digest bytes
                // give 64 characters.
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure, an empty signature array included, ends in the empty string.
            return "";
        }
    }
}
