/*
 * Orders BsMatch objects by matchTime in ascending order; any other type throws
 * ClassCastException.
 */
package com.fenriza.fb.base;

import com.fenriza.fb.bean.BsMatch;

import java.util.Comparator;

class SortByTime2 implements Comparator {
    public int compare(Object o1, Object o2) {
        BsMatch s1 = (BsMatch) o1;
        BsMatch s2 = (BsMatch) o2;
        return s1.matchTime.compareTo(s2.matchTime);   //  升序排列
    }
}
