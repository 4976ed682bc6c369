/*
 * Unit tests of ValidUtil's static checks, run without any activity: phone numbers, passwords, and
 * the number of minutes between two date-time strings.
 */
package com.evlenix.rgznworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evlenix.rgznworld.utils.ValidUtil;

import org.junit.Test;

public class ValidUtilTest {

    @Test
    public void mobileNumberIsElevenDigitsFromThirteenToNineteen() {
        assertTrue(ValidUtil.isMobileNO("13800138000"));
        assertTrue(ValidUtil.isMobileNO("19912345678"));
        assertFalse(ValidUtil.isMobileNO("12800138000"));
        assertFalse(ValidUtil.isMobileNO("1380013800"));
        assertFalse(ValidUtil.isMobileNO("138001380001"));
        assertFalse(ValidUtil.isMobileNO("1380013800a"));
    }

    @Test
    public void passwordIsSixToSixteenLettersOrDigits() {
        assertTrue(ValidUtil.isValidPWD("abc123"));
        assertTrue(ValidUtil.isValidPWD("abcdefgh12345678"));
        assertFalse(ValidUtil.isValidPWD("abc12"));
        assertFalse(ValidUtil.isValidPWD("abcdefgh123456789"));
        assertFalse(ValidUtil.isValidPWD("abc_123"));
    }

    @Test
    public void minutesBetweenTwoStringDataTimes() {
        // StringData returns comma-separated parts. The first and third are joined with a space
        // into the same form the literals below use, so comparing the current time with itself
        // gives 0.
        String[] now = ValidUtil.StringData().split(",");
        String time = now[0] + " " + now[2];
        assertEquals(0, ValidUtil.getDataIntCha1(time, time));
        // This pair crosses midnight: 23:55 to 00:05 of the next day is 10 minutes, so the day
        // must count, not just the clock time.
        assertEquals(10, ValidUtil.getDataIntCha1("2026-12-15 23:55", "2026-12-16 00:05"));
        assertEquals(9, ValidUtil.getDataIntCha1("2026-12-15 10:00", "2026-12-15 10:09"));
    }
}
