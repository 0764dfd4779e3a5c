/*
 * Lets one class stand in for several parameterless Kotlin callbacks, so each consent dialog
 * button can hold a plain Function0. invoke() casts the stored target and argument and forwards
 * them to the static method chosen by the action code.
 */
package com.lanmezo.universal.ui;

import com.lanmezo.session.Reference;
import com.lanmezo.universal.model.Session;
import com.lanmezo.universal.scenario.steps.AgentUsecaseStep;

import kotlin.jvm.functions.Function0;

public final class CallbackFunction0 implements Function0 {

    public final int action;
    public final Object target;
    public final Object argument;

    @Override
    public final Object invoke() {
        // Codes 0, 1 and 2 expect a UniversalLoadingActivity and a consent; any other code expects
        // an AgentUsecaseStep and a Session, and a mismatch throws ClassCastException.
        switch (this.action) {
            case 0:
                return UniversalLoadingActivity.acceptConsentFromDialog((UniversalLoadingActivity) this.target, (Reference.UseCase.Consent) this.argument);
            case 1:
                return UniversalLoadingActivity.refuseConsentFromDialog((UniversalLoadingActivity) this.target, (Reference.UseCase.Consent) this.argument);
            case 2:
                return UniversalLoadingActivity.openTermsUrl((UniversalLoadingActivity) this.target, (Reference.UseCase.Consent) this.argument);
            default:
                return AgentUsecaseStep.applySession((AgentUsecaseStep) this.target, (Session) this.argument);
        }
    }

    public CallbackFunction0(Object target, Object argument, int action) {
        this.action = action;
        this.target = target;
        this.argument = argument;
    }
}
