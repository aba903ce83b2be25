// Stands in for the umeng share SDK's com.umeng.socialize.UMShareAPI (not served): the sign-in
// services are not reached; getPlatformInfo reports the account that
// ${stubs.dir}/accounts.properties gives for the platform (keys "PLATFORM.field", e.g.
// QQ.uid, QQ.name, QQ.iconurl, QQ.gender), or an error when it has none. Callbacks come on the
// main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class UMShareAPI {

    private static final String TAG = "UMShareAPI";
    private static UMShareAPI instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        Map<String, String> account = null;
        Throwable error = null;
        try {
            account = readAccount(platform);
            if (account.isEmpty()) {
                error = new IllegalStateException("no " + platform + " account in accounts.properties");
            }
        } catch (IOException e) {
            error = e;
        }
        final Map<String, String> data = account;
        final Throwable t = error;
        Log.i(TAG, "getPlatformInfo " + platform + ": " + (t == null ? data : t));
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (t == null) {
                    listener.onComplete(platform, UMAuthListener.ACTION_GET_PROFILE, data);
                } else {
                    listener.onError(platform, UMAuthListener.ACTION_GET_PROFILE, t);
                }
            }
        });
    }

    private static Map<String, String> readAccount(SHARE_MEDIA platform) throws IOException {
        Properties accounts = new Properties();
        File file = new File(System.getProperty("stubs.dir"), "accounts.properties");
        try (Reader in = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            accounts.load(in);
        }
        String prefix = platform.name() + ".";
        Map<String, String> account = new HashMap<>();
        for (String key : accounts.stringPropertyNames()) {
            if (key.startsWith(prefix)) {
                account.put(key.substring(prefix.length()), accounts.getProperty(key));
            }
        }
        return account;
    }

    /** No platform activity is started here, so there is no result to hand on. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void onSaveInstanceState(Bundle outState) {
        Log.i(TAG, "onSaveInstanceState");
    }

    /** Drops the callbacks still waiting, as the SDK frees its listeners. */
    public void release() {
        handler.removeCallbacksAndMessages(null);
    }
}
