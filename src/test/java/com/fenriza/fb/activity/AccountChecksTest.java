/*
 * Drives the login, register, code-sending, address and profile-edit screens into their refusal
 * paths and checks the toast each one shows. It borrows toast(), type() and sms() from
 * AccountsTest. The page's own checks are expected to answer at once on a click. Refusals from the
 * server arrive on other threads, so those checks go through Wait.until. Wait.sleep is used where
 * a test must show that no late reply replaces a local refusal. BaseApplication.user is a shared
 * static, so every test leaves it as a fresh, logged-out Userinfo.
 */
package com.fenriza.fb.activity;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenriza.fb.R;
import com.fenriza.fb.Wait;
import com.fenriza.fb.base.BaseApplication;
import com.fenriza.fb.bean.Userinfo;
import com.fenriza.fb.inter.impl.AccountBindPresenterImpl;
import com.fenriza.fb.inter.impl.EditorDataPresenterImpl;
import com.fenriza.fb.inter.interView.EditorDataView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.fenriza.fb.activity.AccountsTest.sms;
import static com.fenriza.fb.activity.AccountsTest.toast;
import static com.fenriza.fb.activity.AccountsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The account screens' own checks, and what they show for the server's refusals. */
@RunWith(RobolectricTestRunner.class)
public class AccountChecksTest {

    /**
     * One test sets isLogin and profile fields by hand. Replacing the object after every test
     * keeps that login from reaching any later test in the run.
     */
    @After
    public void loggedOut() {
        BaseApplication.user = new Userinfo();
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPassword() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        Button button = login.findViewById(R.id.login_btn);
        // With both fields empty, the username check fires first. The password check only shows
        // once a username has been typed.
        button.performClick();
        assertEquals("用户名不能为空", toast());
        type(login, R.id.login_et_username, "13800138000");
        button.performClick();
        assertEquals("密码不能为空", toast());
        Wait.sleep(800);//没有发出请求, 也就没有回复
        assertEquals("密码不能为空", toast());
        // The toast is unchanged after the pause, and the button is still enabled with its idle
        // label. So the local refusal left the button as it was.
        assertTrue(button.isEnabled());
        assertEquals("登陆", button.getText().toString());

        type(login, R.id.login_et_pwd, "not-the-password");
        button.performClick();
        // This refusal comes from the stub server, so the check polls until the toast appears or
        // fifteen seconds pass.
        Wait.until("the refusal", () -> "账号或者密码不对".equals(toast()));
        assertFalse(login.isFinishing());
        assertFalse(BaseApplication.user.isLogin);
        assertEquals("登陆", button.getText().toString());
        // Passes an HTML error page to the callback as a successful reply. The page must show the
        // generic failure toast, stay open and not log in.
        login.onLogin(true, "<html>502 Bad Gateway</html>");
        assertEquals("登陆失败", toast());
        assertFalse(login.isFinishing());
        assertFalse(BaseApplication.user.isLogin);
        showsPassword(login, R.id.login_cb_pwd, R.id.login_et_pwd);
    }

