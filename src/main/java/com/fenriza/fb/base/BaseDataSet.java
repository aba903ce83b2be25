/*
 * Keeps football and basketball score data in memory and turns it into the lists the pages show,
 * leaving out matches of leagues whose isshow flag is false. Full loads replace the stored lists
 * and league maps. Change feeds arrive as text records wrapped in {"con":"..."} and separated by
 * "!". Each record is split into fields and applied to the match found by id in the live maps. The
 * change methods return true when any displayed value changed, so callers know to refresh. zqSelid
 * and lqSelid pick which stored list the page methods return.
 */
package com.fenriza.fb.base;

import android.os.Handler;

import com.fenriza.fb.bean.BsMatch;
import com.fenriza.fb.bean.BsMatchSc;
import com.fenriza.fb.bean.Lqleague;
import com.fenriza.fb.bean.ZqGoal3;
import com.fenriza.fb.bean.ZqMatchData;
import com.fenriza.fb.bean.Zqleague;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 比分数据: 足球、篮球两个比分页及联赛筛选共用. isshow 为 false 的联赛不出现在页面列表中.
 */
public class BaseDataSet {
    //===================足球===================
    public Handler zqTimeHandler;
    public int zqSelid;
    public Map<Integer, ZqMatchData> matchLive = new HashMap<>();//即时比赛, 以 mid 为键
    /**
     * One snapshot per page id, so switching pages can show the last list loaded for that page.
     */
    private Map<Integer, List<ZqMatchData>> zqmatch = new HashMap<>();//各页最近一次的列表, 以 zqSelid 为键
    private Map<Integer, Zqleague> zqLeaLive = new HashMap<>();
    private Map<Integer, ZqGoal3> zqGoal3 = new HashMap<>();

    //===================篮球===================
    public Handler lqTimeHandler;
    public int lqSelid;
    public Map<Integer, BsMatch> lqLive = new HashMap<>();
    public List<BsMatch> lqmatch = new ArrayList<>();//滚球
    public List<BsMatchSc> lqmatchOver = new ArrayList<>();//完场
    public List<BsMatchSc> lqmatchNext = new ArrayList<>();//开盘
    private Map<Integer, Lqleague> lqLeaLive = new HashMap<>();

    //===================新闻===================
    public Handler newsTimeHandler;

    public void setZqMatch(List<ZqMatchData> match, Map<Integer, Zqleague> lea) {
        // The list is copied, so later edits to the caller's list do not reach the snapshot. The
        // league entries are copied into the existing map.
        zqmatch.put(zqSelid, new ArrayList<>(match));
        zqLeaLive.clear();
        zqLeaLive.putAll(lea);
    }

    public void setZqGoal3(Map<Integer, ZqGoal3> goal3) {
        zqGoal3.clear();
        zqGoal3.putAll(goal3);
    }

    public Map<Integer, Zqleague> getZqLeaLive() {
        return zqLeaLive;
    }

    public void updateZqLeaBykey(int lid, Zqleague league) {
        zqLeaLive.put(lid, league);
    }

    private boolean zqShow(int lid) {
        Zqleague lea = zqLeaLive.get(lid);
        // Matches of leagues missing from the map are shown, so only leagues known to be switched
        // off are hidden.
        return lea == null || lea.isshow;
    }

    //即时比赛按开赛时间排序
    public List<ZqMatchData> liveZqMatchOrder() {
        List<ZqMatchData> list = new ArrayList<>();
        for (ZqMatchData match : matchLive.values()) {
            if (zqShow(match.lid)) list.add(match);
        }
        Collections.sort(list, new SortByTime());
        return list;
    }

    //当前页(zqSelid)的列表, 没有加载过的页为空
    public List<ZqMatchData> ZqMatchList() {
        List<ZqMatchData> list = new ArrayList<>();
        // A page that was never loaded gives an empty list rather than null.
        if (!zqmatch.containsKey(zqSelid)) return list;
        for (ZqMatchData match : zqmatch.get(zqSelid)) {
            if (zqShow(match.lid)) list.add(match);
        }
        return list;
    }

    /**
     * 2001: change.txt 比分、状态变化; 2002: ch_goal3app.txt 赔率变化. 显示的内容有变化时返回 true
     */
    public boolean Zqchange(String reply, int code) {
        boolean isdb = false;
        for (String rec : records(reply)) {
            if (code == 2001) {
                // The -1 limit keeps trailing empty fields, so a record ending in "^" still counts
                // toward the 13-field minimum; shorter records are skipped.
                String[] data = rec.split("\\^", -1);
                if (data.length < 13) continue;
                // Field 0 is the match id; ids not in matchLive are ignored.
                ZqMatchData match = matchLive.get(Integer.parseInt(data[0]));
                if (match != null && match.setChange(data)) isdb = true;
            } else if (code == 2002) {
                String[] data = rec.split("\\,", -1);
                if (data.length < 9) continue;
                int mid = Integer.parseInt(data[0]);
                ZqMatchData match = matchLive.get(mid);
                if (match == null) continue;
                if (match.goal3 == null) {//新开的盘口
                    // The whole record builds the new odds object, which is stored by match id and
                    // then attached to the match.
                    zqGoal3.put(mid, new ZqGoal3(rec));
                    match.setGoal3(zqGoal3.get(mid));
                    match.isShowLineOdds = true;
                    isdb = true;
                } else if (match.setChGoal3(data)) {
                    isdb = true;
                }
            }
        }
        return isdb;
    }

    public Map<Integer, Lqleague> getLqLeaLive() {
        return lqLeaLive;
    }

    public void setLqLeaLive(Map<Integer, Lqleague> lea) {
        // The caller's map is kept by reference, unlike the football map, which is copied. The
        // league screen therefore edits the same objects the basketball filter reads.
        lqLeaLive = lea;
    }

    private boolean lqShow(int lid) {
        Lqleague lea = lqLeaLive.get(lid);
        return lea == null || lea.isshow;
    }

    public List<BsMatch> liveLqMatchOrder() {
        List<BsMatch> list = new ArrayList<>();
        for (BsMatch match : lqmatch) {
            if (lqShow(match.lid)) list.add(match);
        }
        Collections.sort(list, new SortByTime2());
        return list;
    }

    //3002 完场, 3003 开盘
    public List<BsMatchSc> lqMatchList() {
        List<BsMatchSc> list = new ArrayList<>();
        // Any lqSelid other than 3002 reads the upcoming list.
        for (BsMatchSc match : lqSelid == 3002 ? lqmatchOver : lqmatchNext) {
            if (lqShow(match.lid)) list.add(match);
        }
        return list;
    }

    public boolean Lqchange(String reply) {
        boolean isdb = false;
        for (String rec : records(reply)) {
            String[] data = rec.split("\\^", -1);
            // Basketball change records need at least 17 fields.
            if (data.length < 17) continue;
            BsMatch match = lqLive.get(Integer.parseInt(data[0]));
            if (match != null && match.setChange(data)) isdb = true;
        }
        return isdb;
    }

    // {"con":"..."} 内以 ! 分隔的记录
    private String[] records(String reply) {
        // For {"con":"a!b"} this gives ["a","b"]. An empty reply gives one empty record, which
        // every caller skips through its field-count check.
        return reply.replace("{\"con\":\"", "").replace("\"}", "").split("\\!");
    }
}
