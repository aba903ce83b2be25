// Stands in for the umeng share SDK's com.umeng.socialize.utils.Log (not served): forwards to
// android.util.Log.
package com.umeng.socialize.utils;

public class Log {

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
