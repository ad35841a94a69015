/*
 * Holds a games-account user that can only be built from a Parcel. The private constructor reads
 * one string, and writeToParcel writes that same string back, so both sides must keep this
 * one-field layout.
 */
package games.my.mrgs.internal.mygames;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

/**
 * The stored user of the games account; only its id is read.
 */
final class MyGamesUser implements Parcelable {

    public static final Parcelable.Creator<MyGamesUser> CREATOR = new Parcelable.Creator<MyGamesUser>() {
        @Override
        public MyGamesUser createFromParcel(Parcel in) {
            return new MyGamesUser(in);
        }

        @Override
        public MyGamesUser[] newArray(int size) {
            return new MyGamesUser[size];
        }
    };

    @Nullable
    public final String userId;

    private MyGamesUser(Parcel in) {
        // readString gives back null when null was written, so the id can be null after a round
        // trip.
        userId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
    }
}
