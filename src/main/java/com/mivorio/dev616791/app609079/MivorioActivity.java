package com.mivorio.dev616791.app609079;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Base of every screen: detail style, content view, toolbar with its title and Up to the parent.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Tells which style family the running theme belongs to, by the theme's resource name.
     */
    public static class ThemeResolver {

        /** The parent counts as reachable only under the given style, e.g. "material". */
        public boolean isTheme(Activity activity, String style) {
            String name = activity.getResources().getResourceEntryName(getThemeStyle(activity));
            return name.toLowerCase().contains(style);
        }

        /** The style resource id of the context's theme. */
        public static int getThemeStyle(Context context) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                try {
                    return activity.getPackageManager()
                            .getActivityInfo(activity.getComponentName(), 0).getThemeResource();
                } catch (PackageManager.NameNotFoundException e) {
                }
            }
            return context.getApplicationInfo().theme;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        if (isToolbarEnabled()) {
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    /** Sets this screen's layout. */
    protected abstract void setContentView();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isParentReachable();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    /** The class names of the screen Up leads to; the first one that loads is opened. */
    public abstract String[] getParentClassNamesArray();

    /** The detail screens' style; the base gives the unpinned one. */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /** Reloads the screen's ad; the screens hand their ad container on. */
    public void onDelayedAdLoad() {
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            for (String className : getParentClassNamesArray()) {
                try {
                    Intent parentIntent = new Intent(this, Class.forName(className));
                    parentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(parentIntent);
                    finish();
                    return true;
                } catch (ClassNotFoundException e) {
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
