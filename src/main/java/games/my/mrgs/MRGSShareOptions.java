package games.my.mrgs;

import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * This class is responsible for specifying different kinds of content that can be posted to social networks.
 */
public abstract class MRGSShareOptions implements Parcelable {

    /**
     * @return String representing URL of the shared link
     */
    @Nullable
    public abstract String getLinkUrl();

    /**
     * @return list of URL strings for images to be shared
     */
    @NonNull
    public abstract List<String> getImageUrls();

    /**
     * @return Title text of the post
     */
    public abstract String getTitle();

    /**
     * @return Text of the post
     */
    public abstract String getText();

    /**
     * @return List of hashtags attached to the post
     */
    @NonNull
    public abstract List<String> getHashtags();
}
