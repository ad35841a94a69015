package com.ironsource.adqualitysdk.sdk.bridge;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import org.json.JSONObject;

public final class EventDispatcher {

    private static char[] cipherTable;
    private static char gridSize;
    static String logTag;

    interface EventSupplier {

        Event provide();
    }

    ConnectionMonitor monitor;
    private boolean stopped = false;

    public EventDispatcher(Context context) {
        monitor = new ConnectionMonitor(context.getApplicationContext());
    }

    final void execute(ResponseCallback callback, EventSupplier eventSupplier) {
        if (stopped) {
            Logger.warn(logTag, decode((byte) (Long.signum(ViewConfiguration.getGlobalActionKeyTimeout()) + 62), ExpandableListView.getPackedPositionType(0L) + 63, "").intern());
            return;
        }
        AsyncExecutor.execute(new SendTask(this), callback, eventSupplier);
    }

    public final void stop() {
        monitor.release();
        stopped = true;
    }

    @TargetApi(3)
    public final void send(String url, JSONObject data, ResponseCallback callback) {
        if (!TextUtils.isEmpty(url)) {
            execute(callback, new EventPayload(data, url));
            return;
        }
        Logger.error(logTag, decode((byte) ((ViewConfiguration.getMinimumFlingVelocity() >> 16) + 25), 77 - (android.os.Process.myTid() >> 22), "").intern());
    }

    public final ConnectionMonitor getMonitor() {
        return monitor;
    }

    static {
        initCipher();
        logTag = decode((byte) (46 - Color.alpha(0)), 13 - Long.signum(ExpandableListView.getPackedPositionForChild(0, 0)), "").intern();
    }

    // Decodes an obfuscated string literal pair by pair over a square character table.
    private static String decode(byte b, int i, String str) {
        char[] charArray = str != null ? str.toCharArray() : null;
        synchronized (DecodeState4.lock) {
            char[] table = cipherTable;
            char c = gridSize;
            char[] cArr = new char[i];
            if (i % 2 != 0) {
                i--;
                cArr[i] = (char) (charArray[i] - b);
            }
            if (i > 1) {
                DecodeState4.index = 0;
                while (DecodeState4.index < i) {
                    DecodeState4.first = charArray[DecodeState4.index];
                    DecodeState4.second = charArray[DecodeState4.index + 1];
                    if (DecodeState4.first == DecodeState4.second) {
                        cArr[DecodeState4.index] = (char) (DecodeState4.first - b);
                        cArr[DecodeState4.index + 1] = (char) (DecodeState4.second - b);
                    } else {
                        DecodeState4.firstRow = DecodeState4.first / c;
                        DecodeState4.firstColumn = DecodeState4.first % c;
                        DecodeState4.secondRow = DecodeState4.second / c;
                        DecodeState4.secondColumn = DecodeState4.second % c;
                        if (DecodeState4.firstColumn == DecodeState4.secondColumn) {
                            DecodeState4.firstRow = (DecodeState4.firstRow + c - 1) % c;
                            DecodeState4.secondRow = (DecodeState4.secondRow + c - 1) % c;
                            int i2 = DecodeState4.firstRow * c + DecodeState4.firstColumn;
                            int i3 = DecodeState4.secondRow * c + DecodeState4.secondColumn;
                            cArr[DecodeState4.index] = table[i2];
                            cArr[DecodeState4.index + 1] = table[i3];
                        } else if (DecodeState4.firstRow == DecodeState4.secondRow) {
                            DecodeState4.firstColumn = (DecodeState4.firstColumn + c - 1) % c;
                            DecodeState4.secondColumn = (DecodeState4.secondColumn + c - 1) % c;
                            int i2 = DecodeState4.firstRow * c + DecodeState4.firstColumn;
                            int i3 = DecodeState4.secondRow * c + DecodeState4.secondColumn;
                            cArr[DecodeState4.index] = table[i2];
                            cArr[DecodeState4.index + 1] = table[i3];
                        } else {
                            int i2 = DecodeState4.firstRow * c + DecodeState4.secondColumn;
                            int i3 = DecodeState4.secondRow * c + DecodeState4.firstColumn;
                            cArr[DecodeState4.index] = table[i2];
                            cArr[DecodeState4.index + 1] = table[i3];
                        }
                    }
                    DecodeState4.index += 2;
                }
            }
            return new String(cArr);
        }
    }

    static void initCipher() {
        gridSize = '\u0006';
        cipherTable = new char[]{};
    }
}
