package net.midanex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.midanex.sdk.event.presence.RegistrationEvent;

@RunWith(RobolectricTestRunner.class)
public class RtccTest {

    @Test
    public void connectsRegistersAndDisconnects() throws Exception {
        Sdk sdk = new Sdk().connect();
        assertEquals(User.Status.REGISTERED, sdk.last(RegistrationEvent.class).status());
        assertTrue(ShadowJni.calls.contains("nRegisterJWT(jwt)"));

        sdk.rtcc.disconnect();
        Sdk.waitFor(() -> sdk.rtcc.status() == Rtcc.Status.IDLE);
        assertEquals(Rtcc.Error.DISCONNECTED, sdk.last(Rtcc.Error.class));
        assertNull(sdk.rtcc.user());
    }
}
