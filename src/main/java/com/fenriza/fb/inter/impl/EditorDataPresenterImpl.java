/*
 * Sends profile edits through BasePresenter's responseInfoAPI. Image upload, detail, sex and
 * address updates use the shared CallBackAdapter, whose results reach onEditor through parserData
 * or failed. Only getAddress uses AddressCallBackAdapter, which reports to onGetAddress, so
 * address reads never reach onEditor. One view gets both callbacks, so it must tell an update
 * result from an address read by which method was called.
 */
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

    public EditorDataPresenterImpl(EditorDataView view) {
        super("https://data.scores.example:8090/");
        this.mEditorDataView = view;
    }

    /**
     * Passes the reply body to onGetAddress(true) unparsed. On failure it passes the exception
     * text rather than a fixed marker.
     */
    public class AddressCallBackAdapter implements Callback<ResponseBody> {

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
        // Called by the base callback for failed update requests, never for getAddress.
        mEditorDataView.onEditor(false, s);

    }

    @Override
    protected void parserData(String datas) {
        mEditorDataView.onEditor(true, datas);
    }

    @Override
    public void uploadimg(String pid, String imgBase) {
        // The image goes up as the imgBase string; the result comes back through onEditor.
        Call<ResponseBody> responseBodyCall = responseInfoAPI.uploadImg(pid, imgBase);
        responseBodyCall.enqueue(new CallBackAdapter());
    }


    /**
     * Sends updateDetail with act and the new content. The result arrives through onEditor like the
     * other updates.
     */
    @Override
    public void checkUser(String act, String pid, String content) {
        Call<ResponseBody> responseBodyCall = responseInfoAPI.updateDetail(act, pid, content);
        responseBodyCall.enqueue(new CallBackAdapter());
    }

    @Override
    public void checkSex(String act, String pid, String sex) {
        // Sex and address updates share onEditor with the other updates, so the view gets the same
        // callback for each kind.
        Call<ResponseBody> responseBodyCall = responseInfoAPI.updateSex(act, pid, sex);
        responseBodyCall.enqueue(new CallBackAdapter());
    }

    @Override
    public void updateAddress(String act, String pid, String address) {
        Call<ResponseBody> responseBodyCall = responseInfoAPI.updateAddress(act, pid, address);
        responseBodyCall.enqueue(new CallBackAdapter());
    }
    @Override
    public void getAddress(String act, String pid) {
        Call<ResponseBody> responseBodyCall = responseInfoAPI.getAddress(act, pid);
        responseBodyCall.enqueue(new AddressCallBackAdapter());
    }
}
