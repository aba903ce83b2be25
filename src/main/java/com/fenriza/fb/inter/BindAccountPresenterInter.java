/*
 * Account request methods; AccountBindPresenterImpl implements each one by enqueuing a single call
 * on its inherited responseInfoAPI.
 */
package com.fenriza.fb.inter;

public interface BindAccountPresenterInter {
	void bindAccount(String rtype, String pid, String act, String userId);
	void loginOut(String pid);
	void sendMessage(String pid, String phone );
	void bindPhone(String pid, String act, String phone);
	void checkVersion();
	void updatePasswrod(String act,String uPwd,String phone,String code);
	void registerUser(String uPwd, String phone, String code);
}
