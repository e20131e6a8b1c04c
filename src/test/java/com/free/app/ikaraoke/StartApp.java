package com.free.app.ikaraoke;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import annguyen.loadingrecyclerview.LoadingRecyclerView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric (run with mvn -B test -Dtest=StartApp): the host's part, then
 * the launcher activity, then the activity it starts; writes screenshots to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h820dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        Host.setUp(Host.CONFIG);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = start(launch);
        screenshot(splash, "splash");
        Host.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Activity main = start(shadowOf(splash).getNextStartedActivity());
        View topTracks = main.findViewById(R.id.view_block_top_tracks).findViewById(R.id.view_block_list);
        Host.waitFor(() -> ((LoadingRecyclerView) topTracks).getRecyclerView().getAdapter().getItemCount() > 0);
        Thread.sleep(500);
        Host.waitFor(() -> true);
        screenshot(main, "main");
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @After
    public void tearDown() {
        Host.server.stop();
    }
}
