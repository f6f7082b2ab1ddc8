/*
 * Runs the app's launch path in Robolectric and reports what comes up. start resolves the launcher
 * intent through the package manager, sets up the activity with it, then walks and draws the
 * window's decor view. printTexts recurses depth first and skips whole subtrees that are not
 * VISIBLE.
 */
package com.mivorio.dev623844.app697392;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric as Android's launcher would: finds the MAIN/LAUNCHER activity
 * through the manifest, starts it, prints its title and the texts on screen, and writes a
 * screenshot to target/start-screen.png. Not part of the test run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        final Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        final ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0).activityInfo;
        // Setting the resolved class makes the started activity's intent name its own component,
        // as an explicit launch intent does.
        launcher.setClassName(info.packageName, info.name);
        // setup() takes the activity through create, start, resume and being made visible, so the
        // decor view is laid out before it is read.
        final Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), launcher).setup().get();

        System.out.println("Started " + info.name);
        System.out.println("Title: " + activity.getTitle());
        final View screen = activity.getWindow().getDecorView();
        printTexts(screen);

        // The bitmap takes the decor view's laid-out size. NATIVE graphics mode lets the draw
        // produce real pixels.
        final Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // A relative path, so the file lands under the test's working directory; opening the
        // stream fails if target does not exist there.
        final File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static void printTexts(final View view) {
        // A view that isn't VISIBLE hides its whole subtree, so its children are not visited
        // either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("Text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
