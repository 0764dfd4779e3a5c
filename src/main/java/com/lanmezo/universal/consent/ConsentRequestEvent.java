package com.lanmezo.universal.consent;

import androidx.annotation.NonNull;

import com.lanmezo.session.Reference;

/** Bus event: the guest's consent must be asked for; a {@link ConsentResultEvent} answers it. */
public final class ConsentRequestEvent {
    @NonNull private final Reference.UseCase.Consent consent;

    public ConsentRequestEvent(@NonNull Reference.UseCase.Consent consent) {
        this.consent = consent;
    }

    @NonNull
    public Reference.UseCase.Consent consent() {
        return consent;
    }
}
