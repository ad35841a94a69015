/*
 * Callback interface through which library code receives a map object via onMap.
 */
package games.my.mrgs.internal.callback;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGSMap;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface MapListener {

    void onMap(@NonNull MRGSMap map);

}
