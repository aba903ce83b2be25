/*
 * Builds a reduced match record from a caret-separated line: ids, status, time, team names and
 * scores, with a status label but no odds or extra score fields. Unlike BsMatch, the label has no
 * suffix and the field order differs, with status at index 2 and team names at 4 and 5.
 */
package com.fenriza.fb.bean;

import com.fenriza.fb.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class BsMatchSc{
    public int mid, lid;//赛事ID联盟ID

    public String matchTime;

    public String color = "";

    public Lqleague lea;

    public int status;//比赛状态

    public String statusStr;

    public String hometeam, awayteam, hscore, gscore, odds;

    public Map<String,Integer> bgC = new HashMap<>();
    public long difftime = 0;

    public BsMatchSc(String lg) {

        if (lg != null) {
            String[] jfs = lg.split("\\^",-1);
            // Fields up to index 7 are read below; limit -1 keeps blank trailing fields in place.
            if (jfs.length > 6) {
                mid = Integer.parseInt(jfs[0]);
                lid = Integer.parseInt(jfs[1]);
                if(jfs[2].isEmpty()){
                    status = 0;
                }else{
                    status = Integer.parseInt(jfs[2]);
                }
                matchTime= jfs[3];
                // Needs status assigned first, because the label is built from that field.
                statusStr = showMatchState();
                hometeam = StringUtils.unicodeToString(jfs[4]);
                awayteam = StringUtils.unicodeToString(jfs[5]);
                hscore = jfs[6];
                gscore = jfs[7];
            }
        }
    }

    public void setLea(Lqleague lea) {
        this.lea = lea;
    }

    public String showMatchState() {
        String rs = "";
        switch (status){
            case -5: rs="推迟";break;
            case -4: rs="取消";break;
            case -3: rs="中断";break;
            case -2: rs="待定";break;
            case -1: rs="完";break;
            case 0: rs="未开";break;
            case 1:
            case 2:
            case 3:
            case 4: rs="第"+status+"节";break;
            case 5:
            case 6:
            case 7: rs=(status-4)+"'OT";break;
            case 50: rs="中场";break;
        }
        return rs;
    }

    /**
     * Same slicing as BsMatch: characters 8–9 and 10–11, or "" when null or shorter than 14.
     */
    public final String get_start_time(){
        String rs = "";
        if(matchTime!=null && matchTime.length()>=14){
            rs =  matchTime.substring(8, 10)+":"+matchTime.substring(10, 12);
        }
        return rs;
    }
}
