/*
 * Returns the AppsFlyer UID when the AppsFlyer class is present at runtime, and null otherwise, so
 * callers work without that library.
 */
package games.my.mrgs.internal.p0;

import android.content.Context;

import androidx.annotation.Nullable;

import com.appsflyer.AppsFlyerLib;

import games.my.mrgs.internal.ReflectionHelper;

public class AppsFlyerHelper
{
    @Nullable
    public static String getAppsFlyerUid(Context context)
    {
        if (!ReflectionHelper.isClassAvailable("com.appsflyer.AppsFlyerLib"))
            return null;

        return AppsFlyerLib.getInstance().getAppsFlyerUID(context);
    }
}
