/*
 * Sends account requests for binding, logout, verification message, phone binding, version check,
 * password change and registration. Each one is a single enqueued call on responseInfoAPI, which
 * is inherited from BasePresenter and given a fixed base URL in the constructor. Replies come back
 * through the overridden failed and parserData hooks, and both forward to the same view method.
 */
package com.fenriza.fb.inter.impl;

import com.fenriza.fb.base.BaseWebView.BasePresenter;
import com.fenriza.fb.inter.BindAccountPresenterInter;
import com.fenriza.fb.inter.interView.AccountBindView;

public class AccountBindPresenterImpl extends BasePresenter implements BindAccountPresenterInter {
	/**
	 * Set once in the constructor; both reply hooks call it without a null check.
	 */
	AccountBindView mAccountBindView;

	public AccountBindPresenterImpl(AccountBindView view) {
		super("https://info.scores.example:8090/");
		mAccountBindView = view;
	}

	@Override
	public void bindAccount(String rtype, String pid, String act, String userId) {
		responseInfoAPI.bindAccount(rtype, pid, act, userId).enqueue(new CallBackAdapter());
	}

	// 退出登录
	@Override
	public void loginOut(String pid) {
		responseInfoAPI.loginOut(pid).enqueue(new CallBackAdapter());
	}

	@Override
	public void sendMessage(String pid, String phone) {
		responseInfoAPI.verificationMsg(pid, phone).enqueue(new CallBackAdapter());
	}

	@Override
	public void bindPhone(String pid, String act, String phone) {
		responseInfoAPI.bindPhone(pid, act, phone).enqueue(new CallBackAdapter());

	}

	@Override
	public void checkVersion() {
		responseInfoAPI.checkUpdate().enqueue(new CallBackAdapter());

	}

	/**
	 * Both hooks feed the single onAccountBind callback, so the boolean is the only thing that
	 * separates failure from success, whichever request produced the reply.
	 */
	@Override
	protected void failed(String result) {
		mAccountBindView.onAccountBind(false, result);
	}

	@Override
	protected void parserData(String result) {
		mAccountBindView.onAccountBind(true, result);
	}

	// 修改密码
	@Override
	public void updatePasswrod(String act, String uPwd, String phone, String code) {
		responseInfoAPI.updatePwd(act, uPwd, phone, code).enqueue(new CallBackAdapter());

	}

	@Override
	public void registerUser(String uPwd, String phone, String code) {
		responseInfoAPI.regApp(uPwd, phone, code).enqueue(new CallBackAdapter());
	}
}
