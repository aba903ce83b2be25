/*
 * One no-argument callback, isTop; basketballFavInter declares the same method.
 */
package com.fenriza.fb.inter;

public interface SetTop {
	void isTop();
}
