/*
 * Sends a favourite-match request for a user and match through BasePresenter's responseInfoAPI and
 * CallBackAdapter. Both success and failure reach onFavoritesMatchView, with a flag and the reply
 * or message.
 */
package com.fenriza.fb.inter.impl;

import com.fenriza.fb.base.BaseWebView.BasePresenter;
import com.fenriza.fb.inter.FavMatPresenterInter;
import com.fenriza.fb.inter.interView.FavoritesMatchView;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class FavMatPresenterImpl extends BasePresenter implements FavMatPresenterInter {
   FavoritesMatchView mFavoritesMatchView;

    public FavMatPresenterImpl(FavoritesMatchView mFavoritesMatchView) {
        super("https://data.scores.example:8090/");
        this.mFavoritesMatchView = mFavoritesMatchView;
    }

    @Override
    public void favoritesMatch(String uid, String mid, String type, String act) {
        Call<ResponseBody> responseBodyCall = responseInfoAPI.favoritesMatch(uid,mid,type,act);
        responseBodyCall.enqueue(new CallBackAdapter());
    }

    @Override
    protected void failed(String s) {
        mFavoritesMatchView.onFavoritesMatchView(false, s);
    }

    @Override
    protected void parserData(String datas) {
        mFavoritesMatchView.onFavoritesMatchView(true, datas);
    }
}
