/*
 * Binds video entries to list rows, greys the titles of vids already tapped using
 * BaseApplication.sel_item_vid, and on a tap opens VideoDetail with the entry's fields as extras.
 * Every call to getView inflates a new row rather than reusing convertView.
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
import com.fenriza.fb.activity.VideoDetail;
import com.fenriza.fb.base.BaseApplication;
import com.fenriza.fb.bean.VideoListData;
import com.fenriza.fb.inter.NewsListCloseInter;
import com.fenriza.fb.utils.DateSet;
import com.fenriza.fb.utils.TimeUtils;
import com.fenriza.fb.utils.UIUtils;

import java.util.List;

/**
 * 资讯适配List列表
 *
 */
public class VideoListAdapter extends BaseAdapter {

	List<VideoListData> mListData;
	NewsListCloseInter mNewsListClose;
	Context mContext;
	
	public VideoListAdapter(List<VideoListData> mListData,Context mContext,NewsListCloseInter mNewsListClose){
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
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = new ViewHolder();
		convertView = View.inflate(mContext,R.layout.item_video_list, null);
		holder.news_item = convertView.findViewById(R.id.news_item);
		holder.news_title = convertView.findViewById(R.id.news_title);
		holder.news_time = convertView.findViewById(R.id.news_time);
		holder.news_img = convertView.findViewById(R.id.news_img);
		holder.news_view = convertView.findViewById(R.id.news_view);
		convertView.setTag(holder);
		final VideoListData nData = this.mListData.get(position);
		holder.news_title.setText(nData.title);
		// DateSet gives a timestamp string in seconds, multiplied by 1000 for milliseconds; a
		// non-numeric result makes parseLong throw.
		long seconds=Long.parseLong(DateSet.dateToTimestamp(nData.datetime));
		holder.news_time.setText(TimeUtils.getShortTime(seconds*1000));
		// thumbnail must be non-null; an empty one skips the load and leaves the inflated image.
		if(!nData.thumbnail.isEmpty()){
			Picasso.with(mContext).load(nData.thumbnail).error(R.mipmap.food_list_item_image_default).into(holder.news_img);
		}
		// A new row keeps the layout's title colour, so only vids already tapped need the grey
		// set.
		if(BaseApplication.sel_item_vid.contains(nData.vid)){
			holder.news_title.setTextColor(UIUtils.getColor(R.color.color_9c9c9c));
		}
		holder.news_item.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The vid is recorded before the activity starts, so the title is still grey when
				// the list binds again.
				BaseApplication.sel_item_vid.add(nData.vid);
				Intent intent = new Intent(mContext,VideoDetail.class);
				intent.putExtra("title", nData.title);
				// The vid goes out under the extra key "tid", the same key the news list uses for
				// its tid.
				intent.putExtra("tid", nData.vid);
				intent.putExtra("view", nData.view);
				intent.putExtra("datetime", nData.datetime);
				intent.putExtra("thumbnail", nData.thumbnail);
				intent.putExtra("pl_count", nData.pl_count);
				mContext.startActivity(intent);
				// v is the tapped row container, so its title turns grey at once without waiting
				// for a rebind.
				TextView newsTitle = v.findViewById(R.id.news_title);
				newsTitle.setTextColor(UIUtils.getColor(R.color.color_9c9c9c));
			}
		});

		// view is joined with the literal suffix by string concatenation.
		holder.news_view.setText(nData.view+"  热度");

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
