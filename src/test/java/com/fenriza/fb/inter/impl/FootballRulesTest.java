/*
 * Checks the football side of the app: BifenLivePresenterImpl's parsers for live, results,
 * schedule and favourites replies and its late odds reply; BaseDataSet's change parsing, with the
 * highlights it leaves for redrawing, and its per-page league filter; ZqBifenAdapter's row
 * recycling and favourite stars; and UIHelper's handicap names. The code under test reads static
 * state (BaseApplication.dataDo, BaseApplication.user, BifenLivePresenterImpl.goal3Str), so
 * several tests set it first, and they put dataDo and user back afterwards.
 */
package com.fenriza.fb.inter.impl;

import android.view.View;
import android.widget.TextView;

import com.fenriza.fb.R;
import com.fenriza.fb.adapter.ZqBifenAdapter;
import com.fenriza.fb.base.BaseApplication;
import com.fenriza.fb.base.BaseDataSet;
import com.fenriza.fb.bean.Userinfo;
import com.fenriza.fb.bean.ZqGoal3;
import com.fenriza.fb.bean.ZqMatchData;
import com.fenriza.fb.bean.Zqleague;
import com.fenriza.fb.inter.interView.BifenLiveView;
import com.fenriza.fb.utils.UIHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The football feed parsers, the store's change parsing and league filter, the handicap names. */
@RunWith(RobolectricTestRunner.class)
public class FootballRulesTest {
    /**
     * As in the basketball test, a success adds 1 and a failure adds 100.
     */
    private int calls;
    /**
     * Both change callbacks append here, so two failed polls give errorerror.
     */
    private String polls = "";
    private final BifenLivePresenterImpl feed = new BifenLivePresenterImpl(new BifenLiveView() {
        public void onBifenLive(boolean ok, BifenLivePresenterImpl p) { calls += ok ? 1 : 100; }
        public void onzqChange(String r) { polls += r; }
        public void onzqgoal3Ch(String r) { polls += r; }
    });

    // a match record as in stubs/data/zq_match.txt; odds: line^water^water
    private static String match(int mid, int lid, String time, String odds) {
        // Field 16 starts the three odds fields, so an odds argument of ^^ leaves them empty and
        // the match gets no handicap line.
        return mid + "^" + lid + "^1^" + time + "^" + time + "^A^B^1^0^^^0^0^1^2^^" + odds + "^1^2";
    }

    private static ZqMatchData card(int mid, int lid, String time) {
        return new ZqMatchData(match(mid, lid, time, "^^"));
    }

    /**
     * Joins the handicap name, the two waters and the total-line name in the order the asserts
     * compare them.
     */
    private static String odds(ZqMatchData m) {
        return m.goal3.oddsA + " " + m.goal3.oddsAH + " " + m.goal3.oddsAG + " " + m.goal3.oddsD;
    }

    @Test
    public void feedParsers() {
        BaseDataSet saved = BaseApplication.dataDo;
        // The live parser reads the stored league settings in BaseApplication.dataDo, so a league
        // hidden there stays hidden in the parsed map. The store is restored right after the
        // parse.
        BaseApplication.dataDo = new BaseDataSet();
        Zqleague hidden = new Zqleague("英超^1^1");
        hidden.isshow = false;
        BaseApplication.dataDo.updateZqLeaBykey(1, hidden);
        // goal3Str holds the odds lines used during the live parse. This one is for match 7 only,
        // so match 8 shows no line odds; 0.5 is named 半球 and 2.5 两球半.
        BifenLivePresenterImpl.goal3Str = "7,,0.5,0.92,0.96,,2.5,0.88,1.00";
        String leagues = "{\"con\":\"英超^1^1^#3d195b!西甲^2^1$";
        feed.setLiveData(leagues + match(7, 1, "1", "^^") + "!" + match(8, 1, "2", "^^") + "!" + match(9, 2, "3", "^^") + "\"}");
        BaseApplication.dataDo = saved;
        // These collections are fetched once but read again after later setData and setFavData
        // calls, so the parsers refill them in place.
        Map<Integer, ZqMatchData> live = feed.getMatchList();
        List<ZqMatchData> list = feed.getMatch();
        Map<Integer, Zqleague> lea = feed.getLea();
        // A hidden league still counts its matches: league 1 has matches 7 and 8.
        assertEquals("false 2 true 1", lea.get(1).isshow + " " + lea.get(1).tj + " " + lea.get(2).isshow + " " + lea.get(2).tj);
        assertTrue(live.get(7).isShowLineOdds && live.get(7).isShowTop && !live.get(8).isShowLineOdds && live.get(9).lea.lid == 2);
        assertEquals("半球 0.92 0.96 两球半", odds(live.get(7)));

        // results: three sections, odds from the record's fields 16..23; schedule: two sections, no star
        feed.setData(leagues + "2026-12-17$" + match(7, 1, "1", "0.25^0.9^1.0") + "^2.75^0.8^1.1!" + match(8, 2, "1", "^^") + "\"}");
        assertTrue(list.get(0).isShowTop && list.get(0).isShowLineOdds && !list.get(1).isShowLineOdds);
        assertEquals("平手/半球 0.9 1.0 两球半/三球", odds(list.get(0)));
        feed.setData(leagues + match(7, 1, "1", "^^") + "\"}");
        assertFalse(list.get(0).isShowTop);

        // favourites: JSON rows, each counted in its league; without "con" no reply
        feed.setFavData("{\"con\":[\"7^1^1^英超^^A^B^1^2^1-0^^1^0.5,0.9,1.0,2.5,0.8,1.1\",\"8^1^1^英超^^C^D^^^^^^\"]}");
        assertTrue(lea.get(1).tj == 2 && list.get(0).isShowLineOdds && !list.get(1).isShowLineOdds);
        // The empty score of the second row shows as -.
        assertEquals("1-0 - 半球 0.9 1.0 两球半", list.get(0).score + " " + list.get(1).score + " " + odds(list.get(0)));
        feed.setFavData("{\"result\":\"error\"}");
        // Live, results, schedule and the first favourites reply add 1 each. The reply without con
        // adds nothing, where a failure would add 100.
        assertEquals(4, calls);

        // a league without level or colour; a three-digit colour doubles each digit
        Zqleague bare = new Zqleague("英超^1^^");
        // An empty level reads as 0, and the colour falls back to arrColor at the league id.
        assertEquals("1 0 " + UIHelper.arrColor[1], bare.lid + " " + bare.level + " " + bare.color);
        assertEquals("#33ddbb", new Zqleague("英超^1^1^#3db").color);
    }

