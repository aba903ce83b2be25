/*
 * Shows one category of news as a pull-to-refresh, load-more list that the server feeds page by
 * page. loadData sends the category title and the current page. A good reply goes to
 * news_callback, which parses the JSON array into NewListData, appends items whose tid is not in
 * news_del_id, advances page and notifies the adapter; any failure goes to onFailure. onRefresh
 * resets page to 1 and sets isReFresh so the next successful parse replaces the list.
 * closeNewsById records a deleted id and drops that item from the list.
 */
package com.fenriza.fb.controller;

import android.content.Context;
import android.view.View;

import com.google.gson.Gson;
import com.fenriza.fb.R;
import com.fenriza.fb.adapter.NewsListAdapter;
import com.fenriza.fb.base.BaseControllerFragment;
import com.fenriza.fb.bean.NewListData;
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

/**
 * 新闻列表控制器
 */
public class NewsListFragment extends BaseControllerFragment implements XListView.IXListViewListener, View.OnClickListener ,NewsListCloseInter {
	/**
	 * The constructor uses these views right after super(context), so initView must have set them
	 * by then. Giving them a field initializer would reset them after super returns.
	 */
	XListView mLv;//列表容器
	View mLoadingView;//加载中
	View mClickLoad;//点击加载

	// 新闻分类参数
	public String news_title = "";

	/**
	 * Next page to request. It advances only after a non-empty page is parsed, so an empty reply
	 * makes the next load ask for the same page again.
	 */
	int page = 1;//初始化页码
	Gson gson;
	public List<NewListData> listData = new ArrayList<>();//新闻列表数组
	/**
	 * Ids the user removed. news_callback skips items with these tids, so a deleted story stays
	 * hidden when it comes back on a later page or after a refresh.
	 */
	public List<String> news_del_id = new ArrayList<>();//删除文章id数组

	/**
	 * Set by onRefresh, then read and cleared by news_callback, which clears listData before
	 * adding the fresh page.
	 */
	boolean isReFresh = false;//是否刷新
	public NewsListAdapter newsListAdapter;//列表适配器


	/**
	 * loadData only enqueues the request, so the adapter below is in place before news_callback
	 * can notify it.
	 */
	public NewsListFragment(Context context,String loadTitle){
		super(context);
		this.news_title = loadTitle;
		loadData();
		newsListAdapter = new NewsListAdapter(listData,mContext,this);//实例化适配器
		 mLv.setAdapter(newsListAdapter);// 设置适配器
	}
	
	@Override
	protected View initView() {
		 View view = View.inflate(mContext, R.layout.fragment_news_list, null);
		 mLv = view.findViewById(R.id.child_lv);// 找到列表容器
		 mLoadingView = view.findViewById(R.id.loadingview);
		 mClickLoad = view.findViewById(R.id.clickview);
		 // The list and the reload button start hidden. news_callback shows the list once it has
		 // items, and failures or empty results show the reload button.
		 mLv.setVisibility(View.GONE);
		 mClickLoad.setVisibility(View.GONE);
		 gson = new Gson();  // 实例json格式化
		 mLv.setXListViewListener(this);// 监听刷新事件
		 mLv.setPullLoadEnable(true); //启加载模式
		 mLv.setPullRefreshEnable(true);// 启刷新模式
		 mClickLoad.setOnClickListener(this);
		 return view;
	}


