/*
 * Hosts the football and basketball score pages in a NoScrollerViewPager and switches between them
 * with two title views. The pages are the root views of the two BifenFragment entries in mlist
 * (index 0 football, 1 basketball), added by BifenPagerAdapter, which calls a page's initData each
 * time it is instantiated. selectType moves the pager, stops updates on both pages, records
 * SelectId and initializes the chosen page. initData starts updates on the selected page and loads
 * the user avatar.
 */
package com.fenriza.fb.controller;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.fenriza.fb.R;
import com.fenriza.fb.activity.EditorDataActivity;
import com.fenriza.fb.activity.LoginActivity;
import com.fenriza.fb.activity.SelectLqLeagueActivity;
import com.fenriza.fb.activity.SelectZqLeagueActivity;
import com.fenriza.fb.activity.tabsFragment.BasketballFragment;
import com.fenriza.fb.activity.tabsFragment.FootballFragment;
import com.fenriza.fb.base.BaseApplication;
import com.fenriza.fb.base.BaseControllerFragment;
import com.fenriza.fb.base.fragment.BifenFragment;
import com.fenriza.fb.bean.Userinfo;
import com.fenriza.fb.utils.UIUtils;
import com.fenriza.fb.view.NoScrollerViewPager;
import com.fenriza.fb.view.PagerSlidingTabStrip;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ResultFragment extends BaseControllerFragment implements View.OnClickListener{

	boolean isFirst;
	/**
	 * Index into mlist of the page on screen. It also picks which league filter screen opens.
	 */
	public int SelectId = 0;
	PagerSlidingTabStrip tabStrip;
	NoScrollerViewPager bifenViewPager;
	List<BifenFragment> mlist;
	private String[] mTitles;     //分页标题
	TextView football_title;
	TextView basketball_title;
    ImageButton button_filter_league,shop;
    private CircleImageView user_img;


    public ResultFragment(Context context) {
		super(context);
	}
	/**
	 * selectId is used as an index into mlist, so it must be 0 or 1.
	 */
	public ResultFragment(Context context, int selectId) {
		super(context);
		// initView has run in super(), and SelectId's initializer after it; show the asked page.
		if (selectId != SelectId) {
			selectType(selectId);
		}
	}
	/**
	 * Calls both pages by fixed index, so mlist must hold at least two entries.
	 */
	public void stopChange(){
		mlist.get(0).stopChange();
		mlist.get(1).stopChange();
	}
	@Override
	protected View initView() {
		View view = View.inflate(mContext, R.layout.fragment_bifen, null);
		button_filter_league = view.findViewById(R.id.button_filter_league);
		button_filter_league.setOnClickListener(this);
		football_title = view.findViewById(R.id.football_title);
		basketball_title=view.findViewById(R.id.basketball_title);
		bifenViewPager = view.findViewById(R.id.bifenViewPager);
		user_img = view.findViewById(R.id.user_img);
		// Filled before setAdapter, because the adapter reads mlist for its page count and page
		// views.
		mlist=new ArrayList<>();
		mlist.add(new FootballFragment(mContext));
		mlist.add(new BasketballFragment(mContext));
		bifenViewPager.setAdapter(new BifenPagerAdapter());//初始化即将显示界面
		football_title.setOnClickListener(this);
		basketball_title.setOnClickListener(this);
		user_img.setOnClickListener(this);

		return view;
	}

	@Override
	public void initData() {
		// Starts updates only for the page at SelectId; the other page stays stopped.
		mlist.get(SelectId).startChange();

        Userinfo userinfo = BaseApplication.user;
        String imgurl = userinfo.imgurl;
        // An empty avatar url is replaced with the server base URL so Picasso gets a non-empty
        // path. A failed load shows my_default_user_image.
        if ("".equals(userinfo.imgurl)){
            imgurl="https://api.example:8090/";
        }
        Picasso.with(mContext).load(imgurl).error(R.mipmap.my_default_user_image).into(user_img);

    }

    private void selectType(int pId) {
		// false switches pages without the smooth scroll animation.
		bifenViewPager.setCurrentItem(pId, false);
		// Both pages are stopped before SelectId changes, so the page left behind stops updating.
		stopChange();
		SelectId = pId;
		mlist.get(SelectId).initData();
		// Only 0 colours football as selected; any other id colours basketball as selected.
		if(pId == 0){
			football_title.setTextColor(UIUtils.getColor(R.color.white));
			basketball_title.setTextColor(UIUtils.getColor(R.color.bifenFra));
		}
		else{
			football_title.setTextColor(UIUtils.getColor(R.color.bifenFra));
			basketball_title.setTextColor(UIUtils.getColor(R.color.white));
		}
	}
	public class BifenPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mlist.size();	//得到要显示的条目个数
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;	//判断当前要显示的view是否和instantiateItem返回的对象有关系
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);//移除即将消失的view
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			
			//取对应页面的根布局
			BaseControllerFragment f = mlist.get(position);
			// The page is the fragment's existing root view, so the same view is added again after
			// destroyItem removes it, and no new view is inflated.
			View view = f.mRootView;
			container.addView(view);//添加即将显示view到容器中
			// initData runs each time the pager instantiates the page, not only once.
			f.initData();
			return view;
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.basketball_title:
			selectType(1);
			break;
		case R.id.football_title:
			selectType(0);
			break;
		case R.id.button_filter_league:{
			//联赛筛选列表
				Intent intent = new Intent();
				// The filter screen follows the page on screen: football leagues for 0, basketball
				// leagues otherwise.
				if (SelectId == 0) {
					intent.setClass(mContext, SelectZqLeagueActivity.class);
				} else {
					intent.setClass(mContext, SelectLqLeagueActivity.class);
				}
				mContext.startActivity(intent);
				break;
		}
		case R.id.user_img:{
			//侧选项卡点击
			Intent intent;
			// Logged-out users go to login; everyone else goes to profile editing.
			if (BaseApplication.user.noLogin()){
				//跳转到登陆
				intent = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(intent);
			}
			else {
				//跳转到编辑资料
				intent = new Intent(mContext, EditorDataActivity.class);
				mContext.startActivity(intent);
			}
			break;
		}
		}
	}
}
