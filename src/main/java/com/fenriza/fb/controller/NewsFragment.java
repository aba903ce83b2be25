/*
 * Runs the news tab: a ViewPager of NewsListFragment pages under a scrolling channel tab bar, plus
 * a panel that reads the current news item aloud with TextToSpeech. The constructor builds
 * channels from the saved or built-in title menu, binds them to ChannelPagerAdapter, and fetches
 * fresh titles in the background. Channel edits arrive through OnChannelListener callbacks that
 * mutate mSelectedChannels and mChannelFragments together, and dismissing the channel dialog
 * refreshes the pager and persists both lists. Read-aloud starts from the play button or a handler
 * message, going through loadContents and then play.
 */
package com.fenriza.fb.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.fenriza.fb.R;
import com.fenriza.fb.activity.EditorDataActivity;
import com.fenriza.fb.activity.LoginActivity;
import com.fenriza.fb.activity.MainActivity;
import com.fenriza.fb.activity.NewsSearch;
import com.fenriza.fb.adapter.Channel;
import com.fenriza.fb.adapter.ChannelPagerAdapter;
import com.fenriza.fb.base.BaseApplication;
import com.fenriza.fb.base.BaseControllerFragment;
import com.fenriza.fb.config.Constance;
import com.fenriza.fb.config.ResponseInfoAPI;
import com.fenriza.fb.fragment.ChannelDialogFragment;
import com.fenriza.fb.inter.OnChannelListener;
import com.fenriza.fb.utils.PinyinUtils;
import com.fenriza.fb.utils.PreUtils;
import com.fenriza.fb.utils.SpUtils;
import com.fenriza.fb.utils.UIUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.weyye.library.colortrackview.ColorTrackTabLayout;

