package com.lanmezo.universal.consent;

import androidx.annotation.NonNull;

import com.lanmezo.session.Reference;

/** Bus event: the guest accepted or refused the consent (its status tells which). */
public final class ConsentResultEvent {
    @NonNull private final Reference.UseCase.Consent consent;

    public ConsentResultEvent(@NonNull Reference.UseCase.Consent consent) {
        this.consent = consent;
    }

    @NonNull
    public Reference.UseCase.Consent consent() {
        return consent;
    }
}
