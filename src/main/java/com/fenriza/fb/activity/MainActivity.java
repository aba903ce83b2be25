/*
 * Hosts the main screen's single ContentFragment and checks a server version record through the
 * account-bind presenter. onCreate calls checkVersion, and the reply arrives in onAccountBind; a
 * failed check is retried after 10 seconds through timeHandler, which calls checkUpdate. On the
 * first successful reply it downloads a patch file and a splash file into a private directory when
 * they are not there yet. It also offers an update dialog if the installed version code is lower
 * than the server's. The static mainActivity and position fields publish the latest instance and
 * the start intent's "position" extra.
 */
package com.fenriza.fb.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.fenriza.fb.R;
import com.fenriza.fb.base.fragment.ContentFragment;
import com.fenriza.fb.inter.BindAccountPresenterInter;
import com.fenriza.fb.inter.impl.AccountBindPresenterImpl;
import com.fenriza.fb.inter.interView.AccountBindView;
import com.fenriza.fb.utils.DownLoadAndDecZip;
import com.fenriza.fb.utils.PackageUtil;
import com.fenriza.fb.utils.ToastUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面
 */
public class MainActivity extends AppCompatActivity implements AccountBindView {
    /**
     * The same tag is used to add the fragment and to find it again after recreation.
     */
    public static final String FL_MAIN_CONTENT = "fl_main_content";
    public static MainActivity mainActivity;
    public static int position;
    public ContentFragment contentFragment;
    BindAccountPresenterInter mBindAccountPresenterInter;
    String downUrl;
    String remark;
    private static final int REQUEST_SDCRAD = 1;
    Handler timeHandler = myHandler();
    /**
     * Cleared after the first reply that parses, so downloads and the update dialog happen at most
     * once per instance.
     */
    public boolean isFirstLoad = true;


    public FragmentManager myGetFragmentMan() {
        return getSupportFragmentManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The fragment is added only on a fresh start; on recreation the FragmentManager has
        // already restored it, and adding another would stack a second one.
        if (savedInstanceState == null) {
            initFragment();
        } else {//重建时 FragmentManager 已放回原来的 ContentFragment
            contentFragment = (ContentFragment) getSupportFragmentManager().findFragmentByTag(FL_MAIN_CONTENT);
        }
        // Reassigned on every onCreate, so it points at the most recently created instance.
        mainActivity = this;
        position = getIntent().getIntExtra("position", 0);
        mBindAccountPresenterInter = new AccountBindPresenterImpl(this);

        mBindAccountPresenterInter.checkVersion();


    }

    public void initFragment() {
        contentFragment = new ContentFragment();
        //开启事务
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        //放置Fragment,参数:放在哪里,放的东西,放的东西的标记
        fragmentTransaction.add(R.id.fl_main_content, contentFragment, FL_MAIN_CONTENT);
        //提交事务
        fragmentTransaction.commit();

    }

    /**
     * Starts at 0, so the first back press always shows the toast: the current time minus 0
     * exceeds 2000.
     */
    private long exitTime = 0;

    @Override
    public void onBackPressed() {

        // For example, a first press at time t and a second at t+1500 ms exits. A second press at
        // t+2500 ms shows the toast again and restarts the window.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MobclickAgent onResume and onPause calls are paired so the analytics session tracks
        // this activity's visibility.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Drops any pending retry, so checkVersion is not triggered after the activity is gone.
        timeHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 检测软件更新
     *
     */
    public void checkUpdate() {

        mBindAccountPresenterInter.checkVersion();
    }


    private Handler myHandler() {
        // Created during field initialisation, so it is bound to the looper of the thread that
        // constructs the activity. Any message, whatever its code, triggers a version check.
        return new Handler() {
            public final void handleMessage(Message message) {
                checkUpdate();
            }
        };
    }


    @Override
    public void onAccountBind(final boolean ok, final String result) {
        // Replies that arrive after close are ignored, and no retry is scheduled.
        if (isFinishing() || isDestroyed()) {//页面已关闭: 不再重试, 也不弹框
            return;
        }
        if (ok) {
            Log.i("vivi1msg", result);
            JSONObject object;

            try {
                object = new JSONObject(result);
                // All five keys are required: if any is missing, getInt or getString throws, the
                // whole reply is skipped, isFirstLoad stays true and no retry is queued.
                int version = object.getInt("version");
                remark = object.getString("remark");
                downUrl = object.getString("downUrl");
                String zipUrl = object.getString("patchDownUrl");
                String splash_bgUrl = object.getString("splash_bg");


/**********************************下载补丁包***********************************************/

                if (!zipUrl.isEmpty() && isFirstLoad) {
                    String fileName = getFilename(zipUrl);//得到文件名
                    String path = getDir("web201812", Activity.MODE_PRIVATE).toString() + "/";
                    // Existence is checked by file name only, so a new URL whose last segment
                    // matches an existing file is not downloaded again.
                    if (!new File(path + fileName).exists()) {
                        new DownLoadAndDecZip(zipUrl, path, fileName).execute();

                    }
                }

                /*
                    下载启动页
                 */
                if (!splash_bgUrl.isEmpty() && isFirstLoad) {
                    String fileName = getFilename(splash_bgUrl);//得到文件名
                    String path = getDir("web201812", Activity.MODE_PRIVATE).toString() + "/";
                    if (!new File(path + fileName).exists()) {
                        new DownLoadAndDecZip(splash_bgUrl, path, fileName).execute();

                    }
                }


/******************************版本更新***************************************************/
                int code = PackageUtil.getVersionCode(this);
                // Offers the update only when the installed version code is strictly lower than
                // the server's; equal or higher versions do nothing.
                if (code < version && isFirstLoad) {
                    ToastUtils.showToast(MainActivity.this, "有新版更新");
                    showUpdateDialog();

                }

                // Cleared even when nothing was downloaded or offered, so later successful replies
                // only parse the record.
                isFirstLoad = false;


            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // A retry is scheduled only on failure, so after a success no further periodic checks
            // run.
            timeHandler.sendEmptyMessageDelayed(0,
                    10 * DateUtils.SECOND_IN_MILLIS);
        }
    }


    /*
    下载地址。得到文件名
     */
    public String getFilename(String downPath) {
        String[] name = downPath.split("\\/");
        return name.length > 0 ? name[name.length - 1] : "";
    }

    /**
     * 更新提示
     */
    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("版本更新");
        builder.setMessage("" + remark);

        //当点确定按钮时，带着下载地址进入关于页面
        builder.setPositiveButton("立刻升级", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Carries the downUrl parsed from the same reply into AboutFtActivity.
                Intent intent = new Intent(MainActivity.this, AboutFtActivity.class);
                intent.putExtra("downUrl", downUrl);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                //稍后再说
                isFirstLoad = false;
                dialog.dismiss();

            }
        });
        AlertDialog dialog = builder.create();
        // Touches outside the dialog do not close it, though the back key still can, since
        // setCancelable is not changed.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


}
