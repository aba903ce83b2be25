package com.fenriza.fb;

import android.support.v4.util.SparseArrayCompat;

import com.fenriza.fb.base.BaseApplication;
import com.fenriza.fb.base.BaseDataSet;
import com.fenriza.fb.base.FragmentFactory;
import com.fenriza.fb.bean.Userinfo;

import java.lang.reflect.Field;

/** Statics outlive a Robolectric test as if the process never restarted: the cached pages (built on an old activity), the user, the scores store. */
public final class FreshProcess {
    private FreshProcess() {
    }

    public static void reset() throws Exception {
        Field caches = FragmentFactory.class.getDeclaredField("mCaches");
        caches.setAccessible(true);
        ((SparseArrayCompat<?>) caches.get(null)).clear();
        BaseApplication.user = new Userinfo();
        BaseApplication.dataDo = new BaseDataSet();
    }
}
