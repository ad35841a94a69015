/*
 * Saves each generated event's JSON in the manager's store before handing it to dispatchEvent,
 * along with a SessionEndTask bound to this listener.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import org.json.JSONObject;

class SessionEventListener implements EventGenerator {

	final EventManager owner;

	SessionEventListener(EventManager owner) {
		this.owner = owner;
	}

	@Override
	public void onEventGenerated(JSONObject eventJson) {
		EventManager.getStore(owner).save(eventJson);
		EventManager.dispatchEvent(owner,eventJson,new SessionEndTask(this));
	}
}
