/*
 * Shows a bottom share sheet with WEIXIN, QQ, SINA and WEIXIN_CIRCLE targets, a copy item and a
 * cancel button, and sends a web link card through the share library's ShareAction. method()
 * inflates the sheet and creates popupWindow. Cancel, copy() and the share callbacks all dismiss
 * that same popupWindow, so method() must run before any of them. Link, title, description,
 * picture and clipboard text come from the field defaults or from a six-argument constructor.
 * share() casts context to Activity, so the context given must be an Activity.
 */
package com.fenriza.fb.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.fenriza.fb.R;
import com.fenriza.fb.activity.MainActivity;

/**
 *  分享 工具页面
 */

public class ShareUtil implements View.OnClickListener,PopupWindow.OnDismissListener{

    /**
     * Created by method() and dismissed by cancel, copy() and the share result and error
     * callbacks.
     */
    PopupWindow popupWindow;
    Context context;
    /**
     * 分享的默认内容
     */
    String defaultUrl = "http://www.share-site.example/";//分享的url地址
    String defaultTitle = "爱上足球";//分享的标题
    /**
     * 分享地址的描述
     */
    String defaultDescription = "一个懂球的网站";
    /**
     * 分享地址的描述图片
     */
    String defaultPic = "";
    /**
     * 一键复制粘贴板的默认内容
     */
    String copyContent = "更多精彩请关注http://www.share-site.example/";
    /**
     * Shown after every copy; no constructor changes it.
     */
    String copyToast = "复制成功，可以发给朋友们了。";

    /**
     * Keeps every default; the empty defaultPic makes share() use the app logo.
     */
    public ShareUtil(AppCompatActivity context) {
        this.context = context;
    }
    /**
     * Accepts any Context, but share() casts it to Activity, so it must be one. defaultPic must be
     * non-null; pass "" to use the logo.
     */
    public ShareUtil(Context context,String defaultUrl,String defaultTitle,
                     String defaultDescription,String defaultPic,String copyContent) {
        this.context = context;
        this.defaultUrl=defaultUrl;
        this.defaultTitle=defaultTitle;
        this.defaultDescription=defaultDescription;
        this.defaultPic=defaultPic;
        this.copyContent=copyContent;
    }
    /**
     * Same as the Context overload; the AppCompatActivity type makes the Activity casts in share()
     * hold.
     */
    public ShareUtil(AppCompatActivity context,String defaultUrl,String defaultTitle,
                     String defaultDescription,String defaultPic,String copyContent) {
        this.context = context;
        this.defaultUrl=defaultUrl;
        this.defaultTitle=defaultTitle;
        this.defaultDescription=defaultDescription;
        this.defaultPic=defaultPic;
        this.copyContent=copyContent;
    }

    public void method(View v) {
        // Each target and the cancel text send their clicks to onClick through this listener.
        final View view = View.inflate(context, R.layout.inflate_fxghy_two, null);
        LinearLayout llWx = view.findViewById(R.id.share_ll_wx);
        LinearLayout llQq = view.findViewById(R.id.share_ll_qq);
        LinearLayout llWb = view.findViewById(R.id.share_ll_wb);
        LinearLayout llPyq = view.findViewById(R.id.share_ll_pyq);
        LinearLayout llLj = view.findViewById(R.id.share_ll_lj);
        TextView cancle= view.findViewById(R.id.fx_cancle);
        llWx.setOnClickListener(this);
        llQq.setOnClickListener(this);
        llWb.setOnClickListener(this);
        llPyq.setOnClickListener(this);
        cancle.setOnClickListener(this);
        llLj.setOnClickListener(this);
        // A long press on the copy item copies too; returning true uses up the press so no click
        // follows.
        llLj.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                copy();
                return  true;
            }
        });

        // Full width and sized to the sheet's content in height, so it covers only the bottom of
        // the screen.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置背景，点击弹出框消失
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#60000000")));
        //设置可以获取集点
        popupWindow.setFocusable(true);
        //设置点击外部可以消失
        popupWindow.setOutsideTouchable(true);
        //设置消失监听
        popupWindow.setOnDismissListener(this);
        //设置显示或者隐藏的动画
        popupWindow.setAnimationStyle(R.style.PopupAnimation);

        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onClick(View v) {
        // Ids not listed here do nothing.
        switch (v.getId()) {
            case R.id.share_ll_wx:
                share(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.share_ll_qq:
                share(SHARE_MEDIA.QQ);
                break;
            case R.id.share_ll_wb:
                share(SHARE_MEDIA.SINA);
                break;
            case R.id.share_ll_pyq:
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.share_ll_lj:
                copy();
                break;
            case R.id.fx_cancle:
                popupWindow.dismiss();
                break;
        }
    }

    /**
     * 复制到粘贴板
     */
    public void copy() {
        ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); // 获取剪贴板管理器
        // Plain text labelled "text", replacing whatever the system clipboard held.
        ClipData mClipData = ClipData.newPlainText("text", copyContent);// 创建普通字符型ClipData
        clip.setPrimaryClip(mClipData);// 将ClipData内容放到系统剪贴板里。
        Toast.makeText(context, copyToast, Toast.LENGTH_LONG).show();
        // Also reached from the long-press handler, so popupWindow must already exist.
        popupWindow.dismiss();
    }

    /**
     * 分享
     */
    private UMWeb web;

    public void share(SHARE_MEDIA share_media) {
        // Only QQ asks for storage permission, and only on API 23 and up; the request is
        // asynchronous and sharing goes on at once without waiting for the answer.
        if (SHARE_MEDIA.QQ==share_media) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions((Activity) context,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},2);
                    // The rationale check goes through the static MainActivity.mainActivity; when
                    // it returns false a toast asks the user for the permission.
                    if (!MainActivity.mainActivity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ToastUtils.showToast(context,"麻烦给与我权限，我会更好的为你服务");
                    }

                }
            }
        }
        // A new card is built on each call from the current field values.
        web = new UMWeb(defaultUrl);//分享的url地址
        web.setTitle(defaultTitle);//分享的标题
        UMImage imagelocal = new UMImage(context, R.mipmap.logo);//设置的logo
        UMImage image = null;
        // An empty defaultPic falls back to the bundled logo; any other string is given to UMImage
        // as the picture.
        if (!defaultPic.isEmpty()){
            image = new UMImage(context, defaultPic);//分享图片的网址
        } else {
            image = imagelocal;
        }
        web.setThumb(image);//分享图片的logo
        web.setDescription(defaultDescription);//分享地址的描述
        // The text is empty, so only the web card is sent; the outcome comes back through
        // shareListener.
        new ShareAction((Activity) context).withText("").withMedia(web).setPlatform(share_media)
                .setCallback(shareListener).share();

    }
    /**
     * Success and error both show a toast and close the sheet; start and cancel leave it open.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(context, "分享成功了", Toast.LENGTH_LONG).show();
            popupWindow.dismiss();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(context, "分享失败，请再次重试,请检查分享客户端", Toast.LENGTH_LONG).show();
            popupWindow.dismiss();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };
}
