// Stands in for the Facebook SDK's FacebookRequestError: the message of a failed Graph request.
package com.facebook;

public class FacebookRequestError {
    private final String message;

    public FacebookRequestError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "FacebookRequestError{" + message + "}";
    }
}
