/*
 * Builds one football match record, either from a caret-separated feed line or from a key/value
 * map, and stores it in public fields. Card counts become drawable ids, and the score becomes
 * display text whose colour depends on the status. Later feed rows go through setChange (status,
 * kickoff time, scores, cards) and setChGoal3 (odds); each returns whether anything changed and
 * records highlight colours in bgC by cell key. setBgColor hands each highlight out once.
 * setStatus and ks_time build the status label and running minute from matchTime2 and difftime,
 * and setDifftime sets difftime from a server timestamp.
 */
package com.fenriza.fb.bean;

import android.graphics.Color;

import com.fenriza.fb.R;
import com.fenriza.fb.utils.DateSet;
import com.fenriza.fb.utils.StringUtils;
import com.fenriza.fb.utils.UIHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ZqMatchData {
    public ZqMatchData(String oData) {
        if (oData != null) {
            // The -1 limit keeps trailing empty fields, so every index stays in place. A line with
            // 20 or fewer fields leaves every field at its default.
            String[] dataArr = oData.split("\\^", -1);
            if (dataArr.length > 20) {

                // An empty or non-numeric id throws NumberFormatException here, and nothing in the
                // constructor catches it.
                mid = Integer.parseInt(dataArr[0]);
                lid = Integer.parseInt(dataArr[1]);

                if (dataArr[2].isEmpty()) {
                    status = 0;
                } else {
                    status = Integer.parseInt(dataArr[2]);
                }
                matchTime = dataArr[3];
                matchTime2 = dataArr[4];
                hometeam = StringUtils.unicodeToString(dataArr[5]);
                awayteam = StringUtils.unicodeToString(dataArr[6]);
                // setScore reads status, so status must be assigned first. For example, status 1
                // with "2" and "1" gives "2-1" in blue; status 0 gives "-" in black whatever the
                // goals are.
                score = setScore(dataArr[7], dataArr[8]);
                // Only field 9 is checked; field 10 is joined even when it is empty.
                if (!dataArr[9].isEmpty()) {
                    halfScore = dataArr[9] + "-" + dataArr[10];
                } else {
                    halfScore = "";
                }
                // An empty field gives 0, and so does a count outside 1–5 for red or 1–6 for
                // yellow. Non-numeric text throws.
                hRedCard = setRedCard(dataArr[11]);//主队红牌
                gRedCard = setRedCard(dataArr[12]);//客队红牌
                hYellowCard = setYellow(dataArr[13]);//主队黄牌
                gYellowCard = setYellow(dataArr[14]);//客队黄牌
                hPm = StringUtils.unicodeToString(dataArr[19]);//主队排名
                gPm = StringUtils.unicodeToString(dataArr[20]);//客队排名
                istop = false;
                // Team ids and the server time are optional trailing fields, read only when the
                // line is long enough to hold them.
                if (dataArr.length >= 26) {
                    if (!dataArr[24].isEmpty()) hid = Integer.parseInt(dataArr[24]);//主队ID
                    if (!dataArr[25].isEmpty()) gid = Integer.parseInt(dataArr[25]);//客队ID
                }
                if (dataArr.length >= 27) {
                    shijian = dataArr[26];
                }
            }
        }
    }

    /**
     * Every key read below must be present, or parsing or isEmpty throws. Team names are used as
     * given, and card fields stay 0.
     */
    public ZqMatchData(Map<String, String> map) {
        mid = Integer.parseInt(map.get("mid"));
        lid = Integer.parseInt(map.get("lid"));
        if (map.get("state").isEmpty()) {
            status = 0;
        } else {
            status = Integer.parseInt(map.get("state"));
        }
        hometeam = map.get("team_h");
        awayteam = map.get("team_c");
        matchTime = map.get("datetime");
        String s = map.get("score");
        if (s.isEmpty()) {
            s = "-";
        }
        score = s;

        // The colour rule matches setScore, because the score arrives already formatted and
        // setScore is not called.
        scoreColor = Color.BLUE;
        if (status == 0) {
            scoreColor = Color.BLACK;
        } else if (status < 0) {
            scoreColor = Color.RED;
        }

        halfScore = map.get("score_half");
        league = map.get("league");
        hPm = map.get("pm_h");
        gPm = map.get("pm_c");
        color = map.get("color");

        s = map.get("odds");
        // At least six comma values are expected. They are placed after mid with empty slots, so
        // values 0–2 land at positions 2–4 and values 3–5 at 6–8, the same indices setChGoal3
        // reads. For example, mid 7 with "a,b,c,d,e,f" gives "7,,a,b,c,,d,e,f". Without a comma,
        // goal3 stays null.
        if (s.contains(",")) {
            String[] dataArr = s.split("\\,");
            s = this.mid + ",," + dataArr[0] + "," + dataArr[1] + "," + dataArr[2] + ",," + dataArr[3] + "," + dataArr[4] + "," + dataArr[5];
            goal3 = new ZqGoal3(s);
        }
    }

    public void setLea(Zqleague lea) {
        this.lea = lea;
    }

    public void setGoal3(ZqGoal3 oGoal) {
        this.goal3 = oGoal;
    }

    /**
     * This also sets scoreColor as a side effect: black when status is 0, red when negative, blue
     * otherwise.
     */
    public String setScore(String hs, String gs) {
        String s = "-";
        if (status != 0) {
            s = hs + "-" + gs;
        }
        scoreColor = Color.BLUE;
        if (status == 0) {
            scoreColor = Color.BLACK;
        } else if (status < 0) {
            scoreColor = Color.RED;
        }

        return s;
    }

    /**
     * Returns a drawable id, or 0 when no image applies.
     */
    public int setYellow(String s) {
        int RS = 0;
        if (!s.isEmpty()) {
            switch (Integer.parseInt(s)) {
                case 1:
                    RS = R.mipmap.yellow1;
                    break;
                case 2:
                    RS = R.mipmap.yellow2;
                    break;
                case 3:
                    RS = R.mipmap.yellow3;
                    break;
                case 4:
                    RS = R.mipmap.yellow4;
                    break;
                case 5:
                    RS = R.mipmap.yellow5;
                    break;
                case 6:
                    RS = R.mipmap.yellow6;
                    break;
            }
        }
        return RS;
    }

    public int setRedCard(String s) {
        int RS = 0;
        if (!s.isEmpty()) {
            switch (Integer.parseInt(s)) {
                case 1:
                    RS = R.mipmap.redcard1;
                    break;
                case 2:
                    RS = R.mipmap.redcard2;
                    break;
                case 3:
                    RS = R.mipmap.redcard3;
                    break;
                case 4:
                    RS = R.mipmap.redcard4;
                    break;
                case 5:
                    RS = R.mipmap.redcard5;
                    break;
            }
        }
        return RS;
    }

    /**
     * matchTime is read as digits with hour at characters 8–9 and minute at 10–11. Null or fewer
     * than 14 characters gives "".
     */
    public final String get_start_time() {
        String dstr = "";
        if (matchTime != null && matchTime.length() >= 14) {
            dstr = matchTime.substring(8, 10) + ":" + matchTime.substring(10, 12);
        }
        return dstr;
    }

    public final String get_start_time2() {
        String dstr = "";
        if (matchTime != null && matchTime.length() >= 14) {
            dstr = matchTime.substring(0, 4) + "-" + matchTime.substring(4, 6) + "-" + matchTime.substring(6, 8) + " " + matchTime.substring(8, 10) + ":" + matchTime.substring(10, 12);
        }
        return dstr;
    }

    /**
     * Stores server time minus device time in seconds. ks_time adds it so the running minute
     * follows the server clock rather than the device clock.
     */
    public long setDifftime(String shijian) {
        Date d1 = DateSet.setDate(shijian, "yyyyMMddHHmmss");
        Date d2 = new Date(System.currentTimeMillis());
        difftime = d1.getTime() / 1000 - d2.getTime() / 1000;
        return difftime;
    }

    public int mid;
    public int status;
    public String matchTime;
    public String matchTime2;
    public int lid = 0;
    public String hometeam;
    public String awayteam;
    public String score;
    public String halfScore;
    public int hRedCard;//主队红牌
    public int gRedCard;//客队红牌
    public int hYellowCard;//主队黄牌
    public int gYellowCard;//客队黄牌
    public int hid = 0;
    public int gid = 0;
    public String hPm = "";//主队排名
    public String gPm = "";//客队排名
    /**
     * Boxed, so it is null until the string constructor sets it; the map constructor leaves it
     * unset.
     */
    public Boolean istop;
    public Boolean isShowTop = true;
    public Boolean isShowLineOdds = true;
    public Zqleague lea;
    public ZqGoal3 goal3;
    /**
     * Pending highlight colours keyed by cell name ("hscore", "gscore", "addsA", "addsA_h", ...),
     * consumed by setBgColor.
     */
    public Map<String, Integer> bgC = new HashMap<String, Integer>();
    public long difftime = 0;
    public String color = "";
    public int scoreColor;
    public String league = "";
    public String shijian = "";

    /**
     * Gives the running minute only for status 1 and 3; any other status gives "". In the first
     * half, 600 s elapsed gives "10'", never below one minute, and past 45 minutes it shows "45+".
     * In the second half, 45 minutes are added and the value is held to at least 46, so 300 s
     * gives 3000 s and "50'"; past 90 minutes it shows "90+". Any exception gives "".
     */
    public final String ks_time() {
        String restr = "";
        try {
            Date ksdatesj = DateSet.setDate(matchTime2, "yyyyMMddHHmmss");
            Date nowDate = new Date(System.currentTimeMillis());
            switch (status) {
                case 1:
                    long difff = nowDate.getTime() / 1000 - ksdatesj.getTime() / 1000;
                    difff = difff + difftime;
                    if (difff < 60) {
                        difff = 60;
                    }

                    String fenzhong = String.valueOf((int) Math.ceil(difff / 60));
                    restr = fenzhong + "\'";
                    if (difff > 45 * 60) {
                        restr = "45+";
                    }
                    break;
                case 3:
                    long cdifff = nowDate.getTime() / 1000 - ksdatesj.getTime() / 1000;
                    cdifff = cdifff + difftime + 45 * 60;
                    if (cdifff < 46 * 60) {
                        cdifff = 46 * 60;
                    }
                    String fenzhong2 = String.valueOf(cdifff / 60);
                    restr = fenzhong2 + "\'";
                    if (cdifff > 90 * 60) {
                        restr = "90+";
                    }
                    break;

            }
        } catch (Exception e) {
            System.out.println(e.getStackTrace());
            restr = "";
        }
        return restr;
    }

    public int statusColor;

    /**
     * Also sets statusColor: blue for 2, grey for unknown codes (including 0), red for the rest.
     * Statuses 1 and 3 show the minute from ks_time.
     */
    public final String setStatus() {
        String strs = "未";
        statusColor = Color.RED;
        switch (status) {
            case 1:
            case 3:
                strs = ks_time();
                statusColor = Color.RED;
                break;
            case 2:
                strs = "中";
                statusColor = Color.BLUE;
                break;
            case -14:
                strs = "推迟";
                break;
            case -13:
                strs = "中断";
                break;
            case -12:
                strs = "腰斩";
                break;
            case -11:
                strs = "待定";
                break;
            case -10:
                strs = "取消";
                break;
            case -1:
                strs = "完";
                break;
            case 4:
                strs = "加";
                break;
            case 5:
                strs = "点球";
                break;
            default:
                strs = "未";
                statusColor = Color.parseColor("#666666");
                break;
        }
        return strs;
    }

    /**
     * One-shot: the colour is removed once read, so a highlight shows only once. Returns 0 when
     * nothing is pending.
     */
    public int setBgColor(String s) {
        int m = 0;
        if (bgC.get(s) != null) {
            m = bgC.get(s);
            bgC.remove(s);
        }
        return m;
    }

    /**
     * An empty old value is a first value and gets no highlight. Otherwise a rise gets one colour
     * and a fall or equal value the other; non-numeric text throws.
     */
    private void setGoalColor(String newValue, String oldValue, String key) {
        if (!oldValue.isEmpty()) {
            Float water1 = Float.parseFloat(newValue);
            Float water2 = Float.parseFloat(oldValue);
            if (water1 > water2) {
                bgC.put(key, 0xFFFFCEE7);
            } else {
                bgC.put(key, 0xFFCCFF99);
            }
        }
    }

    /**
     * Requires goal3 to be non-null and at least nine entries. Empty incoming values are ignored.
     * Prices (3,4 and 7,8) are stored before lines (2 and 6), so a line that converts to the
     * closed marker blanks the prices just written.
     */
    public Boolean setChGoal3(String[] dataArr) {
        Boolean isdb = false;

        if (!dataArr[3].equals(goal3.oddsAH) && !dataArr[3].isEmpty()) {
            setGoalColor(dataArr[3], goal3.oddsAH, "addsA_h");
            goal3.oddsAH = dataArr[3];
            isdb = true;
        }
        if (!dataArr[4].equals(goal3.oddsAG) && !dataArr[4].isEmpty()) {
            setGoalColor(dataArr[4], goal3.oddsAG, "addsA_g");
            goal3.oddsAG = dataArr[4];
            isdb = true;
        }
        if (!dataArr[2].equals(goal3.oddsA_) && !dataArr[2].isEmpty()) {
            setGoalColor(dataArr[2], goal3.oddsA_, "addsA");
            goal3.oddsA_ = dataArr[2];
            goal3.oddsA = UIHelper.Goal2GoalCn(dataArr[2]);
            if (goal3.oddsA == "封") {
                goal3.oddsAH = "";
                goal3.oddsAG = "";
            }
            isdb = true;
        }

        if (!dataArr[7].equals(goal3.oddsDH) && !dataArr[7].isEmpty()) {
            setGoalColor(dataArr[7], goal3.oddsDH, "addsD_h");
            goal3.oddsDH = dataArr[7];
            isdb = true;
        }
        if (!dataArr[8].equals(goal3.oddsDG) && !dataArr[8].isEmpty()) {
            setGoalColor(dataArr[8], goal3.oddsDG, "addsD_g");
            goal3.oddsDG = dataArr[8];
            isdb = true;
        }
        if (!dataArr[6].equals(goal3.oddsD_) && !dataArr[6].isEmpty()) {
            setGoalColor(dataArr[6], goal3.oddsD_, "addsD");
            goal3.oddsD_ = dataArr[6];
            goal3.oddsD = UIHelper.Goal2GoalCn(dataArr[6]);
            if (goal3.oddsD == "封") {
                goal3.oddsDH = "";
                goal3.oddsDG = "";
            }
            isdb = true;
        }

        return isdb;
    }

    //数据变化
    public Boolean setChange(String[] dataArr) {
        // Status goes first, so the setScore call below formats the score with the new status.
        Boolean isdb = false;
        //状态
        if (!dataArr[1].isEmpty()) {
            int m = Integer.parseInt(dataArr[1]);
            if (m != status) {
                status = m;
                isdb = true;

            }

        }
        // The month part is zero-based: 1 is added and the result padded to two digits, so "0"
        // becomes "01". A time change alone does not set the return flag.
        if (dataArr[3].contains(",")) {
            String[] dataArrs = dataArr[3].split("\\,");
            int month = Integer.valueOf(dataArrs[1]) + 1;
            String s = String.format("%02d", month);
            matchTime2 = dataArrs[0] + s + dataArrs[2] + dataArrs[3] + dataArrs[4] + dataArrs[5];
        }
        //主客比分
        if (!dataArr[4].isEmpty()) {
            String fs = setScore(dataArr[4], dataArr[5]);
            if (!fs.equals(score)) {
                // Picks which side's cell to highlight. If the new home goals differ from the old
                // home part, home is marked; otherwise away is. For example, "1-0" to "1-1" keeps
                // home "1", so gscore is highlighted.
                if (!score.isEmpty() && !score.equals("-")) {
                    String[] splits = score.split("\\-");
                    if (!dataArr[4].equals(splits[0])) {
                        bgC.put("hscore", Color.YELLOW);
                    } else {
                        bgC.put("gscore", Color.YELLOW);
                    }
                }
                score = fs;
                isdb = true;
            }
        }

        //半场比分
        if (!dataArr[6].isEmpty()) {
            String bs = dataArr[6] + "-" + dataArr[7];
            if (!bs.equals(halfScore)) {
                halfScore = bs;
                isdb = true;
            }
        }

        //主队红牌
        int hred = setRedCard(dataArr[8]);
        if (hred != hRedCard) {
            hRedCard = hred;
            isdb = true;
        }
        //客队红牌
        int gred = setRedCard(dataArr[9]);
        if (gred != gRedCard) {
            gRedCard = gred;
            isdb = true;
        }
        //主队黄牌
        int hyellow = setYellow(dataArr[10]);
        if (hyellow != hYellowCard) {
            hYellowCard = hyellow;
            isdb = true;
        }
        //客队黄牌
        int gyellow = setYellow(dataArr[11]);
        if (gyellow != gYellowCard) {
            gYellowCard = gyellow;
            isdb = true;
        }
        // Only the timestamp is stored here; difftime changes only when setDifftime is called.
        if (!dataArr[12].isEmpty()) {
            shijian = dataArr[12];
        }
        return isdb;
    }
}
