/*
 * Adds header counting to the library adapter: the number of headers, a view for each header, and
 * the item count under each header.
 */
package com.fenriza.fb.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersBaseAdapter extends com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter {

	int getNumHeaders();
	View getHeaderView(int position, View convertView, ViewGroup parent);
	int getCountForHeader(int header);
}
