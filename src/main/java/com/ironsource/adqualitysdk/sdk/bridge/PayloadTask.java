/*
 * Defers a PayloadCallback: it holds a JSON object and two further values and passes them
 * unchanged to onCallback when run.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import org.json.JSONObject;

final class PayloadTask extends Task {
	private PayloadCallback target;
	private JSONObject args;
	private Object arg1;
	private Object arg2;
	PayloadTask(PayloadCallback task, JSONObject p1, Object p2, Object p3) {
		this.target = task;
		this.args = p1;
		this.arg1 = p2;
		this.arg2 = p3;
	}
	@Override
	public void run() {
		target.onCallback(args, arg1, arg2);
	}
}
