// Stand-in for the Firebase SDK's FirebaseMessaging (a service that can't run here): keeps the calls the app makes.
package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    /** Topics currently subscribed. */
    public final Set<String> topics = new LinkedHashSet<>();

    private FirebaseMessaging() { }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /** Subscribes to a topic. */
    public void subscribeToTopic(String topic) {
        topics.add(topic);
    }

    /** Unsubscribes from a topic. */
    public void unsubscribeFromTopic(String topic) {
        topics.remove(topic);
    }
}
