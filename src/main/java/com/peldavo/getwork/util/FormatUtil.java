/*
 * Static helpers with no shared state. They check input (phone number, emoji), split text, and
 * turn timestamps or remaining seconds into display text. Null text gives false or an empty list,
 * and negative seconds count as zero.
 */
package com.peldavo.getwork.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 格式校验与文字格式化
 */
public class FormatUtil {

    /**
     * 是否是大陆手机号：11 位数字，1 开头，第二位 3-9
     */
    public static boolean isMobileNO(String mobiles) {
        if (mobiles == null) {
            return false;
        }
        // matches() tests the whole string, so "13812345678" passes while " 13812345678" and
        // "138123456789" fail.
        return mobiles.matches("1[3-9]\\d{9}");
    }

    /**
     * 是否含有表情符号（基本平面以外的字符、杂项符号与装饰符号、变体选择符、零宽连接符）
     */
    public static boolean containsEmoji(String source) {
        if (source == null) {
            return false;
        }
        int i = 0;
        while (i < source.length()) {
            int codePoint = source.codePointAt(i);
            // codePointAt joins surrogate pairs, so an emoji above U+FFFF is read as one value
            // greater than 0xFFFF. The range U+2600 to U+27BF covers miscellaneous symbols and
            // dingbats.
            if (codePoint > 0xFFFF
                    || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                    || codePoint == 0xFE0F || codePoint == 0x200D) {
                return true;
            }
            // Steps two chars past a surrogate pair and one char otherwise, so no half pair is
            // ever examined.
            i += Character.charCount(codePoint);
        }
        return false;
    }

    /**
     * 按分隔符拆分，跳过空项；null 或空串得到空列表
     */
    public static List<String> splitBy(String source, String separator) {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(source)) {
            return list;
        }
        // Pattern.quote makes the separator literal, so "." or "|" split as plain characters
        // instead of acting as regex syntax.
        for (String s : source.split(Pattern.quote(separator))) {
            if (!TextUtils.isEmpty(s)) {
                list.add(s);
            }
        }
        return list;
    }

    /**
     * 毫秒时间戳转成 yyyy-MM-dd HH:mm
     */
    public static String formatTime(long millis) {
        // Builds a new formatter on each call because SimpleDateFormat is not thread-safe. The
        // device's default time zone applies.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    /**
     * 剩余秒数转成倒计时文字：有整天时为 “d天HH:mm:ss”，否则 “HH:mm:ss”
     */
    public static String secToTime(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        // Example: 90061 s gives day 1, hour 1, minute 1, second 1, which prints "1天01:01:01".
        // 3661 s gives day 0, which prints "01:01:01".
        long day = seconds / (24 * 3600);
        long hour = seconds % (24 * 3600) / 3600;
        long minute = seconds % 3600 / 60;
        long second = seconds % 60;
        String time = String.format(Locale.CHINA, "%02d:%02d:%02d", hour, minute, second);
        return day > 0 ? day + "天" + time : time;
    }
}
