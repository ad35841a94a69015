/*
 * Immutable, parcelable share options that copy their image and hashtag lists on the way in and on
 * the way out, so callers can't change them. writeToParcel and the private Parcel constructor must
 * handle the five fields in the same order, because CREATOR rebuilds an instance by reading them
 * back in sequence.
 */
package games.my.mrgs.internal;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGSShareOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable share options, built by MRGSShareActivityProxy.share or from a Parcel, through CREATOR.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class ShareOptionsImpl extends MRGSShareOptions {

    /**
     * Android looks up this static field to rebuild instances from a Parcel, through the private
     * constructor.
     */
    public static final Parcelable.Creator<ShareOptionsImpl> CREATOR = new Parcelable.Creator<ShareOptionsImpl>() {
        @Override
        public ShareOptionsImpl createFromParcel(Parcel in) {
            return new ShareOptionsImpl(in);
        }

        @Override
        public ShareOptionsImpl[] newArray(int size) {
            return new ShareOptionsImpl[size];
        }
    };

    @Nullable
    private final String title;
    @Nullable
    private final String linkUrl;
    @Nullable
    private final String text;
    @NonNull
    private final List<String> imageUrls;
    @NonNull
    private final List<String> hashtags;

    @NonNull
    @Override
    public List<String> getHashtags() {
        // Returns a new list each call, so changes by callers never reach this instance.
        return new ArrayList<>(hashtags);
    }

    @NonNull
    @Override
    public List<String> getImageUrls() {
        return new ArrayList<>(imageUrls);
    }

    @Nullable
    @Override
    public String getLinkUrl() {
        return linkUrl;
    }

    @Nullable
    @Override
    public String getText() {
        return text;
    }

    @Nullable
    @Override
    public String getTitle() {
        return title;
    }

    @NonNull
    @Override
    public String toString() {
        return "MRGSShareOptions{" +
                "title='" + title + '\'' +
                ", subject='" + linkUrl + '\'' +
                ", text='" + text + '\'' +
                ", files=" + imageUrls +
                ", emailRecipients=" + hashtags +
                '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here (title, linkUrl, text, imageUrls, hashtags) must match the reads in
        // the Parcel constructor.
        dest.writeString(title);
        dest.writeString(linkUrl);
        dest.writeString(text);
        dest.writeStringList(imageUrls);
        dest.writeStringList(hashtags);
    }

    ShareOptionsImpl(@Nullable String title, @Nullable String linkUrl, @Nullable String text,
                     @NonNull List<String> imageUrls, @NonNull List<String> hashtags) {
        this.title = title;
        this.linkUrl = linkUrl;
        this.text = text;
        // Copies the caller's lists, so later changes to them don't alter these options.
        this.imageUrls = new ArrayList<>(imageUrls);
        this.hashtags = new ArrayList<>(hashtags);
    }

    /**
     * Reads fields back in exactly the order writeToParcel wrote them.
     */
    private ShareOptionsImpl(Parcel in) {
        title = in.readString();
        linkUrl = in.readString();
        text = in.readString();
        imageUrls = in.createStringArrayList();
        hashtags = in.createStringArrayList();
    }
}
