/*
 * Searches videos by keyword and shows the results in a list that pulls to refresh and loads more
 * pages. The keyword comes from the search box or from a grid of menu titles read from
 * preferences, and either one starts newSearch. newSearch empties listData and requests page 1
 * through loadData, which sends news_title and page with Retrofit. news_callback parses each JSON
 * array with Gson and appends the items to listData, the list the adapter shows. Pull-to-refresh
 * sets isReFresh so that the next reply replaces the list, and a failed or empty result on an
 * empty list shows the click-to-retry view.
 */
package com.fenriza.fb.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenriza.fb.R;
import com.fenriza.fb.adapter.MenuGridViewAdapter;
import com.fenriza.fb.adapter.VideoListAdapter;
import com.fenriza.fb.bean.VideoListData;
import com.fenriza.fb.config.ResponseInfoAPI;
import com.fenriza.fb.inter.NewsListCloseInter;
import com.fenriza.fb.utils.DateSet;
import com.fenriza.fb.utils.PreUtils;
import com.fenriza.fb.utils.UIUtils;
import com.fenriza.fb.view.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class VideoSearch extends AppCompatActivity implements View.OnClickListener, XListView.IXListViewListener, NewsListCloseInter {

    /**
     * One-based page requested next. It goes up after each handled response that brings items,
     * and onRefresh and each new keyword reset it to 1.
     */
    int page = 1;
    /**
     * Starts as the default keyword, so a refresh or load-more made before any search sends this
     * value.
     */
    public String news_title = "最新";
    public List<VideoListData> listData = new ArrayList<>();
    public VideoListAdapter newsListAdapter;
    Gson gson;
    boolean isReFresh = false;

    XListView mLv;
    ImageButton mIbBack;
    View mLoadingView, mClickLoad;
    EditText meEdSerach ;
    TextView btnSerach;
    GridView gv;
    RelativeLayout searchKeyView;
    String [] menuTitle = new String[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_search);
        // The menu is stored as one "^"-joined string; the caret is escaped because split takes a
        // regex, so "a^b" gives {"a","b"}. An empty preference leaves menuTitle empty and the grid
        // shows no items.
        String menuList  = PreUtils.getString("video_menu","");
        if (menuList.isEmpty() == false){
            menuTitle = menuList.split("\\^");
        }
        initView();
    }


    public void initView() {
        mIbBack = findViewById(R.id.ib_back);
        meEdSerach = findViewById(R.id.ed_serach);
        btnSerach = findViewById(R.id.button_search);
        gv = findViewById(R.id.gridViewMenu) ;
        searchKeyView = findViewById(R.id.searchKeyView);
        mIbBack.setOnClickListener(this);
        btnSerach.setOnClickListener(this);
        mLv = findViewById(R.id.child_lv);
        mLoadingView = findViewById(R.id.loadingview);
        mClickLoad = findViewById(R.id.clickview);
        // The list stays hidden until news_callback receives a page with items.
        mLv.setVisibility(View.GONE);
        mClickLoad.setVisibility(View.GONE);

        gson = new Gson();
        mLv.setXListViewListener(this);

        mLv.setPullLoadEnable(true);
        mLv.setPullRefreshEnable(true);
        mClickLoad.setOnClickListener(this);
        // The adapter is given listData itself, so every change to listData below must be followed
        // by notifyDataSetChanged to show.
        newsListAdapter = new VideoListAdapter(listData,this,this);
        mLv.setAdapter(newsListAdapter);

        gv.setAdapter(new MenuGridViewAdapter(this, menuTitle));
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The grid index maps straight into menuTitle, the same array the grid adapter was
                // given.
                news_title = menuTitle[position];
                meEdSerach.setText(news_title);
                searchKeyView.setVisibility(View.GONE);
                newSearch();
            }
        });
    }

    // 新的关键词: 清空列表, 从第 1 页搜起
    private void newSearch() {
        listData.clear();
        newsListAdapter.notifyDataSetChanged();
        page = 1;
        loadData();
    }

    public void loadData() {
        mLoadingView.setVisibility(View.VISIBLE);
        // A new Retrofit instance and service are built on every load.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://videos.example:8090/")
                .build();
        ResponseInfoAPI service = retrofit.create(ResponseInfoAPI.class);
        // The page number is sent as text, for example "2".
        Call<ResponseBody> call = service.video_list(news_title, page + "");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A null body or unparsable JSON ends up in the catch; like an empty body, it is
                    // handled as a failed request.
                    String callbackReslut = response.body().string();
                    if (!callbackReslut.isEmpty()) {
                        news_callback(callbackReslut);
                    } else {
                        // The empty-body path reuses the failure handling; the throwable is not
                        // read there, so null is accepted.
                        onFailure(call, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mLv.stopRefresh();
                mLv.stopLoadMore();
                // Every failure, whether a transport error, a bad body or empty text, ends the
                // refresh and load-more indicators before the retry check.
                mLoadingView.setVisibility(View.GONE);
                /***请求失败且无数据时显示点击重试页面***/
                if (View.GONE == mClickLoad.getVisibility() && 0 == listData.size())
                    mClickLoad.setVisibility(View.VISIBLE);
            }
        });
    }

    public void news_callback(String callbackReslut) throws JSONException {
        mLv.stopRefresh();
        mLv.stopLoadMore();
        mLoadingView.setVisibility(View.GONE);
        // Text that is not a JSON array throws here; the exception propagates to onResponse's
        // catch and is handled as a failure.
        JSONArray array = new JSONArray(callbackReslut);

        // The clear runs only once the reply parses as an array, so a refresh whose reply fails
        // keeps the old items and leaves the flag set for the next good reply.
        if (isReFresh) {
            listData.clear();
            isReFresh = false;
        }

        /***解析json数据***/
        for (int i = 0; i < array.length(); i++) {
            String str = array.get(i).toString();
            VideoListData data = gson.fromJson(str, VideoListData.class);
            listData.add(data);
        }
        // An empty page: nothing more to load, and the retry view when the list is empty. The page
        // is not advanced.
        if (array.length() == 0) {
            // Because page is not incremented, a further load-more asks for the same page again.
            mLv.setFooterName("没有更多");
            if (listData.size() == 0) {
                mClickLoad.setVisibility(View.VISIBLE);
            }
            return;
        }
        // For example, page 1 returning 10 items moves page to 2, which the next load-more
        // requests.
        page++;
        mClickLoad.setVisibility(View.GONE);
        if (View.GONE == mLv.getVisibility() && listData.size() > 0)
            mLv.setVisibility(View.VISIBLE);
        newsListAdapter.notifyDataSetChanged();
        // Turns load-more back on after onRefresh turned it off.
        mLv.setPullLoadEnable(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.button_search:
                // The box text is used as is, so an empty box searches with an empty keyword.
                news_title = meEdSerach.getText().toString();
                newSearch();
                break;
            case R.id.clickview:
                mClickLoad.setVisibility(View.GONE);
                loadData();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // The refresh time is taken in seconds and formatted by DateSet for the list header.
        long unixTime = new Date().getTime() / 1000;
        String date = DateSet.getDateFormat3(unixTime + "");
        mLv.setRefreshTime(date);
        mLv.setPullLoadEnable(false);
        page = 1;
        // Retrofit on Android delivers the callback on the main thread after this Runnable
        // returns, so isReFresh is already true when the reply is handled, even though it is set
        // after loadData.
        UIUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData();
                isReFresh = true;
            }
        }, 400);
    }

    @Override
    public void onLoadMore() {
        loadData();
    }

    @Override
    public void closeNewsById(String id) {

    }
}
