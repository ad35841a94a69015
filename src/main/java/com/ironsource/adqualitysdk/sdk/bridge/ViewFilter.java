/*
 * Decides, for one view at a time, whether that view is accepted.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.view.View;

public interface ViewFilter {
    boolean accept(View view);
}
