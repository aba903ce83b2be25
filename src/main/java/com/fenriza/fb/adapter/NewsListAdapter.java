/*
 * Binds news items to list rows and sends a tap either to the shared video-mode handling or to
 * NewsDetail. It shares state with BaseApplication: sel_item_tid records tapped tids so their
 * titles render grey, vod_news holds the current news item, and is_vod_show chooses the tap path.
 */
package com.fenriza.fb.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.fenriza.fb.R;
import com.fenriza.fb.activity.NewsDetail;
import com.fenriza.fb.base.BaseApplication;
import com.fenriza.fb.bean.NewListData;
import com.fenriza.fb.inter.NewsListCloseInter;
import com.fenriza.fb.utils.DateSet;
import com.fenriza.fb.utils.TimeUtils;
import com.fenriza.fb.utils.UIUtils;

import java.util.List;

/**
 * 资讯适配List列表
 *
 */
public class NewsListAdapter extends BaseAdapter {

	List<NewListData> mListData;
	NewsListCloseInter mNewsListClose;
	Context mContext;
	
	public NewsListAdapter(List<NewListData> mListData,Context mContext,NewsListCloseInter mNewsListClose){
		this.mContext = mContext;
		this.mListData = mListData;
		this.mNewsListClose = mNewsListClose;
	}
	@Override
	public int getCount() {
		return this.mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// Every call inflates a new row, so convertView is not reused and the holder tag is not
		// read back.
		convertView = View.inflate(mContext,R.layout.item_news_list, null);
		holder.news_item = convertView.findViewById(R.id.news_item);
		holder.news_title = convertView.findViewById(R.id.news_title);
		holder.news_time = convertView.findViewById(R.id.news_time);
		holder.news_view = convertView.findViewById(R.id.news_view);
		holder.news_img = convertView.findViewById(R.id.news_img);
		convertView.setTag(holder);
		final NewListData nData = this.mListData.get(position);
		// Only a bind that finds vod_news null sets it, so it defaults to whichever row is drawn
		// first.
		if(BaseApplication.vod_news == null){
			BaseApplication.vod_news = nData;
		}
		holder.news_title.setText(nData.title);
		// DateSet gives a timestamp string in seconds, which is multiplied by 1000 for
		// milliseconds; a non-numeric result makes parseLong throw.
		long seconds=Long.parseLong(DateSet.dateToTimestamp(nData.datetime));
		holder.news_time.setText(TimeUtils.getShortTime(seconds*1000));
		// thumbnail must be non-null; an empty one skips the load and leaves the inflated image.
		if(!nData.thumbnail.isEmpty()){
			Picasso.with(mContext).load(nData.thumbnail).error(R.mipmap.food_list_item_image_default).into(holder.news_img);
		}
		holder.news_view.setText(nData.view+"  热度");
		
		// Because each row is newly inflated, unvisited titles keep the layout colour without an
		// explicit reset.
		if(BaseApplication.sel_item_tid.contains(nData.tid)){
			holder.news_title.setTextColor(UIUtils.getColor(R.color.color_9c9c9c));
		}
		
		holder.news_item.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The tid is recorded before either path runs, so the grey title survives any
				// later rebind.
				BaseApplication.sel_item_tid.add(nData.tid);
				if(BaseApplication.is_vod_show){
					// The tapped item replaces vod_news before message 9000 is posted to
					// newsTimeHandler, so it is in place when the message is handled.
					BaseApplication.vod_news = nData;
					BaseApplication.dataDo.newsTimeHandler.sendEmptyMessage(9000);
				}else{
					Intent intent = new Intent(mContext,NewsDetail.class);
					intent.putExtra("title", nData.title);
					intent.putExtra("tid", nData.tid);
					intent.putExtra("view", nData.view);
					intent.putExtra("datetime", nData.datetime);
					intent.putExtra("from_name", nData.from_name);
					intent.putExtra("thumbnail", nData.thumbnail);
					intent.putExtra("pl_count", nData.pl_count);
					mContext.startActivity(intent);
				}
				// v is the tapped row container, so its title is greyed at once without waiting
				// for a rebind.
				TextView newsTitle = v.findViewById(R.id.news_title);
				newsTitle.setTextColor(UIUtils.getColor(R.color.color_9c9c9c));
			}
		});
		return convertView;
	}
	
	class ViewHolder{
		LinearLayout news_item;
		TextView news_title;
		TextView news_time;
		TextView news_view;
		ImageView news_img;
		ImageButton titlebar_close;
	}
}
