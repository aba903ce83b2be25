/*
 * Checks a user's credentials through the shared responseInfoAPI and CallBackAdapter of
 * BasePresenter, whose outcomes arrive at parserData or failed. Both forward to onCheckUser with a
 * success flag.
 */
package com.fenriza.fb.inter.impl;

import com.fenriza.fb.base.BaseWebView.BasePresenter;
import com.fenriza.fb.inter.CheckUserInfoInter;
import com.fenriza.fb.inter.CheckUserView;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class CheckUserInfoImpl extends BasePresenter implements CheckUserInfoInter{

   CheckUserView mCheckUserView;

    /**
     * The view comes in as an Object and is cast here, so anything that is not a CheckUserView
     * throws ClassCastException when the presenter is built.
     */
    public CheckUserInfoImpl(Object mCheckUserView) {
        super("https://data.scores.example:8090/");
        this.mCheckUserView = (CheckUserView) mCheckUserView;
    }

    @Override
    public void checkUserInfo(long upTime, String userName,String pwdMd5) {

        Call<ResponseBody> responseBodyCall = responseInfoAPI.checkUser(upTime,userName,pwdMd5);
        responseBodyCall.enqueue(new CallBackAdapter());
    }

    @Override
    protected void parserData(String datas) {
        mCheckUserView.onCheckUser(true, datas);
    }

    @Override
    protected void failed(String s) {
        mCheckUserView.onCheckUser(false, s);
    }
}
