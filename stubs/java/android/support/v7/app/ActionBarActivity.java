package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/**
 * Stand-in for the support library's ActionBarActivity (appcompat-v7 is not served here): a plain
 * FragmentActivity, without an action bar.
 */
public class ActionBarActivity extends FragmentActivity {
}
