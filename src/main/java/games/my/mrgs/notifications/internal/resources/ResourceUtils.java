/*
 * Looks up Android resource IDs by name in the Context's own package, with each method fixing the
 * resource type passed to Resources.getIdentifier. A lookup returns 0 when no resource of that
 * name and type exists, so callers must check for 0 before using the ID. getDrawableOrMipmapId
 * chains two lookups. getResourceEntryName goes the other way, from ID to name.
 */
package games.my.mrgs.notifications.internal.resources;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.AnyRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.StringRes;

@RestrictTo(RestrictTo.Scope.LIBRARY)
final public class ResourceUtils {

    @DrawableRes
    static public int getDrawableId(@NonNull Context context, @NonNull String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }


    static public int getDrawableOrMipmapId(@NonNull Context context, @NonNull String name) {
        final Resources res = context.getResources();

        // Drawable is tried first, so if a drawable and a mipmap share a name, the drawable's ID
        // wins. Mipmap is only searched when this returns 0, for example for an icon kept only
        // under mipmap.
        int resourceId = res.getIdentifier(name, "drawable", context.getPackageName());
        if (resourceId == 0) {
            resourceId = res.getIdentifier(name, "mipmap", context.getPackageName());
        }

        // Still 0 when neither type has the name.
        return resourceId;
    }

    @LayoutRes
    static public int getLayoutId(@NonNull Context context, @NonNull String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    @SuppressWarnings("SameParameterValue")
    static public int getMipmapId(@NonNull Context context, @NonNull String name) {
        return context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
    }

    @Nullable
    static public String getResourceEntryName(@NonNull Context context, @AnyRes int resourceId) {
        final Resources res = context.getResources();

        // getResourceEntryName throws NotFoundException for an unknown ID, such as the 0 from a
        // failed lookup. That exception is turned into null here.
        try {
            return res.getResourceEntryName(resourceId);
        } catch (Resources.NotFoundException ignored) {
            return null;
        }
    }

    @SuppressWarnings("SameParameterValue")
    @StringRes
    static public int getStringId(@NonNull Context context, @NonNull String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    @SuppressWarnings("SameParameterValue")
    @IdRes
    static public int getViewId(@NonNull Context context, @NonNull String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
