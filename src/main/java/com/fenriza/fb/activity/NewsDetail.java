/*
 * Shows one news article chosen by the tid passed in the starting Intent. loadContent fetches the
 * article HTML, the related "top" items and the comments in one response. setCon then renders the
 * HTML in a WebView through getHtml and fills the two lists. The same tid drives a text-to-speech
 * reader (loadVodContents, then play), comment posting (sendMess) and the share link. initView
 * must run before initData, because initData writes into views that initView looks up. Reader
 * state is kept in is_vod_play and in the app-wide BaseApplication.is_vod_show flag, which onStop
 * resets.
 */
package com.fenriza.fb.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.fenriza.fb.R;
import com.fenriza.fb.adapter.MJavascriptInterface;
import com.fenriza.fb.adapter.MyWebViewClient;
import com.fenriza.fb.adapter.NewsListAdapter;
import com.fenriza.fb.adapter.PlRecyclerViewAdapter;
import com.fenriza.fb.base.BaseApplication;
import com.fenriza.fb.bean.NewListData;
import com.fenriza.fb.bean.PlListData;
import com.fenriza.fb.bean.Userinfo;
import com.fenriza.fb.config.ResponseInfoAPI;
import com.fenriza.fb.inter.NewsListCloseInter;
import com.fenriza.fb.utils.ShareUtil;
import com.fenriza.fb.utils.StringUtils;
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
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Handles clicks for every button here, close requests from the related-news list, and the
 * TextToSpeech init callback.
 */
