/*
 * Supplies league rows and letter headers for a sticky-header grid on SelectZqLeagueActivity. A
 * league's header is the first-spell text PinyinUtils gives for the first character of its name,
 * and its header id is that text's hash, so leagues with the same initial get equal ids. Rows show
 * the name, the tj count followed by "场", and a selected state taken from isshow.
 */
package com.fenriza.fb.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenriza.fb.R;
import com.fenriza.fb.activity.SelectZqLeagueActivity;
import com.fenriza.fb.bean.Zqleague;
import com.fenriza.fb.utils.PinyinUtils;
import com.fenriza.fb.view.StickyGridHeadersSimpleAdapter;

import java.util.List;

public class ZqLeagueAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter, View.OnClickListener {
    private List<Zqleague> lea;
    SelectZqLeagueActivity leaView;

    public ZqLeagueAdapter(SelectZqLeagueActivity leaView, List<Zqleague> list) {
        this.leaView = leaView;
        lea = list;
    }

    //头部显示
    @Override
    public long getHeaderId(int i) {
        // league must be non-empty, because substring(0, 1) throws on an empty string; the header
        // text built below uses the same conversion, so id and label always agree.
        return PinyinUtils.converterToFirstSpell(lea.get(i).league.substring(0, 1)).hashCode();
    }

    @Override
    public View getHeaderView(int i, View view, ViewGroup viewGroup) {
        // A new header view is inflated on every call and the passed view is never reused, so this
        // holder is set as the tag but not read back here.
        ViewHolderHead hHead = new ViewHolderHead();
        View v = View.inflate(leaView, R.layout.item_zq_league_head, null);
        hHead.tv = v.findViewById(R.id.head);
        v.setTag(hHead);
        hHead.tv.setText(PinyinUtils.converterToFirstSpell(lea.get(i).league.substring(0, 1)));
        return v;
    }

    @Override
    public int getCount() {
        return lea.size();
    }

    @Override
    public Object getItem(int i) {
        return lea.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Each row is also inflated anew; ll_main's selected state follows isshow, so the
        // highlight matches the league's current isshow value at each bind.
        ViewHolderContent hContent = new ViewHolderContent();
        View v = View.inflate(leaView, R.layout.item_zq_league_content, null);
        hContent.tv = v.findViewById(R.id.content);
        hContent.tvMn = v.findViewById(R.id.matchen_number);
        hContent.lLMain = v.findViewById(R.id.ll_main);
        v.setTag(hContent);
        hContent.tv.setText(lea.get(i).league);
        hContent.tvMn.setText(lea.get(i).tj + "场");
        hContent.lLMain.setSelected(lea.get(i).isshow);

        return v;
    }

    @Override
    public void onClick(View view) {

    }

    public class ViewHolderHead {
        public TextView tv;

    }

    public class ViewHolderContent {
        TextView tv;
        TextView tvMn;
        LinearLayout lLMain;
    }
}
