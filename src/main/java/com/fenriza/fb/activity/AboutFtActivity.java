/*
 * Shows the installed version name and checks a server for a newer build. Version-check results
 * come back from the presenter through onAccountBind, which compares the JSON version with the
 * installed version code and may open an update dialog. Accepting the dialog, or launching with a
 * non-empty downUrl extra, passes through the storage-permission check. startDownload then fetches
 * the package with Retrofit, writes it on a background thread while posting progress to the UI
 * thread, and hands the finished file to the system installer. The fields downUrl and remark are
 * shared by the JSON callback, the dialog and the permission result, so they must be set before a
 * download starts.
 */
package com.fenriza.fb.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenriza.fb.R;
import com.fenriza.fb.base.BaseActivity;
import com.fenriza.fb.config.ResponseInfoAPI;
import com.fenriza.fb.inter.BindAccountPresenterInter;
import com.fenriza.fb.inter.HttpCallBack;
import com.fenriza.fb.inter.impl.AccountBindPresenterImpl;
import com.fenriza.fb.inter.interView.AccountBindView;
import com.fenriza.fb.utils.LogUtils;
import com.fenriza.fb.utils.PackageUtil;
import com.fenriza.fb.utils.ToastUtils;

import java.io.File;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AboutFtActivity extends BaseActivity implements View.OnClickListener, AccountBindView {
    Button mBtnCheck;
    TextView mTvVersion;
    BindAccountPresenterInter mBindAccountPresenterInter;
    ImageButton mIbBack;
    /**
     * Every successful version check overwrites downUrl, and the permission result reads it again
     * later, so a download always uses the URL stored last.
     */
    String downUrl,remark;
    View loadView;
    TextView mTvLoad;
    /**
     * Request code shared by both permission prompts; onRequestPermissionsResult matches on it to
     * resume the download after a grant.
     */
    private static final int REQUEST_SDCRAD = 1;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_ft;
    }

    @Override
    protected void initView() {
        mBtnCheck = findViewById(R.id.ab_check);
        mTvVersion = findViewById(R.id.ab_tv_version);
        mIbBack = findViewById(R.id.ib_back);
        loadView = findViewById(R.id.loadingview);
        mTvLoad = findViewById(R.id.load_tv_content);
        // The progress overlay starts hidden and only appears once the first progress callback
        // arrives.
        loadView.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // The presenter receives this activity as its AccountBindView, so checkVersion results
        // arrive in onAccountBind.
        mBindAccountPresenterInter = new AccountBindPresenterImpl(this);

        mTvVersion.setText("版本V" + PackageUtil.getVersionName(this));
        Intent intent = getIntent();
        String downurl = intent.getStringExtra("downUrl");
        // A non-empty downUrl extra starts the download straight away, skipping both the version
        // check and the update dialog.
        if (!downurl.isEmpty()) {
            downUrl = intent.getStringExtra("downUrl");
            startDownUrl();
        }

    }

    @Override
    protected void initListener() {
        mBtnCheck.setOnClickListener(this);
        mIbBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_check:
                // The check is asynchronous; its outcome comes back through onAccountBind, not as
                // a return value.
                mBindAccountPresenterInter.checkVersion();
                break;
            case R.id.ib_back:
                finish();
                break;
        }

    }

    /**
     * When b is false only a toast is shown. Otherwise the text must be JSON with an integer
     * "version" and string fields "remark" and "downUrl"; a missing key or malformed text lands in
     * the JSONException branch.
     */
    @Override
    public void onAccountBind(boolean b, String resultJson) {
        if (b) {
            LogUtils.showLogD("vivi1msg", resultJson);
            try {
                JSONObject json = new JSONObject(resultJson);
                int configVersion = json.getInt("version");
                remark = json.getString("remark");
                downUrl = json.getString("downUrl");
                // The comparison uses the version code, not the version name shown on screen.
                // Example: installed code 12 and server version 12 gives the up-to-date toast;
                // server version 13 opens the dialog.
                if (PackageUtil.getVersionCode(this) >= configVersion) {
                    ToastUtils.showToast(this, "当前版本已是最新版本");
                } else {
                    showUpdateDialog();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtils.showToast(this, "数据异常");
            }
        } else {
            ToastUtils.showToast(this, "没有连接上服务器");

        }

    }


    /**
     * Only the first grant result is read because each request asks for a single permission. On
     * denial downUrl stays stored, so accepting the dialog again retries with the same URL.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_SDCRAD:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startDownload(downUrl);
                } else {
                    ToastUtils.showToast(this, "没有给予权限,无法为你更新,麻烦打开权限");
                }
                break;
        }
    }


    /**
     * 下载新版本安装包并写入本地文件
     */
    private void startDownload(String downUrl) {
        // A new Retrofit instance is built on every call with no converter added, so the call
        // returns the raw ResponseBody.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://updates.example")
                .build();

        final ResponseInfoAPI responseInfoAPI = retrofit.create(ResponseInfoAPI.class);
        responseInfoAPI.downloadFile(downUrl)
                .enqueue(new retrofit2.Callback<ResponseBody>() {

                    @Override
                    public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
                        // On Android, Retrofit delivers onResponse on the main thread, so the
                        // target file is created here but the disk write is moved to a new Thread.
                        final File file = com.fenriza.fb.utils.FileUtils.createFile(AboutFtActivity.this);
                        LogUtils.showLogD("vivi1", file.getAbsolutePath());
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                com.fenriza.fb.utils.FileUtils.writeFile2Disk(response, file, new HttpCallBack() {
                                    @Override
                                    public void onLoading(final long total, final long current) {
                                        // onLoading is called from the worker thread, so every
                                        // view change is posted through runOnUiThread.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                LogUtils.showLogD("vivi", current + " to " + total);
                                                LogUtils.showLogD("vivi", " runOnUiThread  " + Thread.currentThread().getName());
                                                loadView.setVisibility(View.VISIBLE);
                                                // The float cast avoids integer division. Example:
                                                // current 512 and total 2048 gives 0.25 × 100 = 25,
                                                // shown as 25%.
                                                int progress = (int) (((float) current / total) * 100);
                                                mTvLoad.setText("下载进度:" + progress + "%");
                                            }
                                        });
                                    }
                                    // onSuccess also runs on the worker thread. Hiding the overlay
                                    // is posted to the UI thread, and performInstallApk is called
                                    // directly from the worker.
                                    @Override
                                    public void onSuccess() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                loadView.setVisibility(View.GONE);
                                            }
                                        });
                                        //下载完文件之后进行安装
                                        performInstallApk(file);
                                    }


                                });
                            }
                        }.start();
                    }

                    // A failure is only logged and no toast appears; the overlay stays hidden
                    // because no progress was ever posted.
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        //打印请求失败异常信息
                        t.printStackTrace();
                        LogUtils.showLogD("vivi",t.getMessage()+"  "+t.toString());
                    }
                });
    }

    /**
     * 开启安装页面,兼容7.0
     */
    protected void performInstallApk(File file) {
        // 进行手动安装
        Intent installIntent = new Intent("android.intent.action.INSTALL_PACKAGE");
        // Below API 24 a file Uri is passed with NEW_TASK. From 24 on, FileProvider turns the file
        // into a content Uri, which needs an authority matching a provider the app declares, plus
        // a read grant so the installer can open it.
        if (Build.VERSION.SDK_INT < 24) { //7.0以下
            installIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {// 适配7.0
            String authority = "com.fenriza.fb.fileprovider";
            // setFlags replaces all existing flags, so this branch carries only the
            // read-permission grant.
            installIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            installIntent.setDataAndType(FileProvider.getUriForFile(this, authority, file), "application/vnd.android.package-archive");
        }
        startActivity(installIntent);

    }


    /**
     * 弹出版本更新对话框
     *
     */
    private void showUpdateDialog() {
        //提示更新
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("版本更新");
        // Concatenating with an empty string turns a null remark into the text "null" instead of
        // throwing.
        builder.setMessage("" + remark);
        builder.setPositiveButton("立刻升级", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // On API 23 and up without storage permission, the download resumes later in
                // onRequestPermissionsResult. With the permission on Android 8 and up, the app
                // must also be allowed to install packages; if it is not, the settings screen
                // opens and the download is not started on that path.
                if (Build.VERSION.SDK_INT >= 23) {

                    // Marshmallow+
                    if (ActivityCompat.checkSelfPermission(AboutFtActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(AboutFtActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_SDCRAD);

                        // Checked right after the request is sent; the toast appears whenever the
                        // system reports no rationale is needed, and that includes a first-time
                        // request.
                        if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            ToastUtils.showToast(AboutFtActivity.this, "麻烦给与我权限，我会更好的为你服务");
                        }

                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            if (!getPackageManager().canRequestPackageInstalls()) {
                                //从未知来源获取应用包权限的级联页面
                                startInstallPermissionSettingActivity();
                            } else {
                                //has the permission，我的应用已经有权限安装另外应用
                                startDownload(downUrl);
                            }
                        } else {// 非android 8.0手机
                            startDownload(downUrl);
                        }
                    }
                } else {
                    // Pre-Marshmallow
                    startDownload(downUrl);
                    ToastUtils.showToast(AboutFtActivity.this, "小于6.0");
                }

            }
        });
        //点稍后再说时关闭对话框
        builder.setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        // 禁止取消
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 从未知来源获取应用包权限的级联页面
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity() {

        // Opens the unknown-sources settings screen; API 26 is guaranteed because the only caller
        // checks Build.VERSION_CODES.O first.
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }


    /**
     * Entry point for the downUrl extra. Unlike the dialog path, it never checks
     * canRequestPackageInstalls before downloading.
     */
    public void startDownUrl() {
        if (Build.VERSION.SDK_INT >= 23) {

            // Marshmallow+
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {


                // When permission is missing, the download resumes only after the grant arrives in
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_SDCRAD);

                if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ToastUtils.showToast(this, "麻烦给与我权限，我会更好的为你服务");
                }
            } else {
                startDownload(downUrl);
            }
        } else {
            // Pre-Marshmallow
            startDownload(downUrl);
            ToastUtils.showToast(this, "小于6.0");
        }
    }

}
