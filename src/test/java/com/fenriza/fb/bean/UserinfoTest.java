/*
 * Checks how Userinfo parses a login reply and keeps it in the preferences. When con is an object,
 * the user is logged in, the profile is stored under userInfo in the fb preferences and
 * BaseApplication.user is replaced. A string con leaves the current user as it is, and an error
 * result logs out and clears the stored copy. aliLogin reads the same fields from result instead
 * of con, and setfav files each list by sport number.
 */
package com.fenriza.fb.bean;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenriza.fb.base.BaseApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserinfoTest {

    @After
    public void loggedOut() {
        BaseApplication.user = new Userinfo();
    }

    @Test
    public void loginKeepsTheProfileAndAnErrorClearsIt() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences fb = app.getSharedPreferences("fb", Context.MODE_PRIVATE);
        new Userinfo().login(app, "{\"con\":{\"uid\":\"7\",\"up_time\":1700,\"realname\":\"老张\",\"football_fav\":\"1,2\"}}");
        Userinfo user = BaseApplication.user;
        assertTrue(user.isLogin);
        // getPid joins uid and up_time with an underscore: uid 7 and up_time 1700 give 7_1700.
        assertEquals("7_1700", user.getPid());
        assertEquals("1,2", user.football_fav);
        assertTrue(fb.getString("userInfo", "").contains("老张"));

        new Userinfo().login(app, "{\"con\":\"su\"}");
        // assertSame proves the object was not replaced at all, not merely that an equal one took
        // its place.
        assertSame(user, BaseApplication.user);
        new Userinfo().login(app, "{\"con\":{\"result\":\"error\"}}");
        assertFalse(BaseApplication.user.isLogin);
        assertNull(fb.getString("userInfo", null));

        new Userinfo().aliLogin(app, "{\"result\":{\"uid\":\"8\",\"qq\":\"qq_1\",\"up_time\":5}}");
        assertTrue(BaseApplication.user.isLogin);
        assertEquals("8_5", BaseApplication.user.getPid());
        assertTrue(fb.getString("userInfo", "").contains("qq_1"));
        BaseApplication.user.logonOut(app);
        assertFalse(BaseApplication.user.isLogin);
        assertNull(fb.getString("userInfo", null));
    }

    @Test
    public void favouritesGoToTheirSport() {
        Userinfo user = new Userinfo();
        user.setfav("{\"con\":\"3,7\"}", 1);
        user.setfav("{\"con\":\"9\"}", 2);
        assertEquals("3,7", user.football_fav);
        assertEquals("9", user.basketball_fav);
        // A reply that is not JSON leaves the earlier football list untouched.
        user.setfav("error", 1);
        assertEquals("3,7", user.football_fav);
    }
}
