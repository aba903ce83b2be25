package com.fenriza.fb.inter;

/**
 * Verifies a user by login time, user name and password hash.
 */
public interface CheckUserInfoInter {
	void checkUserInfo(long upTime, String userName, String pwdMd5);
}
