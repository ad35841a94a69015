/*
 * Callback that receives activity results; MRGServiceImpl.dispatchActivityResult forwards each
 * result to every registered instance.
 */
package games.my.mrgs.internal;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface ActivityResultListener {
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
