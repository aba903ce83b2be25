/*
 * Builds the video home: a ViewPager of VideoListFragment pages under a ColorTrackTabLayout of
 * channel tabs, with buttons for the avatar, search and channel editing. The constructor reads
 * saved titles or the default list, makes one Channel and one page per title, and wires the pager
 * and tabs. It then asks the server for titles, which setTitle stores in preferences for the next
 * time this fragment is built. mSelectedChannels and mChannelFragments stay index-aligned, and the
 * channel dialog callbacks edit both. When the dialog closes, the adapter and tab width are
 * refreshed and both channel lists are saved as JSON.
 */
package com.fenriza.fb.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.fenriza.fb.R;
import com.fenriza.fb.activity.EditorDataActivity;
import com.fenriza.fb.activity.LoginActivity;
import com.fenriza.fb.activity.MainActivity;
import com.fenriza.fb.activity.VideoSearch;
import com.fenriza.fb.adapter.Channel;
import com.fenriza.fb.adapter.ChannelPagerAdapter;
import com.fenriza.fb.base.BaseApplication;
import com.fenriza.fb.base.BaseControllerFragment;
import com.fenriza.fb.bean.Userinfo;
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

import me.weyye.library.colortrackview.ColorTrackTabLayout;

import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 视频主页控制器
 */

public class VideoFragment extends BaseControllerFragment implements OnChannelListener, View.OnClickListener{

    /**
     * Entry i is the page for mSelectedChannels entry i, so every edit must apply to both lists.
     */
    public List<BaseControllerFragment> mChannelFragments = new ArrayList<>();//栏目对应的页面
    private List<Channel> mSelectedChannels = new ArrayList<>();//已选栏目标题、索引数组
    /**
     * Gets entries only from onMoveToOtherChannel and loses them in onMoveToMyChannel.
     */
    private List<Channel> mUnSelectedChannels = new ArrayList<>();//未选中栏目标题、索引数组

    private ChannelPagerAdapter mChannelPagerAdapter;
    private Gson mGson = new Gson();
    private Boolean isFirst=true;

    ViewPager mVpContent;
    ColorTrackTabLayout mTabChannel;
    ImageView ivAddChannel;
    ImageButton button_search;
    private CircleImageView user_img;
    /**
     * Default channel titles, used when no menu was saved; getMenuTitle replaces this array with
     * the saved list.
     */
    private String[] menuTitle = {"最新","足球","NBA","中超","英超","西甲","意甲","德甲","法甲","CBA","勇士","湖人","火箭"};//初始化栏目


    /**
     * Order matters. getMenuTitle fills the channel and page lists that initViewData hands to the
     * adapter. loadTitle runs last because its result only updates the stored titles.
     */
    public VideoFragment(Context context) {
        super(context);
        new SpUtils(mContext);   // 配置文件
        getMenuTitle();      // 获取视频栏目
        initViewData();      // 初始化视图
        loadTitle();         // 加载栏目
    }

    @Override
    protected View initView() {
        View view = View.inflate(mContext, R.layout.fragment_video, null);
        mVpContent = view.findViewById(R.id.vp_content);
        mTabChannel = view.findViewById(R.id.tab_channel);
        user_img = view.findViewById(R.id.user_img);
        button_search = view.findViewById(R.id.button_search);
        user_img.setOnClickListener(this);
        ivAddChannel = view.findViewById(R.id.iv_operation);
        ivAddChannel.setOnClickListener(this);
        button_search.setOnClickListener(this);

        return view;
    }

    /**
     * 初始话菜单栏目
     */
    private void getMenuTitle(){
        // Saved titles are one string joined with ^. The split escapes ^ because split takes a
        // regex, where ^ is an anchor. For example "A^B" gives two tabs, A and B.
        String menu = PreUtils.getString("video_menu","");
        System.out.println("======menuTitle"+menu);

        if (!menu.isEmpty()){
            menuTitle = menu.split("\\^");
            System.out.println("======menuTitle"+menuTitle[0]);

        }

        //初始化选中栏目Json对象
        for (int i = 0; i < menuTitle.length; i++) {
            String title = menuTitle[i];
            String pinyin = PinyinUtils.getPingYin(title);
            mSelectedChannels.add(new Channel(title,pinyin));
            mChannelFragments.add(new VideoListFragment(mContext,title));
        }
    }


