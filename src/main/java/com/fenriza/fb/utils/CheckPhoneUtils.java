/*
 * Checks that text is an 11-digit number starting with 1 and a second digit from 3 to 9; null
 * fails.
 */
package com.fenriza.fb.utils;

import java.util.regex.Pattern;

/**
 * 手机号校验
 */
public class CheckPhoneUtils {

    // 大陆手机号: 1开头, 第二位3-9, 共11位
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }
}
