// Stand-in for the GCM client's GCMBaseIntentService: turns registration and message intents into the app's callbacks.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String EXTRA_REGISTRATION_ID = "registration_id";

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService");
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onMessage(Context context, Intent intent);

    /**
     * Only registration and receive intents reach a callback here. The real GCM client also
     * reports unregistration, errors and deleted messages to their own callbacks.
     */
    @Override
    protected final void onHandleIntent(Intent intent) {
        if (ACTION_REGISTRATION.equals(intent.getAction())) {
            onRegistered(this, intent.getStringExtra(EXTRA_REGISTRATION_ID));
        } else if (ACTION_RECEIVE.equals(intent.getAction())) {
            onMessage(this, intent);
        }
    }
}
