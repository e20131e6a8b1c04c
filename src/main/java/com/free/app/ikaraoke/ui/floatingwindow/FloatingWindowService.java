/*
 * Keeps a video player window drawn over other apps. The first start command carrying ACTION_INIT
 * inflates the window hidden, adds it to the WindowManager as an overlay that never takes focus,
 * and subscribes play to the play-video channel of ObservableRX; each VideoContent published there
 * shows the window, sets its title and loads the embed page. The service cannot be bound and asks
 * to be restarted if killed.
 */
package com.free.app.ikaraoke.ui.floatingwindow;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.free.app.ikaraoke.R;
import com.free.app.ikaraoke.content.VideoContent;
import com.free.app.ikaraoke.helper.reactive.ObservableRX;

public class FloatingWindowService extends Service {
    public static final String ACTION_INIT = "FloatingWindowInit";
    private View mWindow;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The mWindow null check makes init happen once: repeated ACTION_INIT starts add neither a
        // second overlay nor a second subscription.
        if (intent != null && ACTION_INIT.equals(intent.getAction()) && mWindow == null) {
            mWindow = LayoutInflater.from(this).inflate(R.layout.layout_floating_window, null);
            mWindow.setVisibility(View.GONE);
            ((WebView) mWindow.findViewById(R.id.view_floating_player)).getSettings().setJavaScriptEnabled(true);
            // From API 26 (O), apps must use TYPE_APPLICATION_OVERLAY for overlays; older releases
            // get TYPE_PHONE. FLAG_NOT_FOCUSABLE leaves key input with the app underneath.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(mWindow, params);
            ObservableRX.addObservable(R.id.observable_on_play_video, object -> play((VideoContent) object));
        }
        return START_STICKY;
    }

    private void play(VideoContent video) {
        mWindow.setVisibility(View.VISIBLE);
        ((TextView) mWindow.findViewById(R.id.view_video_title)).setText(video.getTitle());
        ((WebView) mWindow.findViewById(R.id.view_floating_player)).loadUrl("https://www.youtube.com/embed/" + video.getVideoId() + "?autoplay=1");
    }
}
