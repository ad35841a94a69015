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
    public abstract String h();

    /**
     * @return list of URL strings for images to be shared
     */
    @NonNull
    public abstract List<String> c();

    /**
     * @return Title text of the post
     */
    public abstract String f();

    /**
     * @return Text of the post
     */
    public abstract String g();

    /**
     * @return List of hashtags attached to the post
     */
    @NonNull
    public abstract List<String> d();
}
