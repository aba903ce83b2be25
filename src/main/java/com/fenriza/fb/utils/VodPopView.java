/*
 * Shows a bottom-anchored, full-width popup built from the inflate_fxghy_two layout, with
 * PopupAnimation as its animation style. The class registers itself as the popup's dismiss
 * listener. Each call to method builds a new PopupWindow and replaces the stored reference.
 */
package com.fenriza.fb.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.fenriza.fb.R;

public class VodPopView implements View.OnClickListener,PopupWindow.OnDismissListener {
    PopupWindow popup;
    Context context;


    public VodPopView(Context context, String mid) {
        this.context = context;
    }

    public void method(View parent) {
        View view = View.inflate(context, R.layout.inflate_fxghy_two, null);
        popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup is focusable, so it takes key input, and it also accepts touches outside its
        // bounds.
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(this);
        popup.setAnimationStyle(R.style.PopupAnimation);
        popup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }


    @Override
    public void onDismiss() {

    }

    @Override
    public void onClick(View v) {

    }
}
