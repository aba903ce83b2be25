/*
 * Searches news by keyword and pages through the results. Keywords come from the news_menu
 * preference, split on ^, and are shown in a grid. Picking one or pressing search sets news_title
 * and calls newSearch, which empties the list and loads page 1. loadData requests news_title at
 * the current page, and news_callback appends the items, advancing page only when a page is
 * non-empty. Pull-to-refresh resets page and sets isReFresh so the next result replaces the list,
 * and a retry view appears when a load ends with nothing shown.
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
import com.fenriza.fb.adapter.NewsListAdapter;
import com.fenriza.fb.bean.NewListData;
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
import retrofit2.Response;
import retrofit2.Retrofit;

public class NewsSearch extends AppCompatActivity implements View.OnClickListener, XListView.IXListViewListener, NewsListCloseInter {
    ImageButton mIbBack;
    EditText meEdSerach;
    TextView btnSerach;
    RelativeLayout searchKeyView;
    /**
     * Next page to request; it starts at 1 and grows only after a non-empty page.
     */
    int page = 1;
    /**
     * Keyword sent with every request; the grid choice or the typed text replaces it.
     */
    public String news_title = "最新";
    public List<NewListData> listData = new ArrayList<>();
    public NewsListAdapter newsListAdapter;
    XListView mLv;
    GridView gv;
    /**
     * Set by onRefresh; news_callback clears the list once before adding items and then resets the
     * flag.
     */
    boolean isReFresh = false;
    Gson gson;
    View mLoadingView;
    View mClickLoad;
    /**
     * Empty by default, so the grid shows nothing when the preference is absent.
     */
    String[] menuTitle = new String[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_search);
        String menu = PreUtils.getString("news_menu", "");
        // The caret is escaped because split takes a regex; for example, A^B gives two keywords, A
        // and B.
        if(!menu.isEmpty()) menuTitle = menu.split("\\^");
        initView();
    }

    public void initView() {
        mIbBack = findViewById(R.id.ib_back);
        meEdSerach = findViewById(R.id.ed_serach);
        btnSerach = findViewById(R.id.button_search);
        gv = findViewById(R.id.gridViewMenu);
        searchKeyView = findViewById(R.id.searchKeyView);

        mIbBack.setOnClickListener(this);
        btnSerach.setOnClickListener(this);

        mLv=findViewById(R.id.child_lv);
        mLoadingView = findViewById(R.id.loadingview);
        mClickLoad =  findViewById(R.id.clickview);
        // The results list and the retry view stay hidden until a load finishes.
        mLv.setVisibility(View.GONE);
        mClickLoad.setVisibility(View.GONE);

        gson = new Gson();
        mLv.setXListViewListener(this);
        mLv.setPullLoadEnable(true);
        mLv.setPullRefreshEnable(true);

        mClickLoad.setOnClickListener(this);

        newsListAdapter= new NewsListAdapter(listData,this, this);
        mLv.setAdapter(newsListAdapter);
        gv.setAdapter(new MenuGridViewAdapter(this, menuTitle));
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // position indexes the same array that was given to the grid adapter, and the
                // keyword panel hides once a keyword is chosen.
                news_title = menuTitle[position];
                meEdSerach.setText(news_title);
                searchKeyView.setVisibility(View.GONE);
                newSearch();
            }
        });
    }

    // 新的关键词: 清空列表, 从第 1 页搜起
    private void newSearch() {
        // Notifying at once makes the old results disappear before the new request returns.
        listData.clear();
        newsListAdapter.notifyDataSetChanged();
        page = 1;
        loadData();
    }

    public void loadData(){
        mLoadingView.setVisibility(View.VISIBLE);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://news-host.example:8090/")
                .build();
        ResponseInfoAPI service = retrofit.create(ResponseInfoAPI.class);
        Call<ResponseBody> call = service.news_list(news_title,  "" + page);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try{
                    String json = response.body().string();
                    // An empty body, a null body on an error status or a parse error all end in
                    // onFailure, which stops the spinners.
                    if(!json.isEmpty())news_callback(json);
                    else onFailure(call, null);
                }catch(Exception e){
                    e.printStackTrace();
                    onFailure(call, e);
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mLv.stopRefresh();
                mLv.stopLoadMore();
                mLoadingView.setVisibility(View.GONE);
                // The retry view appears only when nothing is listed, so loaded results stay
                // visible after a failed load-more.
                if(View.GONE== mClickLoad.getVisibility() && listData.size() ==0) mClickLoad.setVisibility(View.VISIBLE);
            }
        });
    }

    public void news_callback(String json) throws JSONException {
        mLv.stopRefresh();
        mLv.stopLoadMore();
        mLoadingView.setVisibility(View.GONE);
        JSONArray array = new JSONArray(json);
        if (isReFresh) {
            listData.clear();
            isReFresh = false;
        }
        for (int i = 0; i < array.length(); i++) {
            String itemJson = array.get(i).toString();
            NewListData newsdata = gson.fromJson(itemJson, NewListData.class);
            listData.add(newsdata);
        }
        // On an empty page the footer reads no more and page stays the same, so the next load-more
        // asks for it again; the retry view shows if the list is empty.
        if (array.length() == 0) {
            mLv.setFooterName("没有更多");
            if(listData.size() ==0) mClickLoad.setVisibility(View.VISIBLE);
            return;
        }
        page++;
        mClickLoad.setVisibility(View.GONE);
        // Reveals the list the first time results arrive.
        if(View.GONE==mLv.getVisibility() && listData.size() >0) mLv.setVisibility(View.VISIBLE);
        newsListAdapter.notifyDataSetChanged();
        // Turns load-more back on, since onRefresh turns it off.
        mLv.setPullLoadEnable(true);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.button_search:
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
        // Seconds since the epoch, passed as a string for DateSet to format the refresh time.
        long systime = new Date().getTime() / 1000;
        mLv.setRefreshTime(DateSet.getDateFormat3(systime + ""));
        mLv.setPullLoadEnable(false);
        page = 1;
        // After 400 ms the request is enqueued and then isReFresh is set. The response callback
        // runs later on the main thread, so the flag is already true when news_callback reads it.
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
        // Requests the current page, which news_callback has already advanced.
        loadData();
    }

    @Override
    public void closeNewsById(String nid) {

    }
}
