/*
 * Lets the user choose which leagues are shown. It copies the leagues from the shared data set
 * into `lea`, sorts them by the pinyin initial of their first character, and shows them in a
 * sticky-header grid. `hNum` tracks the summed `tj` of hidden leagues and `matchTotal` the summed
 * `tj` of all leagues; every toggle updates `hNum`, and the two totals decide which of the
 * select-all and select-none buttons is highlighted. A side letter bar built from the distinct
 * initials scrolls the grid to a letter group and briefly shows that letter. The ensure button
 * sends message 2006 to the data set's `zqTimeHandler` and then closes the screen.
 */
package com.fenriza.fb.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.socialize.utils.Log;
import com.fenriza.fb.R;
import com.fenriza.fb.adapter.ZqLeagueAdapter;
import com.fenriza.fb.base.BaseApplication;
import com.fenriza.fb.base.BaseDataSet;
import com.fenriza.fb.bean.Zqleague;
import com.fenriza.fb.utils.PinyinUtils;
import com.fenriza.fb.view.QuickIndexBar;
import com.fenriza.fb.view.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectZqLeagueActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Milliseconds the letter label stays visible after the most recent index change.
     */
    private static final int DEFAULT_DELAY = 1200;
    ImageView filtrate_iv_back;
    Button pc_btn_selectorAll, pc_btn_noselectorAll;
    StickyGridHeadersGridView gridView;
    RelativeLayout lea_main;
    /**
     * Display order of the grid; adapter positions index into this list, so it must stay sorted
     * the same way that `indexs` and `indexsWord` were built from.
     */
    public List<Zqleague> lea;
    private Map<Integer, Zqleague> leaLive;
    private BaseDataSet dataDo;
    ZqLeagueAdapter sfAdapter;
    /**
     * `matchTotal` is the summed `tj` of all leagues and `hNum` the summed `tj` of leagues with
     * `isshow` false. For example, a shown league with `tj` 3 and a hidden one with `tj` 5 give
     * `matchTotal` 8 and `hNum` 5.
     */
    private int matchTotal = 0, hNum = 0;
    List<String> indexs = new ArrayList<>();// 索引表，存放首字母
    /**
     * Number of leagues per initial. `indexs` keeps first-seen order, which is alphabetical
     * because `lea` is sorted first.
     */
    Map<String, Integer> indexsWord = new HashMap<>();
    private QuickIndexBar mQuickIndexBar;
    private TextView mLabel;
    /**
     * Created with the no-argument constructor while the activity is built, so it posts to the
     * main thread's looper, where views may be touched.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_zq_league);
        dataDo = BaseApplication.dataDo;
        gridView = findViewById(R.id.stick_gd);
        filtrate_iv_back = findViewById(R.id.filtrate_iv_back);
        Button pc_btn_ensure = findViewById(R.id.pc_btn_ensure);
        pc_btn_selectorAll = findViewById(R.id.pc_btn_selectorAll);
        pc_btn_noselectorAll = findViewById(R.id.pc_btn_noselectorAll);
        lea_main = findViewById(R.id.lea_main);

        filtrate_iv_back.setOnClickListener(this);
        pc_btn_ensure.setOnClickListener(this);
        pc_btn_selectorAll.setOnClickListener(this);
        pc_btn_noselectorAll.setOnClickListener(this);
        pc_btn_selectorAll.setSelected(false);
        leaLive = dataDo.getZqLeaLive();
        lea = new ArrayList<>();

        // The same objects held by the live map are added to `lea`, so flipping `isshow` later
        // changes them for any other holder of those objects.
        for (Zqleague zqleague:leaLive.values()){
            lea.add(zqleague);
            matchTotal += zqleague.tj;
            if (!zqleague.isshow){
                hNum += zqleague.tj;
            }
        }
        // Sorting puts leagues with the same initial next to each other. Both the per-letter
        // counting below and the jump offsets in the index listener depend on that grouping.
        Collections.sort(lea,new SortByW());
        for (int i = 0; i < lea.size(); ++i) {
            // Needs a non-empty league name, because `substring(0,1)` throws on an empty string.
            String word = PinyinUtils.converterToFirstSpell(lea.get(i).league.substring(0,1));// 大写字母
            if (indexsWord.get(word) != null) {
                indexsWord.put(word, indexsWord.get(word) + 1);// 数量扩大
            } else {// 第一次添加
                indexs.add(word);
                indexsWord.put(word, 1);
            }
        }

        sfAdapter = new ZqLeagueAdapter(this,lea);
        gridView.setAdapter(sfAdapter);

        // Toggles the tapped league, then moves `tj` into or out of `hNum`. For example, showing a
        // hidden league with `tj` 5 when `hNum` is 5 leaves 0, which highlights select-all.
        sfAdapter.notifyDataSetChanged();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                lea.get(position).isshow = !lea.get(position).isshow;
                sfAdapter.notifyDataSetChanged();

                if (lea.get(position).isshow){
                    hNum = hNum - lea.get(position).tj;
                }else{
                    hNum = hNum + lea.get(position).tj;
                }

                // `hNum` of 0 means nothing is hidden. `hNum` equal to `matchTotal` means
                // everything is hidden. Any other value clears both buttons.
                if (hNum == 0){
                    pc_btn_noselectorAll.setSelected(false);
                    pc_btn_selectorAll.setSelected(true);
                }else{
                    if (hNum == matchTotal){
                        pc_btn_noselectorAll.setSelected(true);
                        pc_btn_selectorAll.setSelected(false);
                    }else{
                        pc_btn_noselectorAll.setSelected(false);
                        pc_btn_selectorAll.setSelected(false);
                    }
                }
            }
        });
        // The letter bar is built only when there is at least one league.
        if (indexs.size() > 0 ){
            mQuickIndexBar = new QuickIndexBar(this, indexs);
            mQuickIndexBar.setBackgroundResource(R.drawable.shape_right_word_bg);
            // A width of 80 pixels, pinned to the right edge of the parent `RelativeLayout`.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(80,RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.setMargins(0, 5, 15, 5);
            mQuickIndexBar.setLayoutParams(layoutParams);
            mQuickIndexBar.setPadding(0,15,0,15);
            lea_main.addView(mQuickIndexBar);
            mLabel = findViewById(R.id.showLabel);

            mQuickIndexBar.setIndexChangedListener(new QuickIndexBar.IndexChangedListener() {

                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void indexChanged(String word) {
                    showIndexLabel(word);
                    int pos = 0;
                    // Walks the letters in order and adds up a position for each group before the
                    // pressed letter. Every key in `indexs` has a count in `indexsWord`, so the
                    // unboxing at `get` never meets null.
                    for (int i = 0; i < indexs.size(); ++i) {
                        // 判断是不是当前按下的字符串 索引
                        String index = indexs.get(i);
                        int count = indexsWord.get(index);

                        if (index.equals(word)) {
                            Log.i("pos___",""+pos);
                            gridView.setSelection(pos);// 跳转到对应的条目上
                            break;
                        }
                        // The compound assignment casts back to int, so each group effectively
                        // adds `count + 4`. For example, starting at 0 with a group of 3 gives
                        // (int) 7.9 = 7; a following group of 2 gives (int) 13.9 = 13.
                        pos += count + 4.9;// 累加求出要跳转的位置
                    }
                }
            });
        }


    }

    /**
     * Shows the letter and cancels any pending hide before posting a new one. During rapid letter
     * changes, the label therefore disappears only `DEFAULT_DELAY` ms after the last change.
     */
    private void showIndexLabel(String word) {
        mLabel.setVisibility(View.VISIBLE);
        // 以当前首字母做提示，
        mLabel.setText(word);
        // 释放消息前，清空所有消息
        mHandler.removeCallbacksAndMessages(null);
        // 延时后隐藏提示视图
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLabel.setVisibility(View.GONE);
            }
        }, DEFAULT_DELAY); // 设置延时

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.filtrate_iv_back:
                finish();
                break;
            case R.id.pc_btn_ensure:
                dataDo.zqTimeHandler.sendEmptyMessage(2006);
                finish();
                break;
            case R.id.pc_btn_selectorAll:
                // Marks every league as shown and writes each one back to the data set by its
                // `lid`. Setting `hNum` to 0 keeps the counter in line with the new flags.
                hNum = 0;
                for (int i = 0; i < lea.size(); ++i) {
                    Zqleague zqleague = lea.get(i);
                    zqleague.isshow = true;
                    dataDo.updateZqLeaBykey(zqleague.lid,zqleague);
                    lea.get(i).isshow = true;
                }
                sfAdapter.notifyDataSetChanged();
                pc_btn_noselectorAll.setSelected(false);
                pc_btn_selectorAll.setSelected(true);
                break;
            case R.id.pc_btn_noselectorAll:
                // The reverse of select-all: every league is hidden, so `hNum` becomes the full
                // `matchTotal`.
                hNum = matchTotal;
                for (int i = 0; i < lea.size(); ++i) {
                    Zqleague zqleague = lea.get(i);
                    zqleague.isshow = false;
                    dataDo.updateZqLeaBykey(zqleague.lid,zqleague);
                    lea.get(i).isshow = false;
                }
                sfAdapter.notifyDataSetChanged();
                pc_btn_noselectorAll.setSelected(true);
                pc_btn_selectorAll.setSelected(false);
                break;
            default:
                break;
        }
    }

    /**
     * Orders leagues only by the pinyin initial of their first character. Because it is a raw
     * `Comparator` with casts, the list must hold only `Zqleague` objects.
     */
    class SortByW implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            Zqleague s1 = (Zqleague) o1;
            Zqleague s2 = (Zqleague) o2;
            String word1 = PinyinUtils.converterToFirstSpell(s1.league.substring(0,1));// 大写字母
            String word2 = PinyinUtils.converterToFirstSpell(s2.league.substring(0,1));// 大写字母
            return word1.compareTo(word2);
        }
    }
}
