package com.free.app.ikaraoke;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.free.app.ikaraoke.screen.activities.MainActivity;
import com.free.app.ikaraoke.screen.activities.SplashScreenActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @After
    public void tearDown() {
        Host.server.stop();
    }

    @Test
    public void launchReachesMainScreenWithLocationFetched() throws Exception {
        Host.setUp(Host.CONFIG);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Host.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals("us", splash.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).getString("deviceLocation", null));
    }
}
