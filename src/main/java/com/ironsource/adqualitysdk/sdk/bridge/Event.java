/*
 * Holds one request's outcome: the nested Response carries the HTTP status, status message and
 * body text, and the outer object pairs it with the JSON parameters that were posted, so a
 * callback can match an answer to what was sent.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import org.json.JSONException;
import org.json.JSONObject;

/** A request's answer: the server's response and the parameters the request sent. */
final class Event {

    static final class Response {
        private final int code;
        private final String message;
        private final String body;

        Response(int code, String message, String body) {
            this.code = code;
            this.message = message;
            this.body = body;
        }

        int getCode() {
            return code;
        }

        String getMessage() {
            return message;
        }

        String getBody() {
            return body;
        }
    }

    private final Response response;
    private final JSONObject params;

    Event(Response response, JSONObject params) {
        this.response = response;
        this.params = params;
    }

    Response getResponse() {
        return response;
    }

    /** The response's body as JSON. */
    JSONObject getJson() throws JSONException {
        // Parses the body on each call; a body that is not a JSON object, such as the empty text
        // EventPayload stores when no stream came back, throws JSONException.
        return new JSONObject(response.getBody());
    }

    JSONObject getParams() {
        return params;
    }
}