	//异步加载数据
	public void loadData() {
		 // A new Retrofit client is built on every call. The category and page are sent as
		 // strings, e.g. page 3 as "3".
		 mLoadingView.setVisibility(View.VISIBLE);
		//创建接口对象
		 ResponseInfoAPI api = new Retrofit.Builder()
				.baseUrl("https://api.example:8090/")
				.build()
				.create(ResponseInfoAPI.class);

		// 发起请求
		api.news_list_c(news_title, "" + page).enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				String result = null;
				try {
					result = response.body().string();
                    // An empty body, a null body (error status) or unparsable JSON is handled as a
                    // failed request.
                    if (!result.isEmpty()){
                        news_callback(result);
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
				ToastUtils.showToast(mContext,"服务君出小差了");
				mLv.stopRefresh();
				mLv.stopLoadMore();
				mLoadingView.setVisibility(View.GONE);
				// The reload button appears only when nothing is loaded yet. With items already
				// shown, a failed refresh or load-more leaves them in place.
				if (((View.GONE) == mClickLoad.getVisibility())&&(listData.size()==0)){
					mClickLoad.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * 获取新闻加载结果
	 * @param str 请求到的新闻数据
	 *
	 */
	public void news_callback(String str) throws JSONException {
		mLv.stopRefresh();
		mLv.stopLoadMore();
		mLoadingView.setVisibility(View.GONE);
		// Parsing comes before the refresh clear, so a malformed body throws to the caller's catch
		// and the old items survive.
		JSONArray jsonArray = new JSONArray(str);
		if (isReFresh){
			listData.clear();
			isReFresh = false;
		}
		//循环数据结果给实例
			for (int i = 0; i < jsonArray.length(); i++) {
				String news_data_str = jsonArray.get(i).toString();
				NewListData newListData = gson.fromJson(news_data_str, NewListData.class);
				if (!news_del_id.contains(newListData.tid)) {
					listData.add(newListData);
				}
			}

			// An empty page returns early. page stays the same, the adapter is not notified, and
			// load-more is not re-enabled here.
			if (jsonArray.length() == 0){
				mLv.setFooterName("没有更多");
				if (listData.size() == 0) {
					mClickLoad.setVisibility(View.VISIBLE);//校验是否为空
				}
				return;
			}
			page++;// 页码 + 1
			if ((View.GONE == mLv.getVisibility()) && (listData.size() > 0))
				mLv.setVisibility(View.VISIBLE);
			newsListAdapter.notifyDataSetChanged();//通知列表刷新
			// Re-enables load-more, which onRefresh turned off while page 1 was reloading.
			mLv.setPullLoadEnable(true); //启加载模式
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.clickview:{
				ToastUtils.showToast(mContext,"重新加载");
				// Hides the button before reloading, because onFailure shows it again only when it
				// is GONE and the list is empty.
				if (mClickLoad.getVisibility() == View.VISIBLE){
					mClickLoad.setVisibility(View.GONE);//隐藏点击重新加载按钮；
				}
				loadData();
			}
		}
		
	}

	// 页面刷新
	@Override
	public void onRefresh() {
		// Milliseconds are divided by 1000 because the formatter is given a seconds string for the
		// refresh-time label.
		long millis = (new Date()).getTime();
		long seconds = millis / 1000;
		mLv.setRefreshTime(DateSet.getDateFormat3(seconds + ""));
		mLv.setPullLoadEnable(false); //禁加载模式
		page = 1;// 初始化页码

		// 下面方法模拟刷新进度
		UIUtils.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadData();
				isReFresh = true;
			}
		},400);
	}

	// 页面加载更多
	@Override
	public void onLoadMore() {
		loadData();// 加载数据
	}

	/**
	 * 根据id删除新闻
	 * @param newId  新闻id
	 */
	@Override
	public void closeNewsById(String newId) {
		// 将id存入清理
		news_del_id.add(newId);
		// 循环检测并删除新闻列表对应id的元素
		for (int i = 0;i < (listData.size());i++){
			// news_del_id holds every deleted id, but earlier ones were already filtered or
			// removed, so the first match is the item just closed. The loop stops after one
			// removal, so a second item with the same tid stays.
			String clid = listData.get(i).tid;
			if (news_del_id.contains(clid)){
				listData.remove(i);
				break;
			}
		}
		//通知更新数据
		newsListAdapter.notifyDataSetChanged();
		// The toast is shown even when no item matched.
		ToastUtils.showToast(mContext,"删除成功！");

	}
}
