package installreferrer.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A nullable Parcelable as AIDL lays it out: an int flag, then the object.
 */
public final class ParcelHelper {

  public static void writeParcelable(Parcel parcel, Parcelable value) {
    if (value == null) {
      parcel.writeInt(0);
    } else {
      parcel.writeInt(1);
      value.writeToParcel(parcel, 0);
    }
  }

  public static <T> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
    if (parcel.readInt() == 0) {
      return null;
    }
    return creator.createFromParcel(parcel);
  }

  private ParcelHelper() {
  }
}
