/*
 * Binds football match rows for a list: each getView call fills a cached holder of row widgets
 * from one ZqMatchData, showing teams, league tag, score, card icons, start time, status,
 * rankings, odds and an event text. When SelectId is 1005, a row's data is swapped for the entry
 * in BaseApplication.dataDo.matchLive with the same mid, if there is one. The star button checks
 * the favourites text of BaseApplication.user and, for a logged-in user, sends a favourite request
 * through a FavMatPresenterImpl built with this adapter as its view. onFavoritesMatchView handles
 * the reply by updating the user's favourites, showing a toast and calling setTop.isTop().
 */
package com.fenriza.fb.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenriza.fb.R;
import com.fenriza.fb.activity.LoginActivity;
import com.fenriza.fb.base.BaseApplication;
import com.fenriza.fb.bean.Userinfo;
import com.fenriza.fb.bean.ZqMatchData;
import com.fenriza.fb.inter.FavMatPresenterInter;
import com.fenriza.fb.inter.SetTop;
import com.fenriza.fb.inter.impl.FavMatPresenterImpl;
import com.fenriza.fb.inter.interView.FavoritesMatchView;
import com.fenriza.fb.utils.DateSet;
import com.fenriza.fb.utils.ToastUtils;
import com.fenriza.fb.view.PatchView_New;

import java.util.List;

//足球比分adapter
public class ZqBifenAdapter extends BaseAdapter implements FavoritesMatchView {
    private Context context;//运行上下文
    private List<ZqMatchData> listItems;//信息集合
    private LayoutInflater listContainer;//视图容器
    private int itemViewResource;//自定义项视图源

    /**
     * Told through isTop() after each successful favourite change, so the owner can react to the
     * new favourites.
     */
    SetTop setTop;

    /**
     * The constructor always overwrites this default; the value 1005 switches both the data source
     * and the start-time format in getView.
     */
    private int SelectId = 1001;

    FavMatPresenterInter mFavMatPresenterInter;

    /**
     * Holds the widgets of one inflated row so findViewById runs only once per row view; it is
     * stored as the row's tag and read back when the view is recycled.
     */
    static class ListItemView {
        //自定义控件集合

        public TextView hometeam_name;
        public TextView awayteam_name;
        public TextView home_red;
        public TextView away_red;
        public TextView home_yellow;
        public TextView away_yellow;
        public TextView match_status;
        public TextView match_start_time;
        public TextView match_score;
        public TextView match_half_score;
        public Button follow_star_button;
        public TextView match_status_only;//单独状态
        public TextView match_chupan;

        public PatchView_New league_name;
        public TextView h_pm;
        public TextView g_pm;

        public LinearLayout line_odds;
        public LinearLayout zq_h_bg;
        public LinearLayout zq_g_bg;
        public RelativeLayout line_all;

        public TextView addsA_h;
        public TextView addsA;
        public TextView addsA_g;
        public TextView addsD_h;
        public TextView addsD;
        public TextView addsD_g;
        public TextView guest_odds;
        public TextView shijian;

    }

    /**
     * listItems is kept as given, so getCount and getView read the caller's list. The presenter is
     * built with this adapter as its view, which makes onFavoritesMatchView the handler for its
     * replies.
     */
    public ZqBifenAdapter(Context context, List<ZqMatchData> listItems, SetTop setTop, int itemViewResource, int SelectId) {
        this.context = context;
        this.listContainer = LayoutInflater.from(context);
        this.itemViewResource = itemViewResource;
        this.listItems = listItems;
        this.setTop = setTop;
        this.SelectId = SelectId;

        mFavMatPresenterInter = new FavMatPresenterImpl(this);
    }

