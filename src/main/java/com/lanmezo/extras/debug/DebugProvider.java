package com.lanmezo.extras.debug;

import androidx.core.content.FileProvider;

import com.lanmezo.universal.Universal;

/**
 * Shares the debug reports' files; created when the app starts, it switches the stored debug tools
 * on again.
 */
public class DebugProvider extends FileProvider {
    @Override
    public boolean onCreate() {
        Universal.init(getContext());
        Debug.instance(getContext()).applyStored();
        return super.onCreate();
    }
}
