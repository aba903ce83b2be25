/*
 * Hosts a WebView in an activity and connects it to the signed-in user and to native helpers.
 * onCreate runs in a fixed order: it creates the user-check helper, inflates the subclass layout,
 * finds the WebView by the subclass id and configures it, exposes an AndroidtoJs bridge, and only
 * then calls initView and initData. Login state travels from BaseApplication.user into the page
 * through javascript: URLs. reLogin starts a credential check whose answer arrives in onCheckUser.
 * timeHandler turns gotoId and shareId messages into PopWebView or ShareUtil actions on mWebView.
 * The nested BasePresenter builds a Retrofit service and routes each response to parserData or
 * failed.
 */
package com.fenriza.fb.base;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fenriza.fb.activity.LoginActivity;
import com.fenriza.fb.adapter.AndroidtoJs;
import com.fenriza.fb.bean.Userinfo;
import com.fenriza.fb.config.ResponseInfoAPI;
import com.fenriza.fb.inter.CheckUserInfoInter;
import com.fenriza.fb.inter.CheckUserView;
import com.fenriza.fb.inter.impl.CheckUserInfoImpl;
import com.fenriza.fb.utils.PopWebView;
import com.fenriza.fb.utils.ShareUtil;
import com.fenriza.fb.utils.UIHelper;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public abstract class BaseWebView extends AppCompatActivity implements
		CheckUserView{

	/**
	 * Message codes for timeHandler: a gotoId message carries a String in msg.obj that is passed
	 * to PopWebView.method, while a shareId message needs no payload.
	 */
	public static final int gotoId = 100;
	public static final int shareId = 101;
	CheckUserInfoInter checkUserInfo;
	protected abstract int getLayoutId();
	protected abstract int getwebviewId();
	public WebView mWebView;

	/**
	 * Built during field initialization, before onCreate runs, with the no-argument Handler
	 * constructor, so it binds to the looper of the thread that constructs the activity.
	 */
	public Handler timeHandler = myHandler();

	protected abstract void initView();
	protected abstract void initData();

	//初始化布局文件
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before the subclass hooks run, so reLogin already works when initView or
		// initData calls it.
		checkUserInfo = new CheckUserInfoImpl(this);
		setContentView(getLayoutId());
		// The subclass layout must contain a WebView with the id from getwebviewId; otherwise
		// mWebView is null and the settings calls below throw.
		mWebView = findViewById(getwebviewId());
		// 启用Javascript支持
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);//web是否能访问js
		// 允许使用本地存储
		settings.setDomStorageEnabled(true);//Android好，在webview本地存储，保存js:localStorage会出现如下bug:localstorage is undefined
		settings.setAppCacheEnabled(true); //是否使用缓存
		settings.setAllowFileAccess(true);//启用或禁用WebView访问文件数据
		String userAgent = settings.getUserAgentString();
		// Appends a fixed suffix to the device's default user agent, which is sent with every page
		// request.
		userAgent=userAgent+";QAPP";
		settings.setUserAgentString(userAgent);
		// Page scripts reach the AndroidtoJs methods through the global object named "native".
		mWebView.addJavascriptInterface(new AndroidtoJs(this), "native");

		mWebView.clearHistory();
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebView.setBackgroundColor(Color.argb(0, 0, 0, 0));//设置成透明
		// Guarded by an API level check, so older devices skip these two calls.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			settings.setAllowUniversalAccessFromFileURLs(false);
			settings.setAllowFileAccessFromFileURLs(false);
		}
		// The subclass hooks run last, so any page they load already uses the settings above.
		initView();
		initData();
	}

	public void loadLocalHtml(String file) {
		Log.i("fileDir",file);
		// The test looks for either substring anywhere in the string: "data/index.html" is
		// resolved through UIHelper.getHtmlUrl, while "x/http.html" would be loaded as it stands.
		if(!file.contains("http") && !file.contains("file:")){
			mWebView.loadUrl(UIHelper.getHtmlUrl(this,file));
		}else{
			mWebView.loadUrl(file);
		}
	}

	/**
	 * userinfo只传递pid字段给js调用;
	 * js使用T.Storage获取,则传递key:"access_token" value:pid
	 */
	public void setJsUserinfo(){
		Userinfo user = BaseApplication.user;
		// When logged in, the pid is written under "access_token" in the page's T.Storage.
		if(user.isLogin){
			mWebView.loadUrl("javascript: T.Storage.set(\"access_token\",\"" + user.getPid() + "\")");

			String json = "{\"nick_name\":\"" + user.realname + "\",\"portrait_pic\":\"" + user.imgurl + "\",";
			json += "\"football_fav\":\"" + user.football_fav + "\",";
			json += "\"basketball_fav\":\"" + user.basketball_fav + "\",";
			json += "\"diamond\":" + user.diamond + ",";
			json += "\"coin\":" + user.money + "}";
		}else{
			// When logged out, both keys are cleared, each with its own javascript: load.
			mWebView.loadUrl("javascript:T.Storage.set(\"userinfo\",'')");
			mWebView.loadUrl("javascript:T.Storage.set(\"access_token\",'')");
		}
	}

	public void refreshLoginview(){
		Log.i("refreshLoginview","refreshLoginview");
		Userinfo user = BaseApplication.user;
		String pid = user.getPid();
		// Calls the page's global refreshLoginview function, passing the pid as a quoted JS
		// string.
		mWebView.loadUrl("javascript: refreshLoginview('" + pid + "');");
	}

	public void reLogin(){
		if(BaseApplication.user.isLogin){
			// Only logged-in users are re-checked, using the stored update time, user name and MD5
			// password; the result arrives later in onCheckUser.
			checkUserInfo.checkUserInfo(
					BaseApplication.user.up_time,
					BaseApplication.user.u_name,
					BaseApplication.user.u_pwd_md5
			);
			// The reload starts right after the check is requested, not after its result comes
			// back.
			mWebView.reload();
		}
	}

	public void bindPhone(){
	}

	//打开登陆页
	public void login() {
		startActivity(new Intent(this, LoginActivity.class));
	}

	@Override
	public void onCheckUser(boolean result, String msg_str) {
		// On success msg_str is handed to user.login and the new pid is pushed into the page; on
		// failure nothing changes.
		if(result){
			BaseApplication.user.login(this,msg_str);
			setJsUserinfo();
		}
	}

	public abstract static class BasePresenter {
		/**
		 * Static, so each new presenter replaces the service shared by all presenters.
		 */
		protected static ResponseInfoAPI responseInfoAPI;// 此接口定义了请求路径

		// 构造方法里,初始化此接口在指定url里注册
		public BasePresenter(String url) {
			// No converter factory is added, so the calls return a raw ResponseBody, which
			// CallBackAdapter reads as text.
			Retrofit retrofit = new Retrofit.Builder().baseUrl(url).build();
			responseInfoAPI = retrofit.create(ResponseInfoAPI.class);
		}

		protected abstract void parserData(String msg_str);
		protected abstract void failed(String msg_str);

		// 请求服务器外部回调类
		public class CallBackAdapter implements Callback<ResponseBody> {
			@Override
			public void onResponse(Call<ResponseBody> call,
								   Response<ResponseBody> response) {
				try {
					// The whole body is read into a String; any exception here, or one thrown
					// inside parserData, ends in failed with the exception text.
					String json = response.body().string();
					Log.i("CallBackAdapter",json);

					// 处理业务数据
					parserData(json);
				} catch (Exception e) {
					e.printStackTrace();
					// 业务异常时回调
					failed(e.toString());
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable error) {
				// 网络请求失败时回调
				failed(error.toString());
			}
		}

	}

	@Override
	protected void onDestroy() {
		if (mWebView != null) {
			// The page is blanked and its history cleared before the view is detached and
			// destroyed; the null check makes a second pass skip all of this.
			mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			mWebView.clearHistory();
			((ViewGroup) mWebView.getParent()).removeView(mWebView);
			mWebView.destroy();
			mWebView = null;
		}
		super.onDestroy();
	}

	private Handler myHandler() {
		return new Handler() {

			@Override
			public final void handleMessage(Message msg) {
				// Any other message code is ignored.
				switch (msg.what) {
					case gotoId:
						String type_method = (String)msg.obj;
						PopWebView pw = new PopWebView(getV());
						pw.method(mWebView, type_method);
						break;
					case shareId:
						// The share link and text are built when the message is handled, so they
						// use the invite code current at that moment.
						String share_url = "http://www.share.example/invite.html?inviteCode=" + BaseApplication.user.inviteCode;
						String desc = "注册即可领取双重奖励，最高可获10万金币";
						String title = "邀您加入爱上足球";
						String content = "邀您加入爱上足球,"+desc+" " + share_url;
						ShareUtil shareUtil = new ShareUtil(getV(), share_url, title, desc, "", content);
						shareUtil.method(mWebView);
						break;
				}
			}
		};
	}

	/**
	 * Used inside the anonymous Handler, where this refers to the Handler and not to the activity.
	 */
	public BaseWebView getV(){
		return this;
	}
}
