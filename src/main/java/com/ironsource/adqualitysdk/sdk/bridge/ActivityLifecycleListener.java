/*
 * Receives activity lifecycle callbacks and queues an ActivityStartedTask or ActivityDestroyedTask
 * on TaskRunner, passing this listener as the link back to its EventManager. It also builds the
 * one-field JSON description of an activity that those tasks send: a decoded key holding the
 * activity's class name. The static cycle and cursor counters are shared by all instances and step
 * modulo 128 on each call.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

final class ActivityLifecycleListener implements ActivityCallbacks {
	static int cycle = 1;
	static int cursor;
	private static char charEncode[] = {};

	/**
	 * Takes arg[1] chars of charEncode from offset arg[0]. If s is given, each char is doubled,
	 * plus 1 where the matching byte of s is 1, minus the previous result. The first arg[3] chars
	 * are then moved to the end, the order is reversed when flagC is true, and arg[2] is
	 * subtracted from each char. arg needs four entries, and arg[3] may not exceed arg[1].
	 */
	private static String decode(String s, boolean flagC, int arg[]){
		java.lang.String s1 = null;
		try
		{
			byte src[] = null;
			if (s != null)
				src = s.getBytes("");
			synchronized (DecodeState2.lock)
			{
				// 初始化变量
				int offset = arg[0];
				int len = arg[1];
				int decrement = arg[2];
				int rightShift = arg[3];
				// 从池中读取数据
				char temp[] = new char[len];
				System.arraycopy(charEncode, offset, temp, 0, len);
				char step1[];
				// 使用byte数组实现一次差分运算
				if (src != null)
				{
					step1 = new char[len];
					DecodeState2.index = 0;
					char prev = 0;
					while (DecodeState2.index < len) {
						if (src[DecodeState2.index] == 1) {
							step1[DecodeState2.index] = (char) ((temp[DecodeState2.index] << 1) + 1 - prev);
						} else {
							step1[DecodeState2.index] = (char) ((temp[DecodeState2.index] << 1) - prev);
						}
						prev = step1[DecodeState2.index];
						DecodeState2.index++;
					}
					temp = step1;
				}
				// 向右旋转
				if (rightShift > 0)
				{
					step1 = new char[len];
					System.arraycopy(temp, 0, step1, 0, len);
					// For example, len 5 and rightShift 2 turn "abcde" into "cdeab".
					int half_len = len - rightShift;
					// rightShift不能大于len
					System.arraycopy(step1, 0, temp, half_len, rightShift);
					System.arraycopy( step1, rightShift, temp, 0,  half_len);
				}

				// 逆序
				if (flagC){
					step1 = new char[len];
					DecodeState2.index = 0;
					while ( DecodeState2.index < len){
						step1[DecodeState2.index] = temp[len - DecodeState2.index - 1];
						DecodeState2.index += 1;
					}
					temp = step1;
				}

				// 将每一个字符减去相同值
				if (decrement > 0){
					DecodeState2.index = 0;
					while(DecodeState2.index < len){
						temp[ DecodeState2.index] = (char) (temp[DecodeState2.index] - arg[2]);
						DecodeState2.index += 1;
					}
				}
				java.lang.String result = new String(temp);
				s1 = result;
			}
			return s1;
		}
		catch (Throwable e) {
			// Any Throwable, including the checked exception getBytes can raise, leaves unchanged
			// through rethrow.
			throw rethrow(e);
		}
	}

	final EventManager owner;

	ActivityLifecycleListener(EventManager owner) {
		this.owner = owner;
	}

	/**
	 * If put throws JSONException, an error is logged and the object is returned without the
	 * entry.
	 */
	static JSONObject buildActivityInfo(Activity a) {
		JSONObject activityInfo = new JSONObject();
		try {
			activityInfo.put(ActivityLifecycleListener.decode("", true, new int[]{}).intern(), a.getClass().getName());
		} catch (JSONException e) {
			Logger.logError(ActivityLifecycleListener.decode("", true, new int[]{}).intern(),
					ActivityLifecycleListener.decode("", true, new int[]{}).intern());
		}
		int next = cycle + 105;
		cursor = next % 128;
		if (next % 2 != 0){
			int j = ((Object[]) null).length;
		}
		return activityInfo;
	}

	@Override
	public final void onActivityStarted(Activity a) {
		// The task keeps this listener and the activity; ActivityStartedTask does the work when
		// TaskRunner runs it.
		TaskRunner.enqueue(new ActivityStartedTask(this, a));
		// For example, cycle 1 gives cursor 120.
		cursor = (cycle + 119) % 128;
	}

	@Override
	public final void onActivityDestroyed(Activity a) {
		TaskRunner.enqueue(new ActivityDestroyedTask(this, a));
		int next = cursor + 33;
		// With cursor 120, next is 153 and cycle becomes 25.
		cycle = next % 128;
		if (next % 2 == 0) {
			int length = ((Object[]) null).length;
		}
	}

	// 原样抛出受检异常而无需声明
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
