/*
 * Binds a list of basketball matches to rows showing teams, league badge, status, start time,
 * total and numbered score cells for both sides, odds and a favourite star. Rows are recycled
 * through a tag-held view holder, and each bind rewrites every shown field so nothing from a
 * previous match remains. Tapping the star sends users who are not logged in to LoginActivity;
 * otherwise it asks the favourites presenter, which reports back through onFavoritesMatchView,
 * where a success updates the shared user's favourites and calls setTop.isTop().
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
import android.widget.TextView;

import com.fenriza.fb.R;
import com.fenriza.fb.activity.LoginActivity;
import com.fenriza.fb.base.BaseApplication;
import com.fenriza.fb.bean.BsMatch;
import com.fenriza.fb.bean.Userinfo;
import com.fenriza.fb.inter.FavMatPresenterInter;
import com.fenriza.fb.inter.basketballFavInter;
import com.fenriza.fb.inter.impl.FavMatPresenterImpl;
import com.fenriza.fb.inter.interView.FavoritesMatchView;
import com.fenriza.fb.utils.ToastUtils;
import com.fenriza.fb.view.PatchView_New;

import java.util.List;

public class BasketballAdapter extends BaseAdapter implements FavoritesMatchView{

    private LayoutInflater listContainer;
    private List<BsMatch> listItems;
    private int itemViewResource;
    private Context context;
    /**
     * Callback told through isTop after a match is added to favourites.
     */
    basketballFavInter setTop;
    FavMatPresenterInter mFavMatPresenterInter;

    public BasketballAdapter(Context context, List<BsMatch> listItems, basketballFavInter setTop, int layout) {
        this.context = context;
        listContainer = LayoutInflater.from(context);
        itemViewResource = layout;
        this.listItems = listItems;
        this.setTop=setTop;
        // The presenter gets this adapter as its view, so its results arrive in
        // onFavoritesMatchView.
        mFavMatPresenterInter= new FavMatPresenterImpl(this);

    }

    /**
     * View holder cached in each row's tag so findViewById runs only when a row is first inflated;
     * hs1 to hs5 and gs1 to gs5 are five numbered score cells for each side next to the totals
     * hscore and gscore.
     */
    static class ListItemView { // 自定义控件集合
        public TextView hometeam_name;
        public TextView awayteam_name;
        public PatchView_New league_name;
        public TextView odds ;
        public TextView match_status;
        public TextView match_start_time ;
        public TextView hscore;
        public TextView hs1;
        public TextView hs2;
        public TextView hs3;
        public TextView hs4;
        public TextView hs5;
        public TextView gscore;
        public TextView gs1;
        public TextView gs2;
        public TextView gs3;
        public TextView gs4;
        public TextView gs5;
        public Button follow_star_button ;

    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed; getView reads matches from listItems by position instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // 自定义视图
        BasketballAdapter.ListItemView  listItemView = null;

        if (convertView == null) {
            // 获取list_item布局文件的视图
            convertView = listContainer.inflate(this.itemViewResource, null);
            listItemView = new BasketballAdapter.ListItemView();
            // 获取控件对象

            listItemView.hometeam_name = convertView.findViewById(R.id.hometeam_name);
            listItemView.awayteam_name = convertView.findViewById(R.id.awayteam_name);
            listItemView.league_name = convertView.findViewById(R.id.league_name);
            listItemView.odds = convertView.findViewById(R.id.odds);
            listItemView.match_status = convertView.findViewById(R.id.match_status);
            listItemView.match_start_time = convertView.findViewById(R.id.match_start_time);
            listItemView.hscore = convertView.findViewById(R.id.hscore);
            listItemView.hs1 = convertView.findViewById(R.id.hs1);
            listItemView.hs2 = convertView.findViewById(R.id.hs2);
            listItemView.hs3 = convertView.findViewById(R.id.hs3);
            listItemView.hs4 = convertView.findViewById(R.id.hs4);
            listItemView.hs5 = convertView.findViewById(R.id.hs5);

            listItemView.gscore = convertView.findViewById(R.id.gscore);
            listItemView.gs1 = convertView.findViewById(R.id.gs1);
            listItemView.gs2 = convertView.findViewById(R.id.gs2);
            listItemView.gs3 = convertView.findViewById(R.id.gs3);
            listItemView.gs4 = convertView.findViewById(R.id.gs4);
            listItemView.gs5 = convertView.findViewById(R.id.gs5);

            listItemView.follow_star_button = convertView.findViewById(R.id.follow_star_button);

            // 设置控件集到convertView
            convertView.setTag(listItemView);
        }else {
            listItemView = (BasketballAdapter.ListItemView)convertView.getTag();
        }


        final BsMatch bsMatch = listItems.get(position);

        //设置名称
        listItemView.hometeam_name.setText(bsMatch.hometeam);
        listItemView.awayteam_name.setText(bsMatch.awayteam);
        // The total-score backgrounds come from the match itself, keyed by the field name.
        listItemView.hscore.setBackgroundColor(bsMatch.setBgColor("hscore"));
        listItemView.gscore.setBackgroundColor(bsMatch.setBgColor("gscore"));
        if (bsMatch.lea!=null) {
            // The badge colour is parsed from bsMatch.color; Color.parseColor throws
            // IllegalArgumentException for a string it cannot read.
            listItemView.league_name.setCenterViewBGColor(Color.parseColor(bsMatch.color));
            listItemView.league_name.setMultiViewText("", bsMatch.lea.league, "");
        } else {
            // A recycled row would keep the last match's league; a new row has none.
            listItemView.league_name.setCenterViewBGColor(Color.BLACK);
            listItemView.league_name.setMultiViewText("", "", "");
        }
        // A positive status draws both totals in blue, any other status in red, and both branches
        // set the colour so a recycled row never keeps the old one.
        if (bsMatch.status > 0){
            listItemView.hscore.setTextColor(Color.parseColor("#2c5994"));
            listItemView.gscore.setTextColor(Color.parseColor("#2c5994"));
        }else {
            listItemView.hscore.setTextColor(Color.RED);
            listItemView.gscore.setTextColor(Color.RED);
        }

        listItemView.match_status.setText(bsMatch.statusStr);
        listItemView.match_start_time.setText(bsMatch.get_start_time());
        listItemView.hscore.setText(bsMatch.hscore);
        listItemView.hs1.setText(bsMatch.hs1);
        listItemView.hs2.setText(bsMatch.hs2);
        listItemView.hs3.setText(bsMatch.hs3);
        listItemView.hs4.setText(bsMatch.hs4);
        listItemView.hs5.setText(bsMatch.hs5);

        listItemView.gscore.setText(bsMatch.gscore);
        listItemView.gs1.setText(bsMatch.gs1);
        listItemView.gs2.setText(bsMatch.gs2);
        listItemView.gs3.setText(bsMatch.gs3);
        listItemView.gs4.setText(bsMatch.gs4);
        listItemView.gs5.setText(bsMatch.gs5);

        listItemView.odds.setText(bsMatch.odds);

        //对于收藏按钮的处理

        Boolean isFav = false;
        // Membership test on the comma-separated favourites string, wrapped in commas so only
        // whole ids match: with basketball_fav "12,345", mid 345 looks for ",345," in ",12,345,"
        // and matches, while mid 34 looks for ",34," and does not.
        if ((","+BaseApplication.user.basketball_fav+",").contains(","+bsMatch.mid+",")){
            isFav = true;
        }
        listItemView.follow_star_button.setSelected(isFav);
        // A new listener is set on each bind so a recycled star acts on the match now shown,
        // captured as the final bsMatch.
        listItemView.follow_star_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 未登录时跳转到登录页
                Userinfo userinfo = BaseApplication.user;
                // Favouriting needs a logged-in user; otherwise the login screen opens with a
                // toast and no request is sent.
                if (userinfo.noLogin()){
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                    ToastUtils.showToast(context,"需要登录才可以收藏");
                    return;
                }

                // The match id is sent as a string along with "1" and "fav"; the outcome comes
                // back through onFavoritesMatchView.
                mFavMatPresenterInter.favoritesMatch(userinfo.uid,""+bsMatch.mid,"1","fav");

            }
        });

        return convertView;
    }

    @Override
    public void onFavoritesMatchView(boolean success, String msg) {
        if (success){
            // Success alone is not enough: the message must also contain "con" before the user's
            // favourites are updated with setfav(msg, 2) and setTop is told; a failed call or any
            // other message shows the failure toast.
            if (msg.contains("con")){
                BaseApplication.user.setfav(msg,2);
                ToastUtils.showToast(context,"收藏成功");
                setTop.isTop();
            }else{
                ToastUtils.showToast(context,"收藏失败");
            }
        }else{
            ToastUtils.showToast(context,"收藏失败");
        }
    }
}
