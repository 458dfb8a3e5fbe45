/*
 * Unit checks for the ValidateUtils, TimeUtils and EncryptUtils helpers, with times built in the
 * default time zone.
 */
package com.quanoto.base.util;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RulesTest {

    @Test
    public void validation() {
        // Mobile numbers pass with 11 digits starting with 13; ten digits, a second digit of 2, a
        // letter or null all fail.
        assertTrue(ValidateUtils.isMobilePhone("13800000001"));
        assertFalse(ValidateUtils.isMobilePhone("1380000000"));
        assertFalse(ValidateUtils.isMobilePhone("12800000001"));
        assertFalse(ValidateUtils.isMobilePhone("1380000000a"));
        assertFalse(ValidateUtils.isMobilePhone(null));

        // Password length limits are inclusive: 5 characters fail, 6 and 20 pass, 21 fail, and a
        // space fails regardless of length.
        assertFalse(ValidateUtils.isPwd("abc12", 6, 20));
        assertTrue(ValidateUtils.isPwd("abc123", 6, 20));
        assertTrue(ValidateUtils.isPwd("a234567890123456789b", 6, 20));
        assertFalse(ValidateUtils.isPwd("a234567890123456789bc", 6, 20));
        assertFalse(ValidateUtils.isPwd("abc 123", 6, 20));

        assertTrue(ValidateUtils.isEmpty(""));
        assertTrue(ValidateUtils.isEmpty(null));
        assertTrue(ValidateUtils.isEmpty(new ArrayList<String>()));
        // A blank string is not empty, and neither is a value that is not a string or collection,
        // such as the Integer 0.
        assertFalse(ValidateUtils.isEmpty(" "));
        assertFalse(ValidateUtils.isEmpty(Arrays.asList("a")));
        assertFalse(ValidateUtils.isEmpty(0));
    }

    private static long at(int year, int month, int day, int hour) {
        Calendar c = Calendar.getInstance();
        c.clear();
        // Calendar months start at 0, hence month - 1, and clear() zeroes seconds and
        // milliseconds, so each call gives an exact half-past time.
        c.set(year, month - 1, day, hour, 30);
        return c.getTimeInMillis();
    }

    @Test
    public void timeRanges() {
        long sundayEvening = at(2024, 3, 10, 20);
        // at(...) is half past the hour, so subtracting 30 minutes gives midnight, and the day
        // ends one millisecond before the next midnight.
        assertEquals(at(2024, 3, 10, 0) - 30 * 60_000, TimeUtils.getFirstTimeOfDay(sundayEvening));
        assertEquals(at(2024, 3, 11, 0) - 30 * 60_000 - 1, TimeUtils.getEndTimeOfDay(sundayEvening));
        // 10 March 2024 is a Sunday, and its week is expected to start on Monday the 4th, so
        // Sunday closes a week rather than opening one.
        assertEquals(at(2024, 3, 4, 0) - 30 * 60_000, TimeUtils.getFirstTimeOfWeek(sundayEvening));
        assertEquals(TimeUtils.getFirstTimeOfWeek(at(2024, 3, 4, 9)), TimeUtils.getFirstTimeOfWeek(sundayEvening));
        assertEquals(at(2024, 3, 1, 0) - 30 * 60_000, TimeUtils.getFirstTimeOfMonth(sundayEvening));
        assertEquals(at(2024, 1, 1, 0) - 30 * 60_000, TimeUtils.getFirstTimeOfYear(sundayEvening));
        assertEquals("2024-03-10 20:30", TimeUtils.long2Format(sundayEvening, "yyyy-MM-dd HH:mm"));
    }

    @Test
    public void md5SignatureIsLowerCaseHex() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", EncryptUtils.encodeMd5("abc"));
        assertEquals("c4ca4238a0b923820dcc509a6f75849b", EncryptUtils.encodeMd5("1"));
    }
}
