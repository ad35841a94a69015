package com.ironsource.adqualitysdk.sdk.bridge;

import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

final class SendTask extends AsyncTask<Object, Object, Object> {

    private static char gridSize = '\u0005';
    private static char[] cipherTable = {};

    final EventDispatcher dispatcher;

    SendTask(EventDispatcher eventDispatcher) {
        this.dispatcher = eventDispatcher;
    }

    @Override
    protected final Object doInBackground(Object... objArr) {
        sendEvent((ResponseCallback) objArr[0], (EventDispatcher.EventSupplier) objArr[1]);
        return null;
    }

    // Decodes an obfuscated string literal pair by pair over a square character table.
    private static String decode(byte b, int i, String str) {
        char[] charArray = str != null ? str.toCharArray() : null;
        synchronized (DecodeState4.lock) {
            char[] cArr = cipherTable;
            char c = gridSize;
            char[] cArr2 = new char[i];
            if (i % 2 != 0) {
                i--;
                cArr2[i] = (char) (charArray[i] - b);
            }
            if (i > 1) {
                DecodeState4.index = 0;
                while (DecodeState4.index < i) {
                    DecodeState4.first = charArray[DecodeState4.index];
                    DecodeState4.second = charArray[DecodeState4.index + 1];
                    if (DecodeState4.first == DecodeState4.second) {
                        cArr2[DecodeState4.index] = (char) (DecodeState4.first - b);
                        cArr2[DecodeState4.index + 1] = (char) (DecodeState4.second - b);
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
                            cArr2[DecodeState4.index] = cArr[i2];
                            cArr2[DecodeState4.index + 1] = cArr[i3];
                        } else if (DecodeState4.firstRow == DecodeState4.secondRow) {
                            DecodeState4.firstColumn = (DecodeState4.firstColumn + c - 1) % c;
                            DecodeState4.secondColumn = (DecodeState4.secondColumn + c - 1) % c;
                            int i2 = DecodeState4.firstRow * c + DecodeState4.firstColumn;
                            int i3 = DecodeState4.secondRow * c + DecodeState4.secondColumn;
                            cArr2[DecodeState4.index] = cArr[i2];
                            cArr2[DecodeState4.index + 1] = cArr[i3];
                        } else {
                            int i2 = DecodeState4.firstRow * c + DecodeState4.secondColumn;
                            int i3 = DecodeState4.secondRow * c + DecodeState4.firstColumn;
                            cArr2[DecodeState4.index] = cArr[i2];
                            cArr2[DecodeState4.index + 1] = cArr[i3];
                        }
                    }
                    DecodeState4.index += 2;
                }
            }
            return new String(cArr2);
        }
    }

    private void scheduleCallback(ResponseCallback responseCallback, EventDispatcher.EventSupplier eventSupplier) {
        this.dispatcher.monitor.addListener(new SendCallback(this, responseCallback, eventSupplier));
    }

    private void sendEvent(ResponseCallback responseCallback, EventDispatcher.EventSupplier eventSupplier) {
        if (!this.dispatcher.monitor.isConnected()) {
            scheduleCallback(responseCallback, eventSupplier);
            return;
        }
        try {
            Event provide = eventSupplier.provide();
            if (provide != null) {
                String formatted = EventFormatter.format(provide);
                Logger.debug(EventDispatcher.logTag, decode((byte) (26 - (ViewConfiguration.getJumpTapTimeout() >> 16)), View.getDefaultSize(0, 0) + 46, "").intern() + formatted);
                TaskRunner.post(new SendAction(responseCallback, provide));
                return;
            }
            TaskRunner.post(new SendFallback(provide, responseCallback));
        } catch (Exception e) {
            responseCallback.handleFailure(null, decode((byte) (76 - ExpandableListView.getPackedPositionGroup(0L)), Color.green(0) + 30, "").intern() + e.getLocalizedMessage());
        }
    }
}
