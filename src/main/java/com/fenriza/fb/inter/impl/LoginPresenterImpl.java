/*
 * Logs in with a name and password, or through an outside account, using BasePresenter's
 * responseInfoAPI. Password login uses the base CallBackAdapter, whose results reach onLogin
 * through parserData or failed. Outside-account login uses CallBackAdapterApi, which reports to
 * apiLogin instead. A view therefore needs both callbacks to see every outcome.
 */
package com.fenriza.fb.inter.impl;

import com.fenriza.fb.base.BaseWebView.BasePresenter;
import com.fenriza.fb.inter.LoginPresenterInter;
import com.fenriza.fb.inter.LoginView;
import com.fenriza.fb.utils.LogUtils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginPresenterImpl extends BasePresenter implements LoginPresenterInter{
    LoginView loginView;
    public LoginPresenterImpl(LoginView view) {
        super("https://data.scores.example:8090/");
        this.loginView = view;
    }

    @Override
    public void login(String userName, String passWord) {
        Call<ResponseBody> responseBodyCall = responseInfoAPI.login(userName, passWord);
        // The log line runs as soon as the request is queued, before any reply arrives.
        responseBodyCall.enqueue(new CallBackAdapter());
        LogUtils.showLogD("LoginPresenterImpl","LoginPresenterImpl执行了222");
    }

    /**
     * 调用接口进行api登录
     */
    @Override
    public void apiLogin(String rtype, String openId, String iconUrl, String name, String sex) {
        // aliLogin is called for every rtype.
        Call < ResponseBody > responseBodyCall = responseInfoAPI.aliLogin(rtype, openId, iconUrl, name, sex);
        responseBodyCall.enqueue(new CallBackAdapterApi());
    }

    @Override
    protected void failed(String datas) {
        LogUtils.showLogD("LoginPresenterImpl", "msg" + datas);
        loginView.onLogin(false, datas);
    }

    @Override
    protected void parserData(String datas) {
        LogUtils.showLogD("LoginPresenterImpl", "msg" + datas);
        loginView.onLogin(true, datas);
    }

    /**
     * Unlike the base callback, every failure here, whether a read error or a network error,
     * reaches apiLogin with "error" and not the underlying message.
     */
    public class CallBackAdapterApi implements Callback<ResponseBody> {

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            try {
                String body = response.body().string();
                loginView.apiLogin(true, body);
            } catch (Exception e) {
                e.printStackTrace();
                loginView.apiLogin(false, "error");
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            loginView.apiLogin(false, "error");
        }

    }

}
