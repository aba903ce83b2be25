/*
 * Declares the Retrofit endpoints of the info server: match and odds text feeds, news and video
 * lists and details, login, registration and profile edits, follows, favourites, uploads, payment
 * signing and file download. Retrofit builds an implementation from these annotations, as
 * NewsFragment does with a builder on Constance.BASEURL. Each method returns an unexecuted Call
 * for the caller to enqueue or execute. Every method yields a raw ResponseBody, so each caller
 * parses the text or JSON itself. Several form posts share one script and differ only in the
 * fields they send.
 */
package com.fenriza.fb.config;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Paths here are relative and resolve against whatever base URL the Retrofit instance was built
 * with, so the same interface can target either the HTTP or the HTTPS host.
 */
public interface ResponseInfoAPI {


    //检查更新
    @GET("txt/androidCon_v21.txt")
    Call<ResponseBody> checkUpdate();

    //足球赛选
    @GET("txt/appsbmatch.txt")
    Call<ResponseBody> zqMatch();

    //篮球赛选
    @GET("txt/lqapp.txt")
    Call<ResponseBody> lqMatch();

    //时间
    @GET("txt/time.txt")
    Call<ResponseBody> zqTime();

    //赛选结果刷新
    @GET("app/{page}.txt")
    Call<ResponseBody> zqReMatch(@Path("page") String page);

    //足球赔率变化
    @GET("txt/change.txt")
    Call<ResponseBody> zqChange();

    //篮球赔率变化
    @GET("txt/lqchangeapp.txt")
    Call<ResponseBody> lqChange();


    /**
     * Like the feed methods above it, this takes no arguments, so every call requests the same
     * file and new data comes only from the server rewriting it. zqReMatch is the one feed whose
     * file name the caller picks, through the {page} path segment.
     */
    @GET("txt/ch_goal3app.txt")
    Call<ResponseBody> zqChangeGoal3();


    /**
     * A parameterless GET of txt/goal3app.txt. A Retrofit Call can be executed only once, so
     * polling this feed needs a fresh Call from this method each time.
     */
    @GET("txt/goal3app.txt")
    Call<ResponseBody> zqGoal3();

    /*
     * 作用：获取收藏
     * 参数1：用户编号 uid
     * 请求类型GET
     */
    @GET("fav.php")
    Call<ResponseBody> zqFav(@Query("uid") String uid);


    /*新闻接口*/
    //标题
    @GET("news/app_menu.php")
    Call<ResponseBody> loadNewsTitle();

    //视频标题
    @GET("news/video_menu.php")
    Call<ResponseBody> loadVideoTitle();

    //新闻列表 不带缓存
    @FormUrlEncoded
    @POST("news/news_list.php")
    Call<ResponseBody> news_list(@Field("tit") String tit,
                                 @Field("page") String page);

    //文章 不带缓存
    @GET("news/news_detail_txt.php")
    Call<ResponseBody> news_detail_txt(@Query("tid") String tid);

    //文章 带缓存
    @GET("news/news_detail_c.php")
    Call<ResponseBody> news_detail_c(@Query("tid") String tid);

    //视频详情 带缓存
    @GET("news/video_detail_c.php")
    Call<ResponseBody> video_detail_c(@Query("vid") String vid);

    //发送留言
    @FormUrlEncoded
    @POST("news/mess.php")
    Call<ResponseBody> send_mess(@Field("uid") String uid,
                                 @Field("mess") String mess,
                                 @Field("type") String type,
                                 @Field("nid") String nid);

    //注册
    @FormUrlEncoded
    @POST("regApp.php")
    Call<ResponseBody> regApp(@Field("uPwd") String uPwd,
                              @Field("phone") String phone,
                              @Field("code") String code);


    @FormUrlEncoded
    @POST("json/apiLogin.php")
    Call<ResponseBody> aliLogin(@Field("rtype") String rtype,
                                @Field("uid") String aliId,
                                @Field("iconurl") String iconUrl,
                                @Field("name") String name,
                                @Field("sex") String sex);

    //登录
    @FormUrlEncoded
    @POST("loginApp.php")
    Call<ResponseBody> login(@Field("uName") String uName,
                             @Field("uPwd") String uPwd);


    //自动登录
    @FormUrlEncoded
    @POST("loginApp.php")
    Call<ResponseBody> checkUser(@Field("uptime") long uptime,
                                 @Field("uName") String uName,
                                 @Field("uPwdMd5") String uPwdMd5);


    //获取更多新闻
    @FormUrlEncoded
    @POST("news/news_list_c.php")
    Call<ResponseBody> news_list_c(@Field("tit") String tit,
                                   @Field("page") String page);

    //视频列表
    @FormUrlEncoded
    @POST("news/video_list.php")
    Call<ResponseBody> video_list(@Field("tit") String tit,
                                  @Field("page") String page);

    //视频列表 带缓存
    @FormUrlEncoded
    @POST("news/video_list_c.php")
    Call<ResponseBody> video_list_c(@Field("tit") String tit,
                                    @Field("page") String page);

    //点赞
    @FormUrlEncoded
    @POST("news/fav.php")
    Call<ResponseBody> pl_like(@Field("pid") String pid);

