/*
 * Drives the basketball half of the score page from start to finish: live rows, the match page
 * intent, the follow star with its login detour, the results and schedule tabs with their date
 * tabs, the favourites tab, polling and pull-to-refresh, the league filter, and polling stopping
 * once football is chosen. Rows are read by rendering adapter views and flattening their TextViews
 * into one pipe-separated string. Assertions therefore match whole cells such as "|湖人|" and not
 * text inside a longer name. One recycled row view is kept per list, so repeated lookups rebind
 * the same view, as ListView recycling would.
 */
package com.fenriza.fb;

import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenriza.fb.activity.DetailActivity;
import com.fenriza.fb.activity.LoginActivity;
import com.fenriza.fb.activity.MainActivity;
import com.fenriza.fb.activity.SelectLqLeagueActivity;
import com.fenriza.fb.base.BaseApplication;
import com.fenriza.fb.controller.ResultFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The basketball scores from the score tab's basketball title, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class BasketballScoresTest {
    private static final String[] TEAMS = {"湖人", "北京首钢", "凯尔特人", "广东宏远"}; // mid 2001..2004
    /**
     * Holds one convertView per list, which row() passes back to getView. On a list's first lookup
     * the map has no entry, so null is passed and the adapter inflates a fresh view.
     */
    private final Map<ListView, View> recycled = new HashMap<>();

    /**
     * Depth-first. A TextView yields its text followed by "|", a ViewGroup concatenates its
     * children in order, and any other view yields "". Example: a row holding the texts A and then
     * B gives "A|B|".
     */
    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** The list position (after the pull header) of the row showing team, or -1. */
    private int pos(ListView l, String team) {
        // Each candidate row is rendered through the shared recycled view, so after a search that
        // view holds the last row checked.
        for (int i = 1; i < l.getAdapter().getCount(); i++) if (row(l, i).contains("|" + team + "|")) return i;
        return -1;
    }

    private String row(ListView l, int i) {
        recycled.put(l, l.getAdapter().getView(i, recycled.get(l), l));
        return texts(recycled.get(l));
    }

    private String row(ListView l, String team) {
        int i = pos(l, team);
        return i < 0 ? null : row(l, i);
    }

    private View star(ListView l, String team) {
        // Renders the row into a new view instead of the recycled one, so the returned star stays
        // bound to this team's row even after later row() calls rebind the shared view.
        return l.getAdapter().getView(pos(l, team), null, l).findViewById(R.id.follow_star_button);
    }

    private static Intent started() {
        // Takes the next recorded startActivity off the application shadow's queue, so each call
        // returns a different intent, or null when none is queued.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void basketballScoresFromTheScoreTab() throws Exception {
        FreshProcess.reset();
        // Recorded before the page is built, so the later sleep is measured from no later than the
        // moment the live page started.
        long built = System.currentTimeMillis();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.basketball_title).performClick();
        ListView live = main.findViewById(R.id.basketball_live), result = main.findViewById(R.id.basketball_match),
                future = main.findViewById(R.id.basketball_future), fav = main.findViewById(R.id.basketball_fav);
        View page = live;
        while (page.findViewById(R.id.navTabLayout) == null) page = (View) page.getParent();
        TabLayout nav = page.findViewById(R.id.navTabLayout), dates = page.findViewById(R.id.dataTabLayout);
        // Five adapter entries: the pull header at position 0 plus four match rows. After the
        // league filter further down, the count drops to 3.
        Wait.until("the live rows", () -> live.getAdapter().getCount() == 5);
        String lakers = row(live, "湖人");
        assertTrue(lakers, lakers.startsWith("NBA|") && lakers.contains("|第3节 05:12|")
                && lakers.endsWith("|湖人|28|24|26|||78|勇士|25|30|26|||81|让-3.5|"));

        live.performItemClick(null, pos(live, "湖人"), 0);
        Intent detail = started();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The path carries this row's match id, 2001, together with the rtype and pType values the
        // row produced.
        assertEquals("detail/basketPlay.html?m_id=2001&rtype=1&pType=3", detail.getStringExtra("fileDir"));

        // No user is logged in yet, so the star is expected to start LoginActivity instead of
        // changing any favourites.
        star(live, "广东宏远").performClick();
        Intent toLogin = started();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.login_et_username)).setText("13800138000");
        ((EditText) login.findViewById(R.id.login_et_pwd)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        // A finishing login activity is taken as success. The favourite checks below read
        // basketball_fav from BaseApplication.user after this point.
        Wait.until("the login", login::isFinishing);

        nav.getTabAt(1).select();
        Wait.until("the results", () -> pos(result, "凯尔特人") > 0);
        assertTrue(row(result, "凯尔特人").contains("|完|凯尔特人|112-106|雄鹿|"));
        assertEquals(7, dates.getTabCount());
        assertTrue(dates.isShown());
        nav.getTabAt(2).select();
        Wait.until("the schedule", () -> pos(future, "广东宏远") > 0);
        dates.getTabAt(1).select();
        // The team seen on today's schedule must be gone and another team must be present, which
        // proves the date tab reloaded the list.
        Wait.until("tomorrow's schedule", () -> pos(future, "广东宏远") < 0 && pos(future, "湖人") > 0);
        assertTrue(row(future, "湖人").contains("|未开|湖人|-|太阳|"));

        // The star adds or removes the favourite on the server; pressed twice, the user's list is as it was
        String before = BaseApplication.user.basketball_fav;
        star(live, "广东宏远").performClick();
        Wait.until("the favourite", () -> !BaseApplication.user.basketball_fav.equals(before));
        // basketball_fav holds match ids. This press flips whether 2004 (广东宏远) is in the list,
        // whichever state the account started in.
        boolean on = BaseApplication.user.basketball_fav.contains("2004");
        assertNotEquals(before.contains("2004"), on);
        assertEquals(on, star(live, "广东宏远").isSelected());
        nav.getTabAt(3).select();
        Wait.sleep(100);
        for (int i = 0; i < TEAMS.length; i++)
            assertEquals(TEAMS[i], BaseApplication.user.basketball_fav.contains("200" + (i + 1)), pos(fav, TEAMS[i]) > 0);
        star(live, "广东宏远").performClick();
        Wait.until("the favourite back", () -> BaseApplication.user.basketball_fav.equals(before));
        Wait.sleep(100);
        // If on is true, the first press added 2004 and the second removed it, so the row must be
        // gone. If on is false, the first press removed it and the second restored it, so the row
        // must be back.
        assertEquals(on, pos(fav, "广东宏远") < 0);

        // The live page polls lqchangeapp.txt only once 5 s have passed since it was built
        Wait.sleep(Math.max(0, 5100 - (System.currentTimeMillis() - built)));
        nav.getTabAt(0).select();
        // The polled change raises 湖人's total, the number just before "|勇士|", from 78 to 84.
        Wait.until("a change polled in", () -> row(live, "湖人").contains("|84|勇士|"));
        assertTrue(row(live, "湖人").contains("|第3节 02:40|"));
        long t = SystemClock.uptimeMillis();
        // A synthetic drag from y 10 down to 410 in 50-pixel steps, with every event sharing one
        // timestamp, acts as the pull-to-refresh gesture.
        live.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 60; y <= 410; y += 50) live.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        live.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 410, 0));
        // The full reload brings back the feed's original total of 78. The next poll then applies
        // the change again and shows 84.
        Wait.until("the pulled reload", () -> row(live, "湖人").contains("|78|勇士|"));
        Wait.until("the next poll", () -> row(live, "湖人").contains("|84|勇士|"));

        main.findViewById(R.id.button_filter_league).performClick();
        SelectLqLeagueActivity filter = Robolectric.buildActivity(SelectLqLeagueActivity.class, started()).setup().get();
        GridView grid = filter.findViewById(R.id.stick_gd);
        Wait.sleep(100);
        for (int i = 0; i < grid.getChildCount(); i++)
            if (texts(grid.getChildAt(i)).startsWith("CBA|")) grid.performItemClick(grid.getChildAt(i), grid.getFirstVisiblePosition() + i, 0);
        filter.findViewById(R.id.pc_btn_ensure).performClick();
        assertTrue(filter.isFinishing());
        Wait.sleep(100);
        // Three entries: the header plus the two rows left once that league is hidden, 湖人 and
        // 凯尔特人.
        assertEquals(3, live.getAdapter().getCount());
        assertTrue(pos(live, "湖人") > 0 && pos(live, "凯尔特人") > 0);
        // Both ids contain "2001" as text but neither equals 2001. The favourites page and the
        // star must therefore leave 湖人 out.
        BaseApplication.user.basketball_fav = "12001,20011";//favourites are whole ids
        nav.getTabAt(3).select();
        Wait.sleep(100);
        assertTrue(pos(fav, "湖人") < 0 && !star(live, "湖人").isSelected());

        main.findViewById(R.id.football_title).performClick();
        // Waits until no message with what = 4001 is queued on lqTimeHandler. The test then sleeps
        // 1.5 s and checks again, so a poll that re-posted itself would still be caught.
        Wait.until("the polling to stop", () -> !BaseApplication.dataDo.lqTimeHandler.hasMessages(4001));
        Wait.sleep(1500);
        assertFalse(BaseApplication.dataDo.lqTimeHandler.hasMessages(4001));
        ResultFragment scores = new ResultFragment(main, 1);//asked for basketball, shows and starts it
        assertEquals(1, scores.SelectId);
        assertEquals(1, ((ViewPager) scores.mRootView.findViewById(R.id.bifenViewPager)).getCurrentItem());
    }
}
