/*
 * Rebuilds a Parcelable from marshalled bytes in a pooled Parcel, which is recycled even when the
 * creator throws.
 */
package games.my.mrgs.utils;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public final class ParcelUtils {

    private ParcelUtils() {}

    /**
     * Reads one object from bytes made by Parcel.marshall.
     */
    public static <T> T unmarshall(@NonNull byte[] bytes, @NonNull Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            // unmarshall leaves the position at the end of the data, so it is reset before the
            // creator reads.
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
