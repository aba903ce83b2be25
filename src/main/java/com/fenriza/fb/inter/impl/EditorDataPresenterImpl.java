package com.fenriza.fb.inter.impl;

import com.fenriza.fb.base.BaseWebView.BasePresenter;
import com.fenriza.fb.inter.EditorDataPresenterInter;
import com.fenriza.fb.inter.interView.EditorDataView;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditorDataPresenterImpl extends BasePresenter implements EditorDataPresenterInter {
    EditorDataView mEditorDataView;

    public EditorDataPresenterImpl(EditorDataView mBindPhoneView) {
        super("https://data.scores.example:8090/");
        this.mEditorDataView = mBindPhoneView;
    }

    /**
     * Used only by getAddress, so its results go to onGetAddress instead of onEditor.
     */
    public class CallBackAdapter2 implements Callback<ResponseBody> {

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            try {
                String body = response.body().string();
                mEditorDataView.onGetAddress(true, body);
            } catch (Exception e) {
                e.printStackTrace();
                // A read error, or a non-2xx reply that has no body, is reported through onGetAddress.
                mEditorDataView.onGetAddress(false, e.toString());

            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            // A network failure notifies the view once, through onGetAddress(false).
            mEditorDataView.onGetAddress(false, t.toString());

        }
    }

    @Override
    protected void failed(String s) {
        mEditorDataView.onEditor(false, s);

    }

    @Override
    protected void parserData(String datas) {
        mEditorDataView.onEditor(true, datas);
    }

    @Override
    public void uploadimg(String userId, String dataImg) {
        Call<ResponseBody> responseBodyCall = responseInfoAPI.uploadImg(userId, dataImg);
        responseBodyCall.enqueue(new CallBackAdapter());
    }


    /**
     * Sends updateDetail with the image and nickname. The result arrives through onEditor like the
     * other updates.
     */
    @Override
    public void checkUser(String userId, String dataimg, String nickname) {
        Call<ResponseBody> responseBodyCall = responseInfoAPI.updateDetail(userId, dataimg, nickname);
        responseBodyCall.enqueue(new CallBackAdapter());
    }

    @Override
    public void checkSex(String userId, String isgender, String region) {
        Call<ResponseBody> responseBodyCall = responseInfoAPI.updateSex(userId, isgender, region);
        responseBodyCall.enqueue(new CallBackAdapter());
    }

    @Override
    public void updateAddress(String userId, String address, String region) {
        Call<ResponseBody> responseBodyCall = responseInfoAPI.updateAddress(userId, address, region);
        responseBodyCall.enqueue(new CallBackAdapter());
    }
    @Override
    public void getAddress(String userId, String region) {
        Call<ResponseBody> responseBodyCall = responseInfoAPI.getAddress(userId, region);
        responseBodyCall.enqueue(new CallBackAdapter2());
    }
}
