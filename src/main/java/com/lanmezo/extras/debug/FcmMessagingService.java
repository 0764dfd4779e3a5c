package com.lanmezo.extras.debug;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lanmezo.universal.Universal;

/**
 * Receives the push messages: with the FCM toggle on, each is shown as a notification.
 */
public class FcmMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        if (Debug.instance(this).fcmMessages().get()) {
            FcmMessageActivity.showNotification(this, message);
        }
    }

    @Override
    public void onNewToken(@NonNull String token) {
        Universal.init(this);
        Universal.fcm().onNewToken(token);
    }
}
