// Stands in for the Facebook SDK's AccessToken: nobody is signed in unless one is set.
package com.facebook;

import java.util.Date;

public class AccessToken {
    private static AccessToken current;

    private final String userId;
    private final Date expires;

    public AccessToken(String userId, Date expires) {
        this.userId = userId;
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }

    public String getUserId() {
        return userId;
    }
}
