package games.my.mrgs;

import androidx.annotation.NonNull;

/**
 * Result of MRGService#checkIntegration: a status and the report text.
 */
public interface MRGSIntegrationCheckResult {

    enum Status {
        PASSED,
        FAILED,
        DISABLED
    }

    @NonNull
    String getCheckResult();

    @NonNull
    Status getStatus();
}
