/*
 * Request methods implemented by BasketballPresenterImpl, which leaves BifenFav and changeGoal3
 * empty.
 */
package com.fenriza.fb.inter;

public interface BifenLivePresenterInter {
	void BifenLive();
	void BifenResult(int st,int day);
	void BifenFav(String uid);
	void change();
	void changeGoal3();
}
