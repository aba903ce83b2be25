package com.fenriza.fb.inter;

/**
 * Account requests; one implementation reports every reply through one shared view callback.
 */
public interface BindAccountPresenterInter {
	void bindAccount(String mid, String uname, String upwd, String bz);
	void loginOut(String mid);
	void sendMessage(String userAccount, String ip );
	void bindPhone(String mid, String tel, String code);
	void checkVersion();
	void updatePasswrod(String mid,String oldPwd,String newPwd,String code);
	void registerUser(String uaccount, String upwd, String code);
}
