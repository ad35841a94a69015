/*
 * Immutable result of a share: a required status and the target the user chose, which may be null.
 */
package games.my.mrgs.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGSShareResult;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class ShareResult implements MRGSShareResult {

    @NonNull
    private final MRGSShareResult.Status status;

    @Nullable
    private final String chosenTarget;

    public ShareResult(@NonNull MRGSShareResult.Status status,
                       @Nullable String chosenTarget) {
        this.status = status;
        this.chosenTarget = chosenTarget;
    }

    @NonNull
    @Override
    public String toString() {
        // Renders both fields; a null target prints as the text null inside the quotes, for
        // example MRGSShareResult{status=..., chosenTarget='null'}.
        return "MRGSShareResult{" +
                "status=" + status +
                ", chosenTarget='" + chosenTarget + '\'' +
                '}';
    }
}
