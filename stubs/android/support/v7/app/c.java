// Bridge: the app's short names for the support library's AlertDialog and its Builder.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface.OnClickListener;

public class c {
    public static class a_2 extends AlertDialog.Builder {
        public a_2(Context context, int theme) { super(context, theme); }
        public a_2 a(CharSequence title) { setTitle(title); return this; }
        public a_2 a(int title) { setTitle(title); return this; }
        public a_2 b(CharSequence message) { setMessage(message); return this; }
        public a_2 b(int message) { setMessage(message); return this; }
        public a_2 a(int text, OnClickListener listener) { setPositiveButton(text, listener); return this; }
        public a_2 b(int text, OnClickListener listener) { setNegativeButton(text, listener); return this; }
        public a_2 c(int icon) { setIcon(icon); return this; }
        public AlertDialog c() { return show(); }
    }
}
