/*
 * Shows football scores on four pages held in one ScrollLayout: live matches, results and upcoming
 * matches by day, and favourites. Picking a top tab snaps the layout to a screen, and its change
 * callback runs selectView, which sets SelectId and asks the presenter for that page's data.
 * onBifenLive stores the reply in the shared BaseDataSet and rebuilds the list of whichever page
 * is still selected. While the live or favourites page is shown, delayed messages on one Handler
 * drive change polls; each poll reply re-arms the next post only while isAll is set, and
 * selectView clears it first.
 */
package com.fenriza.fb.activity.tabsFragment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenriza.fb.R;
import com.fenriza.fb.adapter.ZqBifenAdapter;
import com.fenriza.fb.base.BaseApplication;
import com.fenriza.fb.base.BaseDataSet;
import com.fenriza.fb.base.ScreenListener;
import com.fenriza.fb.base.fragment.BifenFragment;
import com.fenriza.fb.bean.ZqMatchData;
import com.fenriza.fb.bean.Zqleague;
import com.fenriza.fb.inter.BifenLivePresenterInter;
import com.fenriza.fb.inter.SetTop;
import com.fenriza.fb.inter.impl.BifenLivePresenterImpl;
import com.fenriza.fb.inter.interView.BifenLiveView;
import com.fenriza.fb.utils.LogUtils;
import com.fenriza.fb.utils.PullToRefreshListView;
import com.fenriza.fb.utils.ScrollLayout;
import com.fenriza.fb.utils.UIHelper;
import com.fenriza.fb.utils.UIUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Football scores screen with four pages: live (SelectId 1001), results (1002), upcoming (1003)
 * and favourites (1005). A server response fills its page's list only while that page is shown.
 */
public class FootballFragment extends BifenFragment implements BifenLiveView, SetTop {
    /**
     * One list view per page, matching selectView indexes 0 to 3 and the screens of mScrollLayout.
     */
    private PullToRefreshListView mListView, resultListView, futureListView, favListView;
    private TabLayout navTabLayout, dataTabLayout;

    /**
     * Backing lists given to the four adapters; updates clear and refill them in place and never
     * replace the reference, so each adapter keeps reading the same list object.
     */
    private List<ZqMatchData> matchLive = new ArrayList<>(), matchResult = new ArrayList<>(),
            matchFuture = new ArrayList<>(), matchFav = new ArrayList<>();
    private ZqBifenAdapter bifenAdapter, resultAdapter, futureAdapter, favAdapter;
    /**
     * Application-wide data set: replies are merged into it, and every page list is rebuilt from
     * it.
     */
    public BaseDataSet dataDo = BaseApplication.dataDo;
    /**
     * SelectId is the shown page's code and the id that replies are matched against; page is the
     * day tab index sent with result and upcoming requests.
     */
    private int SelectId = 1001, page = 0;
    public RelativeLayout emptyPage;
    RelativeLayout loadingview;
    public TextView refreshBtn;
    BifenLivePresenterInter mBifenLivePresenterInter;
    /**
     * Created during field initialisation, so it exists before the constructor body stores it in
     * dataDo.
     */
    Handler timeHandler = myHandler();
    private ScrollLayout mScrollLayout;
    private String[] mTitles, weekTitles;
    protected WebView mWebView;

    /**
     * isAll decides whether the change polls re-arm and whether refreshZqList posts; isFavChange
     * allows a single favourites refresh post.
     */
    private boolean isChange = true, isChGoal3 = true, isAll = true, isFavChange = true;
    /**
     * The time of the last post. listTime starts at construction time, so a refreshZqList call
     * within 60 s of construction posts nothing; the change loops start on the first call.
     */
    private long changeTime = 0;
    private long listTime = new Date().getTime();
    private long chGoal3Time = 0;
    /**
     * Delays in milliseconds: the change poll runs every 5 s, the goal3 poll every 6 s, and the
     * list refresh waits 60 s.
     */
    private long diffChangeTime = 5000L;
    private long diffchGoal3Time = 6000L;
    private long diffListTime = 60000L;

