/*
 * Orders ZqMatchData objects by matchTime in ascending order; any other type throws
 * ClassCastException.
 */
package com.fenriza.fb.base;

import com.fenriza.fb.bean.ZqMatchData;

import java.util.Comparator;

class SortByTime implements Comparator {
    public int compare(Object o1, Object o2) {
        ZqMatchData s1 = (ZqMatchData) o1;
        ZqMatchData s2 = (ZqMatchData) o2;
        return s1.matchTime.compareTo(s2.matchTime);   //  升序排列
    }
}
