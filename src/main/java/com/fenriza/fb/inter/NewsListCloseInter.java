/*
 * Single callback that takes the string id of an item to close.
 */
package com.fenriza.fb.inter;

public interface NewsListCloseInter {
	void closeNewsById(String id);
}
