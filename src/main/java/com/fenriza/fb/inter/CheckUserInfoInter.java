package com.fenriza.fb.inter;

/**
 * Verifies a user by numeric id together with password and SMS code.
 */
public interface CheckUserInfoInter {
	void checkUserInfo(long userID, String pwd, String smsCode);
}
