/*
 * Checks the Data tab's page and the match pages loaded from the downloaded patch under
 * Robolectric, where the WebView runs no JavaScript. The Loads shadow records every loadUrl. The
 * tests read the last loaded URL, the WebViewClient and the object registered as the "native"
 * interface, and call its bridge methods directly, as page script would. The main test registers a
 * fresh account and starts the app from its launch intent. It then covers the data tab, the login
 * hand-over, a football match page with its share and pop-up pages, and closing. Two smaller tests
 * build DetailActivity from explicit intents.
 */
package com.fenriza.fb;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenriza.fb.activity.AccountsTest;
import com.fenriza.fb.activity.DetailActivity;
import com.fenriza.fb.activity.LoginActivity;
import com.fenriza.fb.activity.MainActivity;
import com.fenriza.fb.adapter.AndroidtoJs;
import com.fenriza.fb.adapter.AndroidtoJs2;
import com.fenriza.fb.base.BaseApplication;
import com.fenriza.fb.base.FragmentFactory;
import com.fenriza.fb.bean.Userinfo;
import com.fenriza.fb.controller.WebViewFragment;
import com.fenriza.fb.utils.PopWebView;
import com.fenriza.fb.utils.UIHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Data tab and the match pages (web pages of the patch); the WebView runs no script, so the test calls the bridges. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DataPagesTest.Loads.class)
public class DataPagesTest {

    /** Every URL a WebView is told to load, in order. */
    @Implements(WebView.class)
    public static class Loads extends ShadowWebView {
        /**
         * Static, so it collects loads from every WebView and shadow instance. It persists across
         * tests, so tests clear it before the loads they compare.
         */
        static final List<String> urls = new ArrayList<>();

