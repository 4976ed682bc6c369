/*
 * Provides input checks and time helpers: trimmed emptiness, phone and password patterns, date
 * formatting, and minute differences, all with Locale.CHINA. String.matches requires the whole
 * string to match, so no anchors are needed in the patterns.
 */
package com.evlenix.rgznworld.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 输入校验与时间工具
 */
public class ValidUtil {

    public static boolean isNullOrEmpty(String str) {
        // Whitespace-only text counts as empty, so "  " gives true.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 大陆手机号：1开头，第二位3至9，共11位
     */
    public static boolean isMobileNO(String mobiles) {
        return mobiles != null && mobiles.matches("1[3-9]\\d{9}");
    }

    /**
     * 密码：6至16位字母或数字
     */
    public static boolean isValidPWD(String pwd) {
        return pwd != null && pwd.matches("[A-Za-z0-9]{6,16}");
    }

    /**
     * The current time as "date,weekday,time", e.g. "2026-12-15,星期二,23:05".
     */
    public static String StringData() {
        return new SimpleDateFormat("yyyy-MM-dd,EEEE,HH:mm", Locale.CHINA).format(new Date());
    }

    /**
     * Minutes from the first "yyyy-MM-dd HH:mm" time to the second, 0 when either does not parse.
     */
    public static int getDataIntCha1(String startTime, String endTime) {
        // A new SimpleDateFormat is made on every call because the class keeps internal state
        // between parses.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        try {
            long diff = format.parse(endTime).getTime() - format.parse(startTime).getTime();
            // Integer division truncates toward zero, so 90 seconds gives 1 minute and an end
            // before the start gives a negative count.
            return (int) (diff / (60 * 1000));
        } catch (ParseException e) {
            return 0;
        }
    }
}
