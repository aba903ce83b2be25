/*
 * Binds a list of basketball matches to compact rows with teams, league badge, status, start time
 * and a single combined score, reusing each row's tag-held view holder. Status and score colours
 * are set on every bind, and a match without a league clears the badge, so a recycled row shows
 * nothing from its previous match.
 */
package com.fenriza.fb.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fenriza.fb.R;
import com.fenriza.fb.bean.BsMatchSc;
import com.fenriza.fb.inter.SetTop;
import com.fenriza.fb.view.PatchView_New;

import java.util.List;

public class BasketballScAdapter extends BaseAdapter {

    private LayoutInflater listContainer;
    private List<BsMatchSc> listItems;
    private int itemViewResource;
    private Context context;
    SetTop setTop;

    /**
     * The caller's list is kept, not copied, so getCount and getView read its current contents.
     */
    public BasketballScAdapter(Context context, List<BsMatchSc> listItems, int layout) {
        this.context = context;
        listContainer = LayoutInflater.from(context);
        itemViewResource = layout;
        this.listItems = listItems;

    }

    /**
     * Holder cached in the row tag so views are looked up only when a row is first inflated.
     */
    static class ListItemView { // 自定义控件集合
        public TextView hometeam_name;
        public TextView awayteam_name;
        public PatchView_New league_name;
        public TextView odds;
        public TextView match_status;
        public TextView match_start_time;
        public TextView score;
        public Button follow_star_button;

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

        // A null convertView means there is no row to reuse, so the layout is inflated and its
        // holder built once.
        if (convertView == null) {
            // 获取list_item布局文件的视图
            convertView = listContainer.inflate(this.itemViewResource, null);
            listItemView = new ListItemView();
            // 获取控件对象

            listItemView.hometeam_name = convertView.findViewById(R.id.hometeam_name);
            listItemView.awayteam_name = convertView.findViewById(R.id.awayteam_name);
            listItemView.league_name = convertView.findViewById(R.id.league_name);
            listItemView.odds = convertView.findViewById(R.id.odds);
            listItemView.match_status = convertView.findViewById(R.id.match_status);

            listItemView.match_start_time = convertView.findViewById(R.id.match_start_time);

            listItemView.score = convertView.findViewById(R.id.score);

            // 设置控件集到convertView
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }

        final BsMatchSc bsMatch = listItems.get(position);

        //设置名称
        listItemView.hometeam_name.setText(bsMatch.hometeam);
        listItemView.awayteam_name.setText(bsMatch.awayteam);
        if (bsMatch.lea != null) {
            // Here the badge colour comes from the league's own color string, which
            // Color.parseColor must be able to read.
            listItemView.league_name.setCenterViewBGColor(Color.parseColor(bsMatch.lea.color));
            listItemView.league_name.setMultiViewText("", bsMatch.lea.league, "");
        } else {
            // A recycled row would keep the last match's league; a new row has none.
            listItemView.league_name.setCenterViewBGColor(Color.BLACK);
            listItemView.league_name.setMultiViewText("", "", "");
        }


        listItemView.match_status.setText(bsMatch.statusStr);
        listItemView.match_start_time.setText(bsMatch.get_start_time());

        // Status 0 shows in black, any other value in red.
        if (bsMatch.status == 0){
            listItemView.match_status.setTextColor(Color.BLACK);
        }else{
            listItemView.match_status.setTextColor(Color.RED);
        }

        // An empty home score shows a black "-"; otherwise both sides are joined, so hscore "98"
        // and gscore "102" give "98-102" in red.
        if (bsMatch.hscore.isEmpty()){
            listItemView.score.setText("-");
            listItemView.score.setTextColor(Color.BLACK);
        }else{
            String score = bsMatch.hscore+"-"+bsMatch.gscore;
            listItemView.score.setText(score);
            listItemView.score.setTextColor(Color.RED);
        }

        return convertView;
    }
}
