/*
 * Holds the user profile, filled by Gson from server JSON whose keys match the field names. login,
 * aliLogin and logonOut replace the shared BaseApplication.user and the "userInfo" preference
 * rather than changing this instance, and noLogin also reads that shared user.
 */
package com.fenriza.fb.bean;

import android.content.Context;

import com.google.gson.Gson;
import com.fenriza.fb.base.BaseApplication;
import com.fenriza.fb.utils.SpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Userinfo {
    public String u_name = "";
    public String imgurl = "";
    public String uid = "";
    public String diamond = "";
    public String money = "";
    public String sex = "";
    public long up_time = 0;
    public String remark = "";
    public String football_fav = "";
    public String basketball_fav = "";
    public String u_pwd_md5 = "";
    public String realname = "";
    public boolean isLogin = false;
    public String isSign = "1";
    public String inviteCode = "";
    public String weixin = "";
    public String sina = "";
    public String qq = "";
    public String phone = "";

    /**
     * Joins uid and up_time with an underscore, e.g. uid "7" and up_time 12 give "7_12".
     */
    public String getPid() {
        return uid + "_" + up_time;
    }

    /**
     * Counts only football favourites and only when a comma is present: "1,2,3" gives "(3)", a
     * single id "5" gives "", and split drops trailing empty entries.
     */
    public String getFavTotal() {
        int r = 0;
        String rs = "";
        if (football_fav.contains(",")) {
            r = football_fav.split("\\,").length;
        }

        if (r > 0) {
            rs = "(" + r + ")";
        }

        return rs;
    }

    /**
     * sport 1 selects football, any other value basketball; a missing or invalid "con" leaves both
     * unchanged.
     */
    public void setfav(String result, int sport) {
        try {
            JSONObject object = new JSONObject(result);
            String json = object.getString("con");
            if (sport == 1) {
                football_fav = json;
            } else {
                basketball_fav = json;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void login(Context context, String result) {
        try {
            JSONObject object = new JSONObject(result);
            JSONObject json = object.getJSONObject("con");

            SpUtils sp = new SpUtils(context);
            // Any occurrence of "error" in the serialized object, even inside a value, is treated
            // as failure and clears the stored user.
            if (json.toString().contains("error")) {
                sp.putString("userInfo", null);
                BaseApplication.user = new Userinfo();
                BaseApplication.user.isLogin = false;
            } else {
                sp.putString("userInfo", json.toString());
                Gson gson = new Gson();
                // Gson may set isLogin from the JSON, so it is forced true afterwards.
                BaseApplication.user = gson.fromJson(json.toString(), Userinfo.class);
                BaseApplication.user.isLogin = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean noLogin() {
        return !BaseApplication.user.isLogin;
    }

    public void logonOut(Context context) {
        SpUtils sp = new SpUtils(context);
        sp.putString("userInfo", null);
        BaseApplication.user = new Userinfo();
        BaseApplication.user.isLogin = false;
    }

    public void aliLogin(Context context, String result) {
        try {
            JSONObject object = new JSONObject(result);
            // Reads "result" instead of "con" with no error check; a parse failure leaves the
            // current user as it was.
            JSONObject json = object.getJSONObject("result");
            SpUtils sp = new SpUtils(context);
            sp.putString("userInfo", json.toString());
            Gson gson = new Gson();
            BaseApplication.user = gson.fromJson(json.toString(), Userinfo.class);
            BaseApplication.user.isLogin = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