        @Implementation
        protected void loadUrl(String url) {
            urls.add(url);
            // Calls through, so ShadowWebView still records the last loaded URL that the
            // assertions read.
            super.loadUrl(url);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void dataTabAndMatchPagesFromTheAppStart() throws Exception {
        FreshProcess.reset();
        Loads.urls.clear();
        // A number unique to each run: "17" followed by the epoch millis from the fifth digit on.
        // With 13-digit millis this gives 11 digits in all.
        String phone = "17" + String.valueOf(System.currentTimeMillis()).substring(4);
        HttpURLConnection reg = (HttpURLConnection) new URL("http://127.0.0.1:838/regApp.php").openConnection();
        reg.setDoOutput(true);
        try (OutputStream out = reg.getOutputStream()) {
            out.write(("uPwd=123456&phone=" + phone + "&code=" + AccountsTest.textedCode(phone)).getBytes());
        }
        // Registration goes through the server's form endpoint, using the code from
        // AccountsTest.textedCode. The test requires HTTP 200 before the app is started.
        assertEquals(200, reg.getResponseCode());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        Wait.until("the splash to finish", splash::isFinishing);
        // The splash finishing is not enough; data/index.html must also exist in the web201812 app
        // directory, because getHtmlUrl maps patch paths into that directory.
        Wait.until("the patch", new File(app.getDir("web201812", Context.MODE_PRIVATE), "data/index.html")::exists);
        // MainActivity is built from the intent the splash started, not from a bare intent.
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        MainActivity main = mc.get();

        // Data tab
        main.findViewById(R.id.content_rb_data).performClick();
        // Index 1 from FragmentFactory is cast to WebViewFragment, the page the data button just
        // showed.
        WebViewFragment data = (WebViewFragment) FragmentFactory.getFragment(1, main);
        assertTrue(data.mRootView.isShown());
        assertEquals("数据", ((TextView) data.mRootView.findViewById(R.id.web_title)).getText().toString());
        assertTrue(Loads.urls.contains(UIHelper.getHtmlUrl(main, "data/index.html")));
        // After loading, the page is told the login state through refreshLoginview. '_0' is the
        // value for the logged-out user; after login it is the user's pid.
        assertEquals("javascript: refreshLoginview('_0');", shadowOf(data.mWebView).getLastLoadedUrl());
        reachesOnlyThePatch(data.mWebView);
        WebViewClient links = shadowOf(data.mWebView).getWebViewClient();
        links.shouldOverrideUrlLoading(data.mWebView, UIHelper.getHtmlUrl(main, "detail/basketPlay.html?m_id=2001"));
        // A link inside the patch is loaded in the same WebView.
        assertEquals(UIHelper.getHtmlUrl(main, "detail/basketPlay.html?m_id=2001"), shadowOf(data.mWebView).getLastLoadedUrl());
        AndroidtoJs2 dataJs = (AndroidtoJs2) shadowOf(data.mWebView).getJavascriptInterface("native");
        // Stands in for the page's login button; the result is checked as the next started
        // activity.
        dataJs.login();
        Intent toLogin = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // Main is paused and stopped while the login screen runs, as it would be when covered. Its
        // restart below is what sends the new pid to the page.
        mc.pause().stop();
        ActivityController<LoginActivity> lc = Robolectric.buildActivity(LoginActivity.class, toLogin).setup();
        ((EditText) lc.get().findViewById(R.id.login_et_username)).setText(phone);
        ((EditText) lc.get().findViewById(R.id.login_et_pwd)).setText("123456");
        lc.get().findViewById(R.id.login_btn).performClick();
        // A finishing login activity marks a successful login with the new account's phone and
        // password.
        Wait.until("the login", lc.get()::isFinishing);
        lc.pause().stop().destroy();
        mc.restart().start().resume();
        String pid = BaseApplication.user.getPid();
        assertTrue(BaseApplication.user.isLogin);
        // The resume after login reloads refreshLoginview with the logged-in user's pid in place
        // of '_0'.
        assertEquals("javascript: refreshLoginview('" + pid + "');", shadowOf(data.mWebView).getLastLoadedUrl());
        dataJs.openWebUrl("detail/basketPlay.html?from=App&m_id=2001&rtype=1&pType=0");
        assertEquals("detail/basketPlay.html?from=App&m_id=2001&rtype=1&pType=0",
                shadowOf(app).getNextStartedActivity().getStringExtra("fileDir"));

        // a football row opens its match page
        main.findViewById(R.id.content_rb_score).performClick();
        ListView rows = main.findViewById(R.id.football_live);
        Wait.until("the football rows", () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
        // Position 1 skips the pull header row at position 0.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Intent toDetail = shadowOf(app).getNextStartedActivity();
        String fileDir = toDetail.getStringExtra("fileDir");
        // Football match pages carry their parameters after a "#", not in a query string.
        assertTrue(fileDir, fileDir.startsWith("detail/footballPlay.html#"));
        mc.pause().stop();
        ActivityController<DetailActivity> dc = Robolectric.buildActivity(DetailActivity.class, toDetail).setup();
        DetailActivity detail = dc.get();
        WebView web = detail.mWebView;
        assertEquals(UIHelper.getHtmlUrl(detail, fileDir), shadowOf(web).getLastLoadedUrl());
        reachesOnlyThePatch(web);
        // A patch page without showHead hides the native header and shows the floating go_back2
        // button instead.
        assertEquals(View.GONE, detail.findViewById(R.id.head_bg).getVisibility());
        assertTrue(detail.findViewById(R.id.go_back2).isShown());
        // Simulates the page finishing. The activity then hides back_bg and writes the user's pid
        // into the page's storage as access_token.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, detail.findViewById(R.id.back_bg).getVisibility());
        assertEquals("javascript: T.Storage.set(\"access_token\",\"" + pid + "\")", shadowOf(web).getLastLoadedUrl());

        // the match page's bridge
        AndroidtoJs js = (AndroidtoJs) shadowOf(web).getJavascriptInterface("native");
        js.shareView();
        // A short wait lets the share popup appear before the latest popup window is read.
        Wait.sleep(20);
        PopupWindow share = shadowOf(app).getLatestPopupWindow();
        assertTrue(share.isShowing());
        share.getContentView().findViewById(R.id.share_ll_lj).performClick();
        String copied = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        // The share_ll_lj item copies an invite link holding the user's invite code. The code is
        // also required to be non-empty, because an empty code would make the contains check pass
        // trivially.
        assertTrue(copied, copied.contains("invite.html?inviteCode=" + BaseApplication.user.inviteCode) && !BaseApplication.user.inviteCode.isEmpty());
        // Runs the pop-up flow twice: once closed by closeWindow, and once by reLogin, which must
        // also log the same account in again.
        for (String done : new String[]{"closeWindow", "reLogin"}) {
            Userinfo before = BaseApplication.user;
            js.openWebUrl("detail/buyScuessMin.html?m_id=1001");
            Wait.sleep(20);
            // buyScuessMin pages open in a pop-up WebView over the match page, not in a new
            // activity, so no activity may be started.
            assertNull(shadowOf(app).getNextStartedActivity());
            PopupWindow pop = shadowOf(app).getLatestPopupWindow();
            assertTrue(pop.isShowing());
            WebView popWeb = pop.getContentView().findViewById(R.id.webview);
            assertEquals(UIHelper.getHtmlUrl(detail, "detail/buyScuessMin.html?m_id=1001"), shadowOf(popWeb).getLastLoadedUrl());
            reachesOnlyThePatch(popWeb);
            PopWebView.AndroidtoJs3 popJs = (PopWebView.AndroidtoJs3) shadowOf(popWeb).getJavascriptInterface("native");
            if (done.equals("closeWindow")) popJs.closeWindow(); else popJs.reLogin();
            Wait.sleep(20);
            assertFalse(done, pop.isShowing());
            if (done.equals("reLogin")) {
                // reLogin completes asynchronously. A new Userinfo object, compared by identity,
                // marks that it has finished; its pid must then match the earlier one.
                Wait.until("the new login", () -> BaseApplication.user != before);
                assertTrue(BaseApplication.user.isLogin);
                assertEquals(pid, BaseApplication.user.getPid());
            }
        }
        js.openWebUrl("detail/basketPlay.html?from=App&m_id=2001&rtype=1&pType=0");
        // Other paths still open a new DetailActivity.
        assertEquals(DetailActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        js.closeWindow();
        assertTrue(detail.isFinishing());
        dc.pause().stop().destroy();
        mc.restart().start().resume();
        dataJs.closeWindow();
        // Each bridge's closeWindow finishes its own activity. Main is resumed first, so the data
        // bridge acts on a live activity.
        assertTrue(main.isFinishing());
    }
    /** File pages reach no other files or sites, and a link to another site is not opened. */
    private static void reachesOnlyThePatch(WebView web) {
        // With both settings false, script in a file: page cannot read other file: URLs or reach
        // other origins.
        assertFalse(web.getSettings().getAllowFileAccessFromFileURLs());
        assertFalse(web.getSettings().getAllowUniversalAccessFromFileURLs());
        String shown = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/");
        // If the client had loaded the other site in this WebView, the last loaded URL would have
        // changed. An unchanged URL shows it did not.
        assertEquals(shown, shadowOf(web).getLastLoadedUrl());
    }

    private DetailActivity detail(String fileDir, String title) {
        // Builds the page the way other screens open it: fileDir names what to load and title
        // fills the header.
        Intent intent = new Intent(app, DetailActivity.class).putExtra("fileDir", fileDir).putExtra("title", title);
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    @Test
    public void detailPageUrlDecidesWhatItLoadsAndShows() {
        assertEquals("file://" + app.getDir("web201812", Context.MODE_PRIVATE) + "/detail/footballPlay.html#m_id=1",
                UIHelper.getHtmlUrl(app, "detail/footballPlay.html#m_id=1"));
        DetailActivity game = detail("http://h5.example/h5game/index.html", "游戏");
        assertEquals("http://h5.example/h5game/index.html", shadowOf(game.mWebView).getLastLoadedUrl());
        assertEquals(View.GONE, game.findViewById(R.id.go_back2).getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.back_bg).getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.head_bg).getVisibility());
        // An http URL is loaded as given, shows no native header or back buttons, and keeps the
        // screen on.
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        DetailActivity head = detail("detail/footballPlay.html?showHead=1", "赛况");
        assertEquals(UIHelper.getHtmlUrl(head, "detail/footballPlay.html?showHead=1"), shadowOf(head.mWebView).getLastLoadedUrl());
        assertTrue(head.findViewById(R.id.head_bg).isShown());
        assertEquals("赛况", ((TextView) head.findViewById(R.id.web_title)).getText().toString());
        assertEquals(View.GONE, head.findViewById(R.id.go_back2).getVisibility());
        assertTrue(head.findViewById(R.id.back_bg).isShown());
        head.findViewById(R.id.go_back).performClick();
        // showHead=1 shows the native header with the title extra and back_bg, and hides go_back2.
        // go_back finishes the page.
        assertTrue(head.isFinishing());

        DetailActivity file = detail("file:///android_asset/page.html", "");
        assertEquals("file:///android_asset/page.html", shadowOf(file.mWebView).getLastLoadedUrl());
        assertTrue(file.findViewById(R.id.go_back2).isShown());
    }

    @Test
    public void detailPageHandsTheUserOverOnceAndReloadsAfterALogin() {
        BaseApplication.user = new Userinfo();
        // A logged-out user, with the flag set that asks pages to reload after a login.
        BaseApplication.isLoginRefresh = true;
        Intent intent = new Intent(app, DetailActivity.class).putExtra("fileDir", "detail/footballPlay.html?refreshView=1");
        ActivityController<DetailActivity> dc = Robolectric.buildActivity(DetailActivity.class, intent).setup();
        WebView web = dc.get().mWebView;
        dc.pause().stop().restart().start().resume();
        // A resume before onPageFinished must not reload the page, even though isLoginRefresh is
        // set.
        assertEquals("no reload before the page has loaded", 0, shadowOf(web).getReloadInvocations());

        Loads.urls.clear();
        shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
        assertEquals(java.util.Arrays.asList("javascript: refreshLoginview('_0');",
                "javascript:T.Storage.set(\"userinfo\",'')", "javascript:T.Storage.set(\"access_token\",'')"), Loads.urls);

        dc.pause().stop().restart().start().resume();
        // The first resume after the page has loaded reloads once and clears isLoginRefresh.
        assertEquals(1, shadowOf(web).getReloadInvocations());
        assertFalse(BaseApplication.isLoginRefresh);
        dc.pause().stop().restart().start().resume();
        // A further resume finds the flag false and does not reload, so the count stays at 1.
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }
}
