/*
 * Converts Chinese text to pinyin with pinyin4j, one char at a time. toPinyin gives the first
 * lowercase, toneless reading of a character. It gives null for characters at or below 128 and for
 * those the library has no reading for. One public method keeps only each syllable's initial and
 * uppercases the result; the other keeps whole syllables. Any character without a reading is
 * copied unchanged.
 */
package com.fenriza.fb.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音 (pinyin4j)
 */
public class PinyinUtils {

    /**
     * 每个字取拼音首字母, 大写; 非汉字原样保留
     */
    public static String converterToFirstSpell(String chines) {
        StringBuilder sb = new StringBuilder();
        for (char c : chines.toCharArray()) {
            String py = toPinyin(c);
            // Only the first letter of each syllable is kept, and the whole string is uppercased
            // afterwards, so 中国a1 becomes ZGA1.
            sb.append(py != null ? py.charAt(0) : c);
        }
        return sb.toString().toUpperCase();
    }

    /**
     * 全拼, 小写, 不带声调; 非汉字原样保留
     */
    public static String getPingYin(String chines) {
        StringBuilder sb = new StringBuilder();
        for (char c : chines.toCharArray()) {
            String py = toPinyin(c);
            sb.append(py != null ? py : String.valueOf(c));
        }
        return sb.toString();
    }

    // 单个汉字的第一个读音, 不是汉字时返回 null
    private static String toPinyin(char c) {
        // Characters at or below 128, which covers ASCII, skip the library lookup entirely.
        if (c <= 128) return null;
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, so every syllable returned stays plain ASCII letters.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        try {
            String[] py = PinyinHelper.toHanyuPinyinStringArray(c, format);
            // For a character with several readings, only the first one in the array is used.
            return py != null && py.length > 0 ? py[0] : null;
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
            return null;
        }
    }
}
