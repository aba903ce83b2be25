package com.fenriza.fb.inter;

/**
 * Two login routes: account and password, or apiLogin with client details.
 */
public interface LoginPresenterInter {
	void login(String uname, String upwd);
	void apiLogin(String para, String ip, String pt, String lei, String ver);

}
