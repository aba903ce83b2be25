/*
 * Declares one no-argument isTop callback, with the same signature as SetTop.
 */
package com.fenriza.fb.inter;

public interface basketballFavInter {
	void isTop();
}
