package com.ironsource.adqualitysdk.sdk.bridge;

final class EventFormatter {
    private EventFormatter() {
    }

    /** The answer as one log line: code, message and body. */
    static String format(Event event) {
        Event.Response response = event.getResponse();
        return response.getCode() + " " + response.getMessage() + " " + response.getBody();
    }
}
