package com.garritia.baseframe.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtils {

    /**
     * Exactly six digits: "123456" matches, while "12345" and "1234567" do not.
     */
    public static boolean isSixDigitCode(String key) {
        return matchesPattern("\\d{6}", key);
    }

    /**
     * An empty or null key never matches. matches() requires the pattern to cover the whole
     * string.
     */
    public static boolean matchesPattern(String pattern, String key) {
        boolean valid;
        if (!TextUtils.isEmpty(key)) {
            Pattern regex = Pattern.compile(pattern);
            Matcher matcher = regex.matcher(key);
            valid = matcher.matches();
        } else {
            valid = false;
        }
        return valid;
    }

    /**
     * Checks for an 11-digit mobile number starting with 1, after removing any '+86'.
     *
     * @param phone phone number
     * @return is input phone number a valid phone number.
     */
    public static boolean isPhoneNumber(final String phone) {
        // "+86" is removed wherever it occurs, not only as a prefix. For example, "+8613912345678"
        // becomes "13912345678" and matches.
        return matchesPattern("^[1][3456789][0-9]{9}$", phone.replace("+86", ""));
    }

    /**
     * Validate a password of 6 to 30 letters or digits.
     *
     * @param password The password.
     * @return true if the password is valid.
     */
    public static boolean isValidPassword(final String password) {
        return matchesPattern("^[0-9a-zA-Z]{6,30}$", password);
    }

}
