/*
 * A vertical form built in code: a title, a single-line name field, a language label and spinner,
 * and an OK button, each with an id. setup() fills the form from a display-name request and binds
 * OK. It may be called again, which replaces the adapter and the click listener.
 */
package com.lanmezo.universal.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.livetranslation.domain.Language;
import com.lanmezo.universal.R;
import com.lanmezo.universal.displayname.DisplayNameAndLiveTranslation;
import com.lanmezo.universal.model.Session;

/**
 * The form that asks the guest's display name and, when the session offers live translation, the
 * language; both reach the callback (null when not given).
 */
public class UniversalDisplayName extends LinearLayout {

    public interface Callback {
        void onDisplayName(@Nullable String displayName, @Nullable Language language);
    }

    private final EditText name;
    private final TextView languageLabel;
    private final Spinner language;
    private final Button ok;

    public UniversalDisplayName(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        final TextView title = new TextView(context);
        title.setText(R.string.universal_display_name_title);
        title.setTextAppearance(android.R.style.TextAppearance_Large);
        addView(title);
        name = new EditText(context);
        name.setId(R.id.universal_display_name);
        name.setSingleLine();
        name.setHint(R.string.universal_display_name_hint);
        addView(name, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        languageLabel = new TextView(context);
        languageLabel.setText(R.string.universal_display_name_language);
        addView(languageLabel);
        language = new Spinner(context);
        language.setId(R.id.universal_display_name_language);
        addView(language, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ok = new Button(context);
        ok.setId(R.id.universal_display_name_ok);
        ok.setText(R.string.universal_display_name_ok);
        addView(ok);
    }

    public void setup(@NonNull DisplayNameAndLiveTranslation request, @NonNull Session.DisplayNameMode mode, @NonNull Callback callback) {
        name.setText(request.getDisplayName());
        // Clearing the error drops one left from an earlier blocked OK.
        name.setError(null);
        // Live translation is offered only when the request lists at least one language. Otherwise
        // the label and spinner are hidden and no language is passed on.
        final boolean translation = !request.getLanguages().isEmpty();
        languageLabel.setVisibility(translation ? View.VISIBLE : View.GONE);
        language.setVisibility(translation ? View.VISIBLE : View.GONE);
        // The adapter is set even for an empty list, so the spinner never keeps a previous
        // request's languages.
        language.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, request.getLanguages()));
        ok.setOnClickListener(v -> {
            // Whitespace is trimmed first, so "  Ann " becomes "Ann" and a name of only spaces
            // counts as empty.
            final String displayName = name.getText().toString().trim();
            // Only REQUIRED blocks an empty name: the field shows an error and the callback is not
            // called. In any other mode an empty name is sent as null.
            if (displayName.isEmpty() && mode == Session.DisplayNameMode.REQUIRED) {
                name.setError(getContext().getText(R.string.universal_display_name_required));
                return;
            }
            callback.onDisplayName(TextUtils.isEmpty(displayName) ? null : displayName,
                    translation ? (Language) language.getSelectedItem() : null);
        });
    }
}
