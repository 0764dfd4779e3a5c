/*
 * Drives Universal scenarios against a Guest fixture and the SDK's JNI shadow, whose calls list
 * records each native call as a string. Each test starts the scenario on Guest.LINK and waits for
 * bus events or SDK state with waitFor. The recorded calls then show whether the engine connected,
 * registered the JWT, queued or created a call. The cases are a refused consent, an ignored
 * consent followed by an optional display name, and an interrupted queue followed by an unknown
 * link.
 */
package com.lanmezo.universal.scenario;

import static net.midanex.sdk.Sdk.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.lanmezo.session.Reference;
import com.lanmezo.universal.Guest;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.consent.ConsentRequestEvent;
import com.lanmezo.universal.consent.ConsentResultEvent;
import com.lanmezo.universal.displayname.DisplayNameRequestEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.midanex.sdk.Rtcc;
import net.midanex.sdk.ShadowJni;

@RunWith(RobolectricTestRunner.class)
public class ScenarioTest {

    /**
     * Prefix match, so "nCreateCall" also matches "nCreateCallAttendee(...)".
     */
    private static boolean engineCalled(String name) {
        for (String call : ShadowJni.calls) if (call.startsWith(name)) return true;
        return false;
    }

    @Test
    public void refusedConsentEndsTheScenarioBeforeAnyCall() throws Exception {
        try (Guest guest = new Guest(Guest.session("pending", false, "NONE", null))) {
            Universal.start(Uri.parse(Guest.LINK), null);
            waitFor(() -> !guest.events(ConsentRequestEvent.class).isEmpty());
            Reference.UseCase.Consent consent = guest.events(ConsentRequestEvent.class).get(0).consent();
            // The refusal is set on the consent object taken from the request, and that object is
            // posted back as the result.
            consent.status = Reference.UseCase.Consent.Status.Refused.INSTANCE;
            Universal.post(new ConsentResultEvent(consent));
            waitFor(() -> Universal.scenario().is(Scenario.Status.ENDED));
            assertFalse(engineCalled("nConnect"));
        }
    }

    @Test
    public void ignoredConsentSkipsTheDialogAndTheDisplayNameWaitsForAccept() throws Exception {
        try (Guest guest = new Guest(Guest.session("pending", true, "OPTIONAL", null))) {
            Universal.start(Uri.parse(Guest.LINK), null);
            waitFor(() -> !guest.events(DisplayNameRequestEvent.class).isEmpty());
            assertTrue(guest.events(ConsentRequestEvent.class).isEmpty());
            assertEquals("Guest", guest.events(DisplayNameRequestEvent.class).get(0).displayNameAndLiveTranslation().getDisplayName());
            // A short pause gives the scenario time to connect if it did not wait for the display
            // name to be accepted.
            Thread.sleep(100);
            assertFalse(engineCalled("nConnect"));

            guest.events(DisplayNameRequestEvent.class).get(0).displayNameAndLiveTranslation().accept();
            waitFor(() -> ShadowJni.calls.contains("nCreateCallAttendee(mp1)"));   // no queue: calls at once
            // "jwt" is the token that Guest.session puts in every session.
            assertTrue(ShadowJni.calls.contains("nRegisterJWT(jwt)"));
        }
    }

    @Test
    public void interruptOrAMissingSessionEndsTheScenario() throws Exception {
        try (Guest guest = new Guest(Guest.session(null, false, "NONE", Guest.RTCC_QUEUE))) {
            Universal.start(Uri.parse(Guest.LINK), null);
            // Waits until the queue reports position 1, so the interrupt lands while the guest is
            // queued.
            waitFor(() -> Rtcc.instance().acd().get() != null && Rtcc.instance().acd().get().index() == 1);
            // Keeps the current step so its state can be checked after the interrupt.
            Step call = Universal.scenario().step();
            Universal.scenario().interrupt();
            waitFor(() -> Rtcc.instance().status() == Rtcc.Status.IDLE);
            assertTrue(Universal.scenario().is(Scenario.Status.ENDED));
            assertEquals(Step.State.INTERRUPTED, call.state());
            // The interrupt cancels the queue request. The prefix check below also rules out an
            // attendee call.
            assertTrue(ShadowJni.calls.contains("nAcdCancel()"));
            assertFalse(engineCalled("nCreateCall"));

            // The stub was given a session for LINK only, so this link finds none and the scenario
            // ends.
            Universal.start(Uri.parse("https://127.0.0.1/call/unknown"), null);
            waitFor(() -> Universal.scenario().is(Scenario.Status.ENDED));
        }
    }
}
