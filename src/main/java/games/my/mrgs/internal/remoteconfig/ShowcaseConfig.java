/*
 * Holds the showcase section of the remote config: whether to hide the header, and an image URL.
 */
package games.my.mrgs.internal.remoteconfig;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class ShowcaseConfig {

    @NonNull
    static ShowcaseConfig parse(@NonNull JSONObject json) {
        return new ShowcaseConfig(json);
    }

    private final boolean hideHeader;
    private final String imageUrl;

    private ShowcaseConfig(@NonNull JSONObject json) {
        // True only for the value 1; an absent key or any other number gives false. A missing
        // imageUrl reads as an empty string.
        this.hideHeader = json.optInt("hideHeader", 0) == 1;
        this.imageUrl = json.optString("imageUrl");
    }

    @NonNull
    @Override
    public String toString() {
        return "ShowcaseConfig{" +
                "hideHeader=" + hideHeader +
                " imgUrl=" + imageUrl+
                '}';
    }
}
