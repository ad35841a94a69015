package com.ironsource.adqualitysdk.sdk.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

final class ContextUtils {
    private ContextUtils() {
    }

    /**
     * The activity the view belongs to, or null. A window's root view has a context of the window's
     * own; then the activity is found through the root's content view.
     */
    static Activity findActivity(View view) {
        Activity activity = unwrap(view.getContext());
        if (activity == null) {
            View content = view.findViewById(android.R.id.content);
            if (content != null && content != view) {
                activity = unwrap(content.getContext());
            }
        }
        return activity;
    }

    private static Activity unwrap(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
