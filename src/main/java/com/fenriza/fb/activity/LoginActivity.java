/*
 * Runs the login screen. A username and password go through checkUser to the presenter's login,
 * and the reply comes back in onLogin. The QQ, WeChat and Sina buttons go through authorization,
 * which fetches the platform profile with UMShareAPI and hands it to the presenter's apiLogin,
 * whose reply comes back in apiLogin. A successful login of either kind writes the reply onto the
 * shared BaseApplication.user and closes the activity. The activity's own UMAuthListener callbacks
 * only toast and log, because authorization passes a separate anonymous listener.
 */
package com.fenriza.fb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.fenriza.fb.R;
import com.fenriza.fb.base.BaseActivity;
import com.fenriza.fb.base.BaseApplication;
import com.fenriza.fb.base.FragmentFactory;
import com.fenriza.fb.bean.Userinfo;
import com.fenriza.fb.inter.LoginPresenterInter;
import com.fenriza.fb.inter.LoginView;
import com.fenriza.fb.inter.impl.LoginPresenterImpl;
import com.fenriza.fb.utils.LogUtils;
import com.fenriza.fb.utils.ToastUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆主界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginView, CompoundButton.OnCheckedChangeListener, UMAuthListener {

    private static final int REQUEST_SDCRAD = 1;
    private Activity mActivity;

    /**
     * Taken from BaseApplication.user in initView, so login results are written onto the
     * application-wide object, not a private copy.
     */
    Userinfo user;
    EditText mEdUserName;
    EditText mEdPwd;
    Button mBtnLogin;
    CheckBox mCbPwd;
    ImageButton mIbBack;
    LinearLayout mLlLogin;
    TextView mTvRegister;//注册
    TextView mTvWjmm;//忘记密码
    String userName;
    String userPwd;

    /**
     * Built in initView with this activity as its view; its results return through onLogin and
     * apiLogin.
     */
    LoginPresenterInter loginPresenter;

    @Override
    protected int getLayoutId() {
        mActivity = this;
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        loginPresenter = new LoginPresenterImpl(this);
        mEdUserName = findViewById(R.id.login_et_username);
        mEdPwd = findViewById(R.id.login_et_pwd);
        mBtnLogin = findViewById(R.id.login_btn);
        mCbPwd = findViewById(R.id.login_cb_pwd);
        mIbBack = findViewById(R.id.ib_back);
        mLlLogin = findViewById(R.id.third_login);
        mTvRegister = findViewById(R.id.login_tv_register);
        mTvWjmm = findViewById(R.id.login_tv_wjmm);
        user = BaseApplication.user;

    }

    /**
     * Uses the views assigned in initView, so it must run after initView or these calls hit null
     * fields.
     */
    @Override
    protected void initListener() {
        // The password starts masked; onCheckedChanged switches between this and the visible
        // variant.
        mEdPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mTvRegister.setOnClickListener(this);
        mTvWjmm.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
        mCbPwd.setOnCheckedChangeListener(this);
        mIbBack.setOnClickListener(this);
        // Only ImageButton children of the third-party container get this listener; onClick then
        // routes them by id (third_qq, third_wx, third_sina).
        for (int i = 0; i < mLlLogin.getChildCount(); i++) {
            if(mLlLogin.getChildAt(i) instanceof ImageButton) {
                mLlLogin.getChildAt(i).setOnClickListener(this);
            }
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_tv_register:
                ToastUtils.showToast(LoginActivity.this, "用户注册");
                Intent intent = new Intent(LoginActivity.this, UpdatePasswordActivity.class);
                // Register and forgot-password open the same UpdatePasswordActivity; only this
                // "flag" extra differs (1 here, 2 below).
                intent.putExtra("flag", 1);
                startActivity(intent);
                break;
            case R.id.login_tv_wjmm:
                ToastUtils.showToast(LoginActivity.this, "忘记密码");
                Intent in = new Intent(LoginActivity.this, UpdatePasswordActivity.class);
                in.putExtra("flag", 2);
                startActivity(in);
                break;
            // The button is disabled and restyled before validation, so repeated taps cannot send
            // a second request; resetLoginButton is the only place that enables it again.
            case R.id.login_btn:
                //btn变色
                mBtnLogin.setEnabled(false);
                mBtnLogin.setText("正在登陆中...");
                mBtnLogin.setBackgroundResource(R.drawable.shape_login_btn_sel);
                checkUser();
                break;
            case R.id.ib_back:
                finish();
                break;
            case R.id.third_qq:
                authorization(SHARE_MEDIA.QQ);
                break;
            case R.id.third_wx:
                authorization(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.third_sina:
                authorization(SHARE_MEDIA.SINA);
                break;
            default:
                break;
        }
    }

    /**
     * 授权。
     *
     */
    private void authorization(SHARE_MEDIA share_media) {

        // The platform's reply reaches this activity as an activity result, which onActivityResult
        // forwards to UMShareAPI so this listener fires.
        UMShareAPI.get(this).getPlatformInfo(this, share_media, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

                Log.d("authorization", "onStart 授权开始");
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

                Log.d("authorization", "onComplete 授权完成");

                // A key missing from the profile map gives null, and that null is passed on to
                // apiLogin unchanged.
                String id = data.get("uid");
                String icon = data.get("iconurl");
                String name = data.get("name");
                String sex = data.get("gender");
                // Only the exact value "女" maps to "2"; any other value, null included, maps to
                // "1".
                sex = "女".equals(sex) ? "2" : "1";

                // QQ keeps the default "1", WEIXIN becomes "2" and SINA becomes "3".
                String type = "1";

                if (platform == SHARE_MEDIA.WEIXIN) {

                    type = "2";

                } else if (platform == SHARE_MEDIA.SINA) {

                    type = "3";
                }

                loginPresenter.apiLogin(type, id, icon, name, sex);

            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {

                // Errors and cancels are only logged: the user sees no message.
                Log.d("authorization", "onError 授权失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {

                Log.d("authorization", "onCancel 授权取消");
            }
        });

    }

    /**
     * 验证用户信息
     */
    public void checkUser() {
        userName = mEdUserName.getText().toString().trim();
        userPwd = mEdPwd.getText().toString().trim();

        // The username is checked first, so when both fields are empty only the username message
        // shows. The trim above means a field of spaces counts as empty.
        if (userName != null && userName.length() > 0) {
            if (userPwd != null && userPwd.length() > 0) {
                // On valid input the button stays disabled until the presenter calls onLogin.
                loginPresenter.login(userName, userPwd);
            } else {
                ToastUtils.showToast(this, "密码不能为空");
                resetLoginButton();
            }
        } else {
            ToastUtils.showToast(this, "用户名不能为空");
            resetLoginButton();
        }
    }

    // 恢复button颜色
    private void resetLoginButton() {
        mBtnLogin.setEnabled(true);
        mBtnLogin.setText("登陆");
        mBtnLogin.setBackgroundResource(R.drawable.shape_login_btn);
    }

    @Override
    public void onLogin(final boolean ok, final String result) {
        LogUtils.showLogD("onLogin", "SUCCESS" + result);
        // The button is reset before the result is examined, so it is usable again on every
        // outcome, wrong password included.
        resetLoginButton();
        if (ok) {
            try {
                JSONObject json = new JSONObject(result);
                // A missing or non-object "con" throws and is treated as failure. optString gives
                // "" when "result" is absent. For example, {"con":{"result":"error"}} shows the
                // wrong-password message, and a "con" holding profile fields gives "" and goes on
                // to log in.
                String resultJson = json.getJSONObject("con").optString("result");//登陆成功时 con 为用户资料, 没有 result
                LogUtils.showLogD("onLogin", "result" + resultJson);
                if ("error".equals(resultJson)) {
                    ToastUtils.showToast(this, "账号或者密码不对");
                    return;
                }
            } catch (JSONException e) {
                // 无法解析的返回结果按登陆失败处理
                ToastUtils.showToast(this, "登陆失败");
                return;
            }
            // The whole raw reply string is handed over, not just the "con" object.
            user.login(this, result);
            BaseApplication.isLoginRefresh = true;

            Intent intent = new Intent();
            intent.setAction("com.fenriza.fb.masterHome");
            // Sent as an ordered broadcast with initial code 1 and initial data
            // "{masterHome:true}", built by string concatenation.
            sendOrderedBroadcast(intent, null, null,
                    null, 1,
                    "{masterHome:" + true + "}",
                    null);

            ToastUtils.showToast(this, "登陆成功！");
            finish();
        } else {
            // Presenter failure keeps the screen open with a generic toast.
            ToastUtils.showToast(this, "error");
            LogUtils.showLogD("TAG", "ERROR" + result);
        }
    }


    @Override
    public void apiLogin(boolean ok, String result) {
        // On failure nothing is shown, and the screen stays open.
        if (ok) {
            user.aliLogin(LoginActivity.this, result);
            Toast.makeText(getApplicationContext(), "登陆成功", Toast.LENGTH_SHORT).show();
            // Re-runs initData on the fragments FragmentFactory returns for indexes 0 and 1 before
            // this screen closes.
            FragmentFactory.getFragment(0, LoginActivity.this).initData();
            FragmentFactory.getFragment(1, LoginActivity.this).initData();
            finish();
        }
    }

    //显示隐藏文本框密码内容
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reads the current text only to learn its length for the cursor placement below; this
        // overwrites userPwd, which checkUser re-reads anyway.
        userPwd = mEdPwd.getText().toString().trim();
        if (isChecked) {
            mEdPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            mEdPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // Changing the input type moves the cursor, so it is put back at the end of the text.
        mEdPwd.setSelection(userPwd.length());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    //分享

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the UMShareAPI instance used for authorization once the activity is gone.
        UMShareAPI.get(this).release();
        LogUtils.showLogD("Login", "onDestroy");
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets UMShareAPI keep its authorization state across activity recreation.
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }


    /**
     * These class-level callbacks are not the listener that authorization registers; they only
     * show a toast with the callback name and log.
     */
    @Override
    public void onStart(SHARE_MEDIA share_media) {

        ToastUtils.showToast(this, "onStart");
        LogUtils.showLogD("Login", "onStart");
    }

    @Override
    public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> map) {

        ToastUtils.showToast(this, "onComplete");

        // Logs every key and value of the profile map, one line per entry.
        for (Map.Entry<String, String> entry : map.entrySet()
             ) {
            LogUtils.showLogD("Login", entry.getKey() + ":::" + entry.getValue() + "资料");
        }
    }

    @Override
    public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
        ToastUtils.showToast(this, "onError");
        LogUtils.showLogD("Login", "onError");

    }

    @Override
    public void onCancel(SHARE_MEDIA share_media, int action) {

        ToastUtils.showToast(this, "onCancel");
        LogUtils.showLogD("Login", "onCancel");

    }
}
