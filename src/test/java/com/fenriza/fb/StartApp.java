/*
 * Runs the app for a fixed stretch of real time and records every screen it reaches. It keeps its
 * own stack of activity controllers, with the top at the end. Each poll advances the main looper
 * by the real time that has passed and pushes any activity the app asked to start. It also tears
 * down a finishing top activity and resumes the one beneath it. A screen is reported just before
 * it is left, or once after it has stayed on top for more than 3 seconds, and the loop stops when
 * time runs out or the stack empties.
 */
package com.fenriza.fb;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in its host: `mvn test -Dtest=StartApp [-Dstart.seconds=60]`. Launches the
 * manifest's launcher activity as a launcher would, advances Robolectric's clock with real time,
 * starts each activity the app starts, and for each activity it shows prints the texts on screen
 * and saves a PNG of it in target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Counts the saved screenshots; it numbers the PNG files in the order they were taken.
     */
    private int shots;

    @Test
    public void run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        show(launch);
        // The run lasts start.seconds seconds, 30 when the property is unset.
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("start.seconds", 30);
        long last = System.currentTimeMillis(), shownSince = last;
        Activity shot = null;
        while (System.currentTimeMillis() < end && !stack.isEmpty()) {
            Thread.sleep(50);
            long now = System.currentTimeMillis();
            // The looper advances by the real time since the last poll, so delayed posts such as
            // splash timers fire at about real pace.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
            // A top activity that is finishing, or that is about to be covered by an explicit
            // start, is reported first, so its last state is captured. `shot` keeps the same
            // activity from being reported twice in a row.
            boolean leaving = top.get().isFinishing() || next != null && next.getComponent() != null;
            if (leaving && shot != top.get()) report(shot = top.get());
            if (next != null && next.getComponent() != null) {
                show(next);
                shownSince = now;
            }
            // The top is read again because `show` may just have pushed a new activity.
            top = stack.get(stack.size() - 1);
            if (top.get().isFinishing()) {
                top.pause().stop().destroy();
                stack.remove(top);
                // Restarting the activity below mirrors returning to it with Back, and the
                // 3-second steady timer starts over for it.
                if (!stack.isEmpty()) stack.get(stack.size() - 1).restart().start().resume();
                shownSince = now;
            } else if (shot != top.get() && now - shownSince > 3000) {
                shot = top.get();
                report(shot);
            }
        }
        // When time runs out, the screen still on top gets a final report.
        if (!stack.isEmpty()) report(stack.get(stack.size() - 1).get());
    }

    @SuppressWarnings("unchecked")
    private void show(Intent intent) throws Exception {
        // Only explicit intents reach this point, because the loop checks getComponent first, so
        // the component's class name can be loaded directly.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("== start " + cls.getSimpleName());
        if (!stack.isEmpty()) {
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
            // A finishing activity below is not paused here, because the loop destroys it when it
            // reaches the top.
            if (!below.get().isFinishing()) below.pause().stop();
        }
        stack.add(Robolectric.buildActivity(cls, intent).setup());
    }

    private void report(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== screen " + activity.getClass().getSimpleName() + ": " + texts(root, new StringBuilder()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog: " + texts(dialog.getWindow().getDecorView(), new StringBuilder()));
        }
        // The bitmap is at least 1×1 even if the decor view has not been laid out, because a zero
        // width or height is not allowed.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // The files are named by counter and class, for example "03-MainActivity.png".
        File png = new File(dir, String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved " + png);
    }

    private static StringBuilder texts(View view, StringBuilder out) {
        // Views that are hidden or have no visible area on screen, and everything inside them, are
        // skipped, so only what a user would see gets printed.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Each non-empty text is added as " [text]" in depth-first order, so a screen prints
            // as one line of bracketed texts from top to bottom of the view tree.
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }
}
