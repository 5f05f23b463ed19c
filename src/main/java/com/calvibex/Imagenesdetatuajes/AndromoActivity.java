package com.calvibex.Imagenesdetatuajes;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: lays the screen out through the setContentView() hook and sets up
 * its action bar. The other hooks are there for a screen to override.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (isToolbarEnabled()) {
                actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
            } else {
                actionBar.hide();
            }
        }
    }

    /** Sets the screen's layout. */
    protected abstract void setContentView();

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    protected String getActivityTitleForAnalytics() {
        return "";
    }

    protected String getActivityTypeForAnalytics() {
        return "";
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /** Class names of the screens this one goes up to. */
    public String[] getParentClassNamesArray() {
        return new String[0];
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected boolean isParentReachable() {
        return false;
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    public void onDelayedAdLoad() {
    }

    public static class ParentNavigation {
        /** A parent is reachable when the screen names one other than itself. */
        public boolean isReachable(Activity activity, String style) {
            for (String className : ((AndromoActivity) activity).getParentClassNamesArray()) {
                if (!className.equals(activity.getClass().getName())) {
                    return true;
                }
            }
            return false;
        }
    }
}
