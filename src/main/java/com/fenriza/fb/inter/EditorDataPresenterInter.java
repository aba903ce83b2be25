package com.fenriza.fb.inter;

/**
 * Every request takes mid; all except uploadimg also pass uid.
 */
public interface EditorDataPresenterInter {

	void checkSex(String mid, String imageUrl, String uid);
	void checkUser(String mid, String user, String uid);
	void uploadimg(String mid, String imageUrl);
	void updateAddress(String mid, String address, String uid);
	void getAddress(String mid, String uid);
}
