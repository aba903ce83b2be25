/*
 * Plays one long session through the main screen's news and video tabs against the stub server:
 * loading and paging lists, pull-to-refresh, reordering channels, reading aloud, then a news
 * detail with comments, likes, sharing, images and posting, then search, and the same path for
 * videos. One MainActivity is shared throughout. Each screen a click starts is built from the
 * intent that click recorded, so the steps depend on their order. For example, `row`, `footer` and
 * `open` are reused later, and `mine` is posted on news first and then on video. The helpers below
 * wrap the touch gestures, share-sheet taps, the login-then-send comment flow and the refused
 * anonymous comment.
 */
package com.fenriza.fb;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenriza.fb.activity.LoginActivity;
import com.fenriza.fb.activity.MainActivity;
import com.fenriza.fb.activity.NewsDetail;
import com.fenriza.fb.activity.NewsSearch;
import com.fenriza.fb.activity.PhotoBrowserActivity;
import com.fenriza.fb.activity.VideoDetail;
import com.fenriza.fb.activity.VideoSearch;
import com.fenriza.fb.adapter.MJavascriptInterface;
import com.fenriza.fb.base.BaseApplication;
import com.fenriza.fb.base.FragmentFactory;
import com.fenriza.fb.bean.Userinfo;
import com.fenriza.fb.controller.NewsFragment;
import com.fenriza.fb.controller.NewsListFragment;
import com.fenriza.fb.controller.VideoFragment;
import com.fenriza.fb.controller.VideoListFragment;
import com.fenriza.fb.utils.PreUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The news and video tabs from the main screen against the stub server, as a user goes through them. */
@RunWith(RobolectricTestRunner.class)
public class NewsVideoTest {

    @Test
    public void newsAndVideoTabs() throws Exception {
        // Starting with a new Userinfo makes the session begin logged out, which the first
        // `rejected` call needs in order to get the server's refusal.
        BaseApplication.user = new Userinfo();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.index_news).performClick();
        // Index 2 of FragmentFactory's cache is the news page, and its first channel fragment is
        // the list that the waits below watch.
        NewsListFragment latest = (NewsListFragment) ((NewsFragment) FragmentFactory.getFragment(2, main)).mChannelFragments.get(0);
        // The server's channel titles are stored in preferences as one caret-joined string, seven
        // titles here.
        Wait.until("the server's menu stored", () -> "最新^足球^英超^西甲^中超^NBA^CBA".equals(PreUtils.getString("news_menu", "")));
        Wait.until("the latest news", () -> latest.listData.size() == 6);
        Wait.sleep(100);
        TabLayout tabs = main.findViewById(R.id.tab_channel);
        assertEquals(13, tabs.getTabCount());// the built-in titles until the next start
        ListView list = latest.mRootView.findViewById(R.id.child_lv);
        // Child 1 is the second visible row; `row` is kept for the click into the detail screen
        // further down.
        View row = list.getChildAt(1);
        assertEquals("曼城主场力克利物浦 哈兰德破门 1260  热度", text(row.findViewById(R.id.news_title)) + " " + text(row.findViewById(R.id.news_view)));
        // The publish time shows as a relative age in minutes or hours, never as a date.
        assertTrue(text(row.findViewById(R.id.news_time)).matches("\\d+(分钟|小时)前"));

