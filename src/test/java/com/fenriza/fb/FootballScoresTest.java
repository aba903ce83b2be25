/*
 * Walks the football score page from the app's launch. It covers live rows with their cards and
 * odds, polled score and odds changes with highlight colours, pull-to-refresh and unlock reloads,
 * results and schedule by day, the follow star logged out and logged in, the favourites tab, the
 * league filter and the intent a row opens. The process state is reset before and after the test.
 * The tall screen qualifier gives room for more rows to be laid out as list children, which is all
 * cell() searches. Rows are compared as lists of their visible, non-empty TextView texts.
 */
package com.fenriza.fb;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.fenriza.fb.activity.AccountsTest;
import com.fenriza.fb.activity.LoginActivity;
import com.fenriza.fb.activity.MainActivity;
import com.fenriza.fb.activity.SelectZqLeagueActivity;
import com.fenriza.fb.base.BaseApplication;
import com.fenriza.fb.base.BaseDataSet;
import com.fenriza.fb.base.FragmentFactory;
import com.fenriza.fb.bean.ZqMatchData;
import com.fenriza.fb.controller.ResultFragment;
import com.fenriza.fb.inter.impl.BifenLivePresenterImpl;
import com.fenriza.fb.inter.interView.BifenLiveView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The football score page from the app's start, against the stub server (stubs/data/zq_*.txt). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class FootballScoresTest {
    private static final int STAR = R.id.follow_star_button;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void freshProcess() throws Exception {
        FreshProcess.reset();
    }

    @Test
    public void liveResultsFavouritesFilterAndDetail() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        Wait.until("the splash to finish", splash::isFinishing);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next()).setup().get();
        View page = main.findViewById(R.id.main_scrolllayout);
        while (((View) page.getParent()).getId() != R.id.bifenViewPager) page = (View) page.getParent();
        AbsListView live = page.findViewById(R.id.football_live), results = page.findViewById(R.id.football_match),
                future = page.findViewById(R.id.football_future), fav = page.findViewById(R.id.football_fav);
        TabLayout nav = page.findViewById(R.id.navTabLayout), days = page.findViewById(R.id.dataTabLayout);
        BaseDataSet data = BaseApplication.dataDo;
        // The live page's polling messages are queued on this handler; the test checks it for
        // messages 2001 and 2002.
        Handler polls = data.zqTimeHandler;

        Wait.until("the live rows", () -> cell(live, "皇家马德里") != null);
        View madrid = cell(live, "皇家马德里");
        assertTrue(texts(madrid).toString(), texts(madrid).toString().matches(
                "\\[西甲, \\d\\d:\\d\\d, \\d+', \\[1], 皇家马德里, 2-1, 1-1, 巴塞罗那, \\[2], 指数, 0.95, 平手/半球, 0.93, 0.90, 三球半, 0.98]"));
        for (int id : new int[]{R.id.home_red, R.id.home_yellow, R.id.away_yellow, R.id.away_red})
            assertEquals(id == R.id.away_red, !madrid.findViewById(id).isShown());
        // A row without line odds hides its line_odds block until the odds change below supplies
        // them.
        assertTrue(!cell(live, "山东泰山").findViewById(R.id.line_odds).isShown());

        // change.txt (5 s) and ch_goal3app.txt (6 s) redraw their rows with highlights
        Wait.until("the score change", () -> texts(cell(live, "曼城")).contains("2-0") && bg(cell(live, "曼城"), R.id.hometeam_name) == 0xFFFFFF00);
        Wait.until("the odds change", () -> texts(cell(live, "曼城")).contains("0.85") && bg(cell(live, "曼城"), R.id.addsA_h) == 0xFFCCFF99
                && bg(cell(live, "曼城"), R.id.addsA_g) == 0xFFFFCEE7 && cell(live, "山东泰山").findViewById(R.id.line_odds).isShown());

        // pulling down and unlocking reload the live feed
        ZqMatchData city = data.matchLive.get(1001);
        for (int y = 5; y < 450; y += 40)//down, moves, up
            live.dispatchTouchEvent(MotionEvent.obtain(0, 0, y == 5 ? MotionEvent.ACTION_DOWN : y > 400 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 5, y, 0));
        Wait.until("the pulled reload", () -> data.matchLive.get(1001) != city);
        ZqMatchData city2 = data.matchLive.get(1001);
        // ACTION_USER_PRESENT is the broadcast sent when the device is unlocked; a new 1001 object
        // proves the live feed reloaded.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        Wait.until("the reload on unlock", () -> data.matchLive.get(1001) != city2);
        // a failed reload ends the pull
        Field pages = ResultFragment.class.getDeclaredField("mlist");
        pages.setAccessible(true);
        // The private mlist of the score ResultFragment holds its pages. Entry 0 is taken as the
        // football BifenLiveView, so the test can report a failed load to it directly.
        BifenLiveView football = (BifenLiveView) ((List<?>) pages.get(FragmentFactory.getFragment(0, main))).get(0);
        pull(live);
        football.onBifenLive(false, null);
        // After the failure, the pull header's refreshing text must no longer be shown.
        assertTrue(!texts(live).contains("正在刷新..."));

        // results and schedule by day; leaving the live page stops the polling
        nav.getTabAt(1).select();
        Wait.until("today's results", () -> texts(cell(results, "拜仁慕尼黑")).contains("3-2"));
        Object odds = BifenLivePresenterImpl.goal3.get(1001);//unlocked here, the live reply leaves the results alone
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        Wait.until("the live reply", () -> BifenLivePresenterImpl.goal3.get(1001) != odds);
        // Even after the live reply, the results list must still show results (拜仁慕尼黑) and no live
        // rows such as 曼城.
        assertTrue(cell(results, "曼城") == null && cell(results, "拜仁慕尼黑") != null);
        // The first date tab reads 今天, and there are seven date tabs.
        assertEquals("今天 7", days.getTabAt(0).getText() + " " + days.getTabCount());
        days.getTabAt(1).select();
        Wait.until("yesterday's results", () -> texts(cell(results, "热刺")).contains("2-2"));
        days.getTabAt(0).select();
        Wait.until("the polling to stop", () -> !polls.hasMessages(2001) && !polls.hasMessages(2002));
        nav.getTabAt(2).select();
        Wait.until("today's schedule", () -> cell(future, "阿森纳") != null);
        // Schedule rows hide the follow star.
        assertTrue(!cell(future, "阿森纳").findViewById(STAR).isShown());
        Wait.sleep(500);//its second request (selectView, then the first date tab)

        // favourites logged out: no request, no spinner, no rows (also after its redraw at 2 s)
        nav.getTabAt(3).select();
        assertEquals(View.GONE, page.findViewById(R.id.loadingview).getVisibility());
        pull(fav);
        assertTrue(!texts(fav).contains("正在刷新..."));
        Wait.sleep(2500);
        // One entry only, the pull header, and no match rows.
        assertEquals(1, fav.getCount());

        // the star: logged out it opens the login; logged in it adds, and removes on the favourites page
        nav.getTabAt(0).select();
        Wait.until("the live rows", () -> cell(live, "曼城") != null);
        // Back on the live tab, both poll messages are queued again.
        assertTrue(polls.hasMessages(2001) && polls.hasMessages(2002));
        cell(live, "曼城").findViewById(STAR).performClick();
        assertEquals("需要登录才可以收藏", ShadowToast.getTextOfLatestToast());
        Intent toLogin = next();
        // "136" plus the millis modulo 10^8, which is at most eight digits, gives a new account on
        // each run.
        String phone = "136" + (System.currentTimeMillis() % 100000000);
        // openStream sends a GET to the register endpoint and closes it without reading the body.
        new URL("http://127.0.0.1:838/regApp.php?uPwd=123456&phone=" + phone + "&code=" + AccountsTest.textedCode(phone)).openStream().close();//a new account
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.login_et_username)).setText(phone);
        ((EditText) login.findViewById(R.id.login_et_pwd)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        Wait.until("the login", login::isFinishing);
        cell(live, "曼城").findViewById(STAR).performClick();
        Wait.until("the favourite", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())
                && cell(live, "曼城").findViewById(STAR).isSelected());
        nav.getTabAt(3).select();
        // Two entries: the pull header and the one favourite.
        Wait.until("the favourites page", () -> cell(fav, "曼城") != null && fav.getCount() == 2);
        cell(fav, "曼城").findViewById(STAR).performClick();
        Wait.until("the removal", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast())
                && !cell(fav, "曼城").findViewById(STAR).isSelected());

        // the league filter: pinyin headers (in their cells' tags), counts, index bar, none, all, one, confirm
        nav.getTabAt(0).select();
        // The filter is opened only once the live data has four leagues, so the grid shows all of
        // them.
        Wait.until("the live leagues", () -> data.getZqLeaLive().size() == 4);
        main.findViewById(R.id.button_filter_league).performClick();
        SelectZqLeagueActivity filter = Robolectric.buildActivity(SelectZqLeagueActivity.class, next()).setup().get();
        AbsListView grid = filter.findViewById(R.id.stick_gd);
        Wait.sleep(100);
        // All four leagues start shown, each under its letter header.
        assertEquals("[O, 欧冠 1场 +, X, 西甲 1场 +, Y, 英超 2场 +, Z, 中超 1场 +]", cells(grid));
        View bar = ((ViewGroup) filter.findViewById(R.id.lea_main)).getChildAt(2);//the index bar: O X Y Z
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, bar.getPaddingTop() + 50, 0));
        // showLabel displays the index letter under the touch point.
        assertEquals("[Y]", texts(filter.findViewById(R.id.showLabel)).toString());
        for (int id : new int[]{R.id.pc_btn_noselectorAll, R.id.pc_btn_selectorAll, R.id.pc_btn_noselectorAll}) {
            filter.findViewById(id).performClick();
            Wait.sleep(100);
            // After "none", no cell may end in " +"; after "all", none may end in " -". The third
            // click clears them again for the single choice below.
            assertTrue(cells(grid), !cells(grid).contains(id == R.id.pc_btn_selectorAll ? " -" : " +"));
        }
        View england = cell(grid, "英超");
        grid.performItemClick(england, grid.getPositionForView(england), 0);
        Wait.sleep(100);
        // With everything cleared, clicking 英超 leaves only that league shown.
        assertEquals("[O, 欧冠 1场 -, X, 西甲 1场 -, Y, 英超 2场 +, Z, 中超 1场 -]", cells(grid));
        filter.findViewById(R.id.pc_btn_ensure).performClick();
        assertTrue(filter.isFinishing());
        // Three entries: the header plus 英超's two matches, 曼城 and 阿森纳.
        Wait.until("only the chosen league", () -> live.getCount() == 3 && cell(live, "曼城") != null && cell(live, "阿森纳") != null);

        // a row opens the match page: rtype 2 before the start (else 0), ptype 4 with line odds (else 0)
        live.performItemClick(cell(live, "阿森纳"), live.getPositionForView(cell(live, "阿森纳")), 0);
        Intent detail = next();
        // The short class name, the title extra and fileDir are joined with spaces, so one
        // assertion checks all three. The id 1005 is 阿森纳's match.
        assertEquals(".activity.DetailActivity zq detail/footballPlay.html#rtype=2&ptype=4&m_id=1005", detail.getComponent()
                .getShortClassName() + " " + detail.getStringExtra("title") + " " + detail.getStringExtra("fileDir"));
    }

    private Intent next() {
        Intent i = shadowOf(app).getNextStartedActivity();
        // Fails with a message here, instead of a NullPointerException later, when nothing was
        // started.
        assertTrue("no activity started", i != null);
        return i;
    }

    private static void pull(AbsListView list) {
        // The same gesture as the inline loop in the test: DOWN at y 5, then MOVE steps of 40
        // pixels, and ACTION_UP once y passes 400.
        for (int y = 5; y < 450; y += 40)//down, moves, up
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, y == 5 ? MotionEvent.ACTION_DOWN : y > 400 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 5, y, 0));
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // A view that is not VISIBLE adds nothing for itself or its children, so assertions see
        // only displayed text. A null view gives an empty list, which lets a missing cell() result
        // be passed in directly.
        if (v == null || v.getVisibility() != View.VISIBLE) return out;
        // Empty TextViews are skipped, so blank cells do not shift the expected order.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    private static View cell(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        // Null when no child holds the text; callers use this to test whether a row is absent.
        return null;
    }

    /** The filter grid: each header, each league with its count and + when shown, - when hidden. */
    private static String cells(ViewGroup grid) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View c = grid.getChildAt(i), ll = c.findViewById(R.id.ll_main);
            // A cell whose tag is a View carries its letter header there. ll_main is the league
            // cell, and its selected state gives "+" or "-".
            if (c.getTag() instanceof View) out.addAll(texts((View) c.getTag()));
            if (ll != null) out.add(String.join(" ", texts(ll)) + (ll.isSelected() ? " +" : " -"));
        }
        return out.toString();
    }

    private static int bg(View row, int id) {
        // Expects the view's background to be a ColorDrawable; the returned int is ARGB, as in the
        // literals the test compares with.
        return ((ColorDrawable) row.findViewById(id).getBackground()).getColor();
    }
}