    /*
    游客留言
	提交类型 POST
	参数1：内容content
	参数2：用户编号pid
	参数3：img
	*/
    @FormUrlEncoded
    @POST("guestMess.php")
    Call<ResponseBody> yjfk(@Field("content") String content,
                            @Field("pid") String pid,
                            @Field("img") String imgbase64);


    /*
    获取资料
	提交类型 GET
	参数：uid 用户编号, uid2 查询人ID
	*/

    @GET("json/member.php")
    Call<ResponseBody> masterHome(@Query("uid") String uid,
                                  @Query("uid2") String uid2);

    /**
     * Sends act and pid to getUserinfo.php. The act value the caller passes selects what comes
     * back, while the matching write, updateAddress, goes to checkUser.php instead.
     */
    @FormUrlEncoded
    @POST("getUserinfo.php")
    Call<ResponseBody> getAddress(@Field("act") String act,
                                  @Field("pid") String pid);

    /*
    修改密码
	提交类型 POST
	参数1：act
	参数2：uPwd   新密码
	参数3：phone   电话
	参数4：code    短信验证码
	*/
    @FormUrlEncoded
    @POST("checkUser.php")
    Call<ResponseBody> updatePwd(@Field("act") String act,
                                 @Field("uPwd") String uPwd,
                                 @Field("phone") String phone,
                                 @Field("code") String code);


    //个性签名
    @FormUrlEncoded
    @POST("checkUser.php")
    Call<ResponseBody> updateDetail(@Field("act") String act,
                                    @Field("pid") String pid,
                                    @Field("content") String content);

    //地址
    @FormUrlEncoded
    @POST("checkUser.php")
    Call<ResponseBody> updateAddress(@Field("act") String act,
                                     @Field("pid") String pid,
                                     @Field("address") String address);

    //更新性别
    @FormUrlEncoded
    @POST("checkUser.php")
    Call<ResponseBody> updateSex(@Field("act") String act,
                                 @Field("pid") String pid,
                                 @Field("sex") String sex);


    /*
    发送验证短信
	提交类型 POST
	参数1：用户编号pid
	参数2：电话phone
	*/

    @FormUrlEncoded
    @POST("user/verification.php")
    Call<ResponseBody> verificationMsg(@Field("pid") String pid,
                                       @Field("phone") String phone);

    //绑定账号
    @FormUrlEncoded
    @POST("json/postData.php")
    Call<ResponseBody> bindAccount(@Field("rtype") String rtype,
                                   @Field("pid") String pid,
                                   @Field("act") String act,
                                   @Field("userId") String userId);


    //绑定手机
    @FormUrlEncoded
    @POST("json/postData.php")
    Call<ResponseBody> bindPhone(@Field("pid") String pid,
                                 @Field("act") String act,
                                 @Field("phone") String phone);

    /*
    获取订单列表
	提交类型 GET
	  */
    @GET("json/orderlist.php")
    Call<ResponseBody> homeOrderList(@Query("rtype") String rtype,
                                     @Query("is_top") int is_top,
                                     @Query("page") int pageNum,
                                     @Query("uid") String uid,
                                     @Query("pid") String pid);


    /*
    关注接口
	提交类型 POST
	参数1：act
	参数2：uid 	用户编号
	参数3：uid2	被关注人
	参数4：ftype	   关注类型
*/
    @FormUrlEncoded
    @POST("checkUser.php")
    Call<ResponseBody> attention(@Field("act") String act,
                                 @Field("uid") String uid,
                                 @Field("uid2") String uid2,
                                 @Field("ftype") String ftype);


    /**
     * Another form post to checkUser.php. updatePwd, updateDetail, updateAddress, updateSex,
     * attention and this method all call that one script and differ only in their fields, so the
     * act string each caller supplies is what tells the server which operation to run.
     */
    @FormUrlEncoded
    @POST("checkUser.php")
    Call<ResponseBody> favoritesMatch(@Field("uid") String uid,
                                      @Field("mid") String mid,
                                      @Field("type") String type,
                                      @Field("act") String act);


    /**
     * 上传头像
     */
    @FormUrlEncoded
    @POST("uploadimg.php")
    Call<ResponseBody> uploadImg(@Field("pid") String pid,
                                 @Field("img") String imgBase);


    /*
支付宝参数签名
提交方式  post
参数1:会员ID  pid
参数2:商品类型   obj_type
参数3:消费数  money
参数4:赠送数  givemoney
参数5:客户端连接类型 appType
*/
    @FormUrlEncoded
    @POST("api/alipay.php")
    Call<ResponseBody> alipay(@Field("pid") String pid,
                              @Field("obj_type") String obj_type,
                              @Field("money") String money,
                              @Field("givemoney") String givemoney,
                              @Field("appType") String appType);


    //微信参数签名
    @FormUrlEncoded
    @POST("api/wx_app.php")
    Call<ResponseBody> wechat(@Field("pid") String pid,
                              @Field("obj_type") String obj_type,
                              @Field("money") String money,
                              @Field("givemoney") String givemoney,
                              @Field("appType") String appType);

    @GET("user/loginOut.php")
    Call<ResponseBody> loginOut(@Query("token") String token);

    //下载文件
    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String fileUrl);

}
