/*
 * Routes EditTextPreference callbacks to static UniversalFragment handlers: a value change goes to
 * the login or base handler according to index, and binding always sets the field up as a URL
 * editor.
 */
package com.lanmezo.extras.debug;

import android.widget.EditText;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;

public final class UniversalPreferenceListener implements Preference.OnPreferenceChangeListener,
    EditTextPreference.OnBindEditTextListener {
  public final int index;

  public final DeveloperOptionsActivity.UniversalFragment fragment;

  public UniversalPreferenceListener(DeveloperOptionsActivity.UniversalFragment fragment, int index) {
    this.index = index;
    this.fragment = fragment;
  }

  @Override public final boolean onPreferenceChange(Preference preference, Object newValue) {
    switch (index) {
      // Only index 1 reaches the login handler; every other value, including 0 and negatives, uses
      // the base handler.
      case 1:
        return DeveloperOptionsActivity.UniversalFragment.onApiLoginChanged(fragment, preference, newValue);
      default:
        return DeveloperOptionsActivity.UniversalFragment.onApiBaseChanged(fragment, preference, newValue);
    }
  }

  /**
   * Ignores index, so every instance binds its EditText in the same way.
   */
  @Override public final void onBindEditText(EditText text) {
    DeveloperOptionsActivity.UniversalFragment.setupUrlEditText(fragment, text);
  }
}
