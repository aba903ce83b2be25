/*
 * Parses one caret-separated match line into public fields, then refreshes them from update rows
 * through setChange, which returns whether anything shown changed. A changed score leaves a yellow
 * entry in bgC that setBgColor returns once and removes. The label in statusStr is always built by
 * showMatchState from the status field, so status must be set first.
 */
package com.fenriza.fb.bean;

import android.graphics.Color;

import com.fenriza.fb.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class BsMatch {

    public int mid, lid;//赛事ID联盟ID

    public String matchTime;

    public String color = "";

    public Lqleague lea;

    public int status;//比赛状态

    public String statusStr;

    public String hometeam, awayteam, hscore, gscore, odds;

    public String hs1, gs1, hs2, gs2, gs3, hs3, gs4, hs4, gs5, hs5;
    public Boolean istop;

    public Map<String, Integer> bgC = new HashMap<>();
    public long difftime = 0;

    public BsMatch(String lg) {

        if (lg != null) {
            // Limit -1 keeps blank trailing fields so the indices stay fixed; the line needs at
            // least 25 fields, or the indexing below throws.
            String[] jfs = lg.split("\\^", -1);
            if (jfs.length > 0) {
                mid = Integer.parseInt(jfs[0]);
                lid = Integer.parseInt(jfs[1]);
                color = jfs[2];
                matchTime = jfs[3];
                // An empty status counts as 0; other non-numeric text throws
                // NumberFormatException.
                if (jfs[4].isEmpty()) {
                    status = 0;
                } else {
                    status = Integer.parseInt(jfs[4]);
                }
                // Kept after the status assignment because showMatchState reads the field, not its
                // argument, for the prefix.
                statusStr = showMatchState(jfs[5]);
                hometeam = StringUtils.unicodeToString(jfs[6]);
                awayteam = StringUtils.unicodeToString(jfs[7]);
                hscore = jfs[8];
                gscore = jfs[9];
                if (!jfs[10].isEmpty()) {
                    odds = "让" + jfs[10];
                }

                hs1 = jfs[15];
                gs1 = jfs[16];
                hs2 = jfs[17];
                gs2 = jfs[18];
                gs3 = jfs[19];
                hs3 = jfs[20];
                gs4 = jfs[21];
                hs4 = jfs[22];
                gs5 = jfs[23];
                hs5 = jfs[24];
                istop = false;
            }
        }
    }

    public void setLea(Lqleague lea) {
        this.lea = lea;
    }

    /**
     * Prefix from status plus hy: status 2 with hy "x" gives "第2节x", status 6 gives "2'OT", and an
     * unlisted status returns hy alone.
     */
    public String showMatchState(String hy) {
        String rs = "";
        switch (status) {
            case -5:
                rs = "推迟";
                break;
            case -4:
                rs = "取消";
                break;
            case -3:
                rs = "中断";
                break;
            case -2:
                rs = "待定";
                break;
            case -1:
                rs = "完";
                break;
            case 0:
                rs = "未开";
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                rs = "第" + status + "节";
                break;
            case 5:
            case 6:
            case 7:
                rs = (status - 4) + "'OT";
                break;
            case 50:
                rs = "中场";
                break;
        }
        rs = rs + hy;
        return rs;
    }

    /**
     * Joins characters 8–9 and 10–11 with a colon, so "00000000193000" gives "19:30"; null or
     * under 14 characters gives "".
     */
    public final String get_start_time() {
        String rs = "";
        if (matchTime != null && matchTime.length() >= 14) {
            rs = matchTime.substring(8, 10) + ":" + matchTime.substring(10, 12);
        }
        return rs;
    }

    /**
     * Returns and removes the stored color so each highlight is used once; a missing key gives 0.
     */
    public int setBgColor(String key) {
        int rs = 0;
        if (bgC.get(key) != null) {
            rs = bgC.get(key);
            bgC.remove(key);
        }
        return rs;
    }

    /**
     * Needs at least 17 entries; returns true if status, label, odds or a score changed, and an
     * empty sd[1] skips the status block.
     */
    public Boolean setChange(String[] sd) {
        Boolean rs = false;
        if (!sd[1].isEmpty()) {
            int state = Integer.parseInt(sd[1]);
            if (state != status) {
                status = state;
                rs = true;
            }
            // This runs after status is updated, so the label reflects the new state. An empty
            // suffix keeps the old label unless the status itself changed (rs is set only by it).
            String b = showMatchState(sd[2]);
            if ((rs || !sd[2].isEmpty()) && !statusStr.equals(b)) {
                statusStr = b;
                rs = true;
            }
        }


        if (!sd[16].isEmpty()) {
            if (!("让" + sd[16]).equals(odds)) {
                rs = true;
            }
            odds = "让" + sd[16];
        }
        // Blank scores are ignored; hscore and gscore must be non-null here, as the constructor
        // leaves them.
        if (!sd[3].isEmpty() && !hscore.equals(sd[3])) {
            hscore = sd[3];
            rs = true;
            bgC.put("hscore", Color.YELLOW);
        }
        if (!sd[4].isEmpty() && !gscore.equals(sd[4])) {
            gscore = sd[4];
            bgC.put("gscore", Color.YELLOW);
            rs = true;
        }
        // These are overwritten even when blank and never set rs, so a change only here returns
        // false.
        hs1 = sd[6];
        gs1 = sd[7];
        hs2 = sd[8];
        gs2 = sd[9];
        gs3 = sd[10];
        hs3 = sd[11];
        gs4 = sd[12];
        hs4 = sd[13];
        gs5 = sd[14];
        hs5 = sd[15];
        return rs;
    }
}
