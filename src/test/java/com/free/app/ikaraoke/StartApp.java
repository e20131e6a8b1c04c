/*
 * Runs the app from its launcher intent on a fixed 411x820 dp xhdpi screen with native graphics,
 * and writes PNG screenshots of the splash and main screens to target/screens. Each activity is
 * built from the intent that started it, so the test follows whatever the manifest and the splash
 * choose rather than naming classes.
 */
package com.free.app.ikaraoke;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.graphics.*;
import android.view.View;

import annguyen.loadingrecyclerview.LoadingRecyclerView;

import java.io.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;

// The start: the host's part, the launcher activity, the activity it starts; screenshots of both.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h820dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        Host.setUp(Host.CONFIG);
        Context app = RuntimeEnvironment.getApplication();
        // The launcher intent is explicit, so its component gives the class to build.
        Activity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        screenshot(splash, "splash");
        Host.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Activity main = start(shadowOf(splash).getNextStartedActivity());
        // the first block (top tracks) filled, then its thumbnails
        Host.waitFor(() -> ((LoadingRecyclerView) main.findViewById(R.id.view_block_list)).getRecyclerView().getChildCount() > 0);
        // Half a second of real time, then one more looper run, lets the loads started by the
        // filled rows land before the screenshot.
        Thread.sleep(500);
        Host.waitFor(() -> true);
        screenshot(main, "main");
        // This class has no @After, so the server Host.setUp started is stopped here.
        Host.server.stop();
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        // setup() attaches and lays out the window, so the decor view has a size by the time it is
        // captured.
        return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Sized from the laid-out decor view; ARGB_8888 keeps full colour and alpha.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            // Quality 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
