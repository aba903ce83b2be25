/*
 * Shows a video's detail page: its HTML body in a WebView, a list of related items, and a comment
 * list that can be sorted by time. It also has an input for posting a comment and a share action.
 * onCreate finds the views, reads the intent extras, starts the detail request and then attaches
 * the related-items adapter. When the response arrives, setCon refills listData and plData in
 * place and notifies the adapters built on those same lists. Posting a comment is a separate
 * request, and if it is not confirmed the typed text is put back into the input.
 */
package com.fenriza.fb.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.fenriza.fb.R;
import com.fenriza.fb.adapter.PlRecyclerViewAdapter;
import com.fenriza.fb.adapter.VideoListAdapter;
import com.fenriza.fb.base.BaseApplication;
import com.fenriza.fb.bean.PlListData;
import com.fenriza.fb.bean.Userinfo;
import com.fenriza.fb.bean.VideoListData;
import com.fenriza.fb.config.ResponseInfoAPI;
import com.fenriza.fb.inter.NewsListCloseInter;
import com.fenriza.fb.utils.ShareUtil;
import com.fenriza.fb.utils.ToastUtils;
import com.fenriza.fb.utils.UIUtils;
import com.fenriza.fb.view.BaseWebView;
import com.fenriza.fb.view.HeaderScrollHelper;
import com.fenriza.fb.view.HeaderViewPager;
import com.fenriza.fb.view.XListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class VideoDetail extends AppCompatActivity implements View.OnClickListener,NewsListCloseInter {
	String tid="";
	String title="";
	String thumbnail="";
	String pl_count="0";
	BaseWebView webview;
	private HeaderViewPager scrollableLayout;
	private RecyclerView recyclerView;
	/**
	 * The VideoListAdapter holds this list object, so setCon clears and refills it in place and
	 * never replaces it.
	 */
	public List<VideoListData> listData= new ArrayList<>();
	/**
	 * The comment adapter holds this list object. Sorting and refilling change it in place, then
	 * notify the adapter.
	 */
	public List<PlListData> plData= new ArrayList<>();
	XListView mLv;
	public VideoListAdapter newsListAdapter;
	public PlRecyclerViewAdapter plAdapter;
	ImageButton mIbBack;
	ImageView share_btn;
	/**底部发送评论布局
	 * **/
	CircleImageView user_img;
	TextView send_btn;
	EditText ed_comment;
	Userinfo user;
	Button pl_order;
	Gson gson = new Gson();
	TextView right_btn;
	TextView news_title;
	TextView news_time;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_detail);
		initView();
		initData();
		loadContent();
		newsListAdapter =new VideoListAdapter(listData,this,this);
		// The adapter is created after the request is enqueued. Retrofit delivers the callback on
		// the main thread after onCreate returns, so newsListAdapter is already set when setCon
		// uses it.
		mLv.setAdapter(newsListAdapter);	}

	private void initData() {
		Intent intent = getIntent();
		tid = intent.getStringExtra("tid");
		intent.getStringExtra("view");
		title = intent.getStringExtra("title");
		thumbnail = intent.getStringExtra("thumbnail");
		String datetime = intent.getStringExtra("datetime");
		news_title.setText(title);
		news_time.setText(datetime);

		user = BaseApplication.user;
		// When the user's image address is empty, the server base address is loaded instead. If
		// that load fails, Picasso shows the default avatar.
		String imgurl = user.imgurl;
		if ("".equals(user.imgurl))
			imgurl = "https://news.example:8090/";
		Picasso.with(this).load(imgurl).error(R.mipmap.my_default_user_image).into(user_img);

	}

	private void initView() {
		mIbBack = findViewById(R.id.ib_back);
		mIbBack.setOnClickListener(this);
		webview= findViewById(R.id.webview);
		right_btn= findViewById(R.id.right_btn);
		news_title= findViewById(R.id.news_title);
		news_time= findViewById(R.id.news_time);
		scrollableLayout = findViewById(R.id.scrollableLayout);
		recyclerView = findViewById(R.id.recycler_view);
		share_btn =findViewById(R.id.share_btn);
		share_btn.setOnClickListener(this);
		/**底部发送评论布局
		 * **/
		ed_comment = findViewById(R.id.ed_comment);
		user_img = findViewById(R.id.user_img);
		send_btn = findViewById(R.id.send_btn);
		send_btn.setOnClickListener(this);

		pl_order = findViewById(R.id.pl_order);
		pl_order.setOnClickListener(this);
		// Focusing the comment box opens the login screen for a user who is not logged in. The
		// send button is still shown, and it is hidden again when focus leaves.
		ed_comment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (BaseApplication.user.noLogin()) {
						Intent intent = new Intent(VideoDetail.this, LoginActivity.class);
						startActivity(intent);
					}
					send_btn.setVisibility(View.VISIBLE);
				} else {
					send_btn.setVisibility(View.GONE);
				}
			}
		});
		recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		plAdapter =new PlRecyclerViewAdapter(plData,this);
		recyclerView.setAdapter(plAdapter);
		// Tells the header pager that the comment RecyclerView is the view that scrolls under the
		// header.
		scrollableLayout.setCurrentScrollableContainer(new HeaderScrollHelper.ScrollableContainer() {
			@Override
			public View getScrollableView() {
				return recyclerView;
			}
		});
		mLv = findViewById(R.id.child_lv);
		// The related-items list is used as a static list here, with no footer and no
		// pull-to-refresh.
		mLv.footViewVisiableOrGond(false);
		mLv.setPullRefreshEnable(false);
		webview.setScrollContainer(false);
		webview.setVerticalScrollBarEnabled(false);
		webview.setHorizontalScrollBarEnabled(false);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);//设置这个webview可以使用file协议

		webSettings.setDomStorageEnabled(true);

	}

	/**
	 * Builds a Retrofit client for each call and fetches the detail by tid. A null body, which
	 * Retrofit returns for error statuses, throws inside the try and shows the load-failure toast.
	 * An empty body is ignored.
	 */
	public void loadContent(){
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl("https://news.example:8090/")
				.build();
		ResponseInfoAPI responseInfoAPI = retrofit.create(ResponseInfoAPI.class);
		Call<ResponseBody> call = responseInfoAPI.video_detail_c(tid);
		call.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				try {
					String json = response.body().string();
					if (!json.isEmpty()){
						setCon(json);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showToast(VideoDetail.this, "加载失败");
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				ToastUtils.showToast(VideoDetail.this, "加载失败");
			}
		});
	}

	/**
	 * Expects a JSON object with "contents" (HTML), "top" and "pl" (JSON arrays) and "pl_count".
	 * Any missing key or bad array throws JSONException, which is only logged. Lists cleared
	 * before the failing step stay cleared, while later ones keep their old data.
	 */
	public void setCon(String json){
		try {
			JSONObject response = new JSONObject(json);
			String contents=response.get("contents").toString();
			String topDatas=response.get("top").toString();
			String plDatas=response.get("pl").toString();
			pl_count=response.get("pl_count").toString();
			right_btn.setText(pl_count+"条评论");
			// The HTML is loaded with the app's asset folder as its base, so relative references
			// in the content resolve against bundled assets.
			webview.loadDataWithBaseURL("file:///android_asset/", getHtml(contents), "text/html", "utf-8", null);
			JSONArray jsonArraytop = new JSONArray(topDatas);
			listData.clear();
			// Each array element is turned back into a JSON string and mapped to the item class
			// with Gson, one element at a time.
			for (int i = 0; i < jsonArraytop.length(); i++) {
				String s = jsonArraytop.get(i).toString();
				VideoListData data = gson.fromJson(s, VideoListData.class);
				listData.add(data);
			}
			newsListAdapter.notifyDataSetChanged();
			JSONArray jsonArraypl = new JSONArray(plDatas);
			plData.clear();
			for (int i = 0; i < jsonArraypl.length(); i++) {
				String s = jsonArraypl.get(i).toString();
				PlListData data = gson.fromJson(s, PlListData.class);
				plData.add(data);
			}
			plAdapter.notifyDataSetChanged();

		} catch (JSONException e) {
			e.printStackTrace();
		}
}

	/**
	 * Wraps the server HTML in a full page. That means a head with UTF-8 and viewport meta tags, a
	 * style block, and a body where the content goes inside a div with class "signals", which the
	 * styles target. The content is inserted as-is, without escaping.
	 */
	private String getHtml(String c) {
		String head= "";

		head += "<html>\n" +
				"<head>\n" +
				"<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />\n"+
				"<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n" +
				"<title>无标题文档</title>";
		String styles=" <style>\n " +
				"body {    font-family: 'XinGothic-SinaWeibo','Microsoft YaHei',helvetica,arial,sans-serif;    background: none;}\n" +
				"body {\n" +
				"    padding: 0;    font-size: 14px;    height: auto;    /* overflow: hidden; */\n" +
				"    position: relative;    background: #F9F9F9;\t" +
				"margin:auto 15px;" +
				"}\n" +
				"h1 {    " +
				"line-height: 25px;    " +
				"font-size: 18px;  \n    " +
				"padding:15px 0;" +
				"    text-align:left;" +
				"    height: auto;    " +
				"overflow: hidden;    " +
				"position: relative;\t\n" +
				"} \n" +
				".signals {" +
				"    padding: 0 5px;" +
				"    font-size: 16px;" +
				"    line-height: 30px;\t" +
				"padding:0; margin:0" +
				"}\n" +
				".signals ul {" +
				"    margin: 0 -5px;" +
				"}\n" +
				".signals ul li:first-of-type {" +
				"    border-bottom: none;" +
				"}\n" +
				".signals ul li {" +
				"    padding: 0 5px;    " +
				"border-bottom: 1px solid #f2f2f2;" +
				"}\n" +
				"li {" +
				"    list-style: none;" +
				"}\n" +
				"li {" +
				"    display: list-item;" +
				"}\n" +
				".signals ul li a {" +
				"    padding: 2px 0;" +
				"    margin: 5px;" +
				"}\n" +
				".signals a {" +
				"    width: auto;" +
				"    padding: 2px 5px;" +
				"    box-shadow: none;" +
				"    color: #000;" +
				"}\n" +
				".signals a {" +
				"    display: block;" +
				"    width: 90%;" +
				"    height: auto;" +
				"    overflow: hidden;" +
				"    position: relative;" +
				"    line-height: 30px;" +
				"    padding: 2px 10px;" +
				"    margin: 10px auto;" +
				"    box-shadow: 0 1px 3px rgba(0,0,0,0.6);" +
				"    text-decoration: none;" +
				"    background: #ffffff;" +
				"    border-radius: 4px;} \n" +
				".signals ul li img.player {\n" +
				"    position: absolute;" +
				"    top: 20px;" +
				"    left: 15px;" +
				"    width: 30px;" +
				"    height: auto;" +
				"}\n" +
				".signals ul li img {" +
				"    float: left;" +
				"    width: 60px;" +
				"    height: 60px;" +
				"    margin-right: 5px;" +
				"}\n" +
				".signals img {" +
				"    max-width: 100% !important;" +
				"    height: auto;" +
				"}\n" +
				".signals img {\n" +
				"    max-width: 100% !important;" +
				"    height: auto;" +
				"}\n" +
				"img {" +
				"    color: transparent;" +
				"    font-size: 0;" +
				"    vertical-align: middle;" +
				"    -ms-interpolation-mode: bicubic;" +
				"} \n" +
				"a, ul{" +
				"    border: 0;" +
				"    margin: 0;\t" +
				"padding:0;" +
				"}\n" +
				"</style> ";//一些排版
		String body="</head>" +
				"<body>" +
				"<div class=\"signals\">";
		body += c;//插入文本内容
		body += "</div>\n";
		String end = "</body></html>";
		return head+styles+body+end;
	}
	@Override
	public void closeNewsById(String id) {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.ib_back:
				finish();
				break;
			case R.id.pl_order:
				// The label works as a toggle. If it contains "新", comments are sorted
				// oldest-first and the label becomes "最早". Otherwise they are sorted newest-first
				// and the label becomes "最新". Sorting compares the time strings in plain string
				// order.
				String text = pl_order.getText().toString();
				Drawable drawable = null;
				if (text.contains("新")) {
					text = "最早";
					drawable = UIUtils.getResources().getDrawable(R.mipmap.ic_rank_2);
					Collections.sort(plData, new Comparator<PlListData>() {
						@Override
						public int compare(PlListData s1, PlListData s2) {
							return s1.time.compareTo(s2.time);
						}
					});
				} else {
					text = "最新";
					drawable = UIUtils.getResources().getDrawable(R.mipmap.ic_rank_1);
					Collections.sort(plData, new Comparator<PlListData>() {
						@Override
						public int compare(PlListData s1, PlListData s2) {
							return s2.time.compareTo(s1.time);
						}
					});
				}
				pl_order.setText(text);
				// setCompoundDrawables draws using the drawable's bounds, so the bounds are set to
				// its minimum size first.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				pl_order.setCompoundDrawables(null, null, drawable, null);
				plAdapter.notifyDataSetChanged();
				break;
			case R.id.send_btn:
				sendMess();
				break;
			case R.id.share_btn:
				String subject = title;
				String sharetext=title;
				// The share link is built from the video id. The same link is appended to the
				// title for the share text.
				String shareurl ="https://news.example:8090/web/video.html?vid="+tid;
				ShareUtil shareUtil = new ShareUtil(this, shareurl, subject, sharetext, thumbnail,title+"\n "+shareurl);
				shareUtil.method(view);
				break;
		}
	}

	/**
	 * The comment text is saved and the input cleared before sending. The saved text is what
	 * onFailure puts back.
	 */
	public void sendMess() {
		String uid = BaseApplication.user.uid;
		String contents = ed_comment.getText().toString();
		ed_comment.setText("");
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl("https://news.example:8090/")
				.build();
		ResponseInfoAPI responseInfoAPI = retrofit.create(ResponseInfoAPI.class);
		Call<ResponseBody> call = responseInfoAPI.send_mess(uid, contents,"video", tid);
		call.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				try {
					// Only a reply whose "con" is "su" counts as sent. Any other value, a null
					// body or a parse error goes on to onFailure, which restores the text.
					if ("su".equals(new JSONObject(response.body().string()).optString("con"))) {
						ToastUtils.showToast(VideoDetail.this, "发送成功");
						hideInput();
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				onFailure(call, null);
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				// 没发出去的评论放回输入框
				ed_comment.setText(contents);
				ToastUtils.showToast(VideoDetail.this, "发送失败");
			}
		});
	}
	/**
	 * Hides the keyboard using the window's decor view token. If the decor view does not exist
	 * yet, it does nothing.
	 */
	protected void hideInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		View v = getWindow().peekDecorView();
		if (null != v) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the WebView when the activity is destroyed.
		webview.destroy();
	}
}
