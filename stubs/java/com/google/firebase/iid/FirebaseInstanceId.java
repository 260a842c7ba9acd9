/*
 * Stand-in for Firebase Cloud Messaging's instance id client, a Google service that can't run
 * here. It has only what RegisterOnFCM calls and gives a token made on this install.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String mToken = "local-" + UUID.randomUUID();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return mToken;
    }
}
