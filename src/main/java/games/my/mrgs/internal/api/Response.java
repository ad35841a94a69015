/*
 * Immutable result of an HTTP exchange, holding the originating Request, status code, status
 * message, header pairs and the body as a string, assembled through ResponseBuilder. build
 * requires a request, a non-negative code and a message. body may stay null, and
 * LoggingInterceptor treats null as having no body.
 */
package games.my.mrgs.internal.api;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.util.ArrayList;
import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class Response {
    final Request request;
    final int code;
    final String message;
    final List<Pair<String, String>> headers;
    @Nullable final String body;

    Response(@NonNull ResponseBuilder builder) {
        this.request = builder.request;
        this.code = builder.code;
        this.message = builder.message;
        // The header list is taken from the builder without copying, as in Request.
        this.headers = builder.headers;
        this.body = builder.body;
    }

    @Nullable
    public String body() {
        return body;
    }

    public int code() {
        return code;
    }

    public List<Pair<String, String>> headers() {
        return headers;
    }

    public String message() {
        return message;
    }

    public Request request() {
        return request;
    }

    public static class ResponseBuilder {
        @Nullable Request request;
        /**
         * -1 marks an unset code, so build rejects a builder whose setCode was never called, while
         * 0 passes.
         */
        int code = -1;
        String message;
        /**
         * Each addHeader appends a pair, so the same name can appear more than once.
         */
        List<Pair<String, String>> headers = new ArrayList<>();
        @Nullable String body;

        public Response.ResponseBuilder addHeader(String name, String value) {
            headers.add(new Pair<>(name, value));
            return this;
        }

        public Response.ResponseBuilder setBody(@Nullable String body) {
            this.body = body;
            return this;
        }

        public @NonNull Response build() {
            if (request == null)
                throw new IllegalStateException("request == null");

            if (code < 0)
                throw new IllegalStateException("code < 0: " + code);

            if (message == null)
                throw new IllegalStateException("message == null");

            return new Response(this);
        }

        public Response.ResponseBuilder setCode(int code) {
            this.code = code;
            return this;
        }

        public Response.ResponseBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Response.ResponseBuilder setRequest(Request request) {
            this.request = request;
            return this;
        }
    }
}
