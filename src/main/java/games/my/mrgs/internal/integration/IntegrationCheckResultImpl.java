/*
 * Immutable pair of a check status and its result text, exposed through the public
 * MRGSIntegrationCheckResult interface. create is the factory for library code, and tests can
 * reach the package-private constructor; toString prints both values.
 */
package games.my.mrgs.internal.integration;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;

import games.my.mrgs.MRGSIntegrationCheckResult;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class IntegrationCheckResultImpl implements MRGSIntegrationCheckResult {

    @NonNull
    private final Status status;
    @NonNull
    private final String checkResult;

    @NonNull
    public static MRGSIntegrationCheckResult create(@NonNull Status status, @NonNull String checkResult) {
        return new IntegrationCheckResultImpl(status, checkResult);
    }

    @VisibleForTesting
    IntegrationCheckResultImpl(@NonNull Status status, @NonNull String checkResult) {
        this.status = status;
        this.checkResult = checkResult;
    }

    @NonNull
    @Override
    public String getCheckResult() {
        return checkResult;
    }

    @NonNull
    @Override
    public Status getStatus() {
        return status;
    }

    @NonNull
    @Override
    public String toString() {
        return "MRGSIntegrationCheckResult{" +
                "status=" + status +
                ", checkResult='" + checkResult + '\'' +
                '}';
    }
}