import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class NewsFragment extends BaseControllerFragment implements OnChannelListener, View.OnClickListener, TextToSpeech.OnInitListener {
    /**
     * Assigned during field initialisation, before the constructor body runs, so it already exists
     * when the constructor publishes it to BaseApplication.dataDo. A no-argument Handler binds to
     * the looper of the thread that constructs the fragment.
     */
    Handler timeHandler = myHandler();
    ViewPager mVpContent;
    ImageButton button_search;
    ColorTrackTabLayout mTabChannel;
    ImageView ivAddChannel;
    private ChannelPagerAdapter mChannelPagerAdapter;
    /**
     * Index i here is meant to be the page for mSelectedChannels index i: the adapter,
     * getCurrentChannelCode and the move callbacks all index both lists by the same position.
     */
    public List<BaseControllerFragment> mChannelFragments = new ArrayList<>(); //Fragment列表
    private List<Channel> mSelectedChannels = new ArrayList<>();//选中的频道栏目
    private List<Channel> mUnSelectedChannels = new ArrayList<>();//未选中的频道栏目
    private Gson mGson = new Gson();
    //标题数据
    private String[] menuTitle = {"最新", "足球", "NBA", "中超", "英超", "西甲", "意甲", "德甲", "法甲", "CBA"
            , "勇士", "湖人", "火箭"};
    private CircleImageView user_img;
    /**
     * True while the play button shows the pause icon. It is set as soon as read-aloud is
     * requested and cleared when the user stops or the fetch fails.
     */
    public Boolean is_vod_play = false;
    ImageButton button_vod;
    RelativeLayout vod_bg;
    TextView vod_txt;
    ImageButton video_play;
    ImageButton video_close;

    /**
     * Order matters here. getMenuTitle must fill the channel and fragment lists before
     * initViewData hands them to the adapter, and initViewData dereferences the views that
     * initView assigns. loadTitle runs last because its asynchronous result only updates the
     * stored menu, not the pages already built.
     */
    public NewsFragment(Context context) {
        super(context);
        new SpUtils(mContext);
        tts = new TextToSpeech(mContext.getApplicationContext(), this);
        BaseApplication.dataDo.newsTimeHandler = timeHandler;
        getMenuTitle();
        initViewData();
        loadTitle();
    }

    @Override
    protected View initView() {
        View view = View.inflate(mContext, R.layout.fragment_news, null);
        mVpContent = view.findViewById(R.id.vp_content);
        mTabChannel = view.findViewById(R.id.tab_channel);
        button_vod = view.findViewById(R.id.button_vod);
        user_img = view.findViewById(R.id.user_img);
        button_search = view.findViewById(R.id.button_search);
        vod_bg = view.findViewById(R.id.vod_bg);
        vod_txt = view.findViewById(R.id.vod_txt);
        video_play = view.findViewById(R.id.video_play);
        video_close = view.findViewById(R.id.video_close);

        video_close.setOnClickListener(this);
        video_play.setOnClickListener(this);
        user_img.setOnClickListener(this);
        ivAddChannel = view.findViewById(R.id.iv_operation);
        ivAddChannel.setOnClickListener(this);
        button_vod.setOnClickListener(this);
        button_search.setOnClickListener(this);

        return view;
    }

    private void initViewData() {
        // The starting channel list is written to preferences at once, before any user edit, so
        // the stored JSON matches what the pager is about to show.
        String selectedChannelJson = mGson.toJson(mSelectedChannels);
        PreUtils.putString(Constance.SELECTED_CHANNEL_JSON, selectedChannelJson);
        mChannelPagerAdapter = new ChannelPagerAdapter(mSelectedChannels, mChannelFragments);
        mVpContent.setAdapter(mChannelPagerAdapter);
        // Keeping as many off-screen pages as there are channels keeps every channel's page
        // retained. With the 13 built-in titles, that limit is 13.
        mVpContent.setOffscreenPageLimit(mSelectedChannels.size());
        mTabChannel.setTabPaddingLeftAndRight(UIUtils.dp2px(10), UIUtils.dp2px(10));
        mTabChannel.setupWithViewPager(mVpContent);
        // Before layout getMeasuredWidth returns 0, so widening the strip by the add-channel and
        // voice buttons is deferred with post until the views have been measured.
        mTabChannel.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup slidingTabStrip = (ViewGroup) mTabChannel.getChildAt(0);
                slidingTabStrip.setMinimumWidth(slidingTabStrip.getMeasuredWidth() + ivAddChannel.getMeasuredWidth() + button_vod.getMeasuredWidth());
            }
        });
        mTabChannel.setupWithViewPager(mVpContent);
    }

    @Override
    public void initData() {
        String imgUrl = BaseApplication.user.imgurl;
        // An empty image URL is swapped for the bare base URL because Picasso rejects an empty
        // path. If that load fails, the default avatar resource is shown instead.
        if ("".equals(imgUrl)) {
            imgUrl = Constance.BASEURL;
        }

        Picasso.with(mContext).load(imgUrl)
                .error(R.mipmap.my_default_user_image).into(user_img);
    }

    private void getMenuTitle() {
        // The stored menu is the titles joined by ^ (see setTitle). When nothing is saved, the
        // built-in menuTitle array is kept.
        String titles = PreUtils.getString(Constance.NEWS_MENU, "");
        if (!titles.isEmpty()) {
            // split takes a regex, and a bare ^ is the start anchor, hence the escape. For
            // example, 最新^足球 splits into two titles.
            menuTitle = titles.split("\\^");
        }
        //初始化频道
        String title;
        for (int i = 0; i < menuTitle.length; i++) {
            title = menuTitle[i];
            // Each channel code is the title's pinyin from PinyinUtils, and each channel gets its
            // own NewsListFragment at the same index.
            String chanelId = PinyinUtils.getPingYin(title);
            mSelectedChannels.add(new Channel(title, chanelId));
            NewsListFragment newsListFragment = new NewsListFragment(mContext, title);
            mChannelFragments.add(newsListFragment);
        }
    }

    /**
     * Turns a JSON array of titles into strings and saves them joined with ^, so ["最新","足球"]
     * becomes 最新^足球. Only menuTitle and the preference change; mSelectedChannels is not rebuilt,
     * so new titles show the next time getMenuTitle runs. A malformed array throws JSONException
     * before anything is saved.
     */
    public void setTitle(String jsonString) throws JSONException {
        JSONArray titles = new JSONArray(jsonString);
        String[] ntitle = new String[titles.length()];
        for (int i = 0; i < titles.length(); i++) {
            ntitle[i] = titles.get(i).toString();
        }
        String menu = StringUtils.join(ntitle, "^");
        PreUtils.putString(Constance.NEWS_MENU, menu);
        menuTitle = ntitle;
    }

    public void loadTitle() {
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Constance.BASEURL).build();
        retrofit.create(ResponseInfoAPI.class)
                .loadNewsTitle().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // body() is null on a non-2xx response. The resulting exception is caught
                    // below along with JSON errors, leaving the saved menu unchanged.
                    String jsonS = response.body().string();
                    if (!jsonS.isEmpty()) {
                        //保存数据
                        setTitle(jsonS);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A network failure is ignored, and the fragment keeps whichever menu it started with.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_img:
                if (BaseApplication.user.noLogin()) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, EditorDataActivity.class);
                    mContext.startActivity(intent);
                }
                break;
            case R.id.iv_operation:
                // The dialog is given mSelectedChannels and this fragment as listener, so its
                // edits arrive through onItemMove and the onMoveTo callbacks, which change these
                // lists in place.
                final ChannelDialogFragment channelDialogFragment = ChannelDialogFragment.newInstance(mSelectedChannels);
                channelDialogFragment.setOnChannelListener(this);
                channelDialogFragment.show(MainActivity.mainActivity.myGetFragmentMan(), "CHANNEL");
                channelDialogFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        //更新viewpager
                        mChannelPagerAdapter.notifyDataSetChanged();

                        //更新tabs
                        mVpContent.setOffscreenPageLimit(mSelectedChannels.size());
                        int checkedPosition = mTabChannel.getSelectedTabPosition();
                        mTabChannel.setCurrentItem(checkedPosition);
                        ViewGroup slidingTabStrip = (ViewGroup) mTabChannel.getChildAt(0);
                        // The old minimum is reset to 0 and the strip is measured unconstrained,
                        // so the new width comes from the current tabs rather than the previous
                        // minimum. The add and voice buttons' widths are added, as in initViewData.
                        slidingTabStrip.setMinimumWidth(0);
                        slidingTabStrip.measure(0, 0);
                        slidingTabStrip.setMinimumWidth(slidingTabStrip.getMeasuredWidth() + ivAddChannel.getMeasuredWidth() + button_vod.getMeasuredWidth());

                        //更新缓存
                        String selectedChannelJson = mGson.toJson(mSelectedChannels);
                        // Both lists are saved on every dismiss, whether or not anything was
                        // changed.
                        PreUtils.putString(Constance.SELECTED_CHANNEL_JSON, selectedChannelJson);
                        String unSelectChannelJson = mGson.toJson(mUnSelectedChannels);
                        PreUtils.putString(Constance.UNSELECTED_CHANNEL_JSON, unSelectChannelJson);
                    }
                });
                break;
            case R.id.video_close:
            case R.id.button_vod:
                // Close and the voice button share this case, so either one flips the global flag.
                // Hiding the panel also stops any speech in progress, but showing it does not
                // start any.
                BaseApplication.is_vod_show = !BaseApplication.is_vod_show;
                if (BaseApplication.is_vod_show) {
                    vod_bg.setVisibility(View.VISIBLE);
                } else {
                    tts.stop();
                    vod_bg.setVisibility(View.GONE);
                }
                break;
            case R.id.video_play:
                // Pausing stops speech at once. Playing only requests the article, and speech
                // begins later in play once the fetch returns, so is_vod_play is already true
                // before any audio.
                if (is_vod_play) {
                    video_play.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_short_viedo_play));
                    tts.stop();
                    is_vod_play = false;
                } else {
                    video_play.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_short_video_pause));
                    loadContents();
                    is_vod_play = true;
                }

                break;
            case R.id.button_search:
                Intent intent = new Intent(mContext, NewsSearch.class);
                mContext.startActivity(intent);
                break;
            default:
                break;
        }
    }

    //获取当前频道编码
    public String getCurrentChannelCode() {
        // The pager index doubles as an index into mSelectedChannels because the adapter was built
        // from that list. With no channels, this get throws.
        int checkedPosition = mVpContent.getCurrentItem();
        Channel channel = mSelectedChannels.get(checkedPosition);
        return channel.channelCode;
    }

    @Override
    public void onItemMove(int starPos, int endPos) {
        listMove(mSelectedChannels, starPos, endPos);
        listMove(mChannelFragments, starPos, endPos);
    }

    @Override
    public void onMoveToMyChannel(int starPos, int endPos) {
        // The channel leaves the unselected list, is inserted into the selected list at endPos,
        // and gets a fresh NewsListFragment for its title.
        Channel channel = mUnSelectedChannels.remove(starPos);
        mSelectedChannels.add(endPos, channel);
        NewsListFragment newsListFragment = new NewsListFragment(mContext, channel.title);
        mChannelFragments.add(newsListFragment);
    }

    @Override
    public void onMoveToOtherChannel(int starPos, int endPos) {
        // The fragment at the same starPos is dropped, so the remaining pages keep matching their
        // channels.
        Channel remove = mSelectedChannels.remove(starPos);
        mUnSelectedChannels.add(endPos, remove);
        mChannelFragments.remove(starPos);
    }

    private void listMove(List list, int starPos, int endPos) {
        // Works as get, remove, then insert: moving [A,B,C] from 0 to 2 gives [B,C] and then
        // [B,C,A]. endPos must lie within 0..size-1 of the original list.
        Object o = list.get(starPos);
        list.remove(starPos);
        list.add(endPos, o);
    }


    public void loadContents() {
        // With no current news item, the tid stays empty and the request is still sent.
        String vid = "";
        if (BaseApplication.vod_news != null) {
            vid = BaseApplication.vod_news.tid;
        }
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Constance.BASEURL).build();
        retrofit.create(ResponseInfoAPI.class)
                .news_detail_txt(vid).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String jsonS = response.body().string();
                    if (!jsonS.isEmpty()) {
                        //播放
                        play(jsonS);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A bad body or a missing contents field is routed to onFailure, so the button
                    // returns to play instead of staying on pause.
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Nothing is read aloud, so the button goes back to play.
                video_play.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_short_viedo_play));
                is_vod_play = false;
            }
        });

    }

    public void play(String jsonString) throws JSONException {
        // JSONObject.get throws when contents is absent, and loadContents treats that as a
        // failure.
        JSONObject listObj = new JSONObject(jsonString);
        String contents = listObj.get("contents").toString();
        String speckText = "";
        // Stopping first discards anything queued, so the QUEUE_ADD below effectively starts this
        // text on its own.
        tts.stop();
        // The text is built only when vod_news is set. Otherwise nothing is spoken and the marquee
        // shows an empty line.
        if (BaseApplication.vod_news != null) {
            speckText = BaseApplication.vod_news.title + contents;
        }
        vod_txt.setText(speckText);
        // A TextView marquee scrolls only while the view is selected.
        vod_txt.setSelected(true);
        if (!speckText.isEmpty()) {
            tts.setPitch(1.0f);//方法用来控制音调
            tts.setSpeechRate(1.0f);//用来控制语速
            tts.speak(speckText, TextToSpeech.QUEUE_ADD, null);
        }

        // Picasso hands the loaded thumbnail to this target, which makes it the play button's
        // background. A failed load leaves the background as it was.
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                video_play.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), bitmap));
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        if (BaseApplication.vod_news != null && !BaseApplication.vod_news.thumbnail.isEmpty()) {
            Picasso.with(mContext).load(BaseApplication.vod_news.thumbnail).into(target);
        }
    }

    /**
     * Created in the constructor with this fragment as its init listener. The language is set only
     * when onInit reports SUCCESS.
     */
    private TextToSpeech tts;

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // The later CHINESE call replaces US, so Chinese is the last language requested.
            tts.setLanguage(Locale.US);
            tts.setLanguage(Locale.CHINESE);
        }
    }

    private Handler myHandler() {
        // Code holding dataDo.newsTimeHandler can start read-aloud by sending what 9000. Every
        // other message code is ignored.
        return new Handler() {
            @Override
            public final void handleMessage(Message msg) {
                if (msg.what == 9000) {
                    //播放
                    loadContents();

                }

            }
        };
    }


}
