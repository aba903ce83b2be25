/*
 * Bottom-tab host that swaps pages in a NoScrollerViewPager. initView inflates the layout and
 * finds the pager and the RadioGroup. initData reads a string array whose length sets the page
 * count, then attaches an adapter that takes pages from FragmentFactory. initListener opens on the
 * score tab and maps radio checks to page indices; it stops the score fragment whenever the user
 * leaves it. onStart refreshes the data page's login view when that tab is current.
 */
package com.fenriza.fb.base.fragment;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.fenriza.fb.R;
import com.fenriza.fb.base.BaseControllerFragment;
import com.fenriza.fb.base.BaseFragment;
import com.fenriza.fb.base.FragmentFactory;
import com.fenriza.fb.controller.ResultFragment;
import com.fenriza.fb.controller.WebViewFragment;
import com.fenriza.fb.utils.UIUtils;
import com.fenriza.fb.view.NoScrollerViewPager;

public class ContentFragment extends BaseFragment {




    public static final int MASTFRAGMENT_FLAG = 0x0;


    /**
     * viewPager进行防止预加载;
     */
    public NoScrollerViewPager mScollerViewPager;


    /**
     * 当前选择的哪个tab
     */
    public int mCurSelectedTabIndex;


    /**
     * Page indices; these must match the positions in FragmentFactory.
     */
    public static int index_data = 1;
    public static int index_bifen=0;
    public static int index_news = 2;
    public static int index_video = 3;


    /**
     * Only its length is used, as the pager's page count.
     */
    public String[] mPagerSize;


    public LinearLayout mfragmentContent;

    // 底部导航栏
    public BottomNavigationBar mBottomNavigationBar;

    // 上一个选择的是哪个
    public int mHistorySelectedTabIndex;

    private RadioGroup mRGroup;

    @Override
    protected View initView() {
        mfragmentContent = (LinearLayout)

                View.inflate(mContext, R.layout.fragment_content, null);



        mScollerViewPager = mfragmentContent
                .findViewById(R.id.content_viewpager);

        mRGroup = mfragmentContent
                .findViewById(R.id.content_rg);

        return mfragmentContent;
    }


    @Override
    protected void initData() {
        super.initData();

        // 定死了要展示几个界面 ,定义为一个数组
        mPagerSize = UIUtils.getStringArray(R.array.pager_size);

        // mPagerSize must be set before this, because getCount reads it.
        mScollerViewPager.setAdapter(new MainPagerAdpter());
    }

    @Override
    protected void initListener() {
        super.initListener();
        mCurSelectedTabIndex = index_bifen;
        // Checked before the listener is attached, so this initial check triggers no page change.
        mRGroup.check(R.id.content_rb_score);
        mScollerViewPager.setCurrentItem(mCurSelectedTabIndex);

        mRGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An unmatched id keeps the previous index, and the pager is set to that same page
                // again.
                switch (checkedId) {
                    case R.id.content_rb_data:
                        mCurSelectedTabIndex = index_data;
                        break;
                    case R.id.content_rb_score:
                        mCurSelectedTabIndex = index_bifen;
                        break;
                    case R.id.index_news:
                        mCurSelectedTabIndex = index_news;
                        break;
                    case R.id.index_video:
                        mCurSelectedTabIndex = index_video;
                        break;

                    default:
                        break;
                }


                // false switches pages without the smooth scroll animation.
                mScollerViewPager.setCurrentItem(mCurSelectedTabIndex,
                        false);

                // For example, going from score to data gives history 0 and current 1, so
                // stopChange runs; going from data to news gives history 1, so it does not.
                // Returning to score does not call startChange here.
                if(mCurSelectedTabIndex != index_bifen && mHistorySelectedTabIndex==index_bifen){
                    //历史Fragment暂停
                    ResultFragment fragment = (ResultFragment) FragmentFactory.getFragment(index_bifen, mContext);
                    fragment.stopChange();
                }
                mHistorySelectedTabIndex = mCurSelectedTabIndex;

            }
        });

    }


    public void setViewChange() {

    }


    //重进此fragment时刷新登录状态
    @Override
    public void onStart() {
        super.onStart();
        if (mCurSelectedTabIndex == index_data) {
            ((WebViewFragment) FragmentFactory.getFragment(index_data, mContext)).refreshLoginview();
        }
    }


    private class MainPagerAdpter extends PagerAdapter {

        @Override
        public int getCount() {

            return mPagerSize.length;
        }

        // 判断View是否与对象对应
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /*
         * 初始化每一个Item 注意此处的指针指到Fragment的MrootView
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BaseControllerFragment fragment = FragmentFactory.getFragment(position,
                    mContext);
            View mRootView = fragment.mRootView;
            // Runs every time the page is instantiated, so the same cached fragment can load its
            // data many times.
            fragment.initData();

            ViewGroup parent = (ViewGroup) mRootView.getParent();
            // A cached root view may still sit in an earlier container; all views are removed from
            // that parent, not just this one, before the view is added here.
            if (parent != null) {
                parent.removeAllViews();
            }
            container.addView(mRootView);

            // The view itself is the key object, which matches the identity check in
            // isViewFromObject and the cast in destroyItem.
            return mRootView;

        }

        // 销毁一个item
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; the fragment stays in FragmentFactory's cache for reuse.
            container.removeView((View) object);
        }

    }



}
