/*
 * Activity that hosts one fragment named by class in its intent, with optional arguments and
 * title. newIntent builds that intent and onCreate reads it back.
 */
package cn.com.quadarix.startprint.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

/**
 * 通用的设置界面: 按类名放入一个 Fragment(带参数), 标题由调用方给出。
 */
public class GeneralUsedSettingsActivity extends AppCompatActivity {
    private static final String EXTRA_FRAGMENT = "fragmentClass";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_ARGS = "args";

    public static Intent newIntent(Context context, String fragmentClass, String title, Bundle args) {
        Intent intent = new Intent(context, GeneralUsedSettingsActivity.class);
        intent.putExtra(EXTRA_FRAGMENT, fragmentClass);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_ARGS, args);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (title != null) {
            setTitle(title);
        }
        String fragmentClass = getIntent().getStringExtra(EXTRA_FRAGMENT);
        // Without a fragment class there is nothing to show, so the activity closes at once.
        if (fragmentClass == null) {
            finish();
            return;
        }
        // On recreation the fragment manager restores the earlier fragment itself; adding another
        // here would stack a second copy.
        if (savedInstanceState == null) {
            // The fragment is instantiated by class name with the bundle as its arguments, so the
            // class needs a public no-argument constructor.
            Fragment fragment = Fragment.instantiate(this, fragmentClass,
                    getIntent().getBundleExtra(EXTRA_ARGS));
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragment)
                    .commit();
        }
    }
}
