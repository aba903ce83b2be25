/*
 * Splash screen. It asks the presenter for a version check and at the same time runs a short
 * circular progress animation. Whichever comes first of the animation reaching 100, a tap on the
 * ad text or a tap on the circle opens `MainActivity`, and `isStop` makes sure that happens once.
 * When the version result arrives, it is parsed, stored through `BaseApplication.setCheck`, a
 * patch archive is downloaded if it is not already on disk, and the version code decides between
 * rerunning the animation and recoloring the loading view.
 */
package com.fenriza.fb.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenriza.fb.R;
import com.fenriza.fb.base.BaseActivity;
import com.fenriza.fb.base.BaseApplication;
import com.fenriza.fb.inter.BindAccountPresenterInter;
import com.fenriza.fb.inter.impl.AccountBindPresenterImpl;
import com.fenriza.fb.inter.interView.AccountBindView;
import com.fenriza.fb.utils.DownLoadAndDecZip;
import com.fenriza.fb.utils.LogUtils;
import com.fenriza.fb.utils.PackageUtil;
import com.fenriza.fb.utils.UIUtils;
import com.fenriza.fb.view.CircleProgressButton;

import java.io.File;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：启动页
 */

public class SplashActivity extends BaseActivity implements View.OnClickListener,AccountBindView {

    private static final int REQUEST_SDCRAD = 1;
    boolean isCancel = false;
    /**
     * Filled from the version-check JSON in `onAccountBind`.
     */
    String downUrl,patchDownUrl,remark;
    View loadView;
    BindAccountPresenterInter mBindAccountPresenterInter;
    TextView mTvAd;
    RelativeLayout splash_bg;
    TextView mTvLoad;
    CircleProgressButton mCircleProgressButton;

    @Override
    protected void initView() {
        mTvAd = findViewById(R.id.splash_tv_ad);
        // Loading container, hidden at start.
        view = findViewById(R.id.loadingviewtwo);
        loadView = findViewById(R.id.lvt_pb);
        mTvLoad = findViewById(R.id.load_tv_two_content);
        mTvLoad.setText("下载中...");
        view.setVisibility(View.GONE);
        mCircleProgressButton = findViewById(R.id.cpb);
    }

    @Override
    protected void initData() {
        mBindAccountPresenterInter = new AccountBindPresenterImpl(this);
        // The progress animation starts right after the check is requested, without waiting for
        // its result. `mCircleProgressButton` must already be set by `initView`.
        mBindAccountPresenterInter.checkVersion();

        startByTimerCg();
    }

    @Override
    protected void initListener() {
        mTvAd.setOnClickListener(this);
    }

    Timer mTimer;

    protected void setSplash_bg() {
    }

    /**
     * Each step sleeps 30 ms and then raises `i` by 10 before publishing, so the published values
     * are 10, 20, … 110: eleven updates over roughly 330 ms.
     */
    public void startByTimerCg() {
        new AsyncTask<Void, Integer, Void>() {

            @Override
            protected void onPreExecute() {
                mCircleProgressButton.setProgressEnable(true);
            }

            @Override
            protected Void doInBackground(Void... params) {
                int i = 0;
                while (i <= 100) {
                    try {
                        Thread.sleep(30);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    i += 10;
                    publishProgress(i);
                }
                return null;
            }

            //update progress
            @Override
            protected void onProgressUpdate(Integer... values) {
                Log.d("progress", values[0] + "");
                mCircleProgressButton.setProgress(values[0]);
                // Only the exact value 100, published on the tenth step, triggers navigation; the
                // final 110 is ignored.
                if (values[0] == 100){
                    load2Main();
                }
            }
        }.execute();
    }

    public void stopTimerCg() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.splash_tv_ad:
                load2Main();
                break;
        }
    }



    @Override
    public void onAccountBind(boolean isSuccess, String result) {
        // A failed check is ignored here, so the animation alone leads on to the main screen.
        if (isSuccess){
            LogUtils.showLogD("vivi1msg",result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Each of these reads throws `JSONException` if its key is missing. The catch
                // below then skips `setCheck`, the patch download and the version comparison.
                int version = jsonObject.getInt("version");
                remark = jsonObject.getString("remark");
                downUrl =  jsonObject.getString("downUrl");
                patchDownUrl =  jsonObject.getString("patchDownUrl");

                BaseApplication.setCheck(result);

                // An empty `patchDownUrl` skips the patch step.
                if (!patchDownUrl.isEmpty()){
                    String filename = getFilename(patchDownUrl);
                    // The trailing slash lets the file name be appended directly; the existence
                    // check stops the same patch from being downloaded again.
                    String outPath = getDir("web201812", MODE_PRIVATE) + "/";

                    File file = new File(outPath + filename);
                    if (!file.exists()) {
                        // 本地没有该补丁包，下载
                        new DownLoadAndDecZip(patchDownUrl, outPath, filename).execute();

                    }

                }

                // A matching version code runs the animation a second time; `load2Main`'s guard
                // keeps this from opening a second `MainActivity`.
                if (PackageUtil.getVersionCode(this) == version){
                    startByTimerCg();
                }else{
                    view.setBackgroundColor(UIUtils.getColor(R.color.btm));
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    public void clickCircle(View v){
        load2Main();
    }

    /**
     * Returns the last `/`-separated segment, e.g. "a/b/p.zip" gives "p.zip". `split` drops
     * trailing empty strings, so "a/b/" gives "b". A string made only of slashes yields an empty
     * array and so returns "".
     */
    public String getFilename(String url){
        String[] strs = url.split("\\/");
        if (strs.length > 0){
            return strs[strs.length-1];
        }
        return "";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    View view;
    /**
     * Set on the first call to `load2Main`, so later triggers from the timer, the ad text or the
     * circle do nothing.
     */
    boolean isStop = false;



    public void load2Main2(){
    }

    public void load2Main(){
        if (!isStop){
            isStop = true;
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isCancel = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
