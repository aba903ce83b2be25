/*
 * Shows a paged list of videos for one title, fetched from a remote endpoint, with
 * pull-to-refresh, load-more, a loading cover and a tap-to-retry view. The constructor and
 * loadData use the views that initView assigns, so initView must have run first. Each response
 * body goes to news_callback, which parses it as a JSON array. It then drops entries whose vid is
 * in video_del_id and appends the rest to listData, the same list the adapter draws. onRefresh
 * resets page to 1 and sets isReFresh, so the next parsed response replaces the list instead of
 * extending it.
 */
package com.fenriza.fb.controller;

import android.content.Context;
import android.view.View;

import com.google.gson.Gson;
import com.fenriza.fb.R;
import com.fenriza.fb.adapter.VideoListAdapter;
import com.fenriza.fb.base.BaseControllerFragment;
import com.fenriza.fb.bean.VideoListData;
import com.fenriza.fb.config.ResponseInfoAPI;
import com.fenriza.fb.inter.NewsListCloseInter;
import com.fenriza.fb.utils.DateSet;
import com.fenriza.fb.utils.ToastUtils;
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

public class VideoListFragment extends BaseControllerFragment implements XListView.IXListViewListener, View.OnClickListener,NewsListCloseInter {
    XListView mLv;

    public String news_title = "";
    public VideoListAdapter videoListAdapter;
    View mLoadingView;//白色背景，加载中的空白页面
    View mClickLoad;//点击加载
    Gson gson;
    /**
     * One-based page number, sent as text. It is incremented only after a non-empty page arrives
     * and reset to 1 by onRefresh.
     */
    int page = 1;
    public List<VideoListData> listData = new ArrayList<>();
    /**
     * Ids closed by the user. The list only grows, so later pages and refreshes keep skipping
     * these videos.
     */
    public List<String> video_del_id = new ArrayList<>();
    /**
     * When true, the next parsed response clears listData before adding, and the flag is reset
     * there.
     */
    boolean isReFresh = false;

    public VideoListFragment(Context context, String news_title) {
        super(context);
        this.news_title = news_title;
        loadData();
        // The adapter shares listData, so edits to it take effect after notifyDataSetChanged;
        // passing this lets the adapter call closeNewsById.
        videoListAdapter = new VideoListAdapter(listData, mContext,this);
        mLv.setAdapter(videoListAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.clickview) {
            ToastUtils.showToast(mContext, "重新加载");
            // Retry hides the retry view and asks again for the current page.
            if (mClickLoad.getVisibility() == View.VISIBLE) {
                mClickLoad.setVisibility(View.GONE);
            }
            loadData();
        }
    }

    @Override
    protected View initView() {
        View view = View.inflate(mContext, R.layout.fragment_video_list, null);
        mLv = view.findViewById(R.id.child_lv);
        mLoadingView = view.findViewById(R.id.loadingview);
        mClickLoad = view.findViewById(R.id.clickview);
        mLv.setVisibility(View.GONE);
        mClickLoad.setVisibility(View.GONE);
        gson = new Gson();
        mLv.setXListViewListener(this);
        mLv.setPullLoadEnable(true);
        mLv.setPullRefreshEnable(true);
        mClickLoad.setOnClickListener(this);
        return view;
    }

    //获取数据
    public void loadData() {
        mLoadingView.setVisibility(View.VISIBLE);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example:8090/")
                .build();
        ResponseInfoAPI api = retrofit.create(ResponseInfoAPI.class);
        Call<ResponseBody> c = api.video_list_c(news_title, page + "");
        c.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Empty text is treated as a failure. A null body, as Retrofit gives for
                    // non-2xx replies, throws here and is routed to onFailure by the catch.
                    String callvalue = response.body().string();
                    if (!callvalue.isEmpty()) {
                        news_callback(callvalue);
                    } else {
                        onFailure(call, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(call, e);
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ToastUtils.showToast(mContext, "服务君出小差了");
                mLv.stopRefresh();
                mLv.stopLoadMore();
                mLoadingView.setVisibility(View.GONE);
                // The retry view appears only when nothing is listed, so a failed load-more keeps
                // the existing items on screen.
                if (View.GONE == mClickLoad.getVisibility() && listData.size() == 0) {
                    mClickLoad.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void news_callback(String callvalue) throws JSONException {
        mLv.stopRefresh();
        mLv.stopLoadMore();
        mLoadingView.setVisibility(View.GONE);
        JSONArray jsonArray = new JSONArray(callvalue);
        // Clearing waits until new data has arrived, so the old list stays visible while a refresh
        // is in flight.
        if (isReFresh) {
            listData.clear();
            isReFresh = false;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            String videoInfo = jsonArray.get(i).toString();
            VideoListData videoListData = gson.fromJson(videoInfo, VideoListData.class);
            // For example, after closeNewsById("12"), an item whose vid is "12" is skipped on
            // every later page.
            if(!video_del_id.contains(videoListData.vid)){
                listData.add(videoListData);
            }
        }
        // An empty array means no more pages. page is not incremented, so a later load-more
        // requests the same page again; for example, an empty page 3 is asked for again as page 3.
        if (jsonArray.length() == 0) {
            mLv.setFooterName("没有更多");
            if (listData.size() == 0) {
                mClickLoad.setVisibility(View.VISIBLE);
            }
            return;
        }
        page++;
        if (View.GONE == mLv.getVisibility() && listData.size() > 0) {
            mLv.setVisibility(View.VISIBLE);
        }
        videoListAdapter.notifyDataSetChanged();
        mLv.setPullLoadEnable(true);
    }

    @Override
    public void onRefresh() {
        Date now = new Date();
        // Seconds since the epoch, passed as text to DateSet for the header's refresh time.
        long seconds = now.getTime() / 1000;
        mLv.setRefreshTime(DateSet.getDateFormat3(seconds + ""));
        // Load-more stays off during a refresh and is switched back on by news_callback after a
        // non-empty page.
        mLv.setPullLoadEnable(false);
        page = 1;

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
        video_del_id.add(id);
        // Removes only the first item whose vid is in video_del_id, then stops.
        for(int i=0;i<listData.size();i++) {
            String video_id = listData.get(i).vid;
            if(video_del_id.contains(video_id)){
                listData.remove(i);
                break;
            }
        }
        videoListAdapter.notifyDataSetChanged();
        ToastUtils.showToast(mContext, "删除成功！");
    }
}
