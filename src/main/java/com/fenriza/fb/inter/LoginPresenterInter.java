package com.fenriza.fb.inter;

/**
 * Two login routes: account and password, or apiLogin with the third-party account's details.
 */
public interface LoginPresenterInter {
	void login(String uname, String upwd);
	void apiLogin(String rtype, String openId, String iconUrl, String name, String sex);

}
