package games.my.mrgs;

import androidx.annotation.NonNull;

/**
 * The current user: id and unix times in seconds.
 */
public interface MRGSUser {

    @NonNull
    String getUserId();

    int getLoginTime();

    int getRegistrationTime();

    @NonNull
    MRGSMap toMap();
}