    private ScreenListener screenListener;

    /**
     * The init methods attach adapters and listeners to the list views found in initView, and the
     * handler is stored in dataDo.zqTimeHandler.
     */
    public FootballFragment(Context context) {
        super(context);

        dataDo.zqTimeHandler = timeHandler;
        initBifen();
        initMatch();
        initFuture();
        initFav();
        // The listener is started here and is not stopped anywhere in this class.
        screenListener = new ScreenListener(mContext);
        screenListener.begin(new ScreenListener.ScreenStateListener() {
            @Override
            public void onUserPresent() {
                // Reloads live data when the device is unlocked. The response fills the live list
                // only if the live page is shown when it arrives.
                mBifenLivePresenterInter.BifenLive();
            }

            @Override
            public void onScreenOff() {

            }

            @Override
            public void onScreenOn() {

            }
        });
    }

    @Override
    public void initData() {
        Log.i("initData()", "initData()");
        selectView(SelectId - 1001);
    }

    @Override
    protected View initView() {
        // The presenter gets this fragment as its BifenLiveView, so its results come back through
        // onBifenLive, onzqChange and onzqgoal3Ch.
        mBifenLivePresenterInter = new BifenLivePresenterImpl(this);
        View view = View.inflate(mContext, R.layout.inflate_football_match, null);

        navTabLayout = view.findViewById(R.id.navTabLayout);
        mScrollLayout = view.findViewById(R.id.main_scrolllayout);
        mScrollLayout.setIsScroll(false);
        mListView = view.findViewById(R.id.football_live);
        resultListView = view.findViewById(R.id.football_match);
        futureListView = view.findViewById(R.id.football_future);
        favListView = view.findViewById(R.id.football_fav);
        dataTabLayout = view.findViewById(R.id.dataTabLayout);
        loadingview= view.findViewById(R.id.loadingview);

        initNav();
        emptyPage = view.findViewById(R.id.emptyPage);
        refreshBtn = view.findViewById(R.id.refreshBtn);
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloads the page that is currently shown; emptyPage shows again if the device is
                // still offline.
                selectView(SelectId - 1001);
            }
        });
        return view;
    }
    @Override
    public void stopChange(){
        // Only the flags change; messages already posted still fire, but their replies no longer
        // re-arm, so each loop ends after at most one more poll.
        isAll = false;
        isFavChange = false;
    }
    @Override
    public void startChange(){
        // A poll posted less than its interval ago is not posted again. For example, returning to
        // live 3 s after the last 2001 post gives an elapsed 3000 ms, which is not above 5000, so
        // no second loop starts while one is pending.
        isChange = true;
        isChGoal3 = true;
        isAll = true;
        refreshZqChange();
        refreshZqChGoal3();
    }
    //--------------------------------view事件---------------------------------------------
    private void selectView(int index) {
        //刷新时候监听网络状态
        if (!UIHelper.isNetworkConnected(mContext)) {
            // Being offline only shows emptyPage; the request below is still made.
            emptyPage.setVisibility(View.VISIBLE);

        } else {
            emptyPage.setVisibility(View.GONE);
        }
        loadingview.setVisibility(View.VISIBLE);
        // The polls stop here unless the chosen case restarts them, and only the live and
        // favourites cases call startChange.
        stopChange();
        switch (index) {
            case 0:
                SelectId = 1001;
                mBifenLivePresenterInter.BifenLive();
                startChange();
                // refreshZqList is only called here; its 2005 message runs refreshAdapter once,
                // and nothing posts it again.
                refreshZqList();
                dataTabLayout.setVisibility(View.GONE);
                break;
            case 1:
                SelectId = 1002;
                // The day tabs are rebuilt below with the first (page 0) selected.
                page = 0;
                mBifenLivePresenterInter.BifenResult(SelectId,page);
                initWeekData();
                break;
            case 2:
                SelectId = 1003;
                page = 0;
                mBifenLivePresenterInter.BifenResult(SelectId,page);
                initWeekData();
                break;
            case 3:
                SelectId = 1005;
                dataTabLayout.setVisibility(View.GONE);
                if (BaseApplication.user.isLogin) {
                    mBifenLivePresenterInter.BifenFav(BaseApplication.user.uid);
                }
                // The loading view is hidden at once, whether or not a request is sent, because no
                // reply comes when the user is not logged in.
                loadingview.setVisibility(View.GONE);
                startChange();
                // Set after startChange so refreshZqFavChange posts 4003 once; 2 s later the
                // favourites list is rebuilt from dataDo, and the flag stays false until the next
                // visit.
                isFavChange = true;
                refreshZqFavChange();
                break;
        }
        // Publishes the shown page code to the shared data set.
        dataDo.zqSelid=SelectId;
    }

    private void initNav() {
        mScrollLayout.SetOnViewChangeListener(new ScrollLayout.OnViewChangeListener() {
            @Override
            public void OnViewChange(int currentView) {
                // The screen index is the selectView index, so the order of screens in the layout
                // must match the cases there.
                selectView(currentView);
            }
        });
        mTitles = UIUtils.getStringArray(R.array.bifen_pager_title);
        for (String title : mTitles) {
            // Tab positions come from the string array, so its order must match the screens and
            // selectView cases.
            navTabLayout.addTab(navTabLayout.newTab().setText(title));
        }
        navTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mScrollLayout.snapToScreen(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting the current tab snaps to the same screen again.
                mScrollLayout.snapToScreen(tab.getPosition());
            }
        });
        dataTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A new day tab sets page to its position and reloads the same page for that day.
                page = tab.getPosition();
                mBifenLivePresenterInter.BifenResult(SelectId,page);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void initWeekData() {
        // Results take their day titles from weekReDate, and upcoming matches from weekScDate.
        if (SelectId == 1002) {//赛果
            weekTitles = UIHelper.weekReDate();
        } else {
            weekTitles = UIHelper.weekScDate();
        }
        // The old tabs are removed first, so repeated visits do not stack day tabs.
        dataTabLayout.removeAllTabs();
        for (String title : weekTitles) {
            dataTabLayout.addTab(dataTabLayout.newTab().setText(title));
        }
        dataTabLayout.setVisibility(View.VISIBLE);
    }

    private void initBifen() {
        bifenAdapter = new ZqBifenAdapter(mContext, matchLive, this, R.layout.item_match_live, 0);
        mListView.setAdapter(bifenAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Row 0 is not a match row. Row n opens matchLive.get(n - 1), so tapping row 3
                // opens the third live match.
                if(position==0){
                    return;
                }
                ZqMatchData match = matchLive.get(position - 1);
                int rtype = 0;
                int ptype = 0;

                // A match with status 0 and no line odds opens
                // "detail/footballPlay.html#rtype=2&ptype=0&m_id=" followed by its mid.
                if (match.status == 0) {
                    rtype = 2;
                }

                if (match.isShowLineOdds) {
                    ptype = 4;
                }

                UIUtils.toWebView(mContext, "detail/footballPlay.html#rtype=" + rtype + "&ptype=" + ptype + "&m_id=" + match.mid, "zq");
            }


        });
        mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mBifenLivePresenterInter.BifenLive();
            }
        });
    }

    private void initMatch() {
        resultAdapter = new ZqBifenAdapter(mContext, matchResult, this, R.layout.item_match_live, 0);
        resultListView.setAdapter(resultAdapter);
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if(position==0){
                    return;
                }
                // Result rows always open with rtype=0&ptype=1.
                ZqMatchData match = matchResult.get(position - 1);
                UIUtils.toWebView(mContext, "detail/footballPlay.html#rtype=0&ptype=1&m_id=" + match.mid, "zq");
            }
        });
        resultListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mBifenLivePresenterInter.BifenResult(SelectId,page);
            }
        });
    }

    private void initFuture() {
        futureAdapter = new ZqBifenAdapter(mContext, matchFuture, this, R.layout.item_match_live, 0);
        futureListView.setAdapter(futureAdapter);
        futureListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if(position==0){
                    return;
                }
                // Upcoming rows always open with rtype=2&ptype=0.
                ZqMatchData match = matchFuture.get(position - 1);
                UIUtils.toWebView(mContext, "detail/footballPlay.html#rtype=2&ptype=0&m_id=" + match.mid, "zq");
            }
        });

        futureListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mBifenLivePresenterInter.BifenResult(SelectId,page);
            }
        });
    }

    private void initFav() {
        // The favourites adapter gets 1005, the favourites SelectId, where the other three get 0.
        favAdapter = new ZqBifenAdapter(mContext, matchFav, this, R.layout.item_match_live, 1005);
        favListView.setAdapter(favAdapter);
        favListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if(position==0){
                    return;
                }
                ZqMatchData match = matchFav.get(position - 1);
                UIUtils.toWebView(mContext, "detail/footballPlay.html#rtype=0&ptype=0&m_id=" + match.mid, "zq");
            }
        });

        favListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When logged out, a pull only ends the refresh and hides the loading view, and no
                // request is made.
                if (BaseApplication.user.isLogin) {
                    mBifenLivePresenterInter.BifenFav(BaseApplication.user.uid);
                } else {
                    loadingview.setVisibility(View.GONE);
                    favListView.onRefreshComplete();
                }
            }
        });
    }
    //----------------------------------------handler处理---------------------------------------

    @Override
    public void onBifenLive(boolean state, BifenLivePresenterImpl presenter) {
        // Only successful replies are filtered by page; a failure always goes on to the error
        // branch.
        if (state && presenter.selid != SelectId) {
            // A reply for a page the user has left; that page asks again when it is shown.
            return;
        }
        // The loading view is hidden only after the page check, so a reply for a page that was
        // left does not hide it.
        loadingview.setVisibility(View.GONE);
        if (state) {
            Map<Integer,Zqleague> lea = presenter.getLea();
            List<ZqMatchData> match = presenter.getMatch();
            // Matches and leagues are stored before the switch, so every case reads the set just
            // rebuilt.
            dataDo.setZqMatch(match,lea);

            switch (SelectId) {
                case 1001:
                    dataDo.setZqGoal3(presenter.goal3);
                    // Live replies also store the goal3 data and merge the match map into dataDo,
                    // and the list order comes from liveZqMatchOrder.
                    dataDo.matchLive.putAll(presenter.getMatchList());
                    matchLive.clear();
                    matchLive.addAll(dataDo.liveZqMatchOrder());
                    mListView.onRefreshComplete();
                    // Each live load scrolls the list back to the top.
                    mListView.setSelection(0);
                    bifenAdapter.notifyDataSetChanged();
                    break;
                case 1002:
                    matchResult.clear();
                    matchResult.addAll(dataDo.ZqMatchList());
                    resultListView.onRefreshComplete();
                    resultAdapter.notifyDataSetChanged();
                    break;
                case 1003:
                    matchFuture.clear();
                    matchFuture.addAll(dataDo.ZqMatchList());
                    futureListView.onRefreshComplete();
                    futureAdapter.notifyDataSetChanged();
                    break;
                case 1005:
                    matchFav.clear();
                    matchFav.addAll(dataDo.ZqMatchList());
                    favListView.onRefreshComplete();
                    favAdapter.notifyDataSetChanged();
                    break;
            }

        } else {
            LogUtils.showLogD("error__", "比分数据");
            // A failed load still ends the pull that asked for it.
            mListView.onRefreshComplete();
            // All four pulls are ended, because the failure path does not know which page asked.
            resultListView.onRefreshComplete();
            futureListView.onRefreshComplete();
            favListView.onRefreshComplete();
        }
    }

    @Override
    public void onzqChange(String result) {
        // The poll is re-armed before the error check, so a failed poll keeps the loop running.
        isChange = true;
        refreshZqChange();
        if ("error".equals(result)) {//返回错误
            return;
        }
        // The list is rebuilt only when Zqchange returns true for this reply; 2001 is the same
        // code the handler uses for this poll.
        if (dataDo.Zqchange(result, 2001)) {
            refreshAdapter();
        }
    }

    @Override
    public void onzqgoal3Ch(String result) {
        isChGoal3 = true;
        refreshZqChGoal3();
        if ("error".equals(result)) {//返回错误
            return;
        }
        // Same as onzqChange, but for the goal3 poll, code 2002, every 6 s.
        if (dataDo.Zqchange(result, 2002)) {
            refreshAdapter();
        }
    }

    @Override
    public void isTop() {
        // Only the live and favourites adapters are refreshed; the results and upcoming lists are
        // left as they are.
        bifenAdapter.notifyDataSetChanged();
        favAdapter.notifyDataSetChanged();
    }

    /**
     * 每5秒刷新一次 bifenchange
     */
    private void refreshZqChange() {
        long time = new Date().getTime() - changeTime;
        Log.i("refreshZqChange",time+"");
        // changeTime starts at 0, so the first elapsed value is the whole epoch time and the first
        // call with isAll set always posts.
        if (isAll && time > diffChangeTime) {
            timeHandler.sendEmptyMessageDelayed(2001, diffChangeTime);
            changeTime = new Date().getTime();
        }
    }

    /**
     * 每60秒刷新一次列表
     */
    private void refreshZqList() {
        long time = new Date().getTime() - listTime;
        Log.i("refreshZqList",time+"");
        // listTime starts at construction time, so this posts only when called at least 60 s after
        // that or after the last post.
        if (isAll&&time > diffListTime) {
            timeHandler.sendEmptyMessageDelayed(2005, diffListTime);
            listTime = new Date().getTime();
        }
    }

    /**
     * bifenchangeGoal 刷新一次
     */
    private void refreshZqChGoal3() {
        long time = new Date().getTime() - chGoal3Time;
        Log.i("refreshZqChGoal3",time+"");

        if (isAll&&time > diffchGoal3Time) {
            timeHandler.sendEmptyMessageDelayed(2002, diffchGoal3Time);
            chGoal3Time = new Date().getTime();
        }
    }
    /**
     * 收藏变化
     */
    private void refreshZqFavChange() {
        // A one-shot post: the flag is cleared here and set again only by selectView's favourites
        // case.
        if (isFavChange) {
            timeHandler.sendEmptyMessageDelayed(4003, 2000);
            isFavChange = false;
        }
    }

    public void refreshAdapter() {
        // Rebuilds only the shown page's list from dataDo. The polls, the 4003 message and the
        // 2005 and 2006 messages all call it.
        switch (SelectId) {
            case 1001:
                matchLive.clear();
                matchLive.addAll(dataDo.liveZqMatchOrder());
                bifenAdapter.notifyDataSetChanged();
                break;
            case 1002:
                matchResult.clear();
                matchResult.addAll(dataDo.ZqMatchList());
                resultAdapter.notifyDataSetChanged();
                break;
            case 1003:
                matchFuture.clear();
                matchFuture.addAll(dataDo.ZqMatchList());
                futureAdapter.notifyDataSetChanged();
                break;
            case 1005:
                matchFav.clear();
                matchFav.addAll(dataDo.ZqMatchList());
                favAdapter.notifyDataSetChanged();
                break;
        }
    }

    private Handler myHandler() {

        // A Handler built without a Looper is bound to the looper of the thread that creates the
        // fragment, and every message below is handled there.
        return new Handler() {
            @Override
            public final void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2001:
                        // The loop continues only if onzqChange is called afterwards, because that
                        // is where refreshZqChange runs again.
                        mBifenLivePresenterInter.change();

                        Log.i("change","change======");
                      break;
                    case 2002:
                        mBifenLivePresenterInter.changeGoal3();
                        Log.i("changeGoal3","changeGoal3======");
                        break;
                    case 2005:
                    // 2005 and 2006 fall through to the 4003 case and do the same list rebuild.
                    case 2006:

                    case 4003://我的收藏变化
                        refreshAdapter();
                        break;
                }

            }
        };
    }
}
