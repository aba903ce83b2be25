/*
 * Launches the app the way the launcher would under Robolectric, then checks that the launch
 * activity hands over to MainActivity and that recreating MainActivity keeps exactly one
 * ContentFragment. The first test reads the launch activity's class name from the package
 * manager's launch intent and waits until that activity finishes. It then takes the intent that
 * activity started and builds MainActivity from it, so the main screen gets the intent the app
 * itself produced.
 */
package com.fenriza.fb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.fenriza.fb.activity.MainActivity;
import com.fenriza.fb.base.fragment.ContentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void splashHandsOverToTheScorePage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        Wait.until("the splash to finish", splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        View live = main.findViewById(R.id.football_title);
        assertTrue(live.isShown());
        // Both conditions must hold together: the pager is on its first page and the shared data
        // set's live football order is non-empty, which happens only once the live feed has
        // loaded.
        Wait.until("the live matches", () -> main.contentFragment.mScollerViewPager.getCurrentItem() == 0
                && !com.fenriza.fb.base.BaseApplication.dataDo.liveZqMatchOrder().isEmpty());
    }

    @Test
    public void aRecreatedMainKeepsOneContentPage() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.recreate();//如旋转屏幕
        // After recreate, the fragment manager can hold a restored ContentFragment as well as a
        // newly added one, so counting instances catches a duplicate page.
        assertEquals(1, main.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ContentFragment).count());
        assertTrue(main.get().contentFragment.isAdded());
        FreshProcess.reset();
    }
}
