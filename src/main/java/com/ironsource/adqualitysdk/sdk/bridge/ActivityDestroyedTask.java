/*
 * Runs from the task queue after an activity is destroyed. It reports a decoded event name to the
 * reporter of the listener's event manager. It then sends a second decoded event name with the
 * activity's JSON description from ActivityLifecycleListener.buildActivityInfo. The listener and
 * the activity are held by reference until the task runs.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

final class ActivityDestroyedTask extends BridgeTask {
	private ActivityLifecycleListener owner;
	private Activity                  activity;

	ActivityDestroyedTask(ActivityLifecycleListener owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	private static char key1 = '\u3191';
	private static char key2 = '\u7b8b';
	private static char key3 = '\u043d';
	private static char key4 =  '\ufc0d';

	/**
	 * Decodes s two chars at a time. Each pair goes through sixteen rounds that subtract
	 * shift-and-xor mixes of the other char, the four key chars and a running sum; the sum starts
	 * at 58224 and drops by 40503 each round. Only the first length chars of the result are kept,
	 * so s must have even length and length must not exceed it.
	 */
	private static java.lang.String decodeText(java.lang.String s,int length){
		java.lang.String decoded = null;
		char[] strToDecrypt = null;
		if (s != null)
			strToDecrypt = s.toCharArray();
		// The loop index is the shared static DecodeStateL.index, so concurrent decodes would
		// overwrite each other's position without this lock.
		synchronized (DecodeStateL.lock)
		{
			// 一次只对两个字符相进行解密
			char[] result = new char[strToDecrypt.length];
			DecodeStateL.index = 0;
			char[] y_z = new char[2];
			while (DecodeStateL.index < strToDecrypt.length) {
				// 获取加密的两个字符
				y_z[0] = strToDecrypt[DecodeStateL.index];
				y_z[1] = strToDecrypt[DecodeStateL.index + 1];
				// 迭代轮次
				int i = 16;
				int sum = 58224;
				while (i-- > 0) {
					y_z[1] -= (y_z[0] << 4) + key3 ^ y_z[0] + sum ^ (y_z[0] >>> 5) + key4;
					y_z[0] -= (y_z[1] << 4) + key1 ^ y_z[1] + sum ^ (y_z[1] >>> 5) + key2;
					sum -= 40503;
				}
				result[DecodeStateL.index] = y_z[0];
				result[DecodeStateL.index + 1] = y_z[1];
				DecodeStateL.index += 2;
			}
			// 截取前 length 个字符
			decoded = new String(result, 0, length);
		}
		return decoded;
	}

	private static int cursor;

	@Override
	public final void execute() {

		EventManager.getReporter(owner.owner).onEvent(decodeText("",Color.argb(0, 0, 0, 0) + 10).intern());
		// The second argument is the one-field JSON object holding the destroyed activity's class
		// name.
		owner.owner.sendEvent(decodeText("",View.MeasureSpec.getSize(0) + 10).intern(),
				ActivityLifecycleListener.buildActivityInfo(activity)); // 用来获取activity信息

		int next = cursor + 109;
		if (next % 2 == 0){
			int i = ((ActivityDestroyedTask) null).hashCode();
		}
	}

}
