/*
 * Keeps one static Toast made with the first caller's context; later calls swap in the new text
 * and show it again, so messages don't queue up.
 */
package com.fenriza.fb.utils;

import android.content.Context;
import android.widget.Toast;

/**
 *
 * 避免同一时间多次打印Toast，Toast重复的问题解决方案
 */

public class ToastUtils {
    private static Toast sToast = null;

    public static void showToast(Context context, String s) {
        if (sToast == null) {
            sToast = Toast.makeText(context, s, Toast.LENGTH_SHORT);
        }
        sToast.setText(s);
        sToast.show();
    }
}