    /**
     * Ticks the box, then compares the field's whole input type with text plus visible-password.
     * Any other flag left on the field fails the check.
     */
    static void showsPassword(android.app.Activity a, int box, int field) {
        ((CheckBox) a.findViewById(box)).setChecked(true);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                ((TextView) a.findViewById(field)).getInputType());
    }

    @Test
    public void registerChecksPhoneCodeAndPassword() throws Exception {
        // Flag 1 opens the page in register mode. The controller is kept so the page can be taken
        // through destroy at the end.
        ActivityController<UpdatePasswordActivity> upc = Robolectric.buildActivity(UpdatePasswordActivity.class,
                new Intent().putExtra("flag", 1)).setup();
        UpdatePasswordActivity up = upc.get();
        assertEquals("用户注册", ((TextView) up.findViewById(R.id.tv_title)).getText().toString());
        View send = up.findViewById(R.id.bd_tv_hqyzm), ok = up.findViewById(R.id.up_btn_getYzm);
        // Confirming before any code was requested is refused first, ahead of the phone and
        // password checks.
        ok.performClick();
        assertEquals("请获取验证码", toast());
        type(up, R.id.up_et_phone, "12800138000");
        send.performClick();
        // A number starting with 12 fails the page's phone-format check, and no request goes out,
        // so message stays null.
        assertEquals("输入正确手机格式", toast());
        assertNull(up.message);

        // Gives a fresh 11-digit number on each run. For example, millis % 1000000000 = 123
        // formats to 17000000123.
        String phone = String.format("17%09d", System.currentTimeMillis() % 1000000000L);
        type(up, R.id.up_et_phone, phone);
        send.performClick();
        // message is set once the server's reply to the send arrives. Its result must be null,
        // because the code is read from the stub's store instead.
        Wait.until("the code", () -> up.message != null);
        assertNull("the code comes by text message only", up.message.result);
        ok.performClick();
        assertEquals("请输入验证码", toast());
        String code = sms(phone);
        type(up, R.id.up_tv_yzm, code);
        // Dropping the first digit leaves ten digits, which shows the format check runs again on
        // confirm, not only on send.
        type(up, R.id.up_et_phone, phone.substring(1));
        ok.performClick();
        assertEquals("输入正确手机格式", toast());
        type(up, R.id.up_et_phone, phone);
        // Five characters fail the six-character minimum. The pause that follows shows no request
        // went out to replace the toast.
        type(up, R.id.up_et_pwd, "12345");
        ok.performClick();
        assertEquals("密码不符合规范,最少6位数", toast());
        Wait.sleep(800);
        assertEquals("密码不符合规范,最少6位数", toast());
        assertFalse(up.isFinishing());
        type(up, R.id.up_et_pwd, "123456");
        // Picks a six-digit code that differs from the one texted, so the server, not the page,
        // has to refuse it.
        type(up, R.id.up_tv_yzm, "000000".equals(code) ? "111111" : "000000");
        ok.performClick();
        Wait.until("the server's check", () -> "请输入正确的验证码".equals(toast()));
        assertFalse(up.isFinishing());
        showsPassword(up, R.id.up_cb_pwd, R.id.up_et_pwd);
        // Taking the page through pause, stop and destroy must also clear its countdown timer
        // field.
        upc.pause().stop().destroy();
        assertNull("the countdown ends with the page", up.mTimer);
    }

    @Test
    public void aRefusedCodeLeavesTheSendButtonOn() {
        // The 16 prefix keeps this number apart from the 15 and 17 numbers the other tests
        // register in the same stub store.
        String phone = String.format("16%09d", System.currentTimeMillis() % 1000000000L);
        int[] replies = {0};
        // Counts replies whatever their outcome. Three sends made straight through the presenter
        // use up the number's daily quota before the page is opened.
        AccountBindPresenterImpl sender = new AccountBindPresenterImpl((ok, r) -> replies[0]++);
        for (int i = 0; i < 3; i++) sender.sendMessage("", phone);
        Wait.until("today's three codes", () -> replies[0] == 3);
        UpdatePasswordActivity up = Robolectric.buildActivity(UpdatePasswordActivity.class,
                new Intent().putExtra("flag", 2)).setup().get();
        type(up, R.id.up_et_phone, phone);
        up.findViewById(R.id.bd_tv_hqyzm).performClick();
        // The fourth request is refused by the server's daily limit, and the send button must stay
        // enabled.
        Wait.until("the refusal", () -> "一天只能发3次哦".equals(toast()));
        assertTrue(up.findViewById(R.id.bd_tv_hqyzm).isEnabled());
    }

    @Test
    public void anAddressFailureGoesToOnGetAddressOnly() {
        String[] got = new String[1];
        // Each callback records which one ran. The test passes only if the failed address request
        // reaches onGetAddress with false, and not onEditor.
        new EditorDataPresenterImpl(new EditorDataView() {
            public void onEditor(boolean ok, String r) {
                got[0] = "onEditor " + ok;
            }

            public void onGetAddress(boolean ok, String r) {
                got[0] = "onGetAddress " + ok;
            }
        }).getAddress("getAddress", "1_0");//服务器没有地址列表: 404
        Wait.until("the reply", () -> got[0] != null);
        assertEquals("onGetAddress false", got[0]);
    }

    @Test
    public void profileEditsRefuseEmptyOrUnchangedValues() {
        // With nobody logged in, both the profile page and the edit page finish as soon as they
        // are set up.
        assertTrue(Robolectric.setupActivity(EditorDataActivity.class).isFinishing());
        assertTrue(Robolectric.buildActivity(UpdateActivity.class, new Intent().putExtra("flag", 1)).setup().get().isFinishing());
        // Logs in by hand, without the server, so that the edit page opens pre-filled with these
        // values.
        BaseApplication.user.isLogin = true;
        BaseApplication.user.realname = "球迷老张";
        BaseApplication.user.remark = "看球二十年";
        // Each row holds the expected title, the pre-filled value and the toast for saving it
        // unchanged. The row index is flag - 1.
        String[][] cases = {{"昵称", "球迷老张", "请修改昵称"}, {"签名", "看球二十年", "请修改签名"}};
        for (int flag = 1; flag <= 2; flag++) {
            String[] c = cases[flag - 1];
            UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, new Intent().putExtra("flag", flag)).setup().get();
            assertEquals(c[0], ((TextView) update.findViewById(R.id.update_title)).getText().toString());
            assertEquals(c[1], ((TextView) update.findViewById(R.id.update_et)).getText().toString());
            update.findViewById(R.id.ed_tx_save).performClick();
            assertEquals(c[2], toast());
            // A value made only of spaces counts as empty.
            type(update, R.id.update_et, "  ");
            update.findViewById(R.id.ed_tx_save).performClick();
            assertEquals("不能留空哦", toast());
            type(update, R.id.update_et, c[1] + "!");//这个用户服务器上没有: 回复 {"result":"error"}
            update.findViewById(R.id.ed_tx_save).performClick();
            Wait.until(c[0] + "修改失败", () -> (c[0] + "修改失败").equals(toast()));
            // After the server's error, the local user keeps the old value, so a failed save
            // changes nothing on the device.
            assertEquals(c[1], flag == 1 ? BaseApplication.user.realname : BaseApplication.user.remark);
        }
    }
}
