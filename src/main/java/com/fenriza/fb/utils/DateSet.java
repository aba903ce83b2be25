/*
 * Converts between "yyyy-MM-dd HH:mm:ss" text, second or millisecond counts and display text,
 * using SimpleDateFormat in the default time zone.
 */
package com.fenriza.fb.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期转换工具类
 */
public class DateSet {

    /**
     * "yyyy-MM-dd HH:mm:ss" 转为秒数文本, 解析失败返回 ""
     */
    public static String dateToTimestamp(String datetime) {
        Date date = setDate(datetime, "yyyy-MM-dd HH:mm:ss");
        // Milliseconds divided by 1000 with integer division, so fractions of a second are
        // dropped.
        return date == null ? "" : String.valueOf(date.getTime() / 1000);
    }

    /**
     * 秒数文本转为刷新时间显示
     */
    public static String getDateFormat3(String seconds) {
        // Appending "000" turns seconds text into milliseconds text, so "60" becomes "60000".
        return timestampToDate(seconds + "000", "MM-dd HH:mm:ss");
    }

    /**
     * 按格式解析日期, 解析失败返回 null
     */
    public static Date setDate(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 毫秒数文本按格式转为日期文本
     */
    public static String timestampToDate(String millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(millis)));
    }
}