    @Test
    public void lateOddsReplyAndErrorStatusesReachTheView() {
        // goal3Str is static and feedParsers sets it, while JUnit runs the tests in no stated
        // order, so this test clears it first.
        BifenLivePresenterImpl.goal3Str = "";
        feed.new CallBackAdapter().onResponse(null, Response.success(ResponseBody.create(null,
                "{\"con\":\"英超^1^1$" + match(7, 1, "1", "^^") + "\"}")));
        assertFalse(feed.getMatchList().get(7).isShowLineOdds);
        // The odds that arrive after the live reply are applied to match 7 in getMatchList and
        // count as a second successful callback.
        feed.new CallBackAdapterGoal3().onResponse(null, Response.success(ResponseBody.create(null, "7,,0.5,0.92,0.96,,2.5,0.88,1.00")));
        assertEquals("半球 0.92 0.96 两球半", odds(feed.getMatchList().get(7)));
        assertEquals(2, calls);

        Response<ResponseBody> error = Response.error(500, ResponseBody.create(null, ""));
        feed.new CallBackAdapter().onResponse(null, error);
        feed.new CallBackAdapterResult(1002).onResponse(null, error);
        feed.new CallBackAdapterFav().onResponse(null, error);
        feed.new CallBackAdapterChange().onResponse(null, error);
        feed.new CallBackAdapterChangeGoal3().onResponse(null, error);
        // Three list callbacks fail at 100 each on top of the earlier 2, and both change polls
        // append error.
        assertEquals(302 + " errorerror", calls + " " + polls);
    }

    @Test
    public void recycledRowsStarsAndRemovalToast() {
        Userinfo saved = BaseApplication.user;
        BaseApplication.user = new Userinfo();
        // Favourites are matched by whole id: 17 does not mark match 7, so its star stays off.
        BaseApplication.user.football_fav = "17,3";
        ZqMatchData a = card(7, 1, "1"), b = card(8, 2, "1");
        a.setLea(new Zqleague("英超^1^1^#3d195b"));
        a.setGoal3(new ZqGoal3("7,,0.5,0.92,0.96,,2.5,0.88,1.00"));
        ZqBifenAdapter adapter = new ZqBifenAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(a, b),
                () -> calls++, R.layout.item_match_live, 0);
        View row = adapter.getView(0, null, null);
        assertFalse(row.findViewById(R.id.follow_star_button).isSelected());
        // b has neither league nor odds: the recycled row shows none of a's
        row = adapter.getView(1, row, null);
        assertEquals("", ((TextView) row.findViewById(R.id.league_name)).getText().toString());
        // The odds line is hidden, not left showing a's values.
        assertEquals(View.GONE, row.findViewById(R.id.line_odds).getVisibility());

