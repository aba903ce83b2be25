/*
 * Walks one account from the score page's avatar through the stub server: registration, a
 * duplicate registration, a password reset, login and restore on restart. It then covers the
 * nickname, signature and sex edits, two avatar uploads, a cancelled pick and an unreadable pick,
 * logout and a third-party login. The static helpers for typing, reading toasts, following started
 * activities and reading texted codes are shared with AccountChecksTest. Robolectric records
 * activities that clicks start instead of launching them. next() builds them from the recorded
 * intent, and camera, gallery and crop results are passed back by hand through the activity's
 * shadow.
 */
package com.fenriza.fb.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.fenriza.fb.FreshProcess;
import com.fenriza.fb.R;
import com.fenriza.fb.Wait;
import com.fenriza.fb.base.BaseApplication;
import com.fenriza.fb.base.FragmentFactory;
import com.fenriza.fb.bean.Userinfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URL;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Accounts from the score page's avatar, against the stub server: register, password, profile, avatar, logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * Carries both annotations, so FreshProcess.reset runs before every test and again after it,
     * not only at the start.
     */
    @Before
    @After
    public void freshApp() throws Exception {
        FreshProcess.reset();
    }

    /**
     * Returns the text of the most recent toast anywhere in the app. A check must follow the
     * action that shows the toast, since an older toast with the same text would also match.
     */
    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Takes the next recorded intent, loads its target class by name and builds it with that
     * intent through setup. This way extras such as flag reach onCreate.
     */
    static ActivityController<? extends Activity> next() throws Exception {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup();
    }

    static Activity open(View clicked) throws Exception {
        clicked.performClick();
        return next().get();
    }

    /** 手机收到的短信: 服务器把最近发出的验证码记在它的 store.properties 里, 不放进回复 */
    static String sms(String phone) throws IOException {
        // The stub server keeps the latest code for each phone under the key sms.<phone>.
        // getProperty gives null when no code was recorded for that number.
        Properties store = new Properties();
        try (Reader r = new FileReader("target/stub-data/store.properties")) {
            store.load(r);
        }
        return store.getProperty("sms." + phone);
    }

    /** 向服务器要一个验证码, 返回短信里的码 (直接在服务器上注册账号时用) */
    public static String textedCode(String phone) throws IOException {
        // Asks the stub directly, with no activity, and closes the stream at once. Only the stored
        // code is used, not the reply body.
        new URL("http://127.0.0.1:838/user/verification.php?phone=" + phone).openStream().close();
        return sms(phone);
    }

    /** 注册(1)或忘记密码(2), 填入短信里的验证码 */
    static void password(Activity login, int link, String phone, String pwd, String says) throws Exception {
        // link picks the mode: the register link or the forgotten-password link on the login page.
        // Both open UpdatePasswordActivity.
        UpdatePasswordActivity up = (UpdatePasswordActivity) open(login.findViewById(link));
        type(up, R.id.up_et_phone, phone);
        up.findViewById(R.id.bd_tv_hqyzm).performClick();
        // The store is read only after the send button's label switches to the resend countdown,
        // that is, after the send request has been answered.
        Wait.until("the code to count down", () -> ((TextView) up.findViewById(R.id.bd_tv_hqyzm)).getText().toString().startsWith("重新发送"));
        type(up, R.id.up_tv_yzm, sms(phone));
        type(up, R.id.up_et_pwd, pwd);
        up.findViewById(R.id.up_btn_getYzm).performClick();
        // says is the toast expected from the server, whether success or refusal. The helper waits
        // until it shows.
        Wait.until(says, () -> says.equals(toast()));
        up.stopTimerGd();
        up.finish();
    }

    static void grantAsked(Activity a) {//用户在系统权限框里点"允许"
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        // Acts only when a request was made and its first permission is not yet granted (0 is
        // PERMISSION_GRANTED). Calling it again with nothing pending does nothing.
        if (r != null && a.checkSelfPermission(r.requestedPermissions[0]) != 0) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(r.requestedPermissions);
            // Passes the grant back to the activity as the system dialog would, with a granted
            // result.
            a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{0});
        }
    }

    /** 拍照或相册选图, 由裁剪页写出 120x120 的 JPEG, 上传 */
    static void newAvatar(EditorDataActivity ed, int button, Intent picked) throws Exception {
        ed.findViewById(R.id.ed_rl_head).performClick();
        // Clicks camera or gallery in the avatar popup. The following grant covers any permission
        // that choice asks for.
        ed.headPopup.getContentView().findViewById(button).performClick();
        grantAsked(ed);
        // Returns picked as the result of the camera or gallery intent the page started.
        shadowOf(ed).receiveResult(shadowOf(ed).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        // A second permission may be asked for before cropping. Granting it lets the crop intent
        // be started.
        grantAsked(ed);
        Intent crop = shadowOf(ed).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertTrue(crop.getData().getPath(), crop.getData().getPath().endsWith("/com.rmke.avter/avater.png"));
        // No crop app runs here. The test writes the crop's output file itself, at the path given
        // in the output extra, as a blank 120x120 JPEG.
        try (OutputStream out = new FileOutputStream(((Uri) crop.getParcelableExtra("output")).getPath())) {
            Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(ed).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // Waits for both the success toast and the hidden loading view, so the next upload does
        // not start while this one is still showing.
        Wait.until("the upload", () -> "头像上传成功".equals(toast()) && ed.loadView.getVisibility() == View.GONE);
    }

    @Test
    public void accountFromTheScorePage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View avatar = FragmentFactory.getFragment(0, main).mRootView.findViewById(R.id.user_img);
        Activity login = open(avatar);
        assertTrue(login instanceof LoginActivity);
        // For example, millis % 1000000000 = 42 gives 15000000042. The 15 prefix keeps the number
        // apart from the 16 and 17 numbers in AccountChecksTest.
        String phone = String.format("15%09d", System.currentTimeMillis() % 1000000000L);
        password(login, R.id.login_tv_register, phone, "first1", "注册成功");
        // Registering the same number a second time must be refused by the server.
        password(login, R.id.login_tv_register, phone, "first1", "注册失败，手机号码已被注册");
        // The forgotten-password flow sets second2, and the login below uses it, so the reset must
        // have taken effect.
        password(login, R.id.login_tv_wjmm, phone, "second2", "修改成功");
        type(login, R.id.login_et_username, phone);
        type(login, R.id.login_et_pwd, "second2");
        login.findViewById(R.id.login_btn).performClick();
        Wait.until("the login", login::isFinishing);
        assertEquals(phone, BaseApplication.user.phone);

        BaseApplication.user = new Userinfo();//重启: 进程重来, 应用从 "fb" 里恢复登录
        // Calling onCreate again on the same application is expected to read the login back from
        // the fb preferences.
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(BaseApplication.user.isLogin);
        assertEquals(phone, BaseApplication.user.phone);

        avatar.performClick();
        ActivityController<? extends Activity> edc = next();
        EditorDataActivity ed = (EditorDataActivity) edc.get();
        // substring(5) keeps the last six digits, so 15000000042 gives 000042. The values differ
        // on each run and are never refused as unchanged.
        String[] values = {"昵称" + phone.substring(5), "签名" + phone};
        int[][] rows = {{R.id.ed_rl_nichen, R.id.ed_et_nichen}, {R.id.ed_rl_qianming, R.id.ed_et_qianming}};
        for (int k = 0; k < 2; k++) {
            Activity update = open(ed.findViewById(rows[k][0]));
            type(update, R.id.update_et, values[k]);
            update.findViewById(R.id.ed_tx_save).performClick();
            String saved = k == 0 ? "昵称修改成功" : "签名修改成功";
            Wait.until(saved, () -> saved.equals(toast()));
            update.finish();
            // Cycling the profile page through stop and restart is expected to redraw it from
            // BaseApplication.user, where the saved value should then show.
            edc.pause().stop().restart().start().resume();
            assertEquals(values[k], ((TextView) ed.findViewById(rows[k][1])).getText().toString());
        }
        ed.findViewById(R.id.ed_rl_sex).performClick();
        ed.sexPopup.getContentView().findViewById(R.id.sex_btn_girl).performClick();
        Wait.until("the sex", () -> "性别修改成功".equals(toast()));
        assertEquals("女", ((TextView) ed.findViewById(R.id.ed_tv_sex)).getText().toString());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The camera result carries a 160x120 bitmap in its data extra. The gallery pick below
        // points at a 300x200 PNG. Both end in the same 120x120 crop.
        newAvatar(ed, R.id.btn_take_photo, new Intent().putExtra("data", Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888)));
        File photo = File.createTempFile("photo", ".png");
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        newAvatar(ed, R.id.btn_pick_photo, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(BaseApplication.user.imgurl.contains("/avatar/"));
        ed.findViewById(R.id.ed_rl_head).performClick();//选了图又取消裁剪: 不上传上一次裁剪的 small.jpg
        ed.headPopup.getContentView().findViewById(R.id.btn_pick_photo).performClick();
        Intent pick = shadowOf(ed).getNextStartedActivityForResult().intent;
        shadowOf(ed).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The crop is cancelled. The popup must still be showing and no upload may start, so the
        // loading view stays hidden.
        shadowOf(ed).receiveResult(shadowOf(ed).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(ed.headPopup.isShowing());
        assertEquals(View.GONE, ed.loadView.getVisibility());
        ed.headPopup.getContentView().findViewById(R.id.btn_pick_photo).performClick();//图已被删: 提示, 不去裁剪
        shadowOf(ed).receiveResult(shadowOf(ed).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(photo.getPath() + ".deleted"))));
        assertEquals("图片读取失败", toast());
        // Drains every remaining started-for-result intent and fails if any of them is a crop, so
        // an unreadable picture never reaches cropping.
        for (ShadowActivity.IntentForResult r; (r = shadowOf(ed).getNextStartedActivityForResult()) != null; )
            assertFalse(r.intent.toString(), "com.android.camera.action.CROP".equals(r.intent.getAction()));
        ed.headPopup.dismiss();
        ed.finish();
        EditorDataActivity again = (EditorDataActivity) open(avatar);
        // The reopened page loads the avatar from imgurl. A width of 120 matches the JPEG written
        // as the crop output, so this is the uploaded image.
        Wait.until("the avatar from imgUrl", () -> again.mIvImg.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) again.mIvImg.getDrawable()).getBitmap().getWidth() == 120);

        // On this page the view with id ed_tv_address logs out. Logout must also remove userInfo
        // from the fb preferences.
        again.findViewById(R.id.ed_tv_address).performClick();
        Wait.until("the logout", again::isFinishing);
        assertEquals("退出成功", toast());
        assertFalse(BaseApplication.user.isLogin);
        assertNull(main.getSharedPreferences("fb", 0).getString("userInfo", null));

        Activity third = open(avatar);
        // After this login the stub's fixed id is stored on the user. The next avatar click must
        // open the profile page, so the app treats the user as logged in.
        third.findViewById(R.id.third_qq).performClick();
        Wait.until("the QQ login", third::isFinishing);
        assertEquals("qq_10001", BaseApplication.user.qq);
        assertTrue(open(avatar) instanceof EditorDataActivity);
    }
}
