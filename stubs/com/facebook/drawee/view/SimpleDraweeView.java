// Stand-in for Fresco's SimpleDraweeView (Fresco needs a native library): a file URI is shown at
// once; an http(s) image is fetched and decoded off the main thread, then shown.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class SimpleDraweeView extends ImageView {
    private Uri mUri;

    public SimpleDraweeView(Context context, AttributeSet attrs) { super(context, attrs); }
    public void setImageURI(String uri) { setImageURI(uri == null ? null : Uri.parse(uri)); }

    @Override
    public void setImageURI(Uri uri) {
        mUri = uri;
        String scheme = uri == null ? null : uri.getScheme();
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            super.setImageURI(uri);
            return;
        }
        setImageDrawable(null);
        // Each call downloads again with no cache, unlike Fresco, which caches fetched images.
        new Thread(() -> {
            try (InputStream in = new URL(uri.toString()).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                post(() -> {
                    if (uri.equals(mUri)) setImageBitmap(bitmap);
                });
            } catch (Exception ignored) {
            }
        }).start();
    }
}
