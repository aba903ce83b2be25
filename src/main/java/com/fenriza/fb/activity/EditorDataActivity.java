/*
 * Profile editing screen for the logged-in user, showing avatar, nickname, signature and sex, and
 * letting the user change the avatar and sex, open UpdateActivity for nickname or signature, and
 * log out. A new avatar comes from the camera or a picker. onActivityResult copies it to external
 * storage with saveBitmap, startImageZoom2 sends that file to a 120x120 system crop written to
 * small.jpg, and the crop result is read back, shown and uploaded through the editor presenter.
 * The field code records which presenter request is pending, so onEditor, the single reply
 * callback, knows whether it is answering an avatar upload or a sex change. Logout goes through
 * the account-bind presenter and is answered in onAccountBind.
 */
package com.fenriza.fb.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.fenriza.fb.R;
import com.fenriza.fb.base.BaseActivity;
import com.fenriza.fb.base.BaseApplication;
import com.fenriza.fb.base.FragmentFactory;
import com.fenriza.fb.bean.Userinfo;
import com.fenriza.fb.inter.BindAccountPresenterInter;
import com.fenriza.fb.inter.EditorDataPresenterInter;
import com.fenriza.fb.inter.impl.AccountBindPresenterImpl;
import com.fenriza.fb.inter.impl.EditorDataPresenterImpl;
import com.fenriza.fb.inter.interView.AccountBindView;
import com.fenriza.fb.inter.interView.EditorDataView;
import com.fenriza.fb.utils.BitmapUtils;
import com.fenriza.fb.utils.LogUtils;
import com.fenriza.fb.utils.ToastUtils;
import com.fenriza.fb.utils.UIUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人编辑页面,可以编辑头像,昵称,性别,签名,退出
 */