    @Override
    public int getCount() {
        return listItems.size();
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
        // 自定义视图
        ListItemView listItemView = null;

        if (convertView == null) {
            // 获取list_item布局文件的视图
            convertView = listContainer.inflate(this.itemViewResource, null);

            // Only a newly inflated row gets a holder; every later bind of this view must find it
            // in the tag, so setTag below has to stay in this branch.
            listItemView = new ListItemView();

            listItemView.hometeam_name = convertView
                    .findViewById(R.id.hometeam_name);
            listItemView.awayteam_name = convertView
                    .findViewById(R.id.awayteam_name);
            listItemView.home_red = convertView
                    .findViewById(R.id.home_red);
            listItemView.away_red = convertView
                    .findViewById(R.id.away_red);
            listItemView.home_yellow = convertView
                    .findViewById(R.id.home_yellow);
            listItemView.away_yellow = convertView
                    .findViewById(R.id.away_yellow);
            listItemView.match_status = convertView
                    .findViewById(R.id.match_status);
            listItemView.match_start_time = convertView
                    .findViewById(R.id.match_start_time);
            listItemView.match_score = convertView
                    .findViewById(R.id.match_score);
            listItemView.match_half_score = convertView
                    .findViewById(R.id.match_half_score);
            listItemView.follow_star_button = convertView
                    .findViewById(R.id.follow_star_button);

            listItemView.league_name = convertView
                    .findViewById(R.id.league_name);
            listItemView.h_pm = convertView.findViewById(R.id.h_pm);
            listItemView.g_pm = convertView.findViewById(R.id.g_pm);
            listItemView.line_odds = convertView.findViewById(R.id.line_odds);
            listItemView.zq_h_bg = convertView.findViewById(R.id.zq_h_bg);
            listItemView.zq_g_bg = convertView.findViewById(R.id.zq_g_bg);
            listItemView.line_all = convertView.findViewById(R.id.line_all);
            listItemView.addsA_h = convertView.findViewById(R.id.addsA_h);
            listItemView.addsA = convertView.findViewById(R.id.addsA);
            listItemView.addsA_g = convertView.findViewById(R.id.addsA_g);

            listItemView.addsD_h = convertView.findViewById(R.id.addsD_h);
            listItemView.addsD = convertView.findViewById(R.id.addsD);
            listItemView.addsD_g = convertView.findViewById(R.id.addsD_g);

            listItemView.guest_odds = convertView.findViewById(R.id.guest_odds);
            listItemView.shijian = convertView.findViewById(R.id.shijian);

            //设置控件集到convertView
            convertView.setTag(listItemView);
        } else {
            // A recycled row still shows the previous match, so every widget below must be set on
            // each bind, including the visibility of optional parts.
            listItemView = (ListItemView) convertView.getTag();
        }

        // position indexes listItems directly; getItem is not used for this.
        ZqMatchData matchliveData = listItems.get(position);
        if (1005 == SelectId) {
            // The live entry replaces the list entry for the rest of this bind, so every field
            // read below, and the mid used for the star, comes from it when one exists.
            if (BaseApplication.dataDo.matchLive.get(matchliveData.mid) != null) {
                matchliveData = BaseApplication.dataDo.matchLive.get(matchliveData.mid);
            }
        }

        //设置文字和图片
        listItemView.hometeam_name.setText(matchliveData.hometeam);
        listItemView.awayteam_name.setText(matchliveData.awayteam);
        if (matchliveData.lea != null) {
            // lea.color must be a colour string that Color.parseColor accepts, such as "#RRGGBB".
            listItemView.league_name.setCenterViewBGColor(Color.parseColor(matchliveData.lea.color));
            listItemView.league_name.setMultiViewText("", matchliveData.lea.league, "");
        } else {
            // A recycled row would keep the last match's league; a new row has none.
            listItemView.league_name.setCenterViewBGColor(Color.BLACK);
            listItemView.league_name.setMultiViewText("", "", "");
        }

        listItemView.hometeam_name.setBackgroundColor(matchliveData.setBgColor("hscore"));
        listItemView.awayteam_name.setBackgroundColor(matchliveData.setBgColor("gscore"));

        listItemView.match_score.setText(matchliveData.score);
        listItemView.match_score.setTextColor(matchliveData.scoreColor);
        listItemView.match_half_score.setText(matchliveData.halfScore);
        // All four card icons are made visible first, because a recycled row may have hidden some
        // of them for an earlier match.
        listItemView.home_yellow.setVisibility(View.VISIBLE);
        listItemView.away_yellow.setVisibility(View.VISIBLE);
        listItemView.home_red.setVisibility(View.VISIBLE);
        listItemView.away_red.setVisibility(View.VISIBLE);
        // The card fields are not counts: zero means no icon and hides the view, and any other
        // value is used as a drawable resource id.
        if (matchliveData.hYellowCard == 0) {
            listItemView.home_yellow.setVisibility(View.GONE);
        } else {
            listItemView.home_yellow.setBackgroundResource(matchliveData.hYellowCard);
        }
        if (matchliveData.gYellowCard == 0) {
            listItemView.away_yellow.setVisibility(View.GONE);
        } else {
            listItemView.away_yellow.setBackgroundResource(matchliveData.gYellowCard);
        }
        if (matchliveData.hRedCard == 0) {
            listItemView.home_red.setVisibility(View.GONE);
        } else {
            listItemView.home_red.setBackgroundResource(matchliveData.hRedCard);
        }
        if (matchliveData.gRedCard == 0) {
            listItemView.away_red.setVisibility(View.GONE);
        } else {
            listItemView.away_red.setBackgroundResource(matchliveData.gRedCard);
        }

        //设置赛事时间
        if (1005 == SelectId) {
            if (BaseApplication.dataDo.matchLive.get(matchliveData.mid) != null) {
                // In this branch matchliveData is already the live entry, so it supplies its own
                // start-time text.
                listItemView.match_start_time.setText(matchliveData.get_start_time());
            } else {
                // Without a live entry, matchTime is turned into text and "000" appended, which
                // scales it by 1000 (12 becomes "12000"), before DateSet formats it as month-day
                // hour:minute.
                listItemView.match_start_time.setText(DateSet.timestampToDate(matchliveData.matchTime + "000", "MM-dd HH:mm"));
            }
        } else {
            listItemView.match_start_time.setText(matchliveData.get_start_time());
        }

        listItemView.match_status.setText(matchliveData.setStatus());
        listItemView.match_status.setTextColor(matchliveData.statusColor);

        //收藏
        Userinfo user = BaseApplication.user;
        Boolean isFav = false;
        // The star is selected when this match's mid is one of the comma-separated ids in the
        // user's football_fav.
        if (("," + user.football_fav + ",").contains("," + matchliveData.mid + ",")) {

            // Wrapping both sides in commas keeps the match exact: with football_fav "12,34", mid
            // "3" is not found even though "3" occurs inside "34", while mid "34" is.
            isFav = true;
        }
        listItemView.follow_star_button.setSelected(isFav);
        // The click handler reads the mid from this tag, which is rewritten on every bind, so a
        // recycled row's star acts on the match it now shows.
        listItemView.follow_star_button.setTag(matchliveData.mid);
        listItemView.follow_star_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Userinfo user = BaseApplication.user;
                // A user who is not logged in is sent to the login screen with a toast, and no
                // request is made.
                if (user.noLogin()) {
                    //未登录跳转登陆
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                    ToastUtils.showToast(context, "需要登录才可以收藏");
                    return;
                }
                String mid = v.getTag().toString();
                // The star state is not changed here; it changes only once onFavoritesMatchView
                // has updated football_fav and the row is bound again.
                mFavMatPresenterInter.favoritesMatch(user.uid, mid, "0", "fav");

            }
        });

        // Rankings are shown in brackets, so "5" becomes "[5]"; an empty value hides the view so a
        // recycled row drops the previous match's ranking.
        if (matchliveData.hPm.isEmpty()) {
            listItemView.h_pm.setVisibility(View.GONE);
        } else {
            listItemView.h_pm.setVisibility(View.VISIBLE);
            listItemView.h_pm.setText("[" + matchliveData.hPm + "]");
        }
        if (matchliveData.gPm.isEmpty()) {
            listItemView.g_pm.setVisibility(View.GONE);
        } else {
            listItemView.g_pm.setVisibility(View.VISIBLE);
            listItemView.g_pm.setText("[" + matchliveData.gPm + "]");
        }

        //isShowLineOdds; without goal3 there are no odds to show, so a recycled row's are hidden
        if (matchliveData.isShowLineOdds && matchliveData.goal3 != null) {
            // The line and all six odds cells are made visible again, since an earlier bind of
            // this row may have hidden them.
            listItemView.line_odds.setVisibility(View.VISIBLE);
            listItemView.addsA_h.setVisibility(View.VISIBLE);
            listItemView.addsA.setVisibility(View.VISIBLE);
            listItemView.addsA_g.setVisibility(View.VISIBLE);
            listItemView.addsD_h.setVisibility(View.VISIBLE);
            listItemView.addsD.setVisibility(View.VISIBLE);
            listItemView.addsD_g.setVisibility(View.VISIBLE);
            listItemView.guest_odds.setVisibility(View.VISIBLE);


            if (matchliveData.goal3 != null) {
                listItemView.addsA_h.setBackgroundColor(matchliveData.setBgColor("addsA_h"));
                listItemView.addsA.setBackgroundColor(matchliveData.setBgColor("addsA"));
                listItemView.addsA_g.setBackgroundColor(matchliveData.setBgColor("addsA_g"));
                listItemView.addsD_h.setBackgroundColor(matchliveData.setBgColor("addsD_h"));
                listItemView.addsD.setBackgroundColor(matchliveData.setBgColor("addsD"));
                listItemView.addsD_g.setBackgroundColor(matchliveData.setBgColor("addsD_g"));

                listItemView.addsA_h.setText(matchliveData.goal3.oddsAH);
                listItemView.addsA.setText(matchliveData.goal3.oddsA);
                listItemView.addsA_g.setText(matchliveData.goal3.oddsAG);
                listItemView.addsD_h.setText(matchliveData.goal3.oddsDH);
                listItemView.addsD.setText(matchliveData.goal3.oddsD);
                listItemView.addsD_g.setText(matchliveData.goal3.oddsDG);
            }
        } else {
            // Only line_odds and guest_odds are hidden here; the six odds cells keep whatever
            // state they had.
            listItemView.line_odds.setVisibility(View.GONE);
            listItemView.guest_odds.setVisibility(View.GONE);
        }

        // This check comes after the odds block so that, while isCheck is set, it overrides the
        // block's decision and guest_odds stays hidden.
        if (BaseApplication.isCheck) {
            listItemView.guest_odds.setVisibility(View.GONE);
        }

        // isShowTop alone decides whether the star is shown, independent of the favourite state
        // set above.
        if (matchliveData.isShowTop) {
            listItemView.follow_star_button.setVisibility(View.VISIBLE);
        } else {
            listItemView.follow_star_button.setVisibility(View.GONE);
        }

        // An empty shijian hides the view; otherwise the text is shown as given.
        if (matchliveData.shijian.isEmpty()) {
            listItemView.shijian.setVisibility(View.GONE);
        } else {
            listItemView.shijian.setVisibility(View.VISIBLE);
            listItemView.shijian.setText(matchliveData.shijian);
        }

        return convertView;
    }

    @Override
    public void onFavoritesMatchView(boolean isSuccess, String result) {
        if (isSuccess) {
            // The change counts as successful only when isSuccess is true and the reply contains "con".
            // Every other case shows the failure toast.
            if (result.contains("con")) {
                // The text before setfav is kept for the comparison below; for example, "12,34"
                // becoming "12" gives the deletion toast, and "12" becoming "12,34" gives the
                // success toast.
                String oldFav = BaseApplication.user.football_fav;
                BaseApplication.user.setfav(result,1);
                // After setfav, a favourite text shorter than the previous one means a match was
                // removed. Otherwise it is reported as an addition.
                if (BaseApplication.user.football_fav.length() < oldFav.length()) {
                    ToastUtils.showToast(context, "删除成功");
                } else {
                    ToastUtils.showToast(context, "收藏成功");
                }
                // Called only on the success path, after football_fav has been updated.
                setTop.isTop();
            } else {
                ToastUtils.showToast(context, "收藏失败");
            }
        } else {
            ToastUtils.showToast(context, "收藏失败");
        }
    }

}
