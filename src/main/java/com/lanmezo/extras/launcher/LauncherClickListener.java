/*
 * Routes a view click back to UniversalLauncherActivity, picking the handler from the action code
 * fixed at construction, so one class serves both the paste button and the icon.
 */
package com.lanmezo.extras.launcher;

import android.view.View;

public final class LauncherClickListener implements View.OnClickListener {
    // 0: paste link from clipboard, otherwise: debug click on the icon
    public final int action;
    public final UniversalLauncherActivity activity;

    public LauncherClickListener(UniversalLauncherActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                activity.onPasteClick(v);
                return;
            default:
                activity.onDebugClick(v);
                return;
        }
    }
}
