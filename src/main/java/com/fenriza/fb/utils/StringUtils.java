/*
 * Static string helpers for checking input, decoding unicode escapes, formatting handicap odds,
 * stripping HTML and cutting text to length. Each method works only on its arguments; the patterns
 * and date formats are static fields.
 */
package com.fenriza.fb.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {

    // 邮箱正则表达式
    private static final Pattern emailer = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");

    private final static SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private final static SimpleDateFormat dateFormater2 = new SimpleDateFormat("yyyy-MM-dd");


    /**
     * 判断用户名是否合法
     *
     * @param username
     * @return
     */
    public static boolean checkUsername(String username) {
        // Must be a letter followed by 2 to 19 word characters, 3 to 20 in total; "ab1" passes and
        // "1ab" fails.
        if (TextUtils.isEmpty(username)) return false;
        return username.matches("^[a-zA-Z]\\w{2,19}$");
    }

    /**
     * 判断密码是否合法
     *
     * @param pwd
     * @return
     */
    public static boolean checkPwd(String pwd) {
        if (TextUtils.isEmpty(pwd)) return false;
        // Digits only, 3 to 20 of them; "123" passes and "12a" fails.
        return pwd.matches("^[0-9]{3,20}$");
    }

    /**
     * 获取字符串的首字母
     *
     * @param text
     * @return
     */
    public static String getInitial(String text) {
        // null or "" comes back unchanged; otherwise only the first char is returned, upper-cased,
        // so "bob" gives "B".
        if (TextUtils.isEmpty(text)) return text;
        return text.substring(0, 1).toUpperCase();
    }

    public static String unicodeToString(String str) {

        // Matches a backslash, u and four hex digits; group 1 is the whole escape and group 2 the
        // hex digits.
        Pattern pattern = Pattern.compile("(\\\\u(\\p{XDigit}{4}))");
        Matcher matcher = pattern.matcher(str);
        char ch;
        while (matcher.find()) {
            //group 6728
            String group = matcher.group(2);

            //ch:’木’ 26408
            ch = (char) Integer.parseInt(group, 16);

            //group1 \u6728
            String group1 = matcher.group(1);

            str = str.replace(group1, ch + "");

        }
        return str;
    }

    //赔率拆分为上下两个盘口
    public static String OddsChange(String s) {
        // A value containing "25" or "75", e.g. "0.75", becomes a quarter either side: "0.5/1.0".
        // Others such as "0.5" come back unchanged, and text that is not a number gives the string
        // "null".
        try {
            float a = Float.parseFloat(s);
            float n;
            if (a>0) {
                if (s.contains("75") || s.contains("25")) {
                    n = Float.parseFloat(s);
                    return (n - 0.25) + "/" + (n + 0.25);
                }
            } else {
                if (s.contains("75") || s.contains("25")) {
                    n = Float.parseFloat(s);
                    return (n - 0.25) + "/" + (n + 0.25);
                }
            }
        } catch (Exception e) {
            return "null";
        }
        return s;
    }

    //    主客队赔率改变
    public static String changeGuestOdds(String odds) {
        // Flips the sign of each side: - becomes +, + becomes -, and an unsigned value gets a
        // leading -. "0.5/1" gives "-0.5/-1" and "-0.5" gives "+0.5"; an empty string throws at
        // substring.
        if (odds.contains("/")) {
            String[] split = odds.split("/");
            if (split[0].contains("-")) {
                split[0] = split[0].replace("-", "+");
            } else if (split[0].contains("+")) {
                split[0] = split[0].replace("+", "-");
            } else {
                split[0] = "-" + split[0];
            }
            if (split[1].contains("-")) {
                split[1] = split[1].replace("-", "+");
            } else if (split[1].contains("+")) {
                split[1] = split[1].replace("+", "-");
            } else {
                split[1] = "-" + split[1];
            }
            odds = split[0] + "/" +split[1];
        } else {
            if (odds.substring(0,1).contains("-")) {
                odds = odds.replace("-", "+");
            } else if (odds.substring(0,1).contains("+")) {
                odds = odds.replace("+", "-");
            } else {
                odds = "-" + odds;
            }
        }
        return odds;
    }

    /**
     * 清除所有html标签包括空格
     *
     * @param str
     * @return
     */
    public static String deleteAllHTMLTag(String str) {
        // null gives "" instead of throwing.
        if (str == null) {
            return "";
        }
        // 定义html标签的正则表达式 去除标签时，不要忘记把<br/>处理
        String regEx_html = "<(S*?)[^>]*>.*?|<.*? />";
        // Removes entity-like runs of 2 to 6 chars between & and ;, such as "&nbsp;".
        String regEx_space = "&.{2,6}?;";

        // Tags are removed first and entities second, so "<b>a</b>&nbsp;" ends as "a".
        Pattern p = Pattern.compile(regEx_html);
        Matcher m = p.matcher(str);
        str = m.replaceAll(""); // 过滤html标签

        p = Pattern.compile(regEx_space);
        m = p.matcher(str);
        str = m.replaceAll(""); // 过滤空格等转义字符
        return str;
    }

    // 截取制定长度字符串
    public static String subTextString(String text, int length) {
        // Text shorter than half of length comes back whole. Otherwise chars are counted until the
        // count reaches length, two for each char that takes more than one byte in the default
        // charset and one for every other char.
        if (text.length() < length / 2) {
            return text;
        } else {
            StringBuffer buf = new StringBuffer();
            String[] s = text.split("");
            int len = 0;
            for (int i = 0; i < s.length; i++) {
                if (s[i].getBytes().length > 1) {
                    len = len + 2;
                } else {
                    len = len + 1;
                }
                buf.append(s[i]);
                if (len >= length) {
                    break;
                }
            }
            // "..." is added only when the loop stopped before the end of the text; otherwise the
            // original string is returned.
            return buf.toString().length() < text.length() ? buf.append("...").toString() : text;
        }
    }
}
