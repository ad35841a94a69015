/*
 * Exposes bridge calls that each turn their argument list into a Task with buildTask and hand it
 * to a different TaskRunner method: submit, schedule with or without a delay, post,
 * scheduleDelayed or enqueue. buildTask either passes through a Task given as the first argument
 * or wraps an ElementQuery and its remaining arguments in a QueryTask. The delayed variants read
 * their delay from an Integer argument through parseIntArg. The static counter and guardSeed
 * change on every call without locking, and their parity decides which argument index is read in
 * several places.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.text.TextUtils;

import java.util.List;

public final class NativeCallFunctions extends ArgsParser {
	private static long seed = -1920926418922855455L;
	
	/**
	 * Shared across threads and calls. Each assignment takes a value modulo 128, and the branches
	 * read only the parity.
	 */
	private static int counter = 0;
	private static int guardSeed = 1;
	/**
	 * Worked case with counter 0: 41 is odd, so at least two arguments are needed. If the second
	 * is an Integer, 77 + 91 = 168 is even and index 1 is returned as a long. Without that
	 * Integer, three or more arguments read index 2 or 5 by the parity of counter + 25, and fewer
	 * give 0.
	 */
	private static long parseIntArg(List<Object> args) {
		int guardToken = counter + 41;
		guardSeed = guardToken % 128;
		int primaryIndex = !(guardToken % 2 == 0 ? args.size() > 0 : args.size() > 1) ? 0 : 1;
		if (primaryIndex != 0) {
			guardToken = counter + 77;
			guardSeed = guardToken % 128;
			int secondaryIndex = guardToken % 2;
			if (ArgsParser.hasArg(args, 1, Integer.class)) {
				guardToken = guardSeed + 91;
				counter = guardToken % 128;
				int alternateIndex = guardToken % 2 != 0 ? 1 : 0;
				Object candidate;
				if (alternateIndex != 0) {
					candidate = ArgsParser.getArg(args, 0, Integer.class);
				} else {
					candidate = ArgsParser.getArg(args, 1, Integer.class);
				}

				return (long)((Integer)candidate).intValue();
			}
		}

		if (args.size() <= 2) {
			return 0L;
		}
		int keepCounter = counter + 25;
		guardSeed = keepCounter % 128;
		return (long)(((Integer)ArgsParser.getArg(args, keepCounter % 2 == 0 ? 5 : 2, Integer.class)).intValue());
	}
  	public Object callVoid(BridgeCall bridgeCall, List<Object> args, BridgeListener bridgeListener) {
		int switchKey = counter + 107;
		guardSeed = switchKey % 128;
		boolean dispatchBranch = (switchKey % 2 == 0 ? 0 : 1) != 1;
		if (dispatchBranch) {
			TaskRunner.submit(buildTask(bridgeCall, args, bridgeListener));
			try {
				Object[] tempHolder = null;
				int tempLength = tempHolder.length;
				} catch (Throwable thr) {
				throw thr;
			}
		} else {
				TaskRunner.submit(buildTask(bridgeCall, args, bridgeListener));
			}
			
		return null;
	}
	
	/**
	 * XORs each char with its index times key and with the low bits of seed, cutting the result to
	 * a char. text must not be null, and the shared index under the lock serializes decodes.
	 */
	private static String decodeText(String text, int key) {
		char[] textData = null;
		if (text != null) {
			textData = text.toCharArray();
		}

		synchronized(DecodeState3.lock) {
			DecodeState3.key = key;
			char[] accumulator = new char[textData.length];
			DecodeState3.index = 0;

			while(true){
				if (DecodeState3.index >= textData.length) {
					return new String(accumulator);
				}

				accumulator[DecodeState3.index] = (char) ((int)(textData[DecodeState3.index] ^ DecodeState3.index * DecodeState3.key ^ seed));
				
				++DecodeState3.index;
			}	
		}

	}
	
	public Object callWithResult(BridgeCall bridgeCall, List<Object> args, BridgeListener bridgeListener) {
		int checkpoint = counter + 47;
		guardSeed = checkpoint % 128;
		boolean branchSwitch = (checkpoint % 2 == 0 ? 0 : 1) != 1;
		if (branchSwitch) {
			// The delay comes from parseIntArg over the same argument list that buildTask reads.
			TaskRunner.schedule(buildTask(bridgeCall, args, bridgeListener), parseIntArg(args));
			try {
				String auxHolder = null;
				int auxLength = auxHolder.length();
				} catch (Throwable th) {
				throw th;
			}
		} else {
				TaskRunner.schedule(buildTask(bridgeCall, args, bridgeListener), parseIntArg(args));
			}
			

		return null;
	}

	public Object callAsync(BridgeCall bridgeCall, List<Object> args, BridgeListener bridgeListener) {
		int progressId = -((counter) - counter) + guardSeed + 60 + 1;
		counter = progressId % 128;
		int progressRemainder = progressId % 2;
		TaskRunner.post(buildTask(bridgeCall, args, bridgeListener));
		progressId = counter + 39;
		guardSeed = progressId % 128;
		boolean flagForAsync = (progressId % 2 == 0 ? 66 : 6) != 6;
		if (flagForAsync) {
			int asyncGuard = ~(-76) - (-47);
			asyncGuard /= 0;
		}
		return null;
	}
	public Object callWithResultSync(BridgeCall bridgeCall, List<Object> args, BridgeListener bridgeListener) {
		int nested = counter + 107;
		guardSeed = nested % 128;
		boolean guardCall = (nested % 2 == 0 ? 0 : 1) != 1;
		if (guardCall) {
			TaskRunner.scheduleDelayed(buildTask(bridgeCall, args, bridgeListener), parseIntArg(args));
			try {
				String tmp = null;
				int tmpLength = tmp.length();
			} catch (Throwable t) {
				throw t;
			}
		} else {
				TaskRunner.scheduleDelayed(buildTask(bridgeCall, args, bridgeListener), parseIntArg(args));
			}
			
		nested = guardSeed + 115;
		counter = nested % 128;
		int extra = nested % 2;
		return null;
	}

	public Object callSilent(BridgeCall bridgeCall, List<Object> args, BridgeListener bridgeListener) {
		int tp = counter + 107;
		guardSeed = tp % 128;
		int subtleValue = (tp) % 2;
		// Uses the one-argument schedule, so no delay is read from the arguments.
		TaskRunner.schedule(buildTask(bridgeCall, args, bridgeListener));
		tp = counter + 93;
		guardSeed = tp % 128;
		int subtleValue2 = (tp) % 2;
		return null;
	}
	/**
	 * A Task in the first slot is returned as it is, from index 0 or 1 by the parity of guardSeed
	 * + 101. Otherwise the first slot must hold an ElementQuery, and getArgs is given 2 when more
	 * than two arguments exist, else 1. Only Exception is caught: the error goes to ErrorReporter
	 * under the call's name and null is returned, and the call methods then hand that null to
	 * TaskRunner.
	 */
	public Task buildTask(BridgeCall bridgeCall, List<Object> args, BridgeListener bridgeListener) {
		
		ElementQuery q;
		List<Object> arg;
		Exception thr;
		int guardToken;
		try {
			if (!ArgsParser.hasArg(args, 0, Task.class)) {
				q = ArgsParser.getArg(args, 0, ElementQuery.class);
				if (args.size() > 2) {
					guardToken = guardSeed + 21;
					counter = guardToken % 128;
					int parserChoice = guardToken % 2;
					arg = ArgsParser.getArgs(args, 2);
				} else {
					arg = ArgsParser.getArgs(args, 1);
				}

				return new QueryTask(arg, q, bridgeListener, bridgeCall);
			}

			guardToken = guardSeed + 101;
			counter = guardToken % 128;
			int keepIndex = guardToken % 2 != 0 ? 0 : 1;
			if (keepIndex != 0) {
				return ArgsParser.getArg(args, 0, Task.class);
			}
			return ArgsParser.getArg(args, 1, Task.class);
		} catch (Exception ex) {
			thr = ex;
		}

		String fallbackTag = decodeText("", 19681 - TextUtils.getOffsetAfter("", 0))
				.intern();
		ErrorReporter.report(bridgeCall.getName(), fallbackTag, thr, false);
		return null;
	}

	public Object callChecked(BridgeCall bridgeCall, List<Object> args, BridgeListener bridgeListener) {


		int nested = guardSeed + 81;
		counter = nested % 128;
		int temporalToggle = nested % 2;
		boolean guardCall = (temporalToggle != 0 ? 0 : 1) != 1;
		if (guardCall) {
			TaskRunner.enqueue(buildTask(bridgeCall, args, bridgeListener));
			try {
				int excGuadr = 14 / 0;
				} catch (Throwable thr) {
				throw thr;
			}
		} else {
				TaskRunner.enqueue(buildTask(bridgeCall, args, bridgeListener));
			}
			
		nested = guardSeed + 69;
		counter = nested % 128;
		boolean ret = (nested % 2 == 0);
		boolean pass = !ret;
		if (pass) {
			Object[] nullContainer = null;
			int nullContainerLength = nullContainer.length;
			return null;
		}


		return null;
	}

}
