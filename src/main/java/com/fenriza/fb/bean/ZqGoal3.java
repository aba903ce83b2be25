/*
 * Parses a comma-separated odds line for match mid into display and raw values; blank fields keep
 * their "" defaults.
 */
package com.fenriza.fb.bean;

import com.fenriza.fb.utils.UIHelper;

public class ZqGoal3 {
    public int mid;

    public String oddsA = "", oddsA_ = "", oddsAH = "", oddsAG = "";
    public String oddsD = "", oddsD_ = "", oddsDH = "", oddsDG = "";

    public ZqGoal3(String zq) {

        if (!zq.isEmpty()) {
            // Limit -1 keeps blanks in place; at least nine fields are needed, indices 1 and 5 are
            // ignored, and a null zq throws.
            String[] st = zq.split("\\,",-1);
            mid = Integer.parseInt(st[0]);

            if(!st[2].isEmpty()){
                // Converted text goes to oddsA while oddsA_ keeps the raw value; oddsD works the
                // same way.
                oddsA = UIHelper.Goal2GoalCn(st[2]);
                oddsA_=st[2];
            }
            if(!st[3].isEmpty()){
                oddsAH = st[3];
            }
            if(!st[4].isEmpty()){
                oddsAG = st[4];
            }

            if(!st[6].isEmpty()){
                oddsD = UIHelper.Goal2GoalCn(st[6]);
                oddsD_=st[6];
            }
            if(!st[7].isEmpty()){
                oddsDH = st[7];
            }
            if(!st[8].isEmpty()){
                oddsDG = st[8];
            }

        }
    }
}
