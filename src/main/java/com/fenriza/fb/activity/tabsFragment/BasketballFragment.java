/*
 * Shows basketball matches on four screens: live, finished, upcoming and favourites, selected by
 * SelectId 3001 to 3004, which is screen index plus 3001. A navigation tab snaps the ScrollLayout,
 * and its view-change callback calls selectView, which asks the presenter for data and starts or
 * stops polling. Replies come back through onBasketballLive, which merges the league show flags
 * and fills the shared BaseDataSet lists. It then copies the ordered lists into the adapter-backed
 * lists. While isAll is set, live changes are polled through the handler: 4001 calls
 * presenter.change(), and onLqChange schedules the next poll and applies the change string.
 * Favourites are the matchLive entries whose mid appears in the user's comma-separated favourite
 * list.
 */
package com.fenriza.fb.activity.tabsFragment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenriza.fb.R;
import com.fenriza.fb.adapter.BasketballAdapter;
import com.fenriza.fb.adapter.BasketballScAdapter;
import com.fenriza.fb.base.BaseApplication;
import com.fenriza.fb.base.BaseDataSet;
import com.fenriza.fb.base.ScreenListener;
import com.fenriza.fb.base.fragment.BifenFragment;
import com.fenriza.fb.bean.BsMatch;
import com.fenriza.fb.bean.BsMatchSc;
import com.fenriza.fb.bean.Lqleague;
import com.fenriza.fb.inter.basketballFavInter;
import com.fenriza.fb.inter.impl.BasketballPresenterImpl;
import com.fenriza.fb.inter.interView.BasketballView;
import com.fenriza.fb.utils.PullToRefreshListView;
import com.fenriza.fb.utils.ScrollLayout;
import com.fenriza.fb.utils.UIHelper;
import com.fenriza.fb.utils.UIUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BasketballFragment extends BifenFragment implements BasketballView, basketballFavInter {

    BasketballPresenterImpl basketballPresenterImpl;
    private BasketballAdapter bifenAdapter;
    private BasketballAdapter favAdapter;
    private BasketballScAdapter resultAdapter;
    private BasketballScAdapter futureAdapter;

    private TabLayout dataTabLayout;
    private TabLayout navTabLayout;
    private String[] weekTitles;
    private String[] mTitles;

    private PullToRefreshListView mListView;
    private PullToRefreshListView resultListView;
    private PullToRefreshListView futureListView;
    private PullToRefreshListView favListView;

    private ScrollLayout mScrollLayout;
    public RelativeLayout emptyPage;
    RelativeLayout loadingview;
    public TextView refreshBtn;
    private List<BsMatch> matchLive  = new ArrayList<BsMatch>();
    private List<BsMatchSc> matchResult  = new ArrayList<>();
    private List<BsMatchSc> matchFuture  = new ArrayList<>();
    private List<BsMatch> matchFav  = new ArrayList<>();
    /**
     * Example: 3003 is screen index 2, the upcoming screen.
     */
    private int SelectId = 3001;
    /**
     * Index of the selected date tab, sent with BifenResult for the finished and upcoming screens.
     */
    private int page = 0;
    Handler timeHandler = myHandler();
    /**
     * isAll allows the repeating live poll, and isFavChange allows the single delayed favourites
     * refilter; stopChange clears both.
     */
    private boolean  isAll= true;
    private boolean  isFavChange= true;
    /**
     * Time in ms when the last 4001 was queued; it is used by refreshLqChange for throttling.
     */
    private long changeTime = 0;
    /**
     * Minimum gap in ms between scheduling polls; the first call always queues 4001 to run 5 s
     * later.
     */
    private long diffChangeTime = 5000;
    public BaseDataSet dataDo = BaseApplication.dataDo;

    private ScreenListener screenListener;


    public BasketballFragment(Context context) {
        super(context);
        // The handler is published on the shared dataDo, so code holding dataDo can post messages
        // such as 4004 to this fragment.
        dataDo.lqTimeHandler=timeHandler;
        // These init methods use the list views that initView assigns, so initView must have run
        // before them.
        initBifen();
        initMatch();
        initFuture();
        initFav();
        screenListener = new ScreenListener(mContext);
        screenListener.begin(new ScreenListener.ScreenStateListener() {
            @Override
            public void onUserPresent() {
                // The live feed is reloaded on unlock whatever tab is shown. onBasketballLive
                // applies it only if the live tab is shown when it arrives.
                basketballPresenterImpl.BifenLive();
            }

            @Override
            public void onScreenOn() {
            }

            @Override
            public void onScreenOff() {

            }
        });
    }

    @Override
    public void initData() {
        // Reopens the current screen, for example SelectId 3002 gives position 1.
        selectView(SelectId-3001);
    }

    @Override
    protected View initView() {
        basketballPresenterImpl = new BasketballPresenterImpl(this);
        View layout = View.inflate(mContext, R.layout.inflate_basketball_match, null);
        navTabLayout = layout.findViewById(R.id.navTabLayout);
        mScrollLayout = layout.findViewById(R.id.basketball_scrolllayout);
        // Swiping is turned off, so screens change only through snapToScreen from the navigation
        // tabs.
        mScrollLayout.setIsScroll(false);
        mListView = layout.findViewById(R.id.basketball_live);
        resultListView = layout.findViewById(R.id.basketball_match);
        futureListView = layout.findViewById(R.id.basketball_future);
        favListView = layout.findViewById(R.id.basketball_fav);
        dataTabLayout = layout.findViewById(R.id.dataTabLayout);
        initNav();

        /*****等待页面loading*****/
        loadingview = layout.findViewById(R.id.loadingview);

        /*****空白页面*****/
        emptyPage = layout.findViewById(R.id.emptyPage);
        refreshBtn = layout.findViewById(R.id.refreshBtn);
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectView(SelectId -3001);
            }
        });
        return layout;
    }
    @Override
    public void stopChange() {
        isAll=false;
        isFavChange =false;
    }
    @Override
    public void startChange() {
        isAll=true;
        refreshLqChange();
    }

    private void selectView(int position) {
        // Polling is cleared first; only the live and favourites cases turn it back on. Messages
        // already queued are not removed, but they schedule no further poll while isAll is false.
        stopChange();
        loadingview.setVisibility(View.VISIBLE);
        switch (position){
            case 0:
                SelectId=3001;
                basketballPresenterImpl.BifenLive();
                startChange();
                dataTabLayout.setVisibility(View.GONE);
                break;
            case 1:
                SelectId=3002;
                // The finished and upcoming screens always start at date tab 0.
                page = 0;
                basketballPresenterImpl.BifenResult(SelectId,page);
                initWeekData();
                break;
            case 2:
                SelectId=3003;
                page = 0;
                basketballPresenterImpl.BifenResult(SelectId,page);
                initWeekData();
                break;
            case 3:
                SelectId=3004;
                dataTabLayout.setVisibility(View.GONE);
                loadingview.setVisibility(View.GONE);
                startChange();
                // The favourites are filtered from matchLive at once, and refreshLqFavChange
                // filters them again 2 s later.
                getFavMatch();
                isFavChange=true;
                refreshLqFavChange();
                break;
        }
        // The current selection is shared on dataDo for code outside this fragment.
        dataDo.lqSelid=SelectId;
    }

    private void initNav() {
        mScrollLayout.SetOnViewChangeListener(new ScrollLayout.OnViewChangeListener() {
            @Override
            public void OnViewChange(int viewIndex) {
                selectView(viewIndex);
            }
        });

        mTitles = UIUtils.getStringArray(R.array.basketball_pager_title);

        for (int i = 0; i < mTitles.length; i++) {
            navTabLayout.addTab(navTabLayout.newTab().setText(mTitles[i]));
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
                mScrollLayout.snapToScreen(tab.getPosition());
            }
        });

        dataTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab index becomes the page, so the third date tab requests page 2 for the
                // current SelectId.
                page = tab.getPosition();
                basketballPresenterImpl.BifenResult(SelectId,page);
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
        if (SelectId==3002) {
            // Finished matches get weekReDate titles and upcoming ones get weekScDate, and the
            // tabs are rebuilt on each entry.
            weekTitles = UIHelper.weekReDate();
        } else {
            weekTitles = UIHelper.weekScDate();
        }
        dataTabLayout.removeAllTabs();
        for (int i = 0; i < weekTitles.length; i++) {
            String date = weekTitles[i];
            dataTabLayout.addTab(dataTabLayout.newTab().setText(date));
        }
        dataTabLayout.setVisibility(View.VISIBLE);
    }


    private void initBifen() {
        bifenAdapter = new BasketballAdapter(mContext, matchLive,this , R.layout.item_basketball_match);
        mListView.setAdapter(bifenAdapter);
        mListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is skipped and data item i sits at position i+1, so position 3 opens
                // matchLive.get(2).
                if (position==0){
                    return;
                }
                BsMatch data = matchLive.get(position-1);
                String matchStatus = "1";
                String etype = "3";
                // Status 0 opens the detail page with rtype 2 and an empty pType; any other status
                // uses rtype 1 and pType 3.
                if (data.status==0){
                    matchStatus = "2";
                    etype = "";
                }
                String url = "detail/basketPlay.html?m_id="+data.mid+"&rtype="+matchStatus+"&pType="+etype;
                UIUtils.toWebView(mContext,url,"");
            }
        });
        mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                basketballPresenterImpl.BifenLive();
            }
        });
    }

    private void initMatch() {
        resultAdapter = new BasketballScAdapter(mContext,matchResult, R.layout.item_basketball_sc);
        resultListView.setAdapter(resultAdapter);
        resultListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                if (position==0){
                    return;
                }
                BsMatchSc data = matchResult.get(position-1);
                String url = "detail/basketPlay.html?from=App&m_id="+data.mid+"&rtype=2&pType=3";
                UIUtils.toWebView(mContext,url,"");
            }
        });
        resultListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                basketballPresenterImpl.BifenResult(SelectId,page);
            }
        });
    }
    private void initFuture() {
        futureAdapter = new BasketballScAdapter(mContext, matchFuture, R.layout.item_basketball_sc);
        futureListView.setAdapter(futureAdapter);
        futureListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                if (position==0){
                    return;
                }
                BsMatchSc data = matchFuture.get(position-1);
                String etype = "";
                String url = "detail/basketPlay.html?from=App&m_id="+data.mid+"&rtype=3&pType="+etype;
                UIUtils.toWebView(mContext,url,"");
            }
        });
        futureListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                basketballPresenterImpl.BifenResult(SelectId,page);
            }
        });
    }

    private void initFav() {
        favAdapter = new BasketballAdapter(mContext, matchFav, this , R.layout.item_basketball_match);
        favListView.setAdapter(favAdapter);
        favListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                if (position==0){
                    return;
                }
                BsMatch data = matchFav.get(position-1);
                String etype = "";
                String url = "detail/basketPlay.html?from=App&m_id="+data.mid+"&rtype=3&pType="+etype;
                UIUtils.toWebView(mContext,url,"");
            }
        });
        favListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {

                getFavMatch();
            }
        });
    }

    public void getFavMatch(){
        // The list is rebuilt from the current matchLive on each call, so favourites reflect only
        // matches already loaded on the live screen.
        matchFav.clear();
        Log.i("fav_mid",BaseApplication.user.basketball_fav);
        for (int i=0;i<matchLive.size();i++){
            BsMatch bsMatch = matchLive.get(i);
            // Commas are added on both sides so that only whole ids match: with favourites
            // "112,5", mid 12 is not matched because ",112,5," has no ",12,".
            if ((","+BaseApplication.user.basketball_fav+",").contains(","+bsMatch.mid+",")){
                matchFav.add(bsMatch);
            }
        }
        Log.i("fav_mid",matchFav.size()+"");
        favAdapter.notifyDataSetChanged();
        favListView.onRefreshComplete();
    }



    @Override
    public void onBasketballLive(boolean isSuccess, BasketballPresenterImpl basketballPresenterImpl) {
        if (isSuccess==false){
            // A failed load still ends the loading view and the pull that asked for it.
            loadingview.setVisibility(View.GONE);
            mListView.onRefreshComplete();
            resultListView.onRefreshComplete();
            futureListView.onRefreshComplete();
            return;
        }
        if (basketballPresenterImpl.selid != SelectId) {
            // A reply for a tab the user has left; that tab asks again when it is shown.
            return;
        }

        // Leagues still present keep the isshow flag the user had set. For example, the old {7:
        // hidden} and the new {7, 9} keep 7 hidden and give 9 its new value. Leagues missing from
        // the new map are dropped.
        Map<Integer, Lqleague> lqLeaLive = dataDo.getLqLeaLive();
        Map<Integer, Lqleague> lea_new = basketballPresenterImpl.getLea();
        Map<Integer, Lqleague> leagues = new HashMap<>();
        /*****赋值 league 的 isshow*****/
        if (lea_new.size() >0) {
            if (lqLeaLive.isEmpty()) {
                leagues.putAll(lea_new);
            } else {
                for (Integer ids :lea_new.keySet()) {
                    Lqleague league = lea_new.get(ids);
                    if (lqLeaLive.get(ids)!=null) {
                        league.isshow = lqLeaLive.get(ids).isshow;
                    }
                    leagues.put(ids,league);
                }
            }
        }
        // Stored even when empty, so a reply with no leagues clears the saved flags.
        dataDo.setLqLeaLive(leagues);

        switch (SelectId) {
            case 3001://滚球
                dataDo.lqLive.clear();
                // lqLive indexes the matches by mid, where a repeated mid keeps the last one,
                // while lqmatch keeps the reply's order.
                List<BsMatch> matches = basketballPresenterImpl.getMatch();
                for (int i=0;i<matches.size();i++){
                    BsMatch match =  matches.get(i);
                    dataDo.lqLive.put(match.mid, match);
                }
                dataDo.lqmatch.clear();
                dataDo.lqmatch.addAll(matches);

                matchLive.clear();
                // The adapter shows matchLive, so it is refilled from the ordered copy rather than
                // from the raw reply.
                matchLive.addAll(dataDo.liveLqMatchOrder());
                mListView.onRefreshComplete();
                bifenAdapter.notifyDataSetChanged();
                break;
            case 3002://完场
                dataDo.lqmatchOver.clear();
                dataDo.lqmatchOver.addAll(basketballPresenterImpl.getMatchSc());
                matchResult.clear();
                // The finished and upcoming screens both read lqMatchList, each after its own
                // source list was refilled.
                matchResult.addAll(dataDo.lqMatchList());
                resultListView.onRefreshComplete();
                resultAdapter.notifyDataSetChanged();
                break;
            case 3003://开盘
                dataDo.lqmatchNext.clear();
                dataDo.lqmatchNext.addAll(basketballPresenterImpl.getMatchSc());
                matchFuture.clear();
                matchFuture.addAll(dataDo.lqMatchList());
                futureListView.onRefreshComplete();
                futureAdapter.notifyDataSetChanged();
                break;
        }
        // Hidden for any SelectId, including 3004, which copies nothing here.
        loadingview.setVisibility(View.GONE);
    }

    @Override
    public void onLqChange(String stringInfo) {
        // The next poll is scheduled before the error check, so an error reply does not stop
        // polling while isAll is set.
        refreshLqChange();
        if ("error".equals(stringInfo)) return;
        Log.i("onLqChange",stringInfo);
        // The visible list is rebuilt only when Lqchange reports that the change string was
        // applied.
        if (dataDo.Lqchange(stringInfo)) {
            refreshAdapter();
        }
    }

    @Override
    public void isTop() {
        // Rebuilds the current screen and also refilters favourites, whichever screen is shown.
        refreshAdapter();
        getFavMatch();
    }

    public void refreshAdapter() {
        switch (SelectId) {
            case 3001://滚球
                matchLive.clear();
                matchLive.addAll(dataDo.liveLqMatchOrder());
                bifenAdapter.notifyDataSetChanged();
                break;
            case 3002://完场
                matchResult.clear();
                matchResult.addAll(dataDo.lqMatchList());
                resultAdapter.notifyDataSetChanged();
                break;
            case 3003://开盘
                matchFuture.clear();
                matchFuture.addAll(dataDo.lqMatchList());
                futureAdapter.notifyDataSetChanged();
                break;
            case 3004://关注
                getFavMatch();
                break;
        }
    }

    private void refreshLqChange(){
        // Throttle: a poll is queued only if more than 5000 ms have passed since the last one was
        // queued. A startChange 2 s after queuing gives diff 2000 and starts no second chain,
        // while a reply arriving after the 5 s delay passes the check and continues the chain.
        long now = new Date().getTime();
        long diff = now - this.changeTime;
        Log.i("refreshLqChange",diff+"");
        if (isAll== true) {
            if (diff > this.diffChangeTime) {
                timeHandler.sendEmptyMessageDelayed(4001, this.diffChangeTime);
                changeTime = new Date().getTime();
            }
        }
    }

    private void refreshLqFavChange(){
        Log.i("refreshLqFavChange","refreshLqFavChange"+isFavChange);
        // One-shot: the flag is cleared right after queuing, so each entry into the favourites
        // screen posts a single 4003 two seconds later.
        if (isFavChange== true) {
                timeHandler.sendEmptyMessageDelayed(4003, 2000);
                isFavChange = false;
        }
    }

    private Handler myHandler() {
        // The no-argument Handler binds to the looper of the thread that creates the fragment, and
        // this method runs from the field initializer.
        return new Handler() {
            @Override
            public final void handleMessage(Message msg) {
                switch (msg.what) {
                    case 4001://滚球
                        basketballPresenterImpl.change();
                        break;
                    case 4004://显示
                        // 4004 is not sent from this class; it arrives through
                        // dataDo.lqTimeHandler and rebuilds the current screen.
                        refreshAdapter();
                        break;
                    case 4003://关注
                        getFavMatch();
                        break;
                }
            }
        };
    }

}
