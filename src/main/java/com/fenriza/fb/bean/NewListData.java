/*
 * Plain holder of list-item strings, all public and initially null.
 */
package com.fenriza.fb.bean;

public class NewListData {
    public String tid,from_name,pl_count,view,title,thumbnail,datetime;
}
