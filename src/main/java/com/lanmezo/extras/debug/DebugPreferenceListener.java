/*
 * Routes a preference change to one of eleven static DebugFragment handlers, chosen by the index
 * fixed at construction, and returns that handler's result as the listener's own answer.
 */
package com.lanmezo.extras.debug;

import androidx.preference.Preference;

// Dispatches a preference change to the DebugFragment handler selected by index.
public final class DebugPreferenceListener implements Preference.OnPreferenceChangeListener {
  /**
   * Indexes 0 through 9 select a specific handler; any other value, negative or above 9, reaches
   * the secure-screen handler.
   */
  public final int index;
  public final DeveloperOptionsActivity.DebugFragment fragment;

  public DebugPreferenceListener(DeveloperOptionsActivity.DebugFragment fragment, int index) {
    this.index = index;
    this.fragment = fragment;
  }

  /**
   * The returned boolean tells the preference whether to keep newValue; the fragment is passed in
   * explicitly because every handler is static.
   */
  @Override public final boolean onPreferenceChange(Preference preference, Object newValue) {
    switch (index) {
      case 0:
        return DeveloperOptionsActivity.DebugFragment.onOnScreenDisplayChanged(fragment, preference, newValue);
      case 1:
        return DeveloperOptionsActivity.DebugFragment.onUncaughtExceptionChanged(fragment, preference, newValue);
      case 2:
        return DeveloperOptionsActivity.DebugFragment.onLogcatChanged(fragment, preference, newValue);
      case 3:
        return DeveloperOptionsActivity.DebugFragment.onLoggerVerbosityChanged(fragment, preference, newValue);
      case 4:
        return DeveloperOptionsActivity.DebugFragment.onWebViewDebuggingChanged(fragment, preference, newValue);
      case 5:
        return DeveloperOptionsActivity.DebugFragment.onApiInterceptorChanged(fragment, preference, newValue);
      case 6:
        return DeveloperOptionsActivity.DebugFragment.onNotificationChanged(fragment, preference, newValue);
      case 7:
        return DeveloperOptionsActivity.DebugFragment.onFcmMessagesChanged(fragment, preference, newValue);
      case 8:
        return DeveloperOptionsActivity.DebugFragment.onNetworkTrafficChanged(fragment, preference, newValue);
      case 9:
        return DeveloperOptionsActivity.DebugFragment.onStrictModeChanged(fragment, preference, newValue);
      // Covers index 10 as well as every out-of-range value, so no index leaves a change
      // undispatched.
      default:
        return DeveloperOptionsActivity.DebugFragment.onSecureScreenChanged(fragment, preference, newValue);
    }
  }
}
