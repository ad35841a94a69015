/*
 * Immutable holder of the country and region read from a JSON object text. The copy constructor
 * lets the loader hand out separate instances, and toString prints both values, for example
 * MRGSGeoIpInfo{country='US', region='CA'}.
 */
package games.my.mrgs.internal;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import games.my.mrgs.MRGSGeoIpInfo;
import games.my.mrgs.utils.MRGSJson;

import org.json.JSONException;
import org.json.JSONObject;

final class GeoIpInfoImpl implements MRGSGeoIpInfo {

    private final String country;
    private final String region;

    /**
     * Throws JSONException when the text is not a JSON object, and the loader counts that as a
     * failed attempt and retries.
     */
    GeoIpInfoImpl(@NonNull String json) throws JSONException {
        final JSONObject jsonObject = new JSONObject(json);
        this.country = MRGSJson.optString(jsonObject, "country");
        this.region = MRGSJson.optString(jsonObject, "region");
    }

    @NonNull
    MRGSGeoIpInfo copy() {
        return new GeoIpInfoImpl(this);
    }

    @NonNull
    @Override
    public String getCountry() {
        return country;
    }

    @NonNull
    @Override
    public String getRegion() {
        return region;
    }

    @NonNull
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("MRGSGeoIpInfo");
        builder.append('{');
        builder.append("country=");
        builder.append('\'').append(country).append('\'');
        builder.append(", ");
        builder.append("region=");
        builder.append('\'').append(region).append('\'');
        builder.append('}');
        return builder.toString();
    }

    @VisibleForTesting
    GeoIpInfoImpl(@NonNull GeoIpInfoImpl originalInfo) {
        this.country = originalInfo.country;
        this.region  = originalInfo.region;
    }
}
