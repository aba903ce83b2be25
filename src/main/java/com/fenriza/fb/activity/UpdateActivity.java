/*
 * Edits one profile field of the logged-in user, chosen by the "flag" extra: 1 edits the nickname
 * (`realname`, at most 10 characters) and 2 edits the signature (`remark`, at most 50). Save
 * checks that the trimmed text is non-empty and changed, then sends it through `checkUser` with an
 * action name and the user's pid. `onEditor` reads the "con" object of the reply and, when its
 * `state` is 0, writes the value into the shared `BaseApplication.user`; otherwise it shows the
 * reply's "result" text. Any other flag sets no title or text, and save then sends nothing.
 */
package com.fenriza.fb.activity;

import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenriza.fb.R;
import com.fenriza.fb.base.BaseActivity;
import com.fenriza.fb.base.BaseApplication;
import com.fenriza.fb.bean.Userinfo;
import com.fenriza.fb.inter.EditorDataPresenterInter;
import com.fenriza.fb.inter.impl.EditorDataPresenterImpl;
import com.fenriza.fb.inter.interView.EditorDataView;
import com.fenriza.fb.utils.LogUtils;
import com.fenriza.fb.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateActivity extends BaseActivity implements View.OnClickListener, EditorDataView{

    TextView mTvTitle;
    EditText mEtUpdate;
    TextView mTvSave;
    ImageButton mIbBack;
    EditorDataPresenterInter mEditorDataPresenterInter;
    /**
     * Defaults to 0 when the extra is absent; only 1 and 2 do anything.
     */
    int flag;
    Userinfo user;
    /**
     * Holds the trimmed text from the last save so `onEditor` can store it on success.
     */
    String value;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update;
    }

    @Override
    protected void initView() {
        mTvTitle = findViewById(R.id.update_title);
        mTvSave = findViewById(R.id.ed_tx_save);
        mEtUpdate = findViewById(R.id.update_et);
        mIbBack = findViewById( R.id.ed_ib_back);
    }

    @Override
    protected void initData() {
        mEditorDataPresenterInter = new EditorDataPresenterImpl(this);
        flag = getIntent().getIntExtra("flag",0);
        user = BaseApplication.user;
        // A user who is not logged in is sent back at once; returning skips the field setup.
        if (user.noLogin()) {
            finish();
            return;
        }
        if (flag == 1){
            mTvTitle.setText("昵称");
            mEtUpdate.setText(user.realname);
            // `setFilters` replaces any existing filters, so the length limit is the only one on
            // the field.
            mEtUpdate.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        }
        if (flag == 2){
            mTvTitle.setText("签名");
            mEtUpdate.setText(user.remark);
            mEtUpdate.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        }
    }

    @Override
    protected void initListener() {
        mTvSave.setOnClickListener(this);
        mIbBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ed_tx_save:
                LogUtils.showLogD("save","保存按钮");
                // Trimming makes whitespace-only input count as empty, and the comparisons below
                // use the trimmed text.
                value = mEtUpdate.getText().toString().trim();
                if (value.length() == 0){
                    ToastUtils.showToast(this,"不能留空哦");
                    return;
                }
                if (flag == 1){
                    // An unchanged nickname is rejected locally, so no request is sent.
                    if (value.equals(user.realname)){
                        ToastUtils.showToast(this,"请修改昵称");
                        return;
                    }
                    mEditorDataPresenterInter.checkUser("updateName",user.getPid(),value);
                }
                if (flag == 2){
                    if (value.equals(user.remark)){
                        ToastUtils.showToast(this,"请修改签名");
                        return;
                    }
                    mEditorDataPresenterInter.checkUser("updateRemark",user.getPid(),value);
                }
                break;
            case R.id.ed_ib_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onEditor(boolean isSuccess, String result) {
        LogUtils.showLogD("onEditor",result);
        if (flag == 1){
            if (isSuccess){
                try {
                    // Expects a reply shaped like {"con":{"state":int,"result":string}}; a missing
                    // key lands in the catch and shows the failure toast.
                    JSONObject jsonObject = new JSONObject(result).getJSONObject("con");
                int state = jsonObject.getInt("state");
                String message = jsonObject.getString("result");
                // `state` 0 is success; the local user is updated only then, so it matches what
                // the server accepted.
                if (state == 0){
                    user.realname = value;
                    ToastUtils.showToast(this,"昵称修改成功");
                }else{
                    ToastUtils.showToast(this,message);
                }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(this,"昵称修改失败");
                }
            }else {
                ToastUtils.showToast(this,"昵称修改失败");
            }
        }
        if (flag == 2){
            if (isSuccess){
                try {
                    JSONObject jsonObject = new JSONObject(result).getJSONObject("con");
                    if (jsonObject.getInt("state") == 0){
                        user.remark = value;
                        ToastUtils.showToast(this,"签名修改成功");
                    }else{
                        ToastUtils.showToast(this,jsonObject.getString("result"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(this,"签名修改失败");
                }
            }else {
                ToastUtils.showToast(this,"签名修改失败");
            }
        }
    }

    /**
     * Required by `EditorDataView`; this screen requests no address, so nothing is done.
     */
    @Override
    public void onGetAddress(boolean success, String result) {

    }
}
