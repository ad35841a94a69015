package games.my.mrgs;

import androidx.annotation.NonNull;

/**
 * Country and region of the device's IP address.
 */
public interface MRGSGeoIpInfo {

    @NonNull
    String getCountry();

    @NonNull
    String getRegion();
}
