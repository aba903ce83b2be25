package com.fenriza.fb.inter.impl;

import com.fenriza.fb.base.BaseWebView.BasePresenter;
import com.fenriza.fb.inter.BindAccountPresenterInter;
import com.fenriza.fb.inter.interView.AccountBindView;

/**
 * Every request shares one CallBackAdapter, so replies do not say which call produced them.
 */
public class AccountBindPresenterImpl extends BasePresenter implements BindAccountPresenterInter {
	AccountBindView mAccountBindView;

	public AccountBindPresenterImpl(AccountBindView view) {
		super("https://info.scores.example:8090/");
		mAccountBindView = view;
	}

	@Override
	public void bindAccount(String mid, String uname, String upwd, String bz) {
		responseInfoAPI.bindAccount(mid, uname, upwd, bz).enqueue(new CallBackAdapter());
	}

	// 退出登录
	@Override
	public void loginOut(String mid) {
		responseInfoAPI.loginOut(mid).enqueue(new CallBackAdapter());
	}

	@Override
	public void sendMessage(String userAccount, String ip) {
		responseInfoAPI.verificationMsg(userAccount, ip).enqueue(new CallBackAdapter());
	}

	@Override
	public void bindPhone(String mid, String tel, String code) {
		responseInfoAPI.bindPhone(mid, tel, code).enqueue(new CallBackAdapter());

	}

	@Override
	public void checkVersion() {
		responseInfoAPI.checkUpdate().enqueue(new CallBackAdapter());

	}

	/**
	 * Failures and successes both reach onAccountBind; the boolean is the only distinction.
	 */
	@Override
	protected void failed(String result) {
		mAccountBindView.onAccountBind(false, result);
	}

	/**
	 * result is the reply body passed on unparsed.
	 */
	@Override
	protected void parserData(String result) {
		mAccountBindView.onAccountBind(true, result);
	}

	// 修改密码
	@Override
	public void updatePasswrod(String mid, String upwd, String opwd, String code) {
		responseInfoAPI.updatePwd(mid, upwd, opwd, code).enqueue(new CallBackAdapter());

	}

	@Override
	public void registerUser(String uaccount, String upwd, String code) {
		responseInfoAPI.regApp(uaccount, upwd, code).enqueue(new CallBackAdapter());
	}
}
