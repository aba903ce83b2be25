/*
 * Feeds a sticky-header grid of league entries, grouping rows under headers built from the first
 * character of each league name. Each row shows the league name, its tj value with a count suffix,
 * and a selected state taken from isshow. The header id and the header text are both derived from
 * one PinyinUtils.converterToFirstSpell result, so rows that give the same result share a header
 * id.
 */
package com.fenriza.fb.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenriza.fb.R;
import com.fenriza.fb.activity.SelectLqLeagueActivity;
import com.fenriza.fb.bean.Lqleague;
import com.fenriza.fb.utils.PinyinUtils;
import com.fenriza.fb.view.StickyGridHeadersSimpleAdapter;

import java.util.List;

public class LqLeagueAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter,View.OnClickListener{

    private List<Lqleague> lea;
    SelectLqLeagueActivity leaView;

    public LqLeagueAdapter(SelectLqLeagueActivity leaView,List<Lqleague> lea) {
        this.leaView = leaView;
        this.lea = lea;
    }
    @Override
    public long getHeaderId(int position) {
        // The id is the hashCode of the converted first character, so rows whose first characters
        // convert to equal strings get equal ids. league must be non-empty, or substring(0, 1)
        // throws.
        return PinyinUtils.converterToFirstSpell(this.lea.get(position).league.substring(0, 1)).hashCode();
    }
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // A new header view is inflated on every call instead of reusing convertView.
        ViewHolderHead holder  = new ViewHolderHead();
        convertView = View.inflate(this.leaView,R.layout.item_zq_league_head, null);
        holder.tv = convertView.findViewById(R.id.head);
        convertView.setTag(holder);
        // Uses the same converted string as getHeaderId, upper-cased, so the text shown matches
        // the grouping.
        holder.tv.setText(PinyinUtils.converterToFirstSpell(this.lea.get(position).league.substring(0, 1)).toUpperCase());
        return convertView;
    }

    @Override
    public int getCount() {
        return lea.size();
    }

    @Override
    public Object getItem(int position) {
        return lea.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable if the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderContent holder  = new ViewHolderContent();
        // Each row is inflated fresh, so nothing bound for an earlier entry carries over.
        convertView = View.inflate(this.leaView,R.layout.item_zq_league_content, null);
        holder.tv = convertView.findViewById(R.id.content);
        holder.tvMn = convertView.findViewById(R.id.matchen_number);
        holder.lLMain = convertView.findViewById(R.id.ll_main);
        convertView.setTag(holder);

        holder.tv.setText(lea.get(position).league);
        // tj is joined with the count suffix by string concatenation.
        holder.tvMn.setText(lea.get(position).tj + "场");
        // isshow drives the selected state of the row container, which the layout's drawables can
        // use to show a chosen league.
        holder.lLMain.setSelected(lea.get(position).isshow);
        return convertView;
    }

    public class ViewHolderHead{
        public TextView tv;
    }
    public class ViewHolderContent{
        TextView tv;
        TextView tvMn;
        LinearLayout lLMain;
    }

    @Override
    public void onClick(View v) {
    }
}
