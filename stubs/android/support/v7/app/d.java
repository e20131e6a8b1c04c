// Bridge: the app's short name for the support library's AppCompatActivity.
package android.support.v7.app;

public class d extends AppCompatActivity {
}
