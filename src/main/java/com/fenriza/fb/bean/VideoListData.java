/*
 * Plain holder of video list strings, all public and initially null.
 */
package com.fenriza.fb.bean;

public class VideoListData {
    public String vid;
    public String title,thumbnail,datetime, view,pl_count;
}
