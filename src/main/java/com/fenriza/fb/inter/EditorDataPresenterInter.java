package com.fenriza.fb.inter;

/**
 * Every request takes pid; all except uploadimg also pass act.
 */
public interface EditorDataPresenterInter {

	void checkSex(String act, String pid, String sex);
	void checkUser(String act, String pid, String content);
	void uploadimg(String pid, String imgBase);
	void updateAddress(String act, String pid, String address);
	void getAddress(String act, String pid);
}
