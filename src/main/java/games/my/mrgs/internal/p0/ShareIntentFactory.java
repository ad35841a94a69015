/*
 * Builds a share Intent from MRGSShareOptions. Non-empty link, title and text become EXTRA_TITLE,
 * EXTRA_SUBJECT and EXTRA_TEXT, and hashtags go into EXTRA_EMAIL as a string array. Image paths
 * become FileProvider content URIs: one image gives ACTION_SEND with a single stream, and several
 * give ACTION_SEND_MULTIPLE. The MIME type comes from the first URI whose extension maps to a
 * known type. Without images the result is a text/plain ACTION_SEND.
 */
package games.my.mrgs.internal.p0;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.core.content.FileProvider;

import games.my.mrgs.MRGSShareOptions;
import games.my.mrgs.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Creates share intent for the Android {@link Intent#ACTION_SEND} and
 * {@link Intent#ACTION_SEND_MULTIPLE} actions.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class ShareIntentFactory
{
    /**
     * Computed on the first image share and then reused for the life of the process, so the
     * package name of the first context passed in is used for all later shares.
     */
    private static String fileProviderAuthority;

    public static Intent createShareIntent(@NonNull Context context, @NonNull MRGSShareOptions shareOptions)
    {
        Intent shareIntent = new Intent();

        if (StringUtils.isNotEmpty(shareOptions.getLinkUrl()))
            shareIntent.putExtra(android.content.Intent.EXTRA_TITLE, shareOptions.getLinkUrl());

        if (StringUtils.isNotEmpty(shareOptions.getTitle()))
            shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareOptions.getTitle());

        if (StringUtils.isNotEmpty(shareOptions.getText()))
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareOptions.getText());

        if (shareOptions.getHashtags().size() > 0)
        {
            // Copied into a String[] because that is the extra type stored under EXTRA_EMAIL.
            String[] hashtags = new String[shareOptions.getHashtags().size()];
            shareOptions.getHashtags().toArray(hashtags);
            shareIntent.putExtra(android.content.Intent.EXTRA_EMAIL, hashtags);
        }

        final List<String> imageUrls = shareOptions.getImageUrls();
        if (!imageUrls.isEmpty())
        {
            // The manifest declares the provider under the app's package.
            if (fileProviderAuthority == null)
                fileProviderAuthority = context.getPackageName() + ".mrgs.fileprovider";

            // process images
            ArrayList<Uri> uris = new ArrayList<>();
            for (String imageUrl : imageUrls)
            {
                // convert image url to FileProvider uri
                File file = new File(imageUrl);
                // Each entry is treated as a local file path. FileProvider.getUriForFile throws
                // IllegalArgumentException when the file is outside the paths configured for that
                // authority, and the exception propagates to the caller.
                final Uri uri = FileProvider.getUriForFile(context, fileProviderAuthority, file);
                uris.add(uri);
            }

            // A single URI goes in as a plain stream extra, while two or more need the parcelable
            // list form used with ACTION_SEND_MULTIPLE.
            if (uris.size() == 1)
            {
                Uri first = uris.get(0);
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, first);
            }
            else
            {
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            }

            // One type is applied to every stream, so mixed images are labelled with the first
            // type that resolves.
            shareIntent.setType(resolveMimeType(uris));
            // Specify that the recipient should be granted permission to read content.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        else
        {
            // simple plain text only intent
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
        }

        return shareIntent;
    }

    @NonNull
    private static String resolveMimeType(@NonNull List<Uri> uris)
    {
        String mimeType = null;
        for (Uri uri : uris)
        {
            // The extension is taken from the content URI string, so ".../photo.png" gives "png"
            // and then "image/png". URIs without an extension are skipped.
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            if (StringUtils.isEmpty(fileExtension))
                continue;

            MimeTypeMap mime = MimeTypeMap.getSingleton();
            mimeType = mime.getMimeTypeFromExtension(fileExtension);
            if (StringUtils.isNotEmpty(mimeType))
                break;
        }

        if (!StringUtils.isNotEmpty(mimeType))
            mimeType = "*/*";

        return mimeType;
    }
}
