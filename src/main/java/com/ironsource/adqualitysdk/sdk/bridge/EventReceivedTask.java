/*
 * Delivers one JSON payload to each EventReceiver in the list, in list order. The list is held by
 * reference, so changes made before the task runs are seen, and any element that is not an
 * EventReceiver fails the cast.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

final class EventReceivedTask extends BridgeTask {
	private List        listeners;
	private JSONObject  payload;

	EventReceivedTask(List listeners, JSONObject payload) {
		this.listeners = listeners;
		this.payload = payload;
	}

	@Override
	public final void execute() {
		for(Iterator iter = listeners.iterator(); iter.hasNext(); ) {
			EventReceiver receiver = (EventReceiver) iter.next();
			receiver.onEventReceived(payload);
		}
	}
}
