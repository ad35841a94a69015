/*
 * Builds server request descriptions as three maps: query parameters, a form body and transport
 * options, which build nests under the keys GET, POST and SENDING_PARAMS of a fresh map.
 * BankCheckReceiptRequest is a fluent builder for receipt checks. Its constructor fills fixed
 * fields, and each with-method writes one part into one or more of the maps and returns the same
 * builder for chaining. Call build last to get the result. LogFileSender.LogRequest reuses the
 * same three maps for log uploads.
 */
package games.my.mrgs.internal;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGSMap;

public abstract class BaseRequest {

    protected final MRGSMap getParams = new MRGSMap();
    protected final MRGSMap postMap = new MRGSMap();
    protected final MRGSMap sendingMap = new MRGSMap();

    /**
     * Wraps the three maps with no further checks, so calling build before any with-method yields
     * only what the subclass constructor set.
     */
    public MRGSMap build() {
        return new MRGSMap()
                .addObject("GET", getParams)
                .addObject("POST", postMap)
                .addObject("SENDING_PARAMS", sendingMap);
    }

    public static final class BankCheckReceiptRequest extends BaseRequest {

        /**
         * Product details (price, locale, titles, identifier) go here; the constructor nests this
         * map under the POST key product.
         */
        private final MRGSMap product = new MRGSMap();

        /**
         * statOnly is sent twice: as POST stat_only (true gives 1, false gives 0) and as the
         * boolean transport option PAYMENT_STAT_ONLY. SEND_NOW and SECURE are always set.
         * NOT_STORE is added only when store is false; otherwise the key is left out.
         */
        public BankCheckReceiptRequest(boolean statOnly, boolean store) {
            super();
            getParams.put("action", "BankCheckReceipt");
            postMap.put("product", product);
            postMap.put("platform", "Android");
            postMap.put("stat_only", statOnly ? 1 : 0);

            sendingMap.put("SEND_NOW", true);
            sendingMap.put("SECURE", true);
            sendingMap.put("PAYMENT_STAT_ONLY", statOnly);

            if (!store) {
                sendingMap.put("NOT_STORE", true);
            }
        }

        public BankCheckReceiptRequest withBilling(String billing) {
            postMap.put("billing", billing);
            return this;
        }

        public BankCheckReceiptRequest withCarrierId(@NonNull String carrierId) {
            postMap.put("carrierId", carrierId);
            return this;
        }

        @NonNull
        @SuppressWarnings("SameParameterValue")
        public BankCheckReceiptRequest withGoogleItem(String item, String data, String sign) {
            // Puts the three values as separate flat transport options, unlike withProductDetails,
            // which groups its fields into one nested map.
            sendingMap.put("GOOGLE_ITEM", item);
            sendingMap.put("GOOGLE_DATA", data);
            sendingMap.put("GOOGLE_SIGNATURE", sign);
            return this;
        }

        @NonNull
        public BankCheckReceiptRequest withProductDetails(@NonNull String productId, @NonNull String transactionId, @NonNull String type, int priceAmountMicros, @NonNull String priceCurrencyCode) {
            // Same five fields as withSamsungItem, but priceAmountMicros is an int here and a
            // String there.
            MRGSMap item = new MRGSMap();
            item.put("productId", productId);
            item.put("transaction_id", transactionId);
            item.put("price_amount_micros", priceAmountMicros);
            item.put("price_currency_code", priceCurrencyCode);
            item.put("type", type);
            sendingMap.put("", item);
            return this;
        }

        public BankCheckReceiptRequest withPriceLocale(double price, String localeIdentifier) {
            // withPrice writes the same price key as a String, so whichever of the two runs last
            // decides both the value and its type.
            product.put("price", price);
            product.put("localeIdentifier", localeIdentifier);
            return this;
        }

        public BankCheckReceiptRequest withPrice(String price) {
            product.put("price", price);
            return this;
        }

        public BankCheckReceiptRequest withLocalizedDescription(String str) {
            product.put("localizedDescription", str);
            return this;
        }

        public BankCheckReceiptRequest withTransactionIdentifier(String transactionIdentifier) {
            // One identifier is written into all three places: the query parameters, the POST key
            // transactionIdentifier and the product map's productIdentifier.
            getParams.put("", transactionIdentifier);
            postMap.put("transactionIdentifier", transactionIdentifier);
            product.put("productIdentifier", transactionIdentifier);
            return this;
        }

        public BankCheckReceiptRequest withLocalizedTitle(String str) {
            product.put("localizedTitle", str);
            return this;
        }

        @SuppressWarnings("SameParameterValue")
        public BankCheckReceiptRequest withProductType(String str) {
            postMap.put("productType", str);
            return this;
        }

        public BankCheckReceiptRequest withQuantity(int i) {
            postMap.put("quantity", i);
            return this;
        }

        @NonNull
        @SuppressWarnings("SameParameterValue")
        public BankCheckReceiptRequest withSamsungItem(@NonNull String itemId, @NonNull String transactionId, @NonNull String type, @NonNull String priceAmountMicros, @NonNull String priceCurrencyCode) {
            MRGSMap item = new MRGSMap();
            item.put("productId", itemId);
            item.put("transaction_id", transactionId);
            item.put("price_amount_micros", priceAmountMicros);
            item.put("price_currency_code", priceCurrencyCode);
            item.put("type", type);
            sendingMap.put("SAMSUNG_ITEM", item);
            return this;
        }

        public BankCheckReceiptRequest withTransactionId(String transactionId) {
            postMap.put("transactionId", transactionId);
            return this;
        }

        public BankCheckReceiptRequest withTransactionReceipt(String transactionReceipt) {
            postMap.put("transactionReceipt", transactionReceipt);
            return this;
        }

        public BankCheckReceiptRequest withTransactionUser(String transactionUser) {
            postMap.put("transactionUser", transactionUser);
            return this;
        }

        public BankCheckReceiptRequest withUserId(String userId) {
            postMap.put("userId", userId);
            return this;
        }

        public BankCheckReceiptRequest withVerifyUrl(@NonNull String url) {
            postMap.put("verifyUrl", url);
            return this;
        }
    }
}
