/*
 * Handles each generated event by first saving its JSON to the manager's store. It then sends the
 * event to a URL the config resolves from the app key. The ResponseHandler it passes reads this
 * object's owner, array, list and callback when the reply arrives.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class GeneratedEventListener implements EventGenerator {

	final EventManager    owner;
	final JSONArray       array;
	final List            list;
	final ResponseCallback callback;

	GeneratedEventListener(EventManager owner, JSONArray array, List list, ResponseCallback callback) {
		this.owner = owner;
		this.array = array;
		this.list = list;
		this.callback = callback;
	}

	@Override
	public void onEventGenerated(JSONObject eventJson) {
		EventManager.getStore(owner).save(eventJson);
		EventManager.getSender(owner).send(EventManager.getConfig(owner).resolveUrl(EventManager.getAppKey(owner)),eventJson,new ResponseHandler(this));
	}

}
