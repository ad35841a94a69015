/*
 * Immutable MRGSUser value built from an MRGSMap and turned back into one through toMap, using the
 * keys userId, loginTime and registerTime. fromMap and toMap use the same keys, so a user written
 * by toMap can be rebuilt by fromMap.
 */
package games.my.mrgs.internal;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;

import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSUser;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class UserInfoImpl implements MRGSUser {
    private final String userId;
    private final int loginTime;
    private final int registerTime;

    @VisibleForTesting
    UserInfoImpl(@NonNull MRGSMap userInfo) {
        userId = (String) userInfo.get("userId");
        // Both times default to 0 when the key is absent. The (int) cast on an Object unboxes
        // through Integer, so a stored Long or String throws ClassCastException.
        loginTime = (int) userInfo.get("loginTime", 0);
        registerTime = (int) userInfo.get("registerTime", 0);
    }

    @NonNull
    public static MRGSUser fromMap(@NonNull MRGSMap map) {
        return new UserInfoImpl(map);
    }

    @Override @NonNull public String getUserId() {
        return userId;
    }

    @Override public int getLoginTime() {
        return loginTime;
    }

    @Override public int getRegistrationTime() {
        return registerTime;
    }

    @Override @NonNull public MRGSMap toMap() {
        MRGSMap map = new MRGSMap();
        map.addObject("userId", userId);
        map.addObject("loginTime", loginTime);
        map.addObject("registerTime", registerTime);
        return map;
    }

    @NonNull
    @Override public String toString() {
        // The text labels the registerTime field as registrationTime, which matches the getter
        // rather than the map key.
        return "MRGSUser{" +
                "userId='" + userId + '\'' +
                ", loginTime=" + loginTime +
                ", registrationTime=" + registerTime +
                '}';
    }
}
