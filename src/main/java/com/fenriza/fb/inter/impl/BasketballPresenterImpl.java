/*
 * Fetches basketball match lists over Retrofit, parses the text replies into leagues and matches,
 * and hands itself to a BasketballView so the view can read the results through the getters.
 * BifenLive fetches live matches. BifenResult builds a results or schedule key from flag and
 * value. change fetches a raw string that is passed straight to onLqChange. Leagues and matches
 * are held in static collections shared by every instance, and each parse clears them first, so
 * only the latest reply's data remains.
 */
package com.fenriza.fb.inter.impl;

import android.util.Log;

import com.fenriza.fb.bean.BsMatch;
import com.fenriza.fb.bean.BsMatchSc;
import com.fenriza.fb.bean.Lqleague;
import com.fenriza.fb.config.ResponseInfoAPI;
import com.fenriza.fb.inter.BifenLivePresenterInter;
import com.fenriza.fb.inter.interView.BasketballView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class BasketballPresenterImpl implements BifenLivePresenterInter {
    /**
     * Filled only by setData and cleared at its start; static, so every instance sees the same
     * list.
     */
    public static List<BsMatch> matchLive = new ArrayList<>();
    /**
     * Filled only by setDataSc; a live parse leaves it untouched, so it can still hold an older
     * result or schedule list.
     */
    public static List<BsMatchSc> matchSc = new ArrayList<>();
    /**
     * League by lid, rebuilt by both parsers; if two segments share a lid, the later one replaces
     * the earlier.
     */
    public static Map<Integer, Lqleague> lea = new HashMap<Integer, Lqleague>();
    /**
     * Raw HashSet holding the same Lqleague objects as lea; order is not kept, and whether entries
     * with the same lid collapse depends on Lqleague's equals.
     */
    public static Set leaLive = new HashSet();
    /**
     * The tab whose reply is handed to the view: 3001 live, 3002 results, 3003 schedule. A reply
     * may come back after the user has moved to another tab.
     */
    public int selid;
    BasketballView mBasketballView;

    /**
     * Replaced by each request method with a client built for that endpoint's base URL.
     */
    ResponseInfoAPI responseInfoAPI;

    protected void setData(String s) {

        // 按 $ 分段：第一段为联赛，最后一段为比赛，各条目以 ! 分隔
        String ss = s.replace("{\"con\":\"", "").replace("\"}", "");
        // Limit -1 keeps trailing empty segments; "a$b$c" gives 3, so matches come from c. Without
        // any $, s1[1] throws and onResponse reports a failure.
        String[] s1 = ss.split("\\$", -1);
        Log.d("!!!!!!!!!!!!!", "------------------------------------------" + s1.length);
        // For example, "L1!L2$M1!M2" yields leagues L1 and L2 and matches M1 and M2.
        String[] league = s1[0].split("\\!");
        String[] matches;
        // Only exactly three segments skip the middle one; with two, or with four or more, matches
        // come from the second segment.
        if (s1.length == 3) matches = s1[2].split("\\!");
        else matches = s1[1].split("\\!");
        // If a constructor below throws, the collections stay cleared or partly filled, and
        // onResponse reports a failure.
        lea.clear();
        leaLive.clear();
        matchLive.clear();
        for (int i = 0; i < league.length; i++) {
            Lqleague lqleague = new Lqleague(league[i]);
            lea.put(lqleague.lid, lqleague);
            leaLive.add(lqleague);
        }
        for (int i = 0; i < matches.length; i++) {
            BsMatch match = new BsMatch(matches[i]);
            // A match whose lid has no league is still kept, just without setLea; each matched lid
            // adds one to that league's tj, so three matches with lid 5 raise league 5's tj by 3.
            if (lea.get(match.lid) != null) {
                lea.get(match.lid).tj++;
                match.setLea(lea.get(match.lid));
            }
            matchLive.add(match);
        }

        // Set here, so every live parse marks tab 3001 before the view is told.
        selid = 3001;
        mBasketballView.onBasketballLive(true, this);
    }

    /**
     * Same format and parsing as setData, but it fills matchSc and leaves selid as
     * CallBackAdapterResult set it.
     */
    protected void setDataSc(String s) {
        String ss = s.replace("{\"con\":\"", "").replace("\"}", "");
        String[] s1 = ss.split("\\$", -1);
        String[] league = s1[0].split("\\!");
        String[] matches;
        if (s1.length == 3)
            matches = s1[2].split("\\!");
        else
            matches = s1[1].split("\\!");
        lea.clear();
        leaLive.clear();
        matchSc.clear();
        for (int i = 0; i < league.length; i++) {
            Lqleague lqleague = new Lqleague(league[i]);
            lea.put(lqleague.lid, lqleague);

            leaLive.add(lqleague);
        }
        for (int i = 0; i < matches.length; i++) {
            BsMatchSc match = new BsMatchSc(matches[i]);
            if (lea.get(match.lid) != null) {
                lea.get(match.lid).tj++;
                match.setLea(lea.get(match.lid));
            }

            matchSc.add(match);
        }
        // Reuses onBasketballLive; the view can tell result replies from live replies by selid.
        mBasketballView.onBasketballLive(true, this);
    }

    public BasketballPresenterImpl(BasketballView basketballView) {
        mBasketballView = basketballView;
    }

    /**
     * Returns the static collection itself, so callers see later parses.
     */
    public List<BsMatch> getMatch() {
        return matchLive;
    }

    public List<BsMatchSc> getMatchSc() {
        return matchSc;
    }

    public Map<Integer, Lqleague> getLea() {
        return lea;
    }

    public Set getLeaLive() {
        return leaLive;
    }

    @Override
    public void BifenLive() {
        setMatch();

    }

    /**
     * The client has no converter, so lqMatch must return ResponseBody, which CallBackAdapter
     * parses by hand.
     */
    public void setMatch() {
        responseInfoAPI = new Retrofit.Builder().baseUrl("https://info.scores.example:8090/wap/").build().create(ResponseInfoAPI.class);
        responseInfoAPI.lqMatch().enqueue(new CallBackAdapter());
    }

    @Override
    public void BifenResult(int flag, int value) {
        String where = "";
        // A flag of 3002 picks lq_re and any other value picks lq_sc; a positive value is
        // appended, so (3002, 2) gives "lq_re2" and (3003, 0) gives "lq_sc".
        if (flag == 3002) {
            where += "lq_re";
        } else
            where += "lq_sc";
        if (value > 0)
            where += value;
        setResultMatch(where);
    }

    @Override
    public void change() {
        // Uses a different host and port over http; the reply skips parsing.
        responseInfoAPI = new Retrofit.Builder().baseUrl("http://info.scores.example:838/wap/").build().create(ResponseInfoAPI.class);
        responseInfoAPI.lqChange().enqueue(new CallBackAdapterChange());
    }

    @Override
    public void changeGoal3() {

    }

    // ===========================结果=======================================//
    public void setResultMatch(String where) {
        responseInfoAPI = new Retrofit.Builder().baseUrl("https://info.scores.example:8090/wap/").build().create(ResponseInfoAPI.class);
        // The tab is read back from the prefix, so any flag other than 3002 is recorded as 3003.
        responseInfoAPI.zqReMatch(where).enqueue(new CallBackAdapterResult(where.startsWith("lq_re") ? 3002 : 3003));
    }

    @Override
    public void BifenFav(String id) {

    }

    /**
     * Ignores the result text; the view gets false plus this presenter, whose collections may hold
     * earlier or partly parsed data.
     */
    protected void failed(String result) {
        mBasketballView.onBasketballLive(false, this);
    }

    /**
     * Routes live replies into setData; parse errors and network failures both end in failed.
     */
    public class CallBackAdapter implements Callback<ResponseBody> {

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            try {
                // body() is null for an unsuccessful status; the exception is caught and reported
                // to the view as a failure.
                String s = response.body().string();
                setData(s);
            } catch (Exception e) {
                e.printStackTrace();
                failed("error");
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            failed("error");
        }
    }

    /**
     * A failure is signalled by the string "error" in place of the body, on the same callback as
     * success.
     */
    public class CallBackAdapterChange implements Callback<ResponseBody> {

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            try {
                String s = response.body().string();
                mBasketballView.onLqChange(s);
            } catch (Exception e) {
                e.printStackTrace();
                mBasketballView.onLqChange("error");
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            mBasketballView.onLqChange("error");
        }
    }

    public class CallBackAdapterResult implements Callback<ResponseBody> {
        /**
         * Tab chosen at request time, so selid matches the request this reply answers even if
         * another request was made in the meantime.
         */
        private final int flag;

        public CallBackAdapterResult(int flag) {
            this.flag = flag;
        }

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            try {
                String s = response.body().string();
                // Set before parsing, so a reply that then fails to parse still changes selid
                // while the view is told of a failure.
                selid = flag;
                setDataSc(s);
            } catch (Exception e) {
                e.printStackTrace();
                failed("error");
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            failed("error");
        }
    }
}
