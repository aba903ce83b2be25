/*
 * Parses a caret-separated league line into name, id and display color, starting visible with tj
 * at 0.
 */
package com.fenriza.fb.bean;

import com.fenriza.fb.utils.StringUtils;
import com.fenriza.fb.utils.UIHelper;

public class Lqleague {

    public int lid;

    public int tj;
    public String color, league;
    public Boolean isshow;

    public Lqleague(String lg) {
        if(lg!=null){
            // Without a limit, trailing empty fields are dropped, so a blank color at index 3
            // falls back to the palette entry chosen by lid modulo 16.
            String[] jfs = lg.split("\\^");
            if (jfs.length>0) {
                league = StringUtils.unicodeToString(jfs[0]);
                lid= Integer.parseInt(jfs[1]);
                if(jfs.length>3){
                    color = setColor(jfs[3]);
                }else{
                    color = UIHelper.arrColor[lid % 16];
                }
                isshow = true;
                tj=0;
            }
        }

    }
    /**
     * 7 chars are kept, 6 chars get "#", and "#1a2" becomes "#11aa22". Anything else gives
     * "#000000".
     */
    public String setColor(String c){
        String rs = "#000000";
        if(c!=null){
            if(c.length()==7){
                rs = c;
            }else if(c.length()==4){
                // Every "#" is removed before each remaining character is doubled, so a
                // 4-character value with no "#" yields nine characters.
                rs = c.replace("#", "");
                rs="#"+rs.replaceAll("(.)", "$1$1");
            }else if(c.length()==6){
                rs = "#"+c ;
            }
        }

        return rs;
    }
}
