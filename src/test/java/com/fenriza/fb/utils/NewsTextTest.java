/*
 * Checks the date helpers behind the times shown in the lists and the StringUtils helpers that
 * trim article text for a share.
 */
package com.fenriza.fb.utils;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;

/** The times the lists show and the article text a share carries. */
public class NewsTextTest {
    private static final long MINUTE = 60_000, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

    @Test
    public void timesOfTheLists() {
        // dateToTimestamp gives seconds, so 000 is appended to make the milliseconds that
        // timestampToDate expects.
        String seconds = DateSet.dateToTimestamp("2024-03-05 08:09:10");
        assertEquals("2024-03-05 08:09:10", DateSet.timestampToDate(seconds + "000", "yyyy-MM-dd HH:mm:ss"));
        assertEquals("03-05 08:09:10", DateSet.getDateFormat3(seconds));// the refresh time
        // A date not in yyyy-MM-dd HH:mm:ss gives an empty string rather than throwing.
        assertEquals("", DateSet.dateToTimestamp("2024/03/05"));

        // Each offset is a second past its unit so its bucket holds while the test runs. Ten days
        // back falls back to the plain date.
        long now = System.currentTimeMillis();
        assertEquals("刚刚", TimeUtils.getShortTime(now - 30_000));
        assertEquals("5分钟前", TimeUtils.getShortTime(now - 5 * MINUTE - 1000));
        assertEquals("3小时前", TimeUtils.getShortTime(now - 3 * HOUR - 1000));
        assertEquals("2天前", TimeUtils.getShortTime(now - 2 * DAY - 1000));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(now - 10 * DAY)), TimeUtils.getShortTime(now - 10 * DAY));
    }

    @Test
    public void articleTextForSharing() {
        // Tags, the image and &nbsp; are removed and the text is kept.
        assertEquals("英超焦点战瓜迪奥拉", StringUtils.deleteAllHTMLTag("<p>英超焦点战</p><p><img src=\"a.png\"></p>&nbsp;瓜迪奥拉"));
        assertEquals("短文", StringUtils.subTextString("短文", 60));
        assertEquals("ab中文...", StringUtils.subTextString("ab中文字符串", 6));// a Chinese character counts two
    }
}
