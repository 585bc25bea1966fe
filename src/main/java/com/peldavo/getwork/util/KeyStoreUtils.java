/*
 * Hashes the first signing certificate of the running app's package with the chosen digest and
 * prints it as colon-separated hex pairs. Any failure along the way gives an empty string.
 */
package com.peldavo.getwork.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * 取本应用签名证书的指纹（MD5 / SHA1，大写十六进制，冒号分隔），
 * 用于在第三方平台登记应用。取不到时返回 ""。
 */
public class KeyStoreUtils {

    public enum EnumValue {
        MD5, SHA1
    }

    public static String getKeyStoreValue(Context context, EnumValue value) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            MessageDigest md = MessageDigest.getInstance(value == EnumValue.MD5 ? "MD5" : "SHA1");
            // Only the first signature is used, even when the package has more than one.
            byte[] digest = md.digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                if (i > 0) {
                    sb.append(':');
                }
                // & 0xff turns the byte into an int from 0 to 255, e.g. -1 becomes 255 and prints
                // "FF". An MD5 digest gives 16 pairs joined by 15 colons.
                sb.append(String.format("%02X", digest[i] & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any exception, from a missing package to an unknown algorithm, gives "" rather than
            // propagating.
            return "";
        }
    }
}
