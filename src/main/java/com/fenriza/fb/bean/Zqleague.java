package com.fenriza.fb.bean;

import com.fenriza.fb.utils.StringUtils;
import com.fenriza.fb.utils.UIHelper;

/**
 * League header. Its colour is taken from the feed or falls back to a fixed palette.
 */
public class Zqleague {
    public String league;
    public int lid = 0;
    public int level = 0;
    public Boolean isshow = true;
    public String color;
    public int tj = 0;

    public Zqleague(String olea) {
        if (olea != null) {
            // Without a limit, trailing empty fields are dropped. At least two fields are
            // needed, or indexing throws; a missing level stays 0.
            String[] leags = olea.split("\\^");
            if (leags.length > 0) {

                league = StringUtils.unicodeToString(leags[0]);
                lid = Integer.parseInt(leags[1]);
                if (leags.length > 2) {
                    level = Integer.parseInt(leags[2]);
                }
                if (leags.length > 3) {
                    color = setColor(leags[3]);
                } else {
                    // The palette is indexed by lid modulo 16, so lid 35 uses entry 3.
                    color = UIHelper.arrColor[lid % 16];
                }
                isshow = true;
                tj = 0;
            }
        }
    }

    public Zqleague(String leag, int ids, String c) {
        league = leag;
        lid = ids;
        level = 0;
        if (c.isEmpty()) {
            color = UIHelper.arrColor[lid % 16];
        } else {
            color = setColor(c);
        }
        isshow = true;
        tj = 0;
    }

    /**
     * A 7-character value is returned as given. "#abc" becomes "#aabbcc", and "abcdef" gets a "#"
     * prefix. Null or any other length gives black.
     */
    public String setColor(String c) {
        if (c != null) {
            if (c.length() == 7) {
                return c;
            } else if (c.length() == 4) {
                String rd = c.replace("#", "");
                return "#" + rd.replaceAll("(.)", "$1$1");
            } else if (c.length() == 6) {
                return "#" + c;
            }
        }
        return "#000000";
    }
}
