/*
 * Sorts the time between now and a millisecond timestamp into minutes, hours or days by integer
 * division. From seven days on it shows a yyyy-MM-dd date instead.
 */
package com.fenriza.fb.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间显示工具类
 */
public class TimeUtils {

    private static final long MINUTE = 60 * 1000;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * 多久以前: 刚刚, x分钟前, x小时前, x天前, 超过一周显示日期
     */
    public static String getShortTime(long millis) {
        long diff = System.currentTimeMillis() - millis;
        // Division truncates, so a 119-minute gap shows as 1 hour; a timestamp in the future gives
        // a negative diff and lands in the first branch.
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < 7 * DAY) {
            return diff / DAY + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }
}
