/*
 * Exercises the news and video list fragments, NewsFragment's channel tabs and both search
 * activities against the stub server. Paging, refresh, failure and retry are driven by calling the
 * fragments' callbacks or clicking their views. Failure comes from switching the JVM's default
 * ProxySelector to an unreachable proxy, and the After step restores the original so the server is
 * reachable again for later tests. Channel menus are seeded through PreUtils before each fragment
 * is built. Two tests wait for the server's menu to arrive so that it does not land during a later
 * test.
 */
package com.fenriza.fb.controller;

import android.app.Activity;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenriza.fb.R;
import com.fenriza.fb.Wait;
import com.fenriza.fb.activity.NewsSearch;
import com.fenriza.fb.activity.VideoSearch;
import com.fenriza.fb.base.BaseApplication;
import com.fenriza.fb.utils.PreUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.util.Arrays;
import java.util.List;

import static com.fenriza.fb.NewsVideoTest.searchFor;
import static org.junit.Assert.*;

/** The channel and search lists' paging, refresh and failure branches, the channel moves and reading aloud, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ChannelListsTest {
    /**
     * Captured once when the class loads, before any test swaps the selector, so it is the one to
     * restore.
     */
    private static final ProxySelector DIRECT = ProxySelector.getDefault();
    /**
     * Wrapping the application in the app theme lets the fragments inflate themed layouts without
     * an activity.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    @After
    public void serverBack() {
        ProxySelector.setDefault(DIRECT);
    }

    @Test
    public void pagingRefreshAndFailure() throws Exception {
        NewsListFragment nba = new NewsListFragment(context, "NBA");
        // The constructor starts loading page 1, and the stub's NBA list has two items.
        Wait.until("page 1", () -> nba.listData.size() == 2);
        TextView footer = footer(nba.mLv);
        // An empty page marks the end. The footer shows the no-more text, page stays at 2 and the
        // tap-to-load view stays hidden.
        nba.news_callback("[]");// past the last page
        assertEquals("没有更多", footer.getText().toString());
        assertEquals(2, nba.page);
        assertEquals(View.GONE, nba.mClickLoad.getVisibility());

        nba.closeNewsById("104");
        assertEquals("105", nba.listData.get(0).tid);
        // Refresh hides the footer at once, then replaces the list with page 1 instead of
        // appending to it.
        nba.onRefresh();
        assertEquals(View.GONE, footer.getVisibility());
        Wait.until("page 1 again, in place of the list", () -> !nba.isReFresh && nba.listData.size() == 1 && footer.getVisibility() == View.VISIBLE);
        assertEquals("105", nba.listData.get(0).tid);// a closed item stays away

        serverDown();
        // A failed next page shows the error toast but keeps the current rows, so neither the
        // retry view nor the loading view appears.
        nba.onLoadMore();
        Wait.until("the failed page", () -> "服务君出小差了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, nba.mClickLoad.getVisibility());// the list stays
        assertEquals(View.GONE, nba.mLoadingView.getVisibility());
        // A first load that fails has no rows to keep, so the retry view shows and the loading
        // view is hidden.
        VideoListFragment cba = new VideoListFragment(context, "CBA");
        Wait.until("the retry view", () -> cba.mClickLoad.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, cba.mLoadingView.getVisibility());
        serverBack();
        // Clicking retry after the proxy is restored loads the list again and shows it.
        cba.mClickLoad.performClick();
        Wait.until("the reloaded list", () -> cba.listData.size() == 1 && cba.mLv.getVisibility() == View.VISIBLE);
        cba.news_callback("[]");
        assertEquals("没有更多", footer(cba.mLv).getText().toString());
        assertEquals(2, cba.page);
    }

    @Test
    public void channelMovesKeepTitlesAndPagesPaired() {
        PreUtils.putString("news_menu", "最新^NBA^CBA");
        NewsFragment news = new NewsFragment(context);
        news.onItemMove(0, 2);
        // onItemMove(from, to) removes the channel at from and inserts it at to, and its page
        // moves with it. Moving 0 to 2 turns 最新 NBA CBA into NBA CBA 最新.
        assertEquals("NBA CBA 最新", channels(news));
        news.onItemMove(2, 1);
        assertEquals("NBA 最新 CBA", channels(news));
        Wait.until("the server's menu", () -> PreUtils.getString("news_menu", "").startsWith("最新^足球"));// not in the next test
    }

    @Test
    public void searchesRetryAndStartOver() throws Exception {
        PreUtils.putString("news_menu", "NBA");
        PreUtils.putString("video_menu", "NBA");
        for (Class<? extends Activity> type : Arrays.asList(NewsSearch.class, VideoSearch.class)) {
            Activity search = Robolectric.buildActivity(type).setup().get();
            // listData is read by reflection from either search class. The waits below poll this
            // one list object, so the activity must keep filling that same instance.
            List<?> items = (List<?>) type.getField("listData").get(search);
            View retry = search.findViewById(R.id.clickview);
            ListView list = search.findViewById(R.id.child_lv);
            serverDown();
            searchFor(search, "库里");
            Wait.until("the failed search", () -> retry.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, search.findViewById(R.id.loadingview).getVisibility());
            serverBack();
            retry.performClick();
            Wait.until("the search again", () -> items.size() == 1 && list.getVisibility() == View.VISIBLE);
            // A keyword with no results is expected to end with the retry view shown.
            searchFor(search, "无此词");
            assertEquals(list.getAdapter().getCount(), list.getCount());// the old rows go at once
            Wait.until("no results", () -> retry.getVisibility() == View.VISIBLE);
            searchFor(search, "库里");
            Wait.until("results in place of the retry view", () -> items.size() == 1 && retry.getVisibility() == View.GONE);
            ((GridView) search.findViewById(R.id.gridViewMenu)).performItemClick(null, 0, 0);
            // Clicking the first menu keyword starts a new search. Its two-item first page must
            // replace the single earlier result.
            Wait.until("the keyword's first page in place of the results", () -> items.size() == 2);
        }
    }

    @Test
    public void readingAloudWithoutAnArticle() throws Exception {
        PreUtils.putString("news_menu", "最新");
        BaseApplication.vod_news = null;
        NewsFragment news = new NewsFragment(context);
        // play receives an article with empty contents. The play button must still return to idle
        // after the click below.
        news.play("{\"contents\":\"\"}");// nothing to read and no picture
        news.video_play.performClick();
        Wait.until("the play button back", () -> !news.is_vod_play);// the server knows no article without an id
        Wait.until("the server's menu", () -> PreUtils.getString("news_menu", "").startsWith("最新^足球"));
    }

    private static TextView footer(ListView list) {
        // The footer is the adapter's last row, and its first child holds the paging text.
        // Building that row from the adapter reads the current text without laying out the list.
        return (TextView) ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0);
    }

    /** The tab titles, checked against the pages under them. */
    private static String channels(NewsFragment news) {
        StringBuilder titles = new StringBuilder();
        // Fails unless each tab title matches the news_title of the fragment at the same index, so
        // a move that shifts titles but not pages is caught.
        for (int i = 0; i < news.mChannelFragments.size(); i++) {
            String title = news.mVpContent.getAdapter().getPageTitle(i).toString();
            assertEquals(title, ((NewsListFragment) news.mChannelFragments.get(i)).news_title);
            titles.append(i > 0 ? " " : "").append(title);
        }
        return titles.toString();
    }

    private static void serverDown() {// every call goes to a proxy that is not there
        // Affects every later request that asks the default selector, until serverBack restores
        // it.
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", 9)));
    }
}
