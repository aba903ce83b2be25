/*
 * Checks the app's version and update path from its first screen. The first test lets the splash
 * run its check, then verifies that the patch pages are unpacked once. Next it feeds MainActivity
 * replies built from the real server reply but with the version changed, covering no update, the
 * update prompt, its jump to AboutFtActivity and retries after a failure. It ends with that
 * screen's download, installer intent and its own check replies. The second test checks that
 * tapping either skip control hands over to MainActivity once.
 */
package com.fenriza.fb;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.fenriza.fb.activity.AboutFtActivity;
import com.fenriza.fb.activity.MainActivity;
import com.fenriza.fb.activity.SplashActivity;
import com.fenriza.fb.base.BaseApplication;
import com.fenriza.fb.inter.impl.AccountBindPresenterImpl;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {

    /** The server's own reply, as the app's presenter receives it. */
    public static String serverReply() {
        String[] reply = new String[1];
        // The callback receives (ok, reply); a failure is kept as "failed …" so the assertion
        // message below shows what went wrong instead of waiting forever.
        new AccountBindPresenterImpl((ok, r) -> reply[0] = ok ? r : "failed " + r).checkVersion();
        Wait.until("the version reply", () -> reply[0] != null);
        assertTrue(reply[0], reply[0].startsWith("{"));
        return reply[0];
    }

    @Test
    public void checksPatchesAndUpdatesFromTheStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getDir gives the private folder the patch is unpacked into, and the waits below look for
        // its pages there.
        File web = app.getDir("web201812", 0);
        // The flag is set before the splash starts, so the later assertion can show that the
        // version reply cleared it.
        BaseApplication.isCheck = true;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Wait.until("the splash to finish", splash::isFinishing);
        // The splash's progress view holds at least 100 by the time it finishes.
        assertTrue((int) ReflectionHelpers.getField(splash.findViewById(R.id.cpb), "mProgress") >= 100);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MainActivity> mainc = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = mainc.get();
        Wait.until("the patch pages", () -> new File(web, "data/index.html").exists()
                && new File(web, "detail/footballPlay.html").exists() && new File(web, "detail/basketPlay.html").exists());
        assertFalse("the reply went through setCheck", BaseApplication.isCheck);
        Wait.until("main's own check", () -> !main.isFirstLoad);
        assertNull("same version: no update prompt", ShadowAlertDialog.getLatestAlertDialog());
        // The zip list and its timestamp are taken before the 1.5 s pause. The same file keeping
        // that time afterwards shows that no second download rewrote it.
        File[] zips = web.listFiles((d, n) -> n.endsWith(".zip"));
        long stamp = zips[0].lastModified();
        Wait.sleep(1500);
        assertEquals(1, zips.length);
        assertEquals("the patch is fetched once", stamp, zips[0].lastModified());

        // The flag is set back to its value from before main's own check, so each injected reply
        // meets the same state.
        main.isFirstLoad = true;
        // Version 20 in the real reply is treated as older than the app's own version, so no
        // dialog appears.
        main.onAccountBind(true, new JSONObject(serverReply()).put("version", 20).toString());
        assertNull("an older version on the server is no update", ShadowAlertDialog.getLatestAlertDialog());

        // the server answers with another version
        JSONObject newer = new JSONObject(serverReply()).put("version", 22);
        main.isFirstLoad = true;
        main.onAccountBind(true, newer.toString());
        assertEquals("有新版更新", ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The positive button opens AboutFtActivity and passes on the reply's downUrl.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.sleep(10);
        Intent about = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutFtActivity.class.getName(), about.getComponent().getClassName());
        assertEquals(newer.getString("downUrl"), about.getStringExtra("downUrl"));
        main.onAccountBind(false, "java.net.ConnectException: Failed to connect");//重试排在 10 秒后
        // The retry is a message with what=0 on the activity's timeHandler.
        Handler retry = ReflectionHelpers.getField(main, "timeHandler");
        assertTrue(retry.hasMessages(0));
        mainc.pause().stop().destroy();
        main.onAccountBind(false, "java.net.ConnectException: Failed to connect");
        // Once the activity is destroyed, a failed reply no longer queues a retry.
        assertFalse("no retries for a closed page", retry.hasMessages(0));

        // FileProvider keeps the roots of the first test that used it; this test's folders are new
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // The storage permission is granted in advance, so the download runs without a permission
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Only create() runs here, so the text watcher is attached before start and resume begin
        // the download and the first progress text is not missed.
        ActivityController<AboutFtActivity> started = Robolectric.buildActivity(AboutFtActivity.class, about).create();
        AboutFtActivity ft = started.get();
        assertEquals("版本V2.1", ((TextView) ft.findViewById(R.id.ab_tv_version)).getText().toString());
        List<Integer> shown = new ArrayList<>();
        ((TextView) ft.findViewById(R.id.load_tv_content)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence t, int a, int b, int c) {
            }

            public void onTextChanged(CharSequence t, int a, int b, int c) {
                // Each progress text is turned into its number, for example "下载进度:42%" becomes 42.
                // Any other text would throw and fail the test.
                shown.add(Integer.valueOf(t.toString().replaceAll("下载进度:(\\d+)%", "$1")));
            }

            public void afterTextChanged(Editable e) {
            }
        });
        started.start().resume().visible();
        Intent[] install = new Intent[1];
        // The lambda stores the installer intent as soon as one is started, so the checks below
        // can read it.
        Wait.until("the installer", () -> (install[0] = shadowOf(ft).getNextStartedActivity()) != null);
        Wait.sleep(10);
        // There must be at least three progress values, starting below 100 and ending at exactly
        // 100, and the loop below requires them never to go down.
        assertTrue(shown.toString(), shown.size() > 2 && shown.get(0) < 100 && shown.get(shown.size() - 1) == 100);
        for (int i = 1; i < shown.size(); i++) assertTrue(shown.toString(), shown.get(i - 1) <= shown.get(i));
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("com.fenriza.fb.fileprovider", install[0].getData().getAuthority());
        File apk = new File(app.getExternalFilesDir("Download"), "fb.apk");
        // The content URI from FileProvider ends in the same file name as the saved APK, and the
        // file holds more than 8 KiB.
        assertTrue(install[0].getData().getPath().endsWith("/fb.apk") && apk.length() > 8192);

        ft.findViewById(R.id.ab_check).performClick();
        // The screen's own check against the real server finds the same version.
        Wait.until("up to date", () -> "当前版本已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        ft.onAccountBind(true, newer.toString());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The negative button only closes the prompt.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Wait.sleep(10);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ft.onAccountBind(false, "java.net.ConnectException: Failed to connect");
        assertEquals("没有连接上服务器", ShadowToast.getTextOfLatestToast());
        // An older version from the server brings the same up-to-date toast as an equal one.
        ft.onAccountBind(true, new JSONObject(newer.toString()).put("version", 20).toString());
        assertEquals("当前版本已是最新版本", ShadowToast.getTextOfLatestToast());
        ft.onRequestPermissionsResult(1, new String[0], new int[0]);//权限框被打断
        // Empty permission results count as a refusal and show the no-permission toast.
        assertEquals("没有给予权限,无法为你更新,麻烦打开权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTapOnSkipHandsOverOnce() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Tapping the ad text finishes the splash at once and starts MainActivity.
        splash.findViewById(R.id.splash_tv_ad).performClick();
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        splash.findViewById(R.id.cpb).performClick();
        Wait.sleep(1500);
        // A later tap on the progress view, and the splash timer's 1.5 s, start nothing further.
        assertNull(shadowOf(splash).getNextStartedActivity());

        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.cpb).performClick();
        assertTrue(splash.isFinishing());
        // A tap on the progress view also hands over, and the timer afterwards still adds no
        // second start.
        assertNotNull(shadowOf(splash).getNextStartedActivity());
        Wait.sleep(1500);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
