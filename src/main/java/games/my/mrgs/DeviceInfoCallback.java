package games.my.mrgs;

import androidx.annotation.NonNull;

/**
 * Data of a purchase made outside the supported stores, sent with MRGSPurchaseEvent.custom.
 */
public interface DeviceInfoCallback {

    @NonNull
    String getTransactionId();

    @NonNull
    String getSku();

    double getPrice();

    @NonNull
    String getCurrency();

    @NonNull
    String getTitle();

    @NonNull
    String getDescription();
}
