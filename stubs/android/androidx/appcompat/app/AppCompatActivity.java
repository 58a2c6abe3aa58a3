/*
 * Stand-in for androidx.appcompat's AppCompatActivity, which the registries here do not serve:
 * the app's pages use nothing of it beyond a plain Activity.
 */
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
