/*
 * Plain list-item holder; pid starts as "0" and view as 0, the rest null.
 */
package com.fenriza.fb.bean;

public class PlListData {
    public String pid="0", con, uname, time, imgurl;
    public int view = 0;

}
