package com.fenriza.fb.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenriza.fb.R;
import com.fenriza.fb.Wait;
import com.fenriza.fb.base.BaseApplication;
import com.fenriza.fb.bean.Userinfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.fenriza.fb.activity.AccountsTest.toast;
import static com.fenriza.fb.activity.AccountsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The account screens' own checks, and what they show for the server's refusals. */
@RunWith(RobolectricTestRunner.class)
public class AccountChecksTest {

    @After
    public void loggedOut() {
        BaseApplication.user = new Userinfo();
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPassword() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        Button button = login.findViewById(R.id.login_btn);
        button.performClick();
        assertEquals("用户名不能为空", toast());
        type(login, R.id.login_et_username, "13800138000");
        button.performClick();
        assertEquals("密码不能为空", toast());
        Wait.sleep(800);//没有发出请求, 也就没有回复
        assertEquals("密码不能为空", toast());
        assertTrue(button.isEnabled());
        assertEquals("登陆", button.getText().toString());

        type(login, R.id.login_et_pwd, "not-the-password");
        button.performClick();
        Wait.until("the refusal", () -> "账号或者密码不对".equals(toast()));
        assertFalse(login.isFinishing());
        assertFalse(BaseApplication.user.isLogin);
        assertEquals("登陆", button.getText().toString());
    }

    @Test
    public void registerChecksPhoneCodeAndPassword() {
        UpdatePasswordActivity up = Robolectric.buildActivity(UpdatePasswordActivity.class,
                new Intent().putExtra("flag", 1)).setup().get();
        assertEquals("用户注册", ((TextView) up.findViewById(R.id.tv_title)).getText().toString());
        View send = up.findViewById(R.id.bd_tv_hqyzm), ok = up.findViewById(R.id.up_btn_getYzm);
        ok.performClick();
        assertEquals("请获取验证码", toast());
        type(up, R.id.up_et_phone, "12800138000");
        send.performClick();
        assertEquals("输入正确手机格式", toast());
        assertNull(up.message);

        String phone = String.format("17%09d", System.currentTimeMillis() % 1000000000L);
        type(up, R.id.up_et_phone, phone);
        send.performClick();
        Wait.until("the code", () -> up.message != null);
        ok.performClick();
        assertEquals("请输入验证码", toast());
        type(up, R.id.up_tv_yzm, "000000".equals(up.message.result) ? "111111" : "000000");
        ok.performClick();
        assertEquals("请输入正确的验证码", toast());
        type(up, R.id.up_tv_yzm, up.message.result);
        type(up, R.id.up_et_phone, phone.substring(1));
        ok.performClick();
        assertEquals("输入正确手机格式", toast());
        type(up, R.id.up_et_phone, phone);
        type(up, R.id.up_et_pwd, "12345");
        ok.performClick();
        assertEquals("密码不符合规范,最少6位数", toast());
        Wait.sleep(800);
        assertEquals("密码不符合规范,最少6位数", toast());
        assertFalse(up.isFinishing());
        up.stopTimerGd();
    }

    @Test
    public void profileEditsRefuseEmptyOrUnchangedValues() {
        assertTrue(Robolectric.setupActivity(EditorDataActivity.class).isFinishing());
        assertTrue(Robolectric.buildActivity(UpdateActivity.class, new Intent().putExtra("flag", 1)).setup().get().isFinishing());
        BaseApplication.user.isLogin = true;
        BaseApplication.user.realname = "球迷老张";
        BaseApplication.user.remark = "看球二十年";
        String[][] cases = {{"昵称", "球迷老张", "请修改昵称"}, {"签名", "看球二十年", "请修改签名"}};
        for (int flag = 1; flag <= 2; flag++) {
            String[] c = cases[flag - 1];
            UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, new Intent().putExtra("flag", flag)).setup().get();
            assertEquals(c[0], ((TextView) update.findViewById(R.id.update_title)).getText().toString());
            assertEquals(c[1], ((TextView) update.findViewById(R.id.update_et)).getText().toString());
            update.findViewById(R.id.ed_tx_save).performClick();
            assertEquals(c[2], toast());
            type(update, R.id.update_et, "  ");
            update.findViewById(R.id.ed_tx_save).performClick();
            assertEquals("不能留空哦", toast());
        }
    }
}
