/*
 * Assorted UI helpers. They turn handicap strings into Chinese names and build a file URL into an
 * app-private directory. They also check connectivity and make seven date tab labels that count
 * from today either backward or forward.
 */
package com.fenriza.fb.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenriza.fb.config.Constance;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 界面辅助工具类
 */
public class UIHelper {

    /**
     * 联赛颜色, 没有颜色的联赛按 lid % 16 取
     */
    public static String[] arrColor = {"#d43d3d", "#2e8b57", "#1e90ff", "#ff8c00",
            "#8a2be2", "#20b2aa", "#c71585", "#6b8e23",
            "#4169e1", "#b8860b", "#008b8b", "#9932cc",
            "#cd5c5c", "#3cb371", "#4682b4", "#d2691e"};

    /**
     * Index 0 is empty because a zero count is named separately in halfCn; two is written 两.
     */
    private static final String[] NUM = {"", "一", "两", "三", "四", "五", "六", "七", "八", "九", "十"};

    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * 盘口转为中文, 如 0.25 -> 平手/半球, -1.5 -> 受球半, 0/0.5 -> 平手/半球; 不是数字即封盘, 返回 "封"
     */
    public static String Goal2GoalCn(String goal) {
        double value;
        try {
            String[] parts = goal.trim().split("/");
            // A split line such as 0/0.5 becomes the average of its two parts, here 0.25.
            value = Double.parseDouble(parts[0]);
            if (parts.length > 1) {
                double other = Double.parseDouble(parts[1]);
                value = (value + other) / 2;
            }
        } catch (NumberFormatException e) {
            return "封";
        }
        // quarter counts quarter-balls: 0.25 gives 1 and -1.5 gives 6. An even count uses one
        // half-step name; an odd one joins its two neighbours, so 1 becomes halfCn(0)/halfCn(1),
        // that is 平手/半球.
        int quarter = (int) Math.round(Math.abs(value) * 4);
        String name = halfCn(quarter / 2);
        if (quarter % 2 == 1) {
            name = name + "/" + halfCn(quarter / 2 + 1);
        }
        // Negative lines get the 受 prefix, so -1.5 gives 受球半.
        return value < 0 ? "受" + name : name;
    }

    // 以半球为单位的盘口名称: 0 平手, 1 半球, 2 一球, 3 球半, 4 两球, 5 两球半 ...
    private static String halfCn(int half) {
        if (half == 0) return "平手";
        if (half == 1) return "半球";
        if (half == 3) return "球半";
        // n is whole balls: half 4 gives 两球 and 5 gives 两球半; from 11 balls on, NUM runs out and
        // digits are used.
        int n = half / 2;
        String name = (n < NUM.length ? NUM[n] : String.valueOf(n)) + "球";
        return half % 2 == 1 ? name + "半" : name;
    }

    /**
     * 补丁包(getDir("web201812"))中页面的本地地址
     */
    public static String getHtmlUrl(Context context, String path) {
        // Constance.www names the private directory, and the relative path is added after a slash.
        return "file://" + context.getDir(Constance.www, Context.MODE_PRIVATE).getAbsolutePath() + "/" + path;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which counts as not
        // connected.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 赛果日期标签: 第 i 个为 i 天前, 第 0 个为今天
     */
    public static String[] weekReDate() {
        return weekDate(-1);
    }

    /**
     * 赛程日期标签: 第 i 个为 i 天后, 第 0 个为今天
     */
    public static String[] weekScDate() {
        return weekDate(1);
    }

    private static String[] weekDate(int step) {
        String[] titles = new String[7];
        SimpleDateFormat format = new SimpleDateFormat("MM-dd");
        Calendar calendar = Calendar.getInstance();
        titles[0] = "今天";
        for (int i = 1; i < titles.length; i++) {
            // The calendar moves one step before each format, so element i is i days away from
            // today.
            calendar.add(Calendar.DAY_OF_MONTH, step);
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, hence the -1 to index WEEK.
            titles[i] = format.format(calendar.getTime()) + " " + WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        }
        return titles;
    }
}