public class NewsDetail extends AppCompatActivity implements View.OnClickListener , NewsListCloseInter, TextToSpeech.OnInitListener {
    /**
     * Article id read from the Intent; every request and the share link are built from it.
     */
    String tid = "";
    /**
     * Comment count exactly as the server sends it, shown with a suffix in right_btn.
     */
    String pl_count = "0";
    public List<NewListData> listData = new ArrayList<>();
    public List<PlListData> plData = new ArrayList<>();
    ImageButton mIbBack,video_close,video_play;
    XListView mLv;
    private HeaderViewPager scrollableLayout;
    private RecyclerView recyclerView;
    public NewsListAdapter newsListAdapter;
    public PlRecyclerViewAdapter plAdapter;
    Gson gson = new Gson();
    TextView news_title,news_time,from_name, vod_txt, right_btn;
    BaseWebView webview;
    Button button_vod, pl_order;
    CircleImageView user_img;
    Userinfo user;
    TextView send_btn;
    EditText ed_comment;
    ImageView share_btn;
    /**
     * True while the reader is meant to be speaking; the play button flips it and the panel toggle
     * sets it.
     */
    public Boolean is_vod_play = false;
    public TextToSpeech tts;
    /**
     * Plain-text excerpt of the article that getHtml fills and the share button sends; it stays
     * empty until content loads. Locals named contents in setCon, play and sendMess hide this
     * field.
     */
    String contents =  "";
    RelativeLayout  vod_bg;
    private static final String NICK = "newsDetail";
    /**
     * Image passed to ShareUtil, taken from the Intent.
     */
    String thumbnail = "";
    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        // This activity is both the Context and the OnInitListener, so the language is set in
        // onInit once the engine reports success.
        tts = new TextToSpeech(this, this);
        initView();
        initData();
        loadContent();
        // The adapter is created after loadContent has only enqueued its request. Retrofit on
        // Android delivers callbacks on the main thread after onCreate returns, so setCon finds
        // newsListAdapter already set.
        newsListAdapter = new NewsListAdapter(listData,this, this);
        mLv.setAdapter(newsListAdapter);
    }

    private void initData() {
        Intent intent = getIntent();
        tid = intent.getStringExtra("tid");
        intent.getStringExtra("view");
        title = intent.getStringExtra("title");
        String time  = intent.getStringExtra("datetime");
        String from = intent.getStringExtra("from_name");
        thumbnail = intent.getStringExtra("thumbnail");
        news_title.setText(title);
        news_time.setText(time);
        from_name.setText(from);

        // The avatar next to the comment box comes from the app-wide user object.
        user = BaseApplication.user;
        String userimg = user.imgurl;
        // An empty imgurl is replaced by the server root so Picasso still gets a URL; if loading
        // fails, my_default_user_image is shown instead.
        userimg = "".equals(user.imgurl) ? "https://news-host.example:8090/" : userimg;
        Picasso.with(this)
                .load(userimg)
                .error(R.mipmap.my_default_user_image)
                .into(user_img);
    }

    private void initView() {
        mIbBack = findViewById(R.id.ib_back);
        mIbBack.setOnClickListener(this);
        webview = findViewById(R.id.webview);
        right_btn = findViewById(R.id.right_btn);
        news_title = findViewById(R.id.news_title);
        news_time = findViewById(R.id.news_time);
        from_name = findViewById(R.id.from_name);

        scrollableLayout = findViewById(R.id.scrollableLayout);
        recyclerView = findViewById(R.id.recycler_view);

        share_btn = findViewById(R.id.share_btn);
        share_btn.setOnClickListener(this);

        ed_comment = findViewById(R.id.ed_comment);
        user_img = findViewById(R.id.user_img);
        send_btn = findViewById(R.id.send_btn);
        send_btn.setOnClickListener(this);

        pl_order = findViewById(R.id.pl_order);
        pl_order.setOnClickListener(this);

        vod_bg = findViewById(R.id.vod_bg);
        vod_txt = findViewById(R.id.vod_txt);
        video_play = findViewById(R.id.video_play);
        video_close = findViewById(R.id.video_close);
        button_vod = findViewById(R.id.button_vod);

        video_close.setOnClickListener(this);
        video_play.setOnClickListener(this);
        button_vod.setOnClickListener(this);

        // Focusing the comment box sends a logged-out user to LoginActivity but still shows the
        // send button; losing focus hides the button again.
        ed_comment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocus) {
                if(isFocus){
                    if(BaseApplication.user.noLogin()){
                        Intent myintent = new Intent(NewsDetail.this, LoginActivity.class);
                        startActivity(myintent);
                    }
                    send_btn.setVisibility(View.VISIBLE);
                }else{
                    send_btn.setVisibility(View.GONE);
                }
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        plAdapter = new PlRecyclerViewAdapter(plData,this);
        recyclerView.setAdapter(plAdapter);

        // Tells HeaderViewPager that the comments RecyclerView is the inner scrolling view, so the
        // header and the list scroll together.
        scrollableLayout.setCurrentScrollableContainer(new HeaderScrollHelper.ScrollableContainer() {
            @Override
            public View getScrollableView() {
                return recyclerView;
            }
        });

        // The related-news list is filled once from the detail response, so its footer and
        // pull-to-refresh are turned off.
        mLv=findViewById(R.id.child_lv);
        mLv.footViewVisiableOrGond(false);
        mLv.setPullRefreshEnable(false);

        // Scrolling is left to the outer layout, so the WebView's own scroll bars are hidden.
        webview.setScrollContainer(false);
        webview.setVerticalScrollBarEnabled(false);
        webview.setHorizontalScrollBarEnabled(false);

        WebSettings settings = webview.getSettings();
        // JavaScript must be on for the inline jQuery script that getHtml adds, and file access
        // lets the page load jQuery from the asset folder.
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);

        // Exposes MJavascriptInterface to page scripts under the name imagelistener.
        webview.addJavascriptInterface(new MJavascriptInterface(this), "imagelistener");
    }

    public void loadContent(){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://news-host.example:8090/")
                .build();
        ResponseInfoAPI service = retrofit.create(ResponseInfoAPI.class);
        // news_detail_c returns the whole article JSON for tid; onResponse handles it on the main
        // thread.
        Call<ResponseBody> call = service.news_detail_c(tid);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try{
                    // On a non-success status body() is null, so this line throws and the catch
                    // shows the load-failure toast. An empty body is ignored without any message.
                    String json = response.body().string();
                    if(!json.isEmpty()) setCon(json);
                }catch(Exception e){
                    e.printStackTrace();
                    ToastUtils.showToast(NewsDetail.this, "加载失败");
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ToastUtils.showToast(NewsDetail.this, "加载失败");
            }
        });
    }

    public void setCon(String json){
        try {
            // Expects the keys contents, top, pl and pl_count. If any key is missing, the
            // JSONException skips every later step and only prints the trace, so both lists keep
            // their old rows.
            JSONObject jObject = new JSONObject(json);
            String contents = jObject.get("contents").toString();
            String topDatas = jObject.get("top").toString();
            String plDatas = jObject.get("pl").toString();
            pl_count = jObject.get("pl_count").toString();
            right_btn.setText(pl_count + "条评论");

            webview.loadDataWithBaseURL("file:///android_asset/", getHtml(contents), "text/html", "utf-8", null);
            webview.setWebViewClient(new MyWebViewClient());

            JSONArray topArray = new JSONArray(topDatas);
            // The list is cleared before it is refilled, so a repeated call replaces the rows
            // instead of appending to them.
            listData.clear();
            for (int i = 0; i < topArray.length(); i++) {
                // Each array element is turned back into a JSON string and mapped into the bean by
                // Gson.
                String castJson = topArray.get(i).toString();
                NewListData newsdata = gson.fromJson(castJson, NewListData.class);
                listData.add(newsdata);
            };
            newsListAdapter.notifyDataSetChanged();
            Log.i("==========",plDatas);
            JSONArray plArray = new JSONArray(plDatas);
            // Comments are parsed the same way and keep the server's order until pl_order is
            // tapped.
            plData.clear();
            for (int i = 0; i < plArray.length(); i++) {
                String castJson = plArray.get(i).toString();
                PlListData plist = gson.fromJson(castJson, PlListData.class);
                plData.add(plist);
            };
            plAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the article body in a full page: a head with jQuery and styles, then the body, then a
     * script for image placeholders. Elements with class img_wrap and type IMG get their real
     * image at once from the t-rc attribute. Other wrappers show their data-thumb as a background
     * with a play badge and load the t-rc image only when tapped.
     */
    private String getHtml(String h5Body){
        // Runs first so that the share excerpt always matches the body being rendered.
        setDelHtmlContents(h5Body);
        String html ="";
        html += "<html>\n" +
                "<head>\n" +
                "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />\n" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n" +
                "<script type=\"text/javascript\" src=\"file:///android_asset/web/js/jquery-1.8.3.min.js\"></script>\n" +
                "<title>无标题文档</title>";
        html += "  <style>\n" +
                "*{ padding:0; margin:0}\n" +
                "body{ margin:auto 15px;}\n" +
                "h1 {\n" +
                "    line-height: 25px;\n" +
                "    font-size: 18px;    \n" +
                "    padding:15px 0;\n" +
                "    text-align:left;\n" +
                "    height: auto;\n" +
                "    overflow: hidden;\n" +
                "    position: relative;\t\n" +
                "}  \n" +
                "div[type*='GIF']{margin: 20px auto !important;} div[type*='IMG']{margin: 20px auto !important;} p{word-wrap: break-word;overflow:hidden;max-width:100%;}\n" +
                ".signals { margin-top:10px;}\n" +
                "a{ padding-right:20px;}\n" +
                "</style>";
        html += "</head><body>";
        html += h5Body;
        html += "\n";
        html += "<script>setTimeout(show_small_gif(), 100);$(\".img_wrap\").each(function(i) {\n" +
                "\tif ($(this).attr('type') == 'IMG') {\n" +
                "\t\t/*var img = $(this).children('img:first');*/\n" +
                "\t\tvar img = $(this).find('img:eq(0)');\n" +
                "\t\t$(this).css(\"width\", 'auto');\n" +
                "\t\t$(this).css(\"height\", 'auto');\n" +
                "\t\t$(this).css(\"background\", 'none');\n" +
                "\t\t$(this).removeClass(\"img_wrap\");\n" +
                "\t\t$(this).find('.play_btn').hide();\n" +
                "\t\timg.attr('src', img.attr('t-rc')).show();\n" +
                "\t}\n" +
                "});";
                // show_small_gif is a function declaration, so JavaScript hoists it and the
                // earlier reference in the same script can reach it.
                html += "function show_small_gif() {\n" +
                "\t$(\".img_wrap\").each(function(i) {\n" +
                "\t\t/*console.log($(this).css('background-image'));*/\n" +
                "\t\tif ($(this).attr(\"data-thumb\") != '') {\n" +
                "\t\t\t$(this).css('background-image', \"url('\" + $(this).attr(\"data-thumb\") + \"')\");\n" +
                "\t\t\t$(this).find('.play_btn').html('').css('font-size', '3em').css('color', 'white').css('background', 'url(https://static4style.qiumibao.com/common/img/ic_gif_big@3x.png) no-repeat center center').css('background-size', '104px');\n" +
                "\t\t}\n" +
                "\t});\n" +
                "};\t  \n";

        // A tap clears the placeholder's size and background and drops its class so it is not
        // handled again. It then swaps in the t-rc image, and stopPropagation keeps the tap from
        // reaching parent handlers.
        html += "        $(\".img_wrap\").click(function(event) {\n" +
                "         \n" +
                "            $(this).css(\"width\", 'auto');\n" +
                "            $(this).css(\"height\", 'auto');\n" +
                "            $(this).css(\"background\", 'none');\n" +
                "            $(this).removeClass(\"img_wrap\");\n" +
                "            $(this).find('.play_btn').hide();         \n" +
                "            var img = $(this).find('img:eq(0)');\n" +
                "            img.attr('src', img.attr('t-rc')).show();\n" +
                "            img.attr('data-src', img.attr('t-rc'));\n" +
                "            event.stopPropagation();\n" +
                "        });";
        html += "</script>";
        html += "</body></html>";
        return html;
    }
    private void setDelHtmlContents(String t){
        // Removes a literal quote-bracket fragment, strips all tags, removes the image-loading
        // placeholder text and every space, then cuts the result with subTextString at 60.
        contents = StringUtils.subTextString(StringUtils.deleteAllHTMLTag(t.replace("\">\"", "")).replace("图片加载中", "").replace(" ", ""), 60);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.video_play:
                // Pausing stops speech at once. Resuming fetches the text again and starts from
                // the title, because play always speaks the whole text.
                if(is_vod_play){
                    video_play.setImageDrawable(getResources().getDrawable(R.mipmap.ic_short_viedo_play));
                    tts.stop();
                    is_vod_play = false;
                }else{
                    video_play.setImageDrawable(getResources().getDrawable(R.mipmap.ic_short_video_pause));
                    loadVodContents();
                    is_vod_play = true;
                }
                break;
            case R.id.video_close:
            // The close and open buttons both toggle the shared flag. Showing the panel starts
            // reading immediately; hiding it stops speech.
            case R.id.button_vod:
                BaseApplication.is_vod_show = !BaseApplication.is_vod_show;
                if(BaseApplication.is_vod_show){
                    vod_bg.setVisibility(View.VISIBLE);
                    video_play.setImageDrawable(getResources().getDrawable(R.mipmap.ic_short_video_pause));
                    loadVodContents();
                    is_vod_play = true;
                } else {
                    tts.stop();
                    vod_bg.setVisibility(View.GONE);
                }
                break;
            case R.id.pl_order:
                // The label names the current order. If it contains 新, comments are re-sorted
                // oldest first and relabelled 最早 with ic_rank_2; otherwise they are sorted newest
                // first and relabelled 最新 with ic_rank_1. For example, with label 最新 and times
                // a<b, one tap gives the list a, b and the label 最早.
                String text = pl_order.getText().toString();
                String ntext =  "";
                Drawable img = UIUtils.getResources().getDrawable(R.mipmap.ic_rank_2);
                if(text.contains("新")){
                    ntext =  "最早";
                    Collections.sort(plData, new Comparator<PlListData>() {
                        @Override
                        public int compare(PlListData s1, PlListData s2) {
                            return s1.time.compareTo(s2.time);
                        }
                    });
                }else {
                    ntext = "最新";
                    img = UIUtils.getResources().getDrawable(R.mipmap.ic_rank_1);
                    Collections.sort(plData, new Comparator<PlListData>() {
                        @Override
                        public int compare(PlListData s1, PlListData s2) {
                            return s2.time.compareTo(s1.time);
                        }
                    });
                }
                pl_order.setText(ntext);
                // setCompoundDrawables draws nothing until the drawable has bounds, so they are
                // set from its minimum size first.
                img.setBounds(0,0,img.getMinimumWidth(),img.getMinimumHeight());
                pl_order.setCompoundDrawables(null, null, img, null);
                plAdapter.notifyDataSetChanged();
                break;
            case R.id.send_btn:
                sendMess();
                break;
            case R.id.share_btn:
                // The share text is the excerpt from getHtml, so it is empty before the article
                // loads; the link is built from tid.
                String sharetitle = title;
                String sharetext =  contents;
                String shareurl = "https://news-host.example:8090/web/news.html?tid=" + tid;
                String text2 = title + "\n " + shareurl;
                ShareUtil shareUtil = new ShareUtil(this, shareurl, sharetitle, sharetext, thumbnail, text2);
                shareUtil.method(view);
                break;
            default:
                break;
        }

    }

    /**
     * Fetches the plain text to read aloud. Failures and empty bodies are ignored, so the pause
     * icon can show while nothing is spoken.
     */
    public void loadVodContents(){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://news-host.example:8090/")
                .build();
        ResponseInfoAPI service = retrofit.create(ResponseInfoAPI.class);
        Call<ResponseBody> call = service.news_detail_txt(tid);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try{
                    String json = response.body().string();
                    if(!json.isEmpty())play(json);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Speaks the title followed by the article text and shows the same string in vod_txt, marking
     * it selected as a marquee TextView needs. stop() empties the queue first, so QUEUE_ADD then
     * plays only this text. A JSON error propagates to the caller's catch.
     */
    public void play(String json) throws JSONException {
        JSONObject jObject = new JSONObject(json);
        String contents = jObject.get("contents").toString();

        tts.stop();
        contents = title + contents;
        vod_txt.setText(contents);
        vod_txt.setSelected(true);
        if(!contents.isEmpty()) {
            tts.setPitch(1.0f);
            tts.setSpeechRate(1.0f);
            tts.speak(contents, TextToSpeech.QUEUE_ADD, null);
        }
    }

    public void sendMess(){
        // The author id comes from the app-wide user object.
        String mid = BaseApplication.user.uid;
        String contents = ed_comment.getText().toString();
        // The box is cleared before the request, and contents is kept so that onFailure can
        // restore it.
        ed_comment.setText("");
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://news-host.example:8090/")
                .build();
        ResponseInfoAPI service = retrofit.create(ResponseInfoAPI.class);
        Call<ResponseBody> call = service.send_mess(mid, contents, "news", tid);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // The send counts as successful only when the reply's con field equals su. Any
                    // other reply, a null body or a parse error falls through to onFailure with a
                    // null Throwable.
                    if ("su".equals(new JSONObject(response.body().string()).optString("con"))) {
                        ToastUtils.showToast(NewsDetail.this, "发送成功");
                        NewsDetail.this.hideInput();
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
                ToastUtils.showToast(NewsDetail.this, "发送失败");
            }
        });
    }

    protected void hideInput() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        // peekDecorView returns null if the window has no decor yet, and then nothing is hidden.
        View v = this.getWindow().peekDecorView();
        if (v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
    @Override
    public void onInit(int status) {
        // Languages are set only when the engine started; a failed init leaves the engine's
        // defaults in place.
        if (status == TextToSpeech.SUCCESS) {
            tts.setLanguage(Locale.US);
            tts.setLanguage(Locale.CHINESE);
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Resets the app-wide flag so the next toggle treats the panel as hidden, and stops speech
        // so it does not go on in the background.
        BaseApplication.is_vod_show = false;
        tts.stop();
    }

    @Override
    protected void onDestroy() {
        // Glide requires clearDiskCache to run off the main thread and clearMemory to run on it,
        // hence the split. shutdown releases the TTS engine, so tts must not be used afterwards.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(NewsDetail.this).clearDiskCache();
            }
        }).start();
        Glide.get(this).clearMemory();
        tts.shutdown();
        super.onDestroy();
    }

    @Override
    public void closeNewsById(String nid) {

    }
}
