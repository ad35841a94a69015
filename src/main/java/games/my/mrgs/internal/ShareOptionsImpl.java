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
    private final String subject;
    @Nullable
    private final String text;
    @NonNull
    private final List<String> files;
    @NonNull
    private final List<String> emailRecipients;

    @NonNull
    @Override
    public List<String> getHashtags() {
        // Returns a copy, so callers cannot change the stored list.
        return new ArrayList<>(emailRecipients);
    }

    @NonNull
    @Override
    public List<String> getImageUrls() {
        // Returns a copy, so callers cannot change the stored list.
        return new ArrayList<>(files);
    }

    @Nullable
    @Override
    public String getLinkUrl() {
        return subject;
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
                ", subject='" + subject + '\'' +
                ", text='" + text + '\'' +
                ", files=" + files +
                ", emailRecipients=" + emailRecipients +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the private constructor; changing one side
        // alone shifts every field that follows.
        dest.writeString(title);
        dest.writeString(subject);
        dest.writeString(text);
        dest.writeStringList(files);
        dest.writeStringList(emailRecipients);
    }

    ShareOptionsImpl(@Nullable String title, @Nullable String subject, @Nullable String text,
                     @NonNull List<String> files, @NonNull List<String> emailRecipients) {
        this.title = title;
        this.subject = subject;
        this.text = text;
        this.files = new ArrayList<>(files);
        this.emailRecipients = new ArrayList<>(emailRecipients);
    }

    private ShareOptionsImpl(Parcel in) {
        title = in.readString();
        subject = in.readString();
        text = in.readString();
        files = in.createStringArrayList();
        emailRecipients = in.createStringArrayList();
    }
}
