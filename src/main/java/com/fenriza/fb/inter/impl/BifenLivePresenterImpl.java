/*
 * Fetches football match lists and leagues with Retrofit and parses the text replies into
 * ZqMatchData cards and Zqleague groups. It then hands itself to BifenLiveView.onBifenLive, and
 * the view reads getMatch and getLea. Live replies use '$' between sections, '!' between records
 * and '^' between fields; favourites come as a JSON array of '^' strings. BifenLive sends three
 * requests at once, and setLiveData is re-run with the stored liveBody whenever an odds or time
 * reply lands. The static goal3, goal3Str, timeStr and difftime are shared by every instance.
 * change and changeGoal3 pass their raw reply straight to the view.
 */
package com.fenriza.fb.inter.impl;

import com.umeng.socialize.utils.Log;
import com.fenriza.fb.base.BaseApplication;
import com.fenriza.fb.bean.ZqGoal3;
import com.fenriza.fb.bean.ZqMatchData;
import com.fenriza.fb.bean.Zqleague;
import com.fenriza.fb.config.ResponseInfoAPI;
import com.fenriza.fb.inter.BifenLivePresenterInter;
import com.fenriza.fb.inter.interView.BifenLiveView;
import com.fenriza.fb.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class BifenLivePresenterImpl implements BifenLivePresenterInter{
    /**
     * Cards of the last parse, in reply order; setData, setLiveData and setFavData each clear it
     * before refilling.
     */
    private List<ZqMatchData> matchLive = new ArrayList<>();
    /**
     * Cards keyed by mid. Only setLiveData clears it, so setData adds to whatever an earlier parse
     * left, and setFavData does not touch it.
     */
    private Map<Integer, ZqMatchData> match = new HashMap<>();
    /**
     * Leagues keyed by lid. Each league's tj counts how many cards of the last parse belong to it.
     */
    private Map < Integer, Zqleague > lea = new HashMap<>();
    /**
     * Odds keyed by match id, rebuilt from goal3Str on every setLiveData run. It is static, so all
     * instances see the same map.
     */
    public static Map < Integer, ZqGoal3 > goal3 = new HashMap<>();
    ResponseInfoAPI responseInfoAPI;
    BifenLiveView mBifenLiveView;
    /**
     * Holds the value returned by the last card's setDifftime in setLiveData.
     */
    public static long difftime = 0;
    /**
     * The raw time and odds replies, empty until their request succeeds. They keep their last
     * value across rounds and instances.
     */
    public static String timeStr = "";
    public static String goal3Str = "";
    /**
     * The page whose reply is handed to the view: 1001 live, 1002 results, 1003 schedule, 1005
     * favourites. A reply may come back after the user has moved to another page.
     */
    public int selid;
    /**
     * The match reply of the last BifenLive, parsed again when its odds or time reply comes in
     * after it; null until it arrives.
     */
    private String liveBody;
    public BifenLivePresenterImpl(BifenLiveView mBifenLiveView) {
        this.mBifenLiveView = mBifenLiveView;
    }

    public List<ZqMatchData> getMatch() {
        return matchLive;
    }
    public Map < Integer, ZqMatchData> getMatchList() {
        return match;
    }

    public Map < Integer, Zqleague > getLea() {
        return lea;
    }

    /**
     * The three requests are sent together and none waits for another. setLiveData reads goal3Str
     * and timeStr as they are when the match response arrives; an odds or time reply that comes
     * in after it parses the match reply again with the new value.
     */
    @Override
    public void BifenLive() {
        // Cleared first so an odds or time reply from this round cannot re-parse the previous
        // round's match reply before the new one arrives.
        liveBody = null;
        setGoal3();
        setTime();
        setMatch();
    }

    @Override
    public void BifenResult(int st, int day) {
        // Any st other than 1002 asks for the schedule. For example, BifenResult(1002, 0) requests
        // "result", while BifenResult(1003, 2) requests "saichen2".
        String url = "result";
        if(st!=1002)url = "saichen";
        if(day>0)url = url+day;
        setResultMatch(url);
    }

    @Override
    public void BifenFav(String uid) {
        // A new Retrofit and API proxy are built on every call, and the responseInfoAPI field is
        // overwritten each time.
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://data.scores.example:8090/").build();

        responseInfoAPI = retrofit.create(ResponseInfoAPI.class);
        Call<ResponseBody> responseBodyCall = responseInfoAPI.zqFav(uid);
        responseBodyCall.enqueue(new CallBackAdapterFav());
    }

    @Override
    public void change() {
        // The reply is not parsed here; onzqChange gets the body as is, or "error".
        Retrofit retrofit = new Retrofit.Builder().baseUrl("http://data.scores.example:838/wap/").build();
        responseInfoAPI = retrofit.create(ResponseInfoAPI.class);
        Call<ResponseBody> responseBodyCall = responseInfoAPI.zqChange();
        responseBodyCall.enqueue(new CallBackAdapterChange());
    }

    @Override
    public void changeGoal3() {
        Retrofit retrofit = new Retrofit.Builder().baseUrl("http://data.scores.example:838/wap/").build();
        responseInfoAPI = retrofit.create(ResponseInfoAPI.class);
        Call<ResponseBody> responseBodyCall = responseInfoAPI.zqChangeGoal3();
        responseBodyCall.enqueue(new CallBackAdapterChangeGoal3());
    }

    protected void setData(String body) {
        // Removing the wrapper and turning the closing quote-brace into '^' ends the last field
        // with a separator. "{\"con\":\"L1!L2$M1!M2\"}" becomes "L1!L2$M1!M2^" and splits into two
        // sections, so isResult is false. A reply with no '$' throws at comds[1], and the callback
        // reports that as a failure.
        String bodyStr = body.replace("{\"con\":\"", "");
        bodyStr = bodyStr.replace("\"}", "^");
        String comds[]=bodyStr.split("\\$");
        Boolean isResult = true;

        String leas[]=comds[0].split("\\!");
        String matchs[]=null;

        // With three sections the middle one is skipped. Leagues are always the first section and
        // matches the last.
        if(comds.length==3){
            matchs = comds[2].split("\\!");
        }else{
            isResult = false;
            matchs = comds[1].split("\\!");
        }

        // The stored leagues supply each league's isshow, so a league the user hid stays hidden
        // after a refresh.
        Map < Integer, Zqleague > mlea = BaseApplication.dataDo.getZqLeaLive();

        lea.clear();
        matchLive.clear();

        for(int i=0;i<leas.length;i++){
            Zqleague zqleague = new Zqleague(leas[i]);
            if(mlea.get(zqleague.lid)!=null)
            zqleague.isshow = mlea.get(zqleague.lid).isshow;
            lea.put(zqleague.lid, zqleague);
        }

        for(int i=0;i<matchs.length;i++){
            ZqMatchData card = new ZqMatchData(matchs[i]);
            card.isShowLineOdds =false;
            card.isShowTop = isResult;
            // This may pass null when the lid is not among this reply's leagues; the branch below
            // sets it again only when the league exists.
            card.setLea(lea.get(card.lid));
            // A limit of -1 keeps trailing empty fields, so field positions stay fixed. For
            // example, "a^^b^" splits into four items.
            String ms[]=matchs[i].split("\\^", -1);
            if(lea.get(card.lid)!=null){
                lea.get(card.lid).tj++;
                card.setLea(lea.get(card.lid));
            }
            // fields 16..23 hold the line odds
            if(ms.length>23&&!ms[17].isEmpty()){
                String goal3 = card.mid+",,"+ms[16]+","+ms[17]+","+ms[18]+",,"+ms[21]+","+ms[22]+","+ms[23];
                card.setGoal3(new ZqGoal3(goal3));
                card.isShowLineOdds =true;
            }


            matchLive.add(card);match.put(card.mid, card);

        }
        // The caller has already set selid, so the view knows which page this list belongs to.
        mBifenLiveView.onBifenLive(true,this);
    }

    /**
     * Unlike setData, this also clears goal3 and match, marks every card isShowTop, and takes line
     * odds from goal3Str rather than from the match fields. It can run up to three times per
     * BifenLive, once for each reply that arrives after the match reply.
     */
    protected void setLiveData(String body){
        String bodyStr = body.replace("{\"con\":\"", "");
        bodyStr = bodyStr.replace("\"}", "^");
        String[] comds=bodyStr.split("\\$");
        Boolean isResult = true;
        String[] leas=comds[0].split("\\!");
        String[] matchs=null;
        if(comds.length==3){
            matchs = comds[2].split("\\!");
        }else{
            isResult = false;
            matchs = comds[1].split("\\!");
        }
        Map < Integer, Zqleague > mlea = BaseApplication.dataDo.getZqLeaLive();

        lea.clear();
        matchLive.clear();
        goal3.clear();
        match.clear();
        for(int i = 0; i<leas.length; i++){
            Zqleague zqleague = new Zqleague(leas[i]);
            if(mlea.get(zqleague.lid)!=null)
            zqleague.isshow = mlea.get(zqleague.lid).isshow;
            lea.put(zqleague.lid, zqleague);
        }

        // Each '!' record becomes one ZqGoal3 keyed by its mid; a later record with the same mid
        // replaces an earlier one.
        if(!goal3Str.isEmpty()){
            String goal[]= goal3Str.split("\\!");
            for(int i=0; i<goal.length; i++){
                ZqGoal3 card = new ZqGoal3(goal[i]);
                goal3.put(card.mid, card);
            }
        }



        for(int i=0;i<matchs.length;i++){
            ZqMatchData card = new ZqMatchData(matchs[i]);
            card.isShowLineOdds =false;
            card.isShowTop = true;


            if(lea.get(card.lid)!=null){
                lea.get(card.lid).tj++;
                card.setLea(lea.get(card.lid));
            }

            if(goal3.get(card.mid)!=null){
               card.setGoal3(goal3.get(card.mid));
               card.isShowLineOdds =true;
            }

            // difftime is reassigned for every card, so it ends holding the last card's result.
            if(!timeStr.isEmpty()){
                difftime = card.setDifftime(timeStr);
            }


            matchLive.add(card);match.put(card.mid, card);
        }
        selid = 1001;
        mBifenLiveView.onBifenLive(true,this);
    }

    /**
     * The page code comes from the path prefix: "result3" gives 1002 and "saichen" gives 1003.
     */
    public void setResultMatch(String datas) {
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://data.scores.example:8090/wap/").build();
        responseInfoAPI = retrofit.create(ResponseInfoAPI.class);
        Call<ResponseBody> responseBodyCall = responseInfoAPI.zqReMatch(datas);
        responseBodyCall.enqueue(new CallBackAdapterResult(datas.startsWith("result") ? 1002 : 1003));
    }

    public void setMatch(){
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://data.scores.example:8090/wap/").build();
        responseInfoAPI = retrofit.create(ResponseInfoAPI.class);
        Call<ResponseBody> responseBodyCall = responseInfoAPI.zqMatch();
        responseBodyCall.enqueue(new CallBackAdapter());
    }
    public void setGoal3(){
        Retrofit retrofit = new Retrofit.Builder().baseUrl("http://data.scores.example:838/wap/").build();
        responseInfoAPI = retrofit.create(ResponseInfoAPI.class);
        Call<ResponseBody> responseBodyCall = responseInfoAPI.zqGoal3();
        responseBodyCall.enqueue(new CallBackAdapterGoal3());
    }

    public void setTime(){
        Retrofit retrofit = new Retrofit.Builder().baseUrl("http://data.scores.example:838/wap/").build();
        responseInfoAPI = retrofit.create(ResponseInfoAPI.class);
        Call<ResponseBody> responseBodyCall = responseInfoAPI.zqTime();
        responseBodyCall.enqueue(new CallBackAdapterTime());
    }

    /**
     * response.body() is null for non-2xx responses. The resulting exception, like a reply that
     * cannot be parsed, is reported to the view as a failure.
     */
    public class CallBackAdapterResult implements Callback<ResponseBody>{
        /**
         * The page code this request was made for, copied into selid when its reply arrives.
         */
        private final int st;

        public CallBackAdapterResult(int st) {
            this.st = st;
        }

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            LogUtils.showLogD("CallBackAdapterResult","CallBackAdapterResult");
                try {
                    String body = response.body().string();
                    // selid is set before parsing so the view tags the list with the page that
                    // asked for it, even if another page's request was sent since.
                    selid = st;
                    setData(body);
                } catch (Exception e) {
                    e.printStackTrace();
                    failed("error");
                }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            failed("error");
        }
    }
    public class CallBackAdapter implements Callback<ResponseBody>{

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String body = response.body().string();
                    // Stored before parsing so a later odds or time reply can re-parse it, even if
                    // this parse throws.
                    liveBody = body;
                    setLiveData(body);

                } catch (Exception e) {
                    e.printStackTrace();
                    failed("error");
                }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            failed("error");
        }
    }

    public class CallBackAdapterGoal3 implements Callback<ResponseBody>{

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            try {
                String body = response.body().string();
                // Parsed by setLiveData: now if the match reply is already in, else when it comes.
                goal3Str = body;
                if (liveBody != null) setLiveData(liveBody);
            } catch (Exception e) {
                // A bad odds reply is only logged; the view is not told and the cards keep no line
                // odds.
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            // A failed odds request reports the whole live page as failed, even when the match
            // reply succeeds.
            failed("error");
            LogUtils.showLogD("goal3Str","error");
        }
    }

    public class CallBackAdapterTime implements Callback<ResponseBody>{

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            LogUtils.showLogD("CallBackAdapterTime","CallBackAdapterTime");
            try {
                String body = response.body().string();
                // Fed to card.setDifftime: now if the match reply is already in, else when it comes.
                timeStr = body;
                LogUtils.showLogD("timeStr",timeStr);
                if (liveBody != null) setLiveData(liveBody);
            } catch (Exception e) {
                // As with odds, a bad time reply is only logged.
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            failed("error");
        }
    }

    /**
     * A body without "con" is ignored, and the view gets no callback at all.
     */
    public void setFavData(String body){
        Log.i("setFavData",body);
        if(body.contains("con"))
        try {
            // The list is cleared before parsing, so an exception part-way leaves only the cards
            // built so far.
            matchLive.clear();
            JSONObject jsonObject = new JSONObject(body);
            JSONArray jsonArray = jsonObject.getJSONArray("con");
            Map<Integer, ZqMatchData> match = new HashMap<>();
            lea.clear();
            for(int i = 0; i <jsonArray.length(); i++){

                String j = jsonArray.get(i).toString();
                Map < String, String > favJson = getFavJson(j);
                ZqMatchData card = new ZqMatchData(favJson);

                // Whether a card shows the odds row depends only on ZqMatchData filling goal3 from
                // the odds field.
                if(card.goal3!=null){
                    card.isShowLineOdds =true;
                }else{
                    card.isShowLineOdds =false;
                }

                // A league is built from the first card with its lid; every card increases tj.
                if(lea.get(card.lid)==null){
                    Zqleague l = new Zqleague(card.league,card.lid,card.color);
                    lea.put(l.lid, l);
                }
                lea.get(card.lid).tj++;
                card.setLea(lea.get(card.lid));
                matchLive.add(card);
            }
            // 1005 marks the favourites page.
            selid = 1005;
            mBifenLiveView.onBifenLive(true,this);
        } catch (Exception e) {
            mBifenLiveView.onBifenLive(false,this);
            e.printStackTrace();
        }
    }

    /**
     * Pairs the 13 fixed keys with the '^' fields by position. Extra fields are dropped, and
     * missing ones leave their keys absent. For example, "7^t^3" gives mid=7, datetime=t and
     * lid=3.
     */
    public Map < String,
            String > getFavJson(String body) {
        Map < String, String > json = new HashMap();
        String keys = "mid,datetime,lid,league,color,team_h,team_c,pm_h,pm_c,score,score_half,state,odds";
        String[] keyArr=keys.split("\\,");
        String[] valueArr=body.split("\\^",-1);
        for(int i=0;i<valueArr.length;i++){
            if(keyArr.length>i)
            json.put(keyArr[i], valueArr[i]);
        }
        return json;
    }

    public class CallBackAdapterChange implements Callback<ResponseBody>{
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String body = response.body().string();
                    // "error" marks both a read exception and a network failure, so the view
                    // cannot tell them from a reply whose body is "error".
                    mBifenLiveView.onzqChange(body);
                } catch (Exception e) {
                    e.printStackTrace();
                    mBifenLiveView.onzqChange("error");
                }
        }
        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            mBifenLiveView.onzqChange("error");
        }
    }

    public class CallBackAdapterChangeGoal3 implements Callback<ResponseBody>{
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            try {
                String body = response.body().string();
                mBifenLiveView.onzqgoal3Ch(body);
            } catch (Exception e) {
                e.printStackTrace();
                mBifenLiveView.onzqgoal3Ch("error");
            }
        }
        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            mBifenLiveView.onzqgoal3Ch("error");
        }
    }

    public class CallBackAdapterFav implements Callback<ResponseBody>{

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            try {
                String body = response.body().string();
                setFavData(body);
            } catch (Exception e) {
                e.printStackTrace();
                failed("error");
            }
        }
        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            failed("error");
        }
    }

    /**
     * s is ignored; every failure reaches the view only as onBifenLive(false).
     */
    protected void failed(String s) {
        mBifenLiveView.onBifenLive(false,this);
    }

}
