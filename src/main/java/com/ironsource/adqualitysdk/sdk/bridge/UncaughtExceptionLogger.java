/*
 * Handles an uncaught exception by reporting it to ErrorReporter with three decoded strings, then
 * resetting the event manager. It finally forwards the same thread and throwable to the manager's
 * default handler, so that handler runs only after reporting and reset.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.media.AudioTrack;
import android.text.TextUtils;
import android.view.View;

final class UncaughtExceptionLogger implements Thread.UncaughtExceptionHandler {

	private static int cycle = 1;
	private static int lastIndex;
	private static char charMask = '\u9058';
	private static long seed;
	private static int mask;
	private EventManager owner;

	UncaughtExceptionLogger(EventManager owner) {
		this.owner = owner;
	}

	/**
	 * Decodes s with a generated key stream. Copies of str and s_mask_str act as four-slot state
	 * arrays; the first slot of one is xored with s_mask_char1, and the third slot of the other is
	 * raised by s_mask_int. For each index, slots are mixed by multiplying by 32718, and the
	 * output char is the input char xored with the new value, seed, mask and charMask. Both mask
	 * strings need at least four chars.
	 */
	private static java.lang.String decodeText(java.lang.String s,int s_mask_int,char s_mask_char1,java.lang.String s_mask_str,java.lang.String str){
		java.lang.String decoded = null;
		char[] src = null;
		char[] staticMask = null;
		char[] staticBM = null;
		if (str != null)
			staticBM = str.toCharArray();
		if (s_mask_str != null)
			staticMask = s_mask_str.toCharArray();
		if (s != null)
			src = s.toCharArray();
		// The loop index and last value are shared DecodeStateJ statics, so the lock keeps
		// concurrent decodes apart.
		synchronized (DecodeStateJ.lock)
		{
			char[] dynamicMask = (char[])staticBM.clone();
			char[] bodyMask = (char[])staticMask.clone();
			// 修改第一个生成池的内容
			dynamicMask[0] = (char) (dynamicMask[0] ^ s_mask_char1);
			// 修改第三个生成池的内容
			bodyMask[2] += (char) s_mask_int;
			// 初始化一些变量
			int len = src.length;
			char[] output = new char[len];
			DecodeStateJ.index = 0;
			// 生成轮密钥序列，长度与加密字符串长度相等
			while (DecodeStateJ.index< len) {
				// 获得当前字符的生成池位置的序号
				int ha = (DecodeStateJ.index + 2) % 4;
				int hb = (DecodeStateJ.index + 3) % 4;
				// 循环赋值
				DecodeStateJ.lastChar  = (char) ((dynamicMask[DecodeStateJ.index % 4] * 32718 + bodyMask[ha]) % 65535);
				// The remainder modulo 65535 goes to dynamicMask and the quotient to bodyMask, so
				// each step feeds the next.
				bodyMask [hb] = (char) ((dynamicMask[hb] * 32718 + bodyMask[ha]) / 65535);
				dynamicMask[hb] = DecodeStateJ.lastChar ;
				// 利用生成的轮密钥解密每一个字符
				output[DecodeStateJ.index] = (char) (src[DecodeStateJ.index] ^ dynamicMask[hb] ^ seed ^ mask ^ charMask );
				DecodeStateJ.index += 1;
			}
			// 生成字符串
			java.lang.String result = new String(output);
			decoded = result;
		}
		return decoded;
	}

	@Override
	public final void uncaughtException(Thread t, Throwable e) {

		// For example, cycle 1 gives lastIndex 78; the final line then sets cycle to (78 + 117) %
		// 128 = 67.
		lastIndex = (cycle + 77) % 128;
		int firstKey = TextUtils.lastIndexOf("", '0') + 369916310;
		float maxVolume = AudioTrack.getMaxVolume();
		ErrorReporter.reportError(decodeText("",firstKey,(char)((maxVolume > 0.0F ? 1 : (maxVolume == 0.0F ? 0 : -1))-1),"","").intern(),
				decodeText("",-1 - TextUtils.indexOf("", '0', 0, 0),(char)(11072 - TextUtils.lastIndexOf("", '0')), "","").intern(),
				decodeText("",View.getDefaultSize(0, 0) - 1258042885,(char)(android.os.Process.myPid() >> 22), "","").intern(),
				e);

		// Reset runs before the default handler is called, so it still happens if that handler
		// never returns.
		owner.reset();
		EventManager.getDefaultHandler(owner).uncaughtException(t, e);
		cycle = (lastIndex + 117) % 128;
	}

}