public class EditorDataActivity extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener, EditorDataView, AccountBindView {
    /**
     * Runtime permission request codes, answered in onRequestPermissionsResult. They share values
     * with the activity result codes below, but the two kinds of answer arrive in different
     * callbacks, so they never clash.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_SDCRAD = 2;
    RelativeLayout mRlHead;
    ImageButton mIbBack;
    ImageView mIvImg;
    RelativeLayout mRlNiChen;
    RelativeLayout mRLQm;
    RelativeLayout mRlSex;
    View loadView;
    TextView mEtNiChen;
    TextView mEtQianming;
    TextView tvSave;
    TextView mTvSex;
    PopupWindow headPopup;
    PopupWindow sexPopup;
    TextView mTvAddress;
    /**
     * Result codes for startActivityForResult. CROP_REQUEST_CODE (3) is also used as a permission
     * request code when the crop needs write permission, and onRequestPermissionsResult checks for
     * it there too.
     */
    public static int CARARE_RESPOMSE_CODE = 1;
    public static int GALLER_RESPOMSE_CODE = 2;
    public static int CROP_REQUEST_CODE = 3;
    /**
     * Camera thumbnail kept in a field so onRequestPermissionsResult can save and crop it once
     * write permission is granted later.
     */
    Bitmap bm;
    EditorDataPresenterInter mEditorDataPresenterInter;
    /**
     * Pending-request marker read by onEditor. It starts at 0, which matches neither branch there,
     * so a reply that arrives before any request changes nothing.
     */
    int code = 0;
    int code_img = 1;
    int code_nichen = 2;
    int code_qianmin = 3;
    int code_sex = 4;
    /**
     * The value sent to checkSex, copied into user.sex only when onEditor reports success.
     */
    String sexVal;
    Userinfo user;
    BindAccountPresenterInter mBindAccountPresenterInter;
    /**
     * Crop output location set by startImageZoom2 and read back when the crop returns RESULT_OK.
     */
    Uri uritempFile;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_editor_data;
    }

    @Override
    protected void initView() {
        mRlHead = findViewById(R.id.ed_rl_head);
        mIvImg = findViewById(R.id.ed_im_img);
        mRlNiChen = findViewById(R.id.ed_rl_nichen);
        mRLQm = findViewById(R.id.ed_rl_qianming);
        mRlSex = findViewById(R.id.ed_rl_sex);
        loadView = findViewById(R.id.loadingviewtwo);
        // The loading overlay stays hidden until an avatar upload starts, and onEditor hides it
        // again.
        loadView.setVisibility(View.GONE);

        mEtNiChen = findViewById(R.id.ed_et_nichen);
        mEtQianming = findViewById(R.id.ed_et_qianming);
        tvSave = findViewById(R.id.ed_tx_save);
        mTvSex = findViewById(R.id.ed_tv_sex);
        mTvAddress = findViewById(R.id.ed_tv_address);
        mIbBack = findViewById(R.id.ed_ib_back);
        mBindAccountPresenterInter = new AccountBindPresenterImpl(this);
    }

    @Override
    protected void initData() {
        // user refers to the shared BaseApplication.user object, so writes to user.imgurl or
        // user.sex below change that shared object as well.
        user = BaseApplication.user;
        // finish only schedules the close; the rest of initData still runs in this call.
        if (user.noLogin()) {
            finish();
        }
        String url = user.imgurl;

        // An empty imgurl is replaced by a fixed server URL; if that load fails, Picasso falls
        // back to the default user image.
        if ("".equals(user.imgurl)) {//默认图片
            url = "https://info.example:8090/";
        }
        Picasso.with(this).load(url).error(R.mipmap.my_default_user_image).into(mIvImg);
        setSexLogo(user.sex);
        mEditorDataPresenterInter = new EditorDataPresenterImpl(this);

        // The avatar popup is built once and reused for every tap. Its three buttons route into
        // onClick, and dismissing it calls onDismiss to restore the window alpha.
        View headView = View.inflate(this, R.layout.inflate_sel_head, null);
        headPopup = new PopupWindow(headView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headPopup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#2c2c2c")));
        headPopup.setFocusable(true);
        headPopup.setOutsideTouchable(true);//设置外弹
        headPopup.setOnDismissListener(this);
        headPopup.setAnimationStyle(R.style.PopupAnimation);//设置动画
        Button btn_take_photo = headView.findViewById(R.id.btn_take_photo);
        Button btn_pick_photo = headView.findViewById(R.id.btn_pick_photo);
        Button btn_cancel = headView.findViewById(R.id.btn_cancel);
        btn_take_photo.setOnClickListener(this);
        btn_pick_photo.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    /**
     * Builds the sex popup with the same look as the avatar popup. Its buttons also route into
     * onClick, and onDismiss undims the window.
     */
    public void popSex() {
        View view = View.inflate(this, R.layout.inflate_select_sex, null);
        sexPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sexPopup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#2c2c2c")));
        sexPopup.setFocusable(true);
        sexPopup.setOutsideTouchable(true);//设置外弹
        sexPopup.setOnDismissListener(this);
        sexPopup.setAnimationStyle(R.style.PopupAnimation);//设置动画
        Button btn_boy = view.findViewById(R.id.sex_btn_boy);
        Button btn_girl = view.findViewById(R.id.sex_btn_girl);
        Button btn_cancel = view.findViewById(R.id.sex_btn_cancle);
        btn_boy.setOnClickListener(this);
        btn_girl.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set in onStart rather than initData, so any change to user.realname or user.remark made
        // while another screen was on top is shown on return.
        mEtNiChen.setText(user.realname);
        mEtQianming.setText(user.remark);
    }

    @Override
    protected void initListener() {
        mRlHead.setOnClickListener(this);
        mRLQm.setOnClickListener(this);
        mRlNiChen.setOnClickListener(this);
        mRlSex.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        mTvAddress.setOnClickListener(this);
        mIbBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ed_ib_back://后退按钮
                finish();
                break;
            case R.id.ed_rl_head://头像部分,弹出对话框修改头像
                headPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                // Dims the whole window while the popup is up; onDismiss sets it back to 1.
                backgroundAlpha(0.5f);
                break;
            case R.id.btn_take_photo://头像弹出框的拍照部分

                // From API 23 the camera permission is checked at runtime. If it is missing, only
                // the request is made here, and the capture is started from
                // onRequestPermissionsResult once it is granted.
                if (Build.VERSION.SDK_INT >= 23) {//检测权限
                    int permission = ActivityCompat.checkSelfPermission(EditorDataActivity.this, Manifest.permission.CAMERA);
                    if (permission != PackageManager.PERMISSION_GRANTED) {//没有权限
                        ActivityCompat.requestPermissions(EditorDataActivity.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
                        // shouldShowRequestPermissionRationale returns false on a first request
                        // and after the user has chosen not to be asked again, so the hint toast
                        // shows in those cases.
                        if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                            ToastUtils.showToast(this, "麻烦给与我权限，我会更好的为你服务");
                        }
                    } else {
                        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // With no output extra, the capture app returns a small bitmap in the
                        // "data" extra, which is what onActivityResult reads.
                        startActivityForResult(i, CARARE_RESPOMSE_CODE);
                        ToastUtils.showToast(this, "已经授权");
                    }
                } else {//小于6.0
                    ToastUtils.showToast(this, "小于6.0");
                    Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(i, CARARE_RESPOMSE_CODE);
                }
                break;
            case R.id.btn_pick_photo://头像弹出框的从系统读取部分
                // Picking asks for write permission because the picked image is then re-saved to
                // external storage by converURI and saveBitmap before cropping.
                if (Build.VERSION.SDK_INT >= 23) {
                    int permission = ActivityCompat.checkSelfPermission(EditorDataActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED) {//没有权限
                        ActivityCompat.requestPermissions(EditorDataActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_SDCRAD);
                        if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            ToastUtils.showToast(this, "麻烦给与我权限，我会更好的为你服务");
                        }
                    } else {
                        Intent i = new Intent(
                                Intent.ACTION_GET_CONTENT);
                        i.setType("image/*");//相片类型
                        startActivityForResult(i, GALLER_RESPOMSE_CODE);
                    }
                } else {
                    ToastUtils.showToast(this, "小于6.0");
                    Intent i = new Intent(
                            Intent.ACTION_GET_CONTENT);
                    i.setType("image/*");//相片类型
                    startActivityForResult(i, GALLER_RESPOMSE_CODE);
                }

                break;
            case R.id.btn_cancel://消除弹出框
                headPopup.dismiss();
                break;

            case R.id.ed_rl_nichen://昵称部分
                intent = new Intent(this, UpdateActivity.class);
                intent.putExtra("flag", 1);
                startActivity(intent);
                break;
            case R.id.ed_rl_qianming://签名部分
                intent = new Intent(this, UpdateActivity.class);
                intent.putExtra("flag", 2);
                /**
                 * flag 1 标识修改昵称
                 *      2 标识修改签名
                 */
                startActivity(intent);
                break;
            case R.id.ed_rl_sex://点击性别,弹出男女选择按钮
                // A new sex popup is built on every tap, so sexPopup always refers to the one most
                // recently shown. onEditor dismisses that one.
                popSex();
                sexPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                backgroundAlpha(0.5f);

                break;
            case R.id.sex_btn_boy://弹出框,点击男
                // code is set before the request so that onEditor treats the reply as a sex
                // change.
                code = code_sex;
                mEditorDataPresenterInter.checkSex("updateSex", user.getPid(), "1");//传递给后台接口
                sexVal = "1";
                break;
            case R.id.sex_btn_girl://弹出框,点击女
                code = code_sex;
                mEditorDataPresenterInter.checkSex("updateSex", user.getPid(), "2");//传递给后台接口
                sexVal = "2";
                break;
            case R.id.sex_btn_cancle://弹出框,点击取消
                sexPopup.dismiss();
                break;
            case R.id.ed_tx_save:
                break;
            case R.id.ed_tv_address://退出
                // The logout reply arrives in onAccountBind.
                mBindAccountPresenterInter.loginOut(user.getPid());
                break;
        }
    }

    /**
     * 权限请求回调方法
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Each branch repeats the step that the missing permission blocked: capture, pick, or
        // save-and-crop of the stored camera bitmap.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA) {//请求相机权限回调,是通过还是未授权
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent i = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(i, CARARE_RESPOMSE_CODE);
                ToastUtils.showToast(this, "被授权了");
            } else {
                ToastUtils.showToast(this, "无法使用摄像头,麻烦打开权限");
            }
        }

        if (requestCode == REQUEST_SDCRAD) {//请求存储权限回调,是通过还是未授权
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                Intent i = new Intent(
                        Intent.ACTION_GET_CONTENT);
                i.setType("image/*");//相片类型
                startActivityForResult(i, GALLER_RESPOMSE_CODE);


                ToastUtils.showToast(this, "被授权了");
            } else {
                ToastUtils.showToast(this, "无法打开图库，麻烦打开权限");
            }
        }
        if (requestCode == CROP_REQUEST_CODE) {//裁剪所需存储权限回调,是通过还是未授权
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // bm is the camera bitmap kept by onActivityResult; it is written to the file
                // again and the crop starts from that copy.
                startImageZoom2(saveBitmap(bm));
            } else {
                ToastUtils.showToast(this, "无法裁剪头像,麻烦打开权限");
            }
        }
    }

    /**
     * 页面跳转回调
     *
     * @param requestCode 请求吗,在intent跳转到另外一曲是设置
     * @param resultCode  根据实际跳转转态来设置
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the crop branch checks resultCode. The camera and gallery branches stop only when
        // data is null.
        if (requestCode == CARARE_RESPOMSE_CODE) {

            if (null == data)//如果没有数据,就return;
                return;
            Bundle bundle = data.getExtras();
            if (null != bundle) {
                // The capture app's thumbnail bitmap, kept in the field for a possible later
                // permission callback.
                bm = bundle.getParcelable("data");
                // The file is written first, and the crop starts only once write permission is
                // confirmed. If permission has to be requested, onRequestPermissionsResult saves
                // bm again and crops that copy.
                Uri uri = saveBitmap(bm);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

                    int permission = ActivityCompat.checkSelfPermission(EditorDataActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED) {//没有权限
                        ActivityCompat.requestPermissions(EditorDataActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, CROP_REQUEST_CODE);
                        if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            ToastUtils.showToast(this, "麻烦给与我权限，我会更好的为你服务");
                        }
                    } else {
                        startImageZoom2(uri);
                    }

                } else {
                    startImageZoom2(uri);
                }

            }
        } else if (requestCode == GALLER_RESPOMSE_CODE) {
            if (null == data)
                return;
            // The picker's URI is copied into the app's own file by converURI, and a null result
            // from that copy is ignored by startImageZoom2.
            Uri uri = data.getData();
            uri = converURI(uri);
            startImageZoom2(uri);
        } else if (requestCode == CROP_REQUEST_CODE && resultCode == RESULT_OK) {//取消裁剪时 small.jpg 还是上一次的
            // Reads the cropped JPEG back from uritempFile. The local bm shadows the field, so the
            // camera bitmap field is left as it was.
            try (InputStream is = getContentResolver().openInputStream(uritempFile)) {
                Bitmap bm = BitmapFactory.decodeStream(is);
                mIvImg.setImageBitmap(bm);
                headPopup.dismiss();
                // code is set before uploading so onEditor parses the reply as an avatar result,
                // and the overlay stays visible until that reply arrives.
                code = code_img;
                mEditorDataPresenterInter.uploadimg(user.getPid(), BitmapUtils.getIm64(bm));
                loadView.setVisibility(View.VISIBLE);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 弹出框消失监听
     */
    @Override
    public void onDismiss() {
        backgroundAlpha(1f);
    }

    /**
     * 背景变暗
     *
     * @param f 透明度,0,完全透明,1完全不透明
     */
    public void backgroundAlpha(float f) {
        // Changing alpha on the window attributes fades the whole activity window, not a single
        // view.
        WindowManager.LayoutParams l = getWindow().getAttributes();
        l.alpha = f;
        getWindow().setAttributes(l);
    }

    /**
     * 保存bitmap成图片,方便 进行传输
     *
     * @param bm
     */
    private Uri saveBitmap(Bitmap bm) {
        // Returns null when external storage is not mounted or the write fails, and says so.
        // startImageZoom2 starts no crop for a null URI.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.showToast(this, "请挂载sd卡");
            return null;
        }

        // A single fixed folder and file under external storage, overwritten by every capture or
        // pick.
        File box = new File(Environment.getExternalStorageDirectory() + "/com.rmke.avter");
        if (!box.exists()) {
            box.mkdir();
        }
        File file = new File(box, "avater.png");
        Log.d("Main", file.getAbsolutePath());
        try (FileOutputStream os = new FileOutputStream(file)) {
            // PNG is lossless, so Bitmap.compress ignores the quality value 95 here.
            bm.compress(Bitmap.CompressFormat.PNG, 95, os);
            os.flush();
            Log.d("Uri", Uri.fromFile(file).getPath());
            return Uri.fromFile(file);
        } catch (Exception e) {
            ToastUtils.showToast(this, "图片处理失败");
        }
        return null;
    }

    /**
     * Re-encodes the picked image through saveBitmap, so the crop receives the URI of the app's
     * own file rather than the one the picker returned. Any failure yields null, with a message.
     */
    private Uri converURI(Uri uri) {
        try (InputStream is = getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            return saveBitmap(bitmap);

        } catch (Exception ex) {
            ToastUtils.showToast(this, "图片读取失败");
        }

        return null;
    }

    /**
     * Same 1:1, 120x120 crop request, but it asks for the cropped bitmap to come back in the
     * result Intent ("return-data") instead of being written to a file.
     */
    private void startImageZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 120);
        intent.putExtra("outputY", 120);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CROP_REQUEST_CODE);
    }


    private void startImageZoom2(Uri uri) {
        if (uri == null) {//图片没能读出或存下, 已提示过
            return;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        //com.android.camera.action.CROP这个action是用来裁剪图片用的
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1); //宽高的比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 120);   //裁剪图片的宽和高
        intent.putExtra("outputY", 120);
        // The crop always writes to small.jpg at the root of external storage, overwriting the
        // previous result. onActivityResult then opens this same URI.
        uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");
        intent.putExtra("output", uritempFile); //图片输出地址

        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());//图片输出格式
        startActivityForResult(intent, CROP_REQUEST_CODE);
    }

    @Override
    public void onEditor(boolean success, String result) {
        LogUtils.showLogD("onEditor", result);

        // One callback serves both request kinds, so code decides how the reply is read.
        if (code == code_img) {
            loadView.setVisibility(View.GONE);
            if (success) {
                try {
                    // Expected reply shape is {"con":{"state":...,"imgUrl":...}}. Only state 0
                    // shows the success toast and stores the new URL in user.imgurl, and any other
                    // state shows nothing. A missing key throws JSONException, which is printed
                    // without a toast.
                    JSONObject jo = new JSONObject(result);
                    JSONObject con = jo.getJSONObject("con");
                    int state = con.getInt("state");
                    String imgUrl = con.getString("imgUrl");
                    if (state == 0) {
                        ToastUtils.showToast(this, "头像上传成功");
                        user.imgurl = imgUrl;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                ToastUtils.showToast(this, "头像上传失败");
            }
        }

        if (code == code_sex) {
            // The popup is closed on success and on failure. setSexLogo then redraws from
            // user.sex, so after a failure the old value stays visible.
            sexPopup.dismiss();
            if (success) {
                ToastUtils.showToast(this, "性别修改成功");
                user.sex = sexVal;
            } else {
                ToastUtils.showToast(this, "性别修改失败");
            }
            setSexLogo(user.sex);
        }
    }


    /**
     * 根据性别不同设置并且设置图标
     *
     * @param sex
     */
    public void setSexLogo(String sex) {
        // "1" gives male text and icon, "2" gives female, and any other string returns early and
        // leaves the view unchanged. sex must be non-null, or equals throws.
        Drawable drawable = null;
        if (sex.equals("1")) {
            drawable = UIUtils.getResources().getDrawable(R.mipmap.my_boy);
            mTvSex.setText("男");
        } else if (sex.equals("2")) {
            drawable = UIUtils.getResources().getDrawable(R.mipmap.my_girl);
            mTvSex.setText("女");
        } else {
            return;
        }
        // setCompoundDrawables draws only drawables whose bounds are already set, so the bounds
        // are taken from the drawable's minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//设置边界
        mTvSex.setCompoundDrawables(null, null, drawable, null);//画图
    }

    @Override
    public void onAccountBind(boolean success, String result) {//退出是回调
        // Logout counts as done only when the request succeeded and msg_code is 0. Every other
        // path, including a JSON parse error, falls through to the failure toast at the end.
        try {
            if (success) {
                JSONObject jo = new JSONObject(result);
                int msg_code = jo.getInt("msg_code");
                if (msg_code == 0) {
                    ToastUtils.showToast(this, "退出成功");
                    // After the local logout, fragments 0 and 1 from FragmentFactory re-run
                    // initData before this screen closes. The return skips the failure toast.
                    user.logonOut(this);
                    FragmentFactory.getFragment(0, this).initData();
                    FragmentFactory.getFragment(1, this).initData();
                    finish();
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ToastUtils.showToast(this, "退出失败");
    }

    @Override
    public void onGetAddress(boolean success, String result) {

    }
}
