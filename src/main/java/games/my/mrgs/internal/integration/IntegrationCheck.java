/*
 * Base type for one integration check. Subclasses must supply a name and may override the warning,
 * the hint and the optional flag, which default to empty text and false.
 */
package games.my.mrgs.internal.integration;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public abstract class IntegrationCheck {

    @NonNull
    public abstract String getName();

    @NonNull
    public String getWarning() {
        return "";
    }

    @NonNull
    public String getHint() {
        return "";
    }

    public boolean isOptional() {
        return false;
    }
}
