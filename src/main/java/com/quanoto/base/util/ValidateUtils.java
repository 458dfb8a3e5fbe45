/*
 * Simple validity checks for emptiness, 11-digit mobile numbers and passwords.
 */
package com.quanoto.base.util;

import java.util.Collection;
import java.util.Map;

/**
 * 校验工具
 */
public class ValidateUtils {

    public static boolean isEmpty(Object object) {
        if (object == null)
            return true;
        if (object instanceof CharSequence)
            return ((CharSequence) object).length() == 0;
        if (object instanceof Collection)
            return ((Collection<?>) object).isEmpty();
        if (object instanceof Map)
            return ((Map<?, ?>) object).isEmpty();
        // Any other type, arrays included, counts as non-empty, and a blank string such as a
        // single space is not empty either.
        return false;
    }

    /**
     * 11 位手机号，1 开头，第二位 3-9
     */
    public static boolean isMobilePhone(String mobile) {
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    /**
     * 密码长度在 [min, max] 之间，且不含空白
     */
    public static boolean isPwd(String pwd, int min, int max) {
        // Both bounds are inclusive, and a single space, tab or newline anywhere rejects the
        // password.
        return pwd != null && pwd.length() >= min && pwd.length() <= max && !pwd.matches(".*\\s.*");
    }
}
