/*
 * Reports a non-2xx HTTP reply through the parent listener's callback. It passes the event to
 * handleFailure with a message made of decoded text, the status code, more decoded text and the
 * status text. ResponseHandler creates this task and submits it to TaskRunner.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.graphics.ImageFormat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

final class ReportErrorTask extends BridgeTask {
	private ResponseHandler handler;
	private Event           event;
	private int             statusCode;
	private String          statusText;

	ReportErrorTask(ResponseHandler handler, Event event, int statusCode, String statusText) {
		this.handler = handler;
		this.event = event;
		this.statusCode = statusCode;
		this.statusText = statusText;
	}

	private static int seedA   = 2034046483;
	private static int shiftKey   = 30;
	private static int offsetKey    = -845211071;
	private static int counter = 1;

	private static short keyEncodeShort[];

	private static byte keyEncodeByte[] = {};

	/**
	 * Builds a string one char at a time. The first char is charCode plus offsetKey, and each
	 * later char adds to the previous one a table entry plus shift, xored with key. Entries come
	 * from keyEncodeByte, or from keyEncodeShort when that is null. The char count is shiftKey
	 * plus fallbackOffset; a sum of -1 (for example, -31 with shiftKey 30) means the count is read
	 * from the table at a plus seedA instead. A count of zero or less yields an empty result.
	 */
	private static String decodeText(int a,byte key,short shift,int charCode,int fallbackOffset){
		java.lang.String s = null;
		// Position, key, previous char and counter are shared static DecodeStateN fields, so the
		// lock stops concurrent calls from interleaving.
		synchronized (DecodeStateN.lock)
		{
			StringBuilder stringbuilder = new StringBuilder();
			int len = shiftKey + fallbackOffset;
			// 判断长度是否需要通过偏移数组获取
			boolean usePointer = len == -1;
			if (usePointer){
				if (keyEncodeByte != null){
					len = (byte) (keyEncodeByte[a + seedA] + shiftKey);
				} else {
					len = (short) (keyEncodeShort[a + seedA] + shiftKey);
				}
			}
			int end = 0;
			if (len > 0){
				// The table is read backwards from end plus seedA; when the count came from the
				// table, end is one position further.
				end = usePointer ? a + len - 2 + 1 : a + len - 2; // 最后一个字符位置
				DecodeStateN.position = end + seedA;
				DecodeStateN.key = key;
				DecodeStateN.current = (char) (charCode + offsetKey);
				stringbuilder.append(DecodeStateN.current);
				DecodeStateN.previous = DecodeStateN.current;
				DecodeStateN.counter = 1;
				while ( DecodeStateN.counter < len){
					if (keyEncodeByte != null)
						DecodeStateN.current = (char)(DecodeStateN.previous + ((byte) (keyEncodeByte[DecodeStateN.position--] + shift) ^ DecodeStateN.key));
					else
						DecodeStateN.current = (char)(DecodeStateN.previous + ((short) (keyEncodeShort[DecodeStateN.position--] + shift) ^ DecodeStateN.key));
					stringbuilder.append(DecodeStateN.current);
					DecodeStateN.previous = DecodeStateN.current;
					DecodeStateN.counter += 1;
				}
			}
			java.lang.String result = stringbuilder.toString();
			s = result;
		}
		return s;
	}

	@Override
	public final void execute() {

		// The message joins decoded text, statusCode, decoded text and statusText; a null
		// statusText appears as "null".
		handler.parent.callback.handleFailure(event,
				decodeText(-2034046484 - ImageFormat.getBitsPerPixel(0), (byte) (-90 - ExpandableListView.getPackedPositionType(0L)), (short) (-1 - TextUtils.indexOf("", '0', 0)), 845211154 - (ViewConfiguration.getPressedStateDuration() >> 16), -31 - TextUtils.getOffsetAfter("", 0)).intern()
						+ statusCode + decodeText((ViewConfiguration.getKeyRepeatDelay() >> 16) - 2034046432, (byte) (View.MeasureSpec.getSize(0) - 96), (short) (android.os.Process.myTid() >> 22), android.os.Process.getGidForName("") + 845211104, TextUtils.getTrimmedLength("") - 31).intern() + statusText);
		int next = counter + 49;
		if (next % 2 != 0) {
			int length = ((Object[]) null).length;
		}
	}

}
