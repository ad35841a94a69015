/*
 * Does one of two jobs, chosen by the constructor. Built from a RequestCallback, run() calls load
 * on that request's loader with its context, its device-id state and false, and skips
 * BridgeTask.run. Built from a DelayedRetryListener, run() falls back to BridgeTask.run; execute
 * asks the event manager to retry and, if that throws, logs the error and calls onRetryFailed. The
 * static cycle and cursor counters move modulo 128 on each execute.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.view.View;
import android.view.ViewConfiguration;

final class RetryTask extends BridgeTask {

	private static boolean flagJ = Boolean.parseBoolean("true");
	private static boolean flagI = Boolean.parseBoolean("true");
	private static int cursor;
	private static int cycle = 1;
	private DelayedRetryListener owner;
	private RequestCallback request;

	RetryTask(DelayedRetryListener owner) {
		this.owner = owner;
	}

	// Reloads the settings for a RequestCallback; the other constructor's task retries the events instead.
	RetryTask(RequestCallback request) {
		this.request = request;
	}

	/**
	 * A non-null request chooses the load path; the DelayedRetryListener constructor leaves
	 * request null.
	 */
	@Override
	public final void run() {
		if (this.request != null) {
			this.request.loader.load(this.request.context, this.request.deviceIdState, false);
			return;
		}
		super.run();
	}

	private static char charEcode[] = {};
	private static int delta = 179;

	/**
	 * Each output char is a charEcode entry minus delta (179), and the input is read from last to
	 * first. flagJ and flagI both parse "true" and are never reassigned here, so the first branch
	 * applies: str's bytes plus offset give the indexes. For example, bytes [b0, b1] with offset
	 * 127 give charEcode[b1+127]-179 followed by charEcode[b0+127]-179. The other branches use s's
	 * chars or arg, minus offset.
	 */
	private static String decode(int offset,String s,int arg[],String str){
		try {
			char[] src = null;
			byte srcByte[] = null;
			if (str != null)
				srcByte = str.getBytes("");
			if (s != null)
				src = s.toCharArray();
			// DecodeBuffer.length and index are shared statics, so the lock keeps concurrent
			// decodes apart.
			synchronized (DecodeBuffer.lock)
			{
				char base[] = charEcode;
				int delta1 = delta;
				// 直接从存储的数据逆序翻译
				if (flagJ){
					DecodeBuffer.length = srcByte.length;
					char temp[] = new char[DecodeBuffer.length];
					DecodeBuffer.index = 0;
					while (DecodeBuffer.index < DecodeBuffer.length) {
						temp[DecodeBuffer.index] = (char) (base[srcByte[DecodeBuffer.length - 1 - DecodeBuffer.index] + offset] - delta1);
						DecodeBuffer.index += 1;
					}
					return new String(temp);
				}else{
					// 从原始字符串逆序翻译
					if (flagI){
						DecodeBuffer.length = src.length;
						char[] temp = new char[DecodeBuffer.length];
						DecodeBuffer.index = 0;
						while (DecodeBuffer.index < DecodeBuffer.length) {
							temp[DecodeBuffer.index] = (char) (base[src[DecodeBuffer.length - 1 - DecodeBuffer.index] - offset] - delta1);
							DecodeBuffer.index += 1;
						}
						return new String(temp);
					}
					else{
						DecodeBuffer.length = ((int[])arg).length;
						char[] temp = new char[DecodeBuffer.length];
						DecodeBuffer.index = 0;
						while (DecodeBuffer.index < DecodeBuffer.length) {
							temp[DecodeBuffer.index] = (char) (base[((int[])arg)[DecodeBuffer.length - 1 - DecodeBuffer.index] - offset] - delta1);
							DecodeBuffer.index += 1;
						}
						return new String(temp);
					}
				}
			}
		} catch (Throwable e) {
			// Any Throwable, including a checked one from getBytes, is rethrown unchanged.
			throw rethrow(e);
		}
	}

	@Override
	public final void execute() {
		int next = cycle + 75;

		cursor = next % 128;

		// For example, cycle 1 gives next 76, so cursor becomes 76 and doRetry is false.
		boolean doRetry = next % 2 != 0;
		try {
			if (doRetry) {
				EventManager.performRetry(owner.owner);
				int i1 = ((RetryTask) null).hashCode();
			} else {
				EventManager.performRetry(owner.owner);
			}
		} catch (Throwable e) {
			Logger.logException(decode((ViewConfiguration.getLongPressTimeout() >> 16) + 127,null,null,"").intern(),
							decode(127-View.combineMeasuredStates(0,0),null,null,"").intern(), e);
			EventManager.onRetryFailed(owner.owner);
			return;
		}
		int after = cursor + 43;
		// With cursor 76, after is 119 and cycle becomes 119.
		cycle = after % 128;
		if (after % 2 == 0) {
			int a = 3/0;
		}
	}

	// 原样抛出受检异常而无需声明
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