    /**
     * 初始化显示数据
     */
    private void initViewData() {

        // The selected channels are saved as JSON on every construction, so the saved copy matches
        // the tabs now shown.
        PreUtils.putString("selectedChannelJson", mGson.toJson(mSelectedChannels));

        mChannelPagerAdapter = new ChannelPagerAdapter(mSelectedChannels, mChannelFragments);
        mVpContent.setAdapter(mChannelPagerAdapter);
        // The limit equals the channel count so every page stays alive while swiping. It is reset
        // after editing because the count can change.
        mVpContent.setOffscreenPageLimit(mSelectedChannels.size());

        mTabChannel.setTabPaddingLeftAndRight(UIUtils.dp2px(10), UIUtils.dp2px(10));
        mTabChannel.setupWithViewPager(mVpContent);

        // 标签栏宽度加上添加栏目按钮的宽度
        mTabChannel.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup slidingTabStrip = (ViewGroup) mTabChannel.getChildAt(0);
                slidingTabStrip.setMinimumWidth(slidingTabStrip.getMeasuredWidth() + ivAddChannel.getMeasuredWidth());
            }
        });
        mTabChannel.setupWithViewPager(mVpContent);
    }

    /**
     * 每次初始化时执行方法：重新获取用户信息加载到顶部侧选项卡
     */
    @Override
    public void initData(){
        Userinfo userinfo = BaseApplication.user;
        String imgurl = userinfo.imgurl;
        // Same avatar fallback as in the score page: an empty url becomes the base URL, and the
        // error drawable covers a failed load.
        if ("".equals(userinfo.imgurl)) {
            imgurl = "https://api.example:8090/";
        }
        Picasso.with(mContext).load(imgurl).error(R.mipmap.my_default_user_image).into(user_img);

    }

    /**
     * 设置视频主页栏目Menu接口
     * @param titles 视频栏目数组
     * @throws JSONException
     */
    public void setTitle(String titles) throws JSONException {

        // Each array element is taken in its string form, so ["A","B"] is saved as A^B. A title
        // containing ^ would split into two on the next read. An empty array saves an empty
        // string, so getMenuTitle falls back to the defaults.
        JSONArray data = new JSONArray(titles);
        String[] ntitles = new String[data.length()];
        for (int i = 0; i < data.length(); i++) {
            ntitles[i] = data.get(i).toString();
        }

        //存储Menu标题
        PreUtils.putString("video_menu",StringUtils.join(ntitles,"^"));  // 将标题列表存入配置

        // menuTitle changes but the tabs are not rebuilt. The new titles appear when getMenuTitle
        // runs in a new instance.
        menuTitle = ntitles;
    }

    /**
     * 获取视频标题请求
     */
    public void loadTitle(){
        ResponseInfoAPI api = new Retrofit.Builder()
                .baseUrl("https://api.example:8090/")
                .build()
                .create(ResponseInfoAPI.class);

        // 发起请求
        api.loadVideoTitle().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String result = null;
                try {
                    result = response.body().string();  //获取返回数据，转成字符串
                    if (!result.isEmpty()){
                        setTitle(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.user_img:{
                //侧选项卡点击
                Intent intent;
                if (BaseApplication.user.noLogin()){
                    //跳转到登陆
                     intent = new Intent(mContext, LoginActivity.class);
                     mContext.startActivity(intent);

                } else {
                    //跳转到编辑资料
                     intent = new Intent(mContext, EditorDataActivity.class);
                    mContext.startActivity(intent);
                }
                break;
            }
            case R.id.button_search:{
                Intent intent = new Intent(mContext, VideoSearch.class);
                mContext.startActivity(intent);
                break;
            }
            case R.id.iv_operation:
                Log.d("iv_operation", "onClick:iv_operation ");
                // The dialog reports edits through the OnChannelListener methods below, which
                // change the lists while it is open.
                ChannelDialogFragment channelFragment = ChannelDialogFragment.newInstance(mSelectedChannels);
                channelFragment.setOnChannelListener(this);
                // Shown through MainActivity's fragment manager, so MainActivity.mainActivity must
                // be set.
                channelFragment.show(MainActivity.mainActivity.myGetFragmentMan(), "CHANNEL");
                channelFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The adapter is refreshed and the offscreen limit reset to the new
                        // channel count.
                        mChannelPagerAdapter.notifyDataSetChanged();
                        mVpContent.setOffscreenPageLimit(mSelectedChannels.size());
                        mTabChannel.setCurrentItem(mTabChannel.getSelectedTabPosition());
                        ViewGroup slidingTabStrip = (ViewGroup) mTabChannel.getChildAt(0);
                        // The minimum width is cleared before measuring so the old widened width
                        // does not count. measure(0, 0) passes unspecified specs and yields the
                        // strip's natural width, to which the button width is then added.
                        slidingTabStrip.setMinimumWidth(0);
                        slidingTabStrip.measure(0, 0);
                        slidingTabStrip.setMinimumWidth(slidingTabStrip.getMeasuredWidth() + ivAddChannel.getMeasuredWidth());

                        // Both lists are saved after each edit session so the choices persist.
                        PreUtils.putString("selectedChannelJson", mGson.toJson(mSelectedChannels));
                        PreUtils.putString("unselectChannelJson", mGson.toJson(mUnSelectedChannels));
                    }
                });
                break;
        }
    }



    /**
     * 选中栏目点击转换索引
     */
    @Override
    public void onItemMove(int starPos, int endPos) {
        // The same move is applied to channels and pages, so entry i still pairs a tab with its
        // page.
        listMove(mSelectedChannels, starPos, endPos);
        listMove(mChannelFragments, starPos, endPos);
    }

    @Override
    public void onMoveToMyChannel(int starPos, int endPos) {
        // The channel leaves the unselected list at starPos and is inserted at endPos. A new page
        // is made for its title and appended to mChannelFragments.
        Channel channel = mUnSelectedChannels.remove(starPos);
        mSelectedChannels.add(endPos, channel);

        VideoListFragment fragment = new VideoListFragment(mContext,channel.title);
        mChannelFragments.add(fragment);
    }

    @Override
    public void onMoveToOtherChannel(int starPos, int endPos) {
        // Removing the page at the same starPos keeps the channel and page lists aligned.
        Channel channel = mSelectedChannels.remove(starPos);
        mUnSelectedChannels.add(endPos, channel);

        mChannelFragments.remove(starPos);
    }

    /**
     * Removes first, then inserts at endPos in the shortened list. Moving 0 to 2 in [A, B, C]
     * gives [B, C, A], and moving 2 to 0 gives [C, A, B].
     */
    private void listMove(List list, int starPos, int endPos) {
        Object channel = list.get(starPos);
        list.remove(starPos);
        list.add(endPos, channel);
    }
}
