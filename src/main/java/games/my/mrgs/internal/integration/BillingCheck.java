/*
 * Integration check for purchase reporting: it produces advice text only when the MRGS billing API
 * has not been marked as used and no purchase info is flagged.
 */
package games.my.mrgs.internal.integration;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class BillingCheck extends IntegrationCheck {

    /**
     * If either flag is true, getWarning returns an empty string. markBillingUsed sets
     * billingApiUsed, and once set it stays true.
     */
    private boolean hasPurchaseInfo;
    private boolean billingApiUsed;

    private BillingCheck() {
    }

    @NonNull
    @Override
    public String getName() {
        return "";
    }

    @NonNull
    @Override
    public String getWarning() {
        StringBuilder message = new StringBuilder();
        message.append("");
        // warning if not BillingAPI used and no purchase metrics added
        if (!hasPurchaseInfo && !billingApiUsed) {
            message.append("If You are not using MRGS Billing API, please provide purchase info with method MRGSMetrics#addPurchase(MRGSPurchaseEvent).\n");
        }
        return message.toString();
    }

    public void markBillingUsed() {
        billingApiUsed = true;
    }
}