        // The footer is the adapter's last item, and its first child is the label that the clicks
        // and text checks use.
        TextView footer = (TextView) ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0);
        footer.performClick();
        // Each footer click loads the next page: the first goes from 6 to 8 items, and the second
        // finds nothing and changes the label.
        Wait.until("page 2", () -> latest.listData.size() == 8);
        footer.performClick();
        Wait.until("the end", () -> "没有更多".equals(text(footer)));
        // A downward drag from y=100 to y=400 at the list's top is a pull-to-refresh, which brings
        // back page one (6 items) and resets the footer label.
        drag(list, 100, 100, 100, 400);
        Wait.until("the refreshed first page", () -> latest.listData.size() == 6 && "查看更多".equals(text(footer)));

        // The strip's minimum width is recorded before editing, so the check after the reorder can
        // show it is unchanged.
        int stripWidth = ((ViewGroup) tabs.getChildAt(0)).getMinimumWidth();
        main.findViewById(R.id.iv_operation).performClick();// the channel editor: NBA dragged before 最新
        Wait.sleep(300);
        DialogFragment editor = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("CHANNEL");
        RecyclerView grid = editor.getDialog().findViewById(R.id.recyclerView);
        View nba = grid.getChildAt(3), first = grid.getChildAt(1);
        nba.performLongClick();
        // The long click starts the drag. The offsets of 20 and 10 px keep both touch points
        // inside the cells rather than on their edges.
        drag(grid, nba.getX() + 20, nba.getY() + 10, first.getX() + 10, first.getY() + 10);
        // Collapsing the editor applies the new order to the tabs and saves it as JSON under
        // selectedChannelJson.
        editor.getDialog().findViewById(R.id.icon_collapse).performClick();
        Wait.sleep(300);
        assertEquals("NBA", tabs.getTabAt(0).getText());
        assertEquals(stripWidth, ((ViewGroup) tabs.getChildAt(0)).getMinimumWidth());// room for both buttons still
        assertTrue(PreUtils.getString("selectedChannelJson", "").startsWith("[{\"title\":\"NBA\""));
        tabs.getTabAt(1).select();
        Wait.sleep(100);
        ViewPager pager = main.findViewById(R.id.vp_content);
        assertEquals(1, pager.getCurrentItem());
        // The latest-news fragment's root now sits one pager width to the right, so the same
        // fragment instance moved with its title rather than being rebuilt in place.
        assertEquals(pager.getWidth(), latest.mRootView.getLeft());// 最新's page is the second page now

        main.findViewById(R.id.button_vod).performClick();
        main.findViewById(R.id.video_play).performClick();
        // Playing reads BaseApplication.vod_news aloud, and the spoken text starts with its title.
        Wait.until("reading aloud", () -> spoken() != null && spoken().startsWith(BaseApplication.vod_news.title));
        main.findViewById(R.id.video_close).performClick();

        row.performClick();
        // Clicking the row greys its title to mark it read and also starts NewsDetail. That intent
        // is kept as `open` so the screen can be rebuilt after posting.
        assertEquals(main.getResources().getColor(R.color.color_9c9c9c), ((TextView) row.findViewById(R.id.news_title)).getCurrentTextColor());
        Intent open = shadowOf(main).getNextStartedActivity();
        ActivityController<NewsDetail> dc = Robolectric.buildActivity(NewsDetail.class, open).setup();
        NewsDetail detail = dc.get();
        // At least two comments are needed so the ordering of the first two can be compared.
        Wait.until("the article", () -> detail.plData.size() >= 2);
        RecyclerView comments = detail.findViewById(R.id.recycler_view);
        ShadowWebView web = shadowOf((WebView) detail.findViewById(R.id.webview));
        // The article body reaches the WebView through loadDataWithBaseURL, so the shadow's last
        // call holds the HTML.
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("瓜迪奥拉赛后表示"));
        assertEquals(3, detail.listData.size());
        assertEquals(detail.plData.size() + "条评论", text(detail.findViewById(R.id.right_btn)));
        // Comment times compare as strings; the first being at least the second means newest
        // first.
        assertTrue(detail.plData.get(0).time.compareTo(detail.plData.get(1).time) >= 0);
        // One tap on pl_order flips the order, which puts the named comment in row 0.
        detail.findViewById(R.id.pl_order).performClick();
        Wait.sleep(100);
        View comment = comments.getChildAt(0);
        assertEquals("曼城这场控球太强了", text(comment.findViewById(R.id.contents)));
        View like = comment.findViewById(R.id.pl_like);
        int likes = Integer.parseInt(text(like));
        like.performClick();
        // A like adds exactly one to the count and disables the button, so it cannot be liked
        // twice.
        assertEquals(likes + 1, Integer.parseInt(text(like)));
        assertFalse(like.isEnabled());
        detail.findViewById(R.id.pl_order).performClick();// newest first: another comment in the liked one's row
        Wait.sleep(100);
        assertNotEquals("曼城这场控球太强了", text(comments.getChildAt(0).findViewById(R.id.contents)));
        // After the flip back, row 0's view is reused for another comment, and its like button
        // must be enabled again rather than keep the earlier row's state.
        assertTrue(comments.getChildAt(0).findViewById(R.id.pl_like).isEnabled());

        dc.pause().stop().restart().start().resume();// reading aloud after leaving the screen and coming back
        detail.findViewById(R.id.button_vod).performClick();
        // The wait checks the article's last sentence, so the whole text was read and not only the
        // title.
        Wait.until("the article read aloud", () -> spoken() != null && spoken().endsWith("瓜迪奥拉赛后表示球队控制了比赛节奏。"));
        detail.findViewById(R.id.video_close).performClick();
        share(detail, R.id.share_ll_wx);
        // The wx target reports success with a toast, while the lj target below puts the article
        // link, ending in its tid, on the clipboard.
        assertEquals("分享成功了", ShadowToast.getTextOfLatestToast());
        share(detail, R.id.share_ll_lj);
        ClipboardManager clip = (ClipboardManager) detail.getSystemService(Activity.CLIPBOARD_SERVICE);
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().endsWith("news.html?tid=101"));
        // The page calls the "imagelistener" JavaScript interface. The image list arrives as one
        // semicolon-terminated string, and opening the second URL shows PhotoBrowserActivity at
        // position 2 of 2.
        MJavascriptInterface js = (MJavascriptInterface) web.getJavascriptInterface("imagelistener");
        js.getImgArray("https://a.example/1.png;https://a.example/2.png;");
        js.openImage("https://a.example/2.png");
        Activity photos = Robolectric.buildActivity(PhotoBrowserActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("2/2", text(photos.findViewById(R.id.photo_index)));

        // The nanoTime suffix makes the comment unique to this run, so the check on the first
        // comment cannot match an older post.
        String mine = "好球" + System.nanoTime();
        rejected(detail);
        comment(detail, mine);
        // A second NewsDetail built from the same intent fetches the comments again, and the new
        // comment must come first.
        NewsDetail again = Robolectric.buildActivity(NewsDetail.class, open).setup().get();
        Wait.until("my comment", () -> !again.plData.isEmpty() && mine.equals(again.plData.get(0).con));

        main.findViewById(R.id.button_search).performClick();
        NewsSearch search = Robolectric.buildActivity(NewsSearch.class, shadowOf(main).getNextStartedActivity()).setup().get();
        GridView keys = search.findViewById(R.id.gridViewMenu);
        // The search screen offers the seven server channels. Position 5 in the stored order is
        // NBA, whose search returns 2 items.
        assertEquals(7, keys.getAdapter().getCount());
        keys.performItemClick(null, 5, 0);
        Wait.until("NBA news", () -> search.listData.size() == 2);
        searchFor(search, "国安");
        Wait.until("typed search", () -> search.listData.size() == 1);

        main.findViewById(R.id.index_video).performClick();
        // Index 3 of the cache is the video page, and its first channel is the video list.
        VideoListFragment videos = (VideoListFragment) ((VideoFragment) FragmentFactory.getFragment(3, main)).mChannelFragments.get(0);
        Wait.until("the videos", () -> videos.listData.size() == 6 && !PreUtils.getString("video_menu", "").isEmpty());
        ((ListView) videos.mRootView.findViewById(R.id.child_lv)).getChildAt(1).performClick();
        VideoDetail video = Robolectric.buildActivity(VideoDetail.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Wait.until("the video", () -> video.plData.size() >= 2 && video.listData.size() == 2);
        assertTrue(shadowOf((WebView) video.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("五粒进球"));
        share(video, R.id.share_ll_wb);
        // After the wb share, no popup window may remain among the window views.
        assertFalse(WindowManagerGlobal.getInstance().getWindowViews().stream()
                .anyMatch(v -> v.getClass().getSimpleName().equals("PopupDecorView")));// no share sheet left open
        // The news comment logged the user in, so a new Userinfo logs them out again: `rejected`
        // gets its refusal and `comment` goes through login once more.
        BaseApplication.user = new Userinfo();
        rejected(video);
        comment(video, mine);
        main.findViewById(R.id.button_search).performClick();
        // The search button now opens VideoSearch, because the video tab is the one showing.
        VideoSearch vsearch = Robolectric.buildActivity(VideoSearch.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((GridView) vsearch.findViewById(R.id.gridViewMenu)).performItemClick(null, 5, 0);
        Wait.until("中超 videos", () -> vsearch.listData.size() == 1);
        searchFor(vsearch, "库里");
        Wait.until("typed video search", () -> vsearch.listData.size() == 1 && vsearch.listData.get(0).title.startsWith("库里"));
    }

    private static String spoken() {
        // Returns what the most recently created TextToSpeech last spoke; it is null until
        // something has been spoken, which the waits check.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void drag(View view, float x0, float y0, float x1, float y1) {
        // Every event shares the same down and event time t. The gesture is told apart only by the
        // order of the events and by the pauses between them.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves split the path evenly. For the list drag from y=100 to y=400, each step
            // moves 30 px down and the last lands on y=400.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
            Wait.sleep(20);
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x1, y1, 0));
        // The 300 ms after the up event gives any refresh or drop that the gesture set off time to
        // run before the next checks.
        Wait.sleep(300);
    }

    private static void share(Activity detail, int button) {
        detail.findViewById(R.id.share_btn).performClick();
        // The share sheet is a PopupWindow, so its target buttons are looked up in the
        // application's latest popup rather than in the activity.
        shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
        Wait.sleep(100);
    }

    // logs in first when the box opens the login screen
    private static void comment(Activity detail, String text) {
        TextView box = detail.findViewById(R.id.ed_comment);
        box.requestFocus();
        // Focusing the box starts LoginActivity when nobody is logged in. Reading the next started
        // intent also consumes it, so it is not seen again later.
        Intent login = shadowOf(detail).getNextStartedActivity();
        if (login != null) {
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
            ((TextView) screen.findViewById(R.id.login_et_username)).setText("13800138000");
            ((TextView) screen.findViewById(R.id.login_et_pwd)).setText("123456");
            screen.findViewById(R.id.login_btn).performClick();
            // The login screen finishes itself on success; the comment is only typed after that.
            Wait.until("the login", screen::isFinishing);
        }
        box.setText(text);
        detail.findViewById(R.id.send_btn).performClick();
        Wait.until("the comment sent", () -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    // not logged in: the server refuses the comment, which stays in the box
    private static void rejected(Activity detail) {
        TextView box = detail.findViewById(R.id.ed_comment);
        box.setText("好球");
        detail.findViewById(R.id.send_btn).performClick();
        Wait.until("the refusal", () -> "发送失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the text is still in the box, so nothing that was typed is lost.
        assertEquals("好球", text(box));
    }

    /**
     * Types into the search field and presses the screen's own search button. The callers then
     * wait on that screen's listData.
     */
    public static void searchFor(Activity search, String text) {
        ((TextView) search.findViewById(R.id.ed_serach)).setText(text);
        search.findViewById(R.id.button_search).performClick();
    }
}
