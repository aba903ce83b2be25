/*
 * A screen for registering a user or setting a new password with a phone verification code, chosen
 * by the "flag" intent extra. Each request goes through the presenter, and every reply comes back
 * through onAccountBind. That method reads the reply according to the CODE value set just before
 * the request was made. A successful code send stores the parsed Message, which the submit button
 * requires before it does anything. It also disables the "get code" link and starts a 60-second
 * countdown that enables the link again.
 */
package com.fenriza.fb.activity;

import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenriza.fb.R;
import com.fenriza.fb.base.BaseActivity;
import com.fenriza.fb.base.BaseApplication;
import com.fenriza.fb.bean.Message;
import com.fenriza.fb.bean.Userinfo;
import com.fenriza.fb.inter.BindAccountPresenterInter;
import com.fenriza.fb.inter.impl.AccountBindPresenterImpl;
import com.fenriza.fb.inter.interView.AccountBindView;
import com.fenriza.fb.utils.CheckPhoneUtils;
import com.fenriza.fb.utils.LogUtils;
import com.fenriza.fb.utils.ToastUtils;
import com.fenriza.fb.utils.UIUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class UpdatePasswordActivity extends BaseActivity implements AccountBindView {
    /**
     * Static, so one value is shared by every instance and stays set across launches. Its starting
     * value 3 matches neither CODE_FORGET nor CODE_REGISTER, so a launch with no matching flag
     * sends nothing on submit.
     */
    private static int CODE_STATE = 3;
    private static final int CODE_FORGET = 2;
    private static final int CODE_REGISTER = 1;
    TextView mTvPhone;
    Button mBtnSend;
    TextView mTvHqyzm;
    ImageButton mIbBack;
    EditText mTvPwd;
    TextView mTvYzm;
    CheckBox mUpCbPWd;
    TextView mTvTitle;
    BindAccountPresenterInter mBindAccountPresenterInter;
    Userinfo user;
    /**
     * Holds which request is in flight (CODE_SENDMSG, CODE_UP or CODE_REG), so onAccountBind knows
     * how to read the next reply.
     */
    int CODE;
    int CODE_SENDMSG = 1;
    int CODE_UP = 2;
    int CODE_REG = 3;
    /**
     * Set only after a successful code send. The submit handler treats null as "no code requested
     * yet".
     */
    Message message;
    /**
     * Non-null while a countdown is running. startByTimerGd uses this to refuse to start a second
     * timer.
     */
    Timer mTimer;
    /**
     * Seconds left before the code can be requested again. The tick task lowers it and the reset
     * runnable sets it back to 60.
     */
    int count = 60;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_password;
    }

    @Override
    protected void initView() {
        mTvPhone = findViewById(R.id.up_et_phone);
        mBtnSend = findViewById(R.id.up_btn_getYzm);
        mTvHqyzm = findViewById(R.id.bd_tv_hqyzm);
        mIbBack = findViewById(R.id.ib_back);
        mTvPwd = findViewById(R.id.up_et_pwd);
        mTvYzm = findViewById(R.id.up_tv_yzm);
        mUpCbPWd = findViewById(R.id.up_cb_pwd);
        mTvTitle = findViewById(R.id.tv_title);
    }

    @Override
    protected void initData() {
        // Starts the field in hidden-password mode. The checkbox listener switches between this
        // mode and visible text.
        mTvPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        mBindAccountPresenterInter = new AccountBindPresenterImpl(this);
        user = BaseApplication.user;
        // Flag 1 selects registration. Flags 2 and 3 both select CODE_FORGET and differ only in
        // the title shown. Any other value leaves CODE_STATE as it was.
        int flagExtra = getIntent().getIntExtra("flag", 0);
        if (flagExtra == 1) {
            mTvTitle.setText("用户注册");
            CODE_STATE = CODE_REGISTER;
        }
        if (flagExtra == 2) {
            mTvTitle.setText("忘记密码");
            CODE_STATE = CODE_FORGET;
        }
        if (flagExtra == 3) {
            mTvTitle.setText("修改密码");
            CODE_STATE = CODE_FORGET;
        }
    }

    @Override
    protected void initListener() {
        mTvHqyzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = mTvPhone.getText().toString().trim();
                if (CheckPhoneUtils.isPhone(phone)) {
                    // CODE is set after the call is made. The reply is read later in
                    // onAccountBind, which then sees CODE_SENDMSG.
                    mBindAccountPresenterInter.sendMessage("", phone);
                    CODE = CODE_SENDMSG;
                } else {
                    ToastUtils.showToast(UpdatePasswordActivity.this, "输入正确手机格式");
                }
            }

        });
        mIbBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: a code was requested, a code was entered, the phone
                // format is valid, and the password has at least 6 characters after trimming. Each
                // failure shows a toast and stops there.
                if (message != null) {
                    String yzm = mTvYzm.getText().toString().trim();
                    if (yzm.length() != 0) {//验证码由服务器核对, 不对时回复 yzm
                        String pwd = mTvPwd.getText().toString().trim();
                        String phone = mTvPhone.getText().toString().trim();
                        if (CheckPhoneUtils.isPhone(phone)) {
                        } else {
                            ToastUtils.showToast(UpdatePasswordActivity.this, "输入正确手机格式");
                            return;
                        }
                        if (pwd.length() < 6) {
                            ToastUtils.showToast(UpdatePasswordActivity.this, "密码不符合规范,最少6位数");
                            return;
                        }
                        // The two branches are separate ifs, but CODE_STATE can hold only one
                        // value, so at most one request is sent per tap.
                        if (CODE_STATE == CODE_FORGET) {

                            CODE = CODE_UP;
                            mBindAccountPresenterInter.updatePasswrod("updatePwd", pwd, phone, yzm);
                        }
                        if (CODE_STATE == CODE_REGISTER) {
                            ToastUtils.showToast(UpdatePasswordActivity.this, "注册用户");
                            CODE = CODE_REG;
                            mBindAccountPresenterInter.registerUser(pwd, phone, yzm);
                        }
                    } else {
                        ToastUtils.showToast(UpdatePasswordActivity.this, "请输入验证码");
                    }
                } else {
                    ToastUtils.showToast(UpdatePasswordActivity.this, "请获取验证码");
                }
            }
        });
        // Switches the password between masked and plain text without changing its content.
        mUpCbPWd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String pwd = mTvPwd.getText().toString().trim();
                if (isChecked) {
                    mTvPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    mTvPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);


                }
                // Changing the input type moves the caret, so it is put back at the end. The
                // trimmed length is never longer than the real text, so the index stays in range.
                mTvPwd.setSelection(pwd.length());
            }
        });
    }


    @Override
    public void onAccountBind(boolean isSuccess, String result) {
        LogUtils.showLogD("onAccountBind", result);
        // The branches are chosen by CODE, not by the content of the reply. A reply that arrives
        // after a newer request has changed CODE is read as the newer kind.
        if (CODE == CODE_SENDMSG) {
            LogUtils.showLogD("CODE_SENDMSG", result);
            if (isSuccess) {
                // The code-send reply is parsed with Gson into Message. A "con" containing "su"
                // counts as sent. "repeat" means the daily limit was reached.
                message = new Gson().fromJson(result, Message.class);
                if (message.con.contains("su")) {
                    mTvHqyzm.setEnabled(false);
                    startByTimerGd();

                } else if (message.con.equals("repeat")) {
                    ToastUtils.showToast(UpdatePasswordActivity.this, "一天只能发3次哦");

                }
            } else {
                ToastUtils.showToast(UpdatePasswordActivity.this, "验证码发送失败");

            }
        }
        if (CODE == CODE_UP) {
            LogUtils.showLogD("CODE_UP", result);
            if (isSuccess) {
                // The raw reply text is checked for substrings, not parsed. "su" is tested before
                // "yzm", so a reply containing both counts as success.
                if (result.contains("su")) {
                    ToastUtils.showToast(UpdatePasswordActivity.this, "修改成功");
                    finish();
                } else if (result.contains("yzm")) {
                    ToastUtils.showToast(UpdatePasswordActivity.this, "请输入正确的验证码");
                } else {
                    ToastUtils.showToast(UpdatePasswordActivity.this, "修改失败");
                }
            } else {
                ToastUtils.showToast(UpdatePasswordActivity.this, "修改失败");
            }
        }
        if (CODE == CODE_REG) {
            LogUtils.showLogD("CODE_REG", result);
            if (isSuccess) {
                try {
                    // Registration replies are parsed as JSON and "con" is compared exactly. A
                    // value other than su, repeat or yzm shows no message. A body that is not
                    // valid JSON falls to the catch and shows "注册失败".
                    String con = new JSONObject(result).getString("con");
                    if ("su".equals(con)) {
                        ToastUtils.showToast(UpdatePasswordActivity.this, "注册成功");
                        finish();
                    } else if ("repeat".equals(con)) {
                        ToastUtils.showToast(UpdatePasswordActivity.this, "注册失败，手机号码已被注册");
                    } else if ("yzm".equals(con)) {
                        ToastUtils.showToast(UpdatePasswordActivity.this, "请输入正确的验证码");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(UpdatePasswordActivity.this, "注册失败");
                }

            } else {
                ToastUtils.showToast(UpdatePasswordActivity.this, "注册失败");

            }
        }

    }

    /**
     * Runs a countdown that ticks once per second after an initial 1-second delay. With count at
     * 60, the label reads 重新发送59 after the first second and reaches 0 at 60 seconds. The tick task
     * runs on the Timer's own thread, so label changes go through UIUtils.post.
     */
    public void startByTimerGd() {

        // If a timer already exists, the call returns. This keeps two tasks from lowering count at
        // the same time.
        if (mTimer == null) {
            mTimer = new Timer();
        } else {
            return;
        }
        mTimer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                count--;
                UIUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        mTvHqyzm.setText("重新发送" + count);

                    }
                });
                // At zero the timer is cancelled at once. The label, the count and the link are
                // reset in a posted runnable.
                if (count == 0) {
                    stopTimerGd();
                    UIUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            mTvHqyzm.setText("获取验证码");
                            count = 60;
                            mTvHqyzm.setEnabled(true);
                        }
                    });

                }

            }
        }, 1000, 1000);
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so the timer does not keep posting updates to a finished activity.
        stopTimerGd();
        super.onDestroy();
    }

    /**
     * Cancels the timer and clears the field, so a later startByTimerGd can create a new one.
     * Calling it when no timer exists does nothing.
     */
    public void stopTimerGd() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
