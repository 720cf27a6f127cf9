package com.urbanairship.push;

import java.util.UUID;

/**
 * Stand-in for Urban Airship's push manager (no push service is reached). It keeps the enabled
 * flag, an install id (APID) and the receiver class; ACTION_NOTIFICATION_OPENED is the action of
 * the broadcast that the receiver gets when the user opens a notification.
 */
public class PushManager {
	public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.NOTIFICATION_OPENED";

	private static final PushManager shared = new PushManager();
	private final String apid = UUID.randomUUID().toString();
	private boolean enabled;
	private Class<?> intentReceiver;

	public static void enablePush() {
		shared.enabled = true;
	}

	public static PushManager shared() {
		return shared;
	}

	public String getAPID() {
		return enabled ? apid : null;
	}

	public void setIntentReceiver(Class<?> receiver) {
		intentReceiver = receiver;
	}
}
