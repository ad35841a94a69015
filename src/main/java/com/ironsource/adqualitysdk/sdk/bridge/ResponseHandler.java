/*
 * Decides what happens to events after a send. On a 2xx status it logs success, removes the source
 * of each JsonStore in the parent's list from the manager's store, and submits a
 * ReportSuccessTask. Any other status submits a ReportErrorTask; a 403 also queues a
 * NotifyCallbackTask for each registered Callback, while other codes are logged as failures. A
 * failure without a response goes straight to a ReportFailureTask.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;

final class ResponseHandler implements ResponseCallback {

	private static char charEncodePool[] = {};

	final GeneratedEventListener parent;

	ResponseHandler(GeneratedEventListener parent) {
		this.parent = parent;
	}

	/**
	 * Follows the same steps as ActivityLifecycleListener.decode, but reads from charEncodePool.
	 * keyArr[0] is the offset, keyArr[1] the length, keyArr[2] the per-char subtraction and
	 * keyArr[3] the count of leading chars moved to the end; flagA turns on the reversal.
	 */
	private static String decode(String s, boolean flagA, int keyArr[]) throws UnsupportedEncodingException {
		java.lang.String decoded = null;
		byte src[] = null;
		if (s != null)
			src = s.getBytes("");
		// Shares DecodeState2.lock with ActivityLifecycleListener.decode, because both use the
		// static DecodeState2.index.
		synchronized (DecodeState2.lock)
		{
			// 初始化变量
			int offset = keyArr[0];
			int len = keyArr[1];
			int decrement = keyArr[2];
			int rightShift = keyArr[3];
			// 从池中读取数据
			char[] raw = new char[len];
			System.arraycopy(charEncodePool, offset, raw, 0, len);
			char[] step1;
			// 使用byte数组实现一次差分运算
			if (src != null)
			{
				step1 = new char[len];
				DecodeState2.index = 0;
				char prev = 0;
				while (DecodeState2.index < len) {
					if (src[DecodeState2.index] == 1) {
						step1[DecodeState2.index] = (char) ((raw[DecodeState2.index] << 1) + 1 - prev);
					} else {
						step1[DecodeState2.index] = (char) ((raw[DecodeState2.index] << 1) - prev);
					}
					prev = step1[DecodeState2.index];
					DecodeState2.index++;
				}
				raw = step1;
			}
			// 向右旋转
			if (rightShift > 0)
			{
				step1 = new char[len];
				System.arraycopy(raw, 0, step1, 0, len);
				int half_len = len - rightShift;
				System.arraycopy(step1, 0, raw, half_len, rightShift);
				System.arraycopy( step1, rightShift, raw, 0,  half_len);
			}

			// 逆序
			if (flagA){
				step1 = new char[len];
				DecodeState2.index = 0;
				while ( DecodeState2.index < len){
					step1[DecodeState2.index] = raw[len - DecodeState2.index - 1];
					DecodeState2.index += 1;
				}
				raw = step1;
			}

			// 将每一个字符减去相同值
			if (decrement > 0){
				DecodeState2.index = 0;
				while(DecodeState2.index < len){
					raw[ DecodeState2.index] = (char) (raw[DecodeState2.index] - keyArr[2]);
					DecodeState2.index += 1;
				}
			}
			decoded = new String(raw);
		}
		return decoded;
	}

	@Override
	public final void handleResponse(Event event) throws UnsupportedEncodingException {
		boolean       completed  = true;
		final int     statusCode = event.getResponse().getCode();
		final String  message    = event.getResponse().getMessage();
		// Only 200 through 299 counts as success; 1xx and 3xx codes take the failure branches.
		if (statusCode >= 200 && statusCode <= 299) {
			Logger.logSuccess(decode("", false, new int[]{}).intern(),
					decode("", false, new int[]{}).intern(), parent.array);
		} else {
			completed = false;
			// 收到403时通知所有回调
			if (statusCode == 403) {
				// The listener list is iterated while holding the manager's monitor, so any code
				// locking the same manager waits until every task is queued.
				synchronized (parent.owner)
				{
					java.util.List callbacks = EventManager.getListeners(parent.owner);
					Iterator iterator = callbacks.iterator();
					// The loop ends when the iterator runs out, so an empty list queues nothing.
					do {
						if (!iterator.hasNext()) {
							break;
						} else {
							Callback l = (Callback) iterator.next();
							NotifyCallbackTask task = new NotifyCallbackTask(l);
							TaskRunner.submit(task);
						}
					} while (true);
				}
			} else{
				// 请求失败，记录错误
				Logger.logFailure(decode("", false, new int[]{}).intern(),
						new StringBuilder()
								.append(decode("", true, new int[]{}).intern()).append(statusCode)
								.append(decode("", true, new int[]{}).intern()).append(message).toString());
			}
		}
		// Entries are removed from the store only on success, so events from a failed send stay
		// stored.
		if(completed){
			for (java.util.Iterator iter = parent.list.iterator(); iter.hasNext(); ) {
				JsonStore payload = (JsonStore) iter.next();
				EventManager.getStore(parent.owner).remove(payload.getSource());
			}
			TaskRunner.submit(new ReportSuccessTask(this,event));
		}
		else {
			// The code and message are passed on so the error task can include them in its report.
			TaskRunner.submit(new ReportErrorTask(this,event,statusCode,message));
		}
	}

	@Override
	public final void handleFailure(Event event, String message) {
		TaskRunner.submit(new ReportFailureTask(this,event,message));
	}
}
