package com.peldavo.getwork.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * 服务端返回的动态、提问、评论文字是 Base64 编码的，这里解码。
 * 输入为空或不是合法的 Base64 时不抛异常。
 */
public class Base64Util {

    /**
     * 解码，输入为 null 或非法时返回 null
     */
    public static byte[] decode(String base64) {
        if (base64 == null) {
            return null;
        }
        try {
            // DEFAULT accepts line breaks in the input. Bad padding raises
            // IllegalArgumentException, which becomes null here.
            return Base64.decode(base64, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * 解码为 UTF-8 文字，输入为 null 或非法时返回 ""
     */
    public static String toString(String base64) {
        byte[] bytes = decode(base64);
        if (bytes == null) {
            return "";
        }
        // Bytes that are not valid UTF-8 become replacement characters, not an error.
        return new String(bytes, Charset.forName("UTF-8"));
    }
}
