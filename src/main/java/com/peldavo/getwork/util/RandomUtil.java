/*
 * Builds a string by drawing each character independently from 62 letters and digits, using one
 * shared java.util.Random.
 */
package com.peldavo.getwork.util;

import java.util.Random;

/**
 * 随机字符串，用于生成不重复的文件名
 */
public class RandomUtil {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final Random random = new Random();

    /**
     * 指定长度的随机字母数字串
     */
    public static String getRandomStringByLength(int length) {
        StringBuilder sb = new StringBuilder();
        // A length of 0 or less returns "". Each added character multiplies the number of possible
        // results by 62.
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
