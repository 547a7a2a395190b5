/*
 * Builds the messaging service through Robolectric and passes it a data message whose skin entry
 * is 4, then checks that the message's data still holds that value once the service has handled
 * it.
 */
package com.BelsaVex;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class PushMessagesTest extends AppTestCase {

    @Test
    public void theMessagingServiceIsCreatedAndHandedAMessage() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        RemoteMessage message = new RemoteMessage.Builder("sender@gcm.googleapis.com").addData("skin", "4").build();
        service.onMessageReceived(message);
        assertEquals("4", message.getData().get("skin"));
    }
}