        BaseApplication.user.football_fav = "1,2,3";
        // The reply keeps 1 and 3 of the user's 1,2,3, and the adapter announces this as a
        // removal.
        adapter.onFavoritesMatchView(true, "{\"con\":\"1,3\"}");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        BaseApplication.user = saved;
    }

    @Test
    public void changesRedrawOnlyWhatChangedWithHighlights() {
        BaseDataSet data = new BaseDataSet();
        ZqMatchData a = card(7, 1, "20261218000000"), b = card(8, 1, "1");
        // b's line odds are switched off so that the odds change below has to turn them on.
        b.isShowLineOdds = false;
        a.setGoal3(new ZqGoal3("7,,0.5,0.90,1.00,,2.5,0.80,1.10"));
        data.matchLive.put(7, a);
        data.matchLive.put(8, b);
        // Fields are mid, status, then a time whose month counts from 0 (2026,11,18,00,45,00
        // becomes 20261218004500). Then come home and away score, half-time scores, red cards,
        // yellow cards and the event text. Neither the unknown mid 99 nor the short record 8^1
        // makes the parse throw.
        String score = "{\"con\":\"7^3^^2026,11,18,00,45,00^1^1^1^0^1^0^2^0^x!99^1^^^^^^^^^^^!8^1\"}";
        assertTrue(data.Zqchange(score, 2001));
        assertEquals("3 1-1 1-0 20261218004500 x", a.status + " " + a.score + " " + a.halfScore + " " + a.matchTime2 + " " + a.shijian);
        // Card counts become drawable ids: one home red is redcard1, two home yellows are yellow2,
        // and none gives 0.
        assertEquals(R.mipmap.redcard1 + " " + R.mipmap.yellow2 + " 0 0", a.hRedCard + " " + a.hYellowCard + " " + a.gRedCard + " " + a.gYellowCard);
        // The card had 1-0, so only the away score changed and only gscore carries a highlight.
        assertEquals(0xFFFFFF00, a.setBgColor("gscore"));
        assertEquals(0, a.setBgColor("hscore"));
        // The same reply again changes nothing, so Zqchange returns false.
        assertFalse(data.Zqchange(score, 2001));

        String odds = "{\"con\":\"7,,0.5,0.85,1.05,,2.75,0.80,1.10!8,,0.25,0.9,1.0,,2.5,0.8,1.1\"}";
        assertTrue(data.Zqchange(odds, 2002));
        assertEquals("半球 0.85 1.05 两球半/三球", odds(a));
        // Waters going from 0.90 to 0.85 and from 1.00 to 1.05 give 0xFFCCFF99 for the fall and
        // 0xFFFFCEE7 for the rise. The handicap 0.5 is unchanged, so addsA is 0, and the total
        // going from 2.5 to 2.75 marks addsD. Reading addsD a second time gives 0, so reading a
        // highlight clears it.
        assertEquals(Arrays.asList(0xFFCCFF99, 0xFFFFCEE7, 0, 0xFFFFCEE7, 0), Arrays.asList(a.setBgColor("addsA_h"),
                a.setBgColor("addsA_g"), a.setBgColor("addsA"), a.setBgColor("addsD"), a.setBgColor("addsD")));
        // A match with line odds off gets them once an odds line arrives, here 0.25 as 平手/半球.
        assertTrue(b.isShowLineOdds && "平手/半球".equals(b.goal3.oddsA));
        assertFalse(data.Zqchange(odds, 2002));
        // An empty con changes nothing.
        assertFalse(data.Zqchange("{\"con\":\"\"}", 2001));
    }

    @Test
    public void hiddenLeaguesLeaveEachPagesList() {
        BaseDataSet data = new BaseDataSet();
        ZqMatchData late = card(7, 2, "20261218200000"), hidden = card(8, 1, "20261218100000"),
                early = card(9, 2, "20261218090000"), other = card(6, 5, "20261218150000");
        Zqleague hide = new Zqleague("英超^1^1");
        hide.isshow = false;
        // setZqMatch stores its list and leagues under the page selected in zqSelid when it is
        // called.
        data.zqSelid = 1002;
        data.setZqMatch(Arrays.asList(late, hidden, early), Collections.singletonMap(1, hide));
        for (ZqMatchData m : new ZqMatchData[]{late, hidden, early, other}) data.matchLive.put(m.mid, m);
        // The live order drops match 8 of the hidden league and keeps match 6, whose league 5 is
        // not in the map. It sorts by start time: 09:00, 15:00, 20:00.
        assertEquals(Arrays.asList(early, other, late), data.liveZqMatchOrder());
        // The page list also drops match 8 but keeps the order it was given.
        assertEquals(Arrays.asList(late, early), data.ZqMatchList());
        data.zqSelid = 1005;
        // Nothing was stored for page 1005.
        assertTrue(data.ZqMatchList().isEmpty());
    }

    @Test
    public void handicapNames() {
        String[] in = {"0", "0.25", "0.75", "1.25", "1.5", "2", "2.75", "-1.5", "0/0.5"};
        String[] cn = {"平手", "平手/半球", "半球/一球", "一球/球半", "球半", "两球", "两球半/三球", "受球半", "平手/半球"};
        // Quarter lines join the two neighbouring names, so 1.25 gives 一球/球半. A minus sign adds
        // the 受 prefix, and 0/0.5 reads as 0.25.
        for (int i = 0; i < in.length; i++) assertEquals(in[i], cn[i], UIHelper.Goal2GoalCn(in[i]));
        // Text that is not a handicap comes back as the same string object.
        assertSame("封", UIHelper.Goal2GoalCn("封"));
    }
}
