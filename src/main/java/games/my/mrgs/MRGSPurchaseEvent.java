/*
 * Turns a purchase reported by one billing platform into a receipt-check request. Callers build an
 * event through one of the static factories, which store the raw platform strings as given and
 * defer all parsing until toRequest is called. Each platform subclass checks first that its inputs
 * are non-empty. It then parses the JSON with MRGSJson, copies fields into a
 * BaseRequest.BankCheckReceiptRequest and tags it with the platform label passed to the base
 * constructor. The user id comes from MRGSUsers when toRequest runs, so it reflects whoever is
 * current at conversion, not at creation.
 */
package games.my.mrgs;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.internal.BaseRequest;
import games.my.mrgs.utils.MRGSJson;
import games.my.mrgs.utils.StringUtils;
import games.my.mrgs.utils.optional.MRGSOptional;

/**
 * This class represents a purchase event for a billing platform.
 * <p>
 * Instances are created by the static factory methods and are turned into receipt check requests.
 */
public abstract class MRGSPurchaseEvent {

    /**
     * The three strings are kept as given; they are only checked and parsed in toRequest.
     */
    @NonNull
    public static MRGSPurchaseEvent amazon(@NonNull String productVoJson, @NonNull String purchaseVoJson, @NonNull String getUserIdVoJson) {
        return new AmazonPurchaseEvent(productVoJson, purchaseVoJson, getUserIdVoJson);
    }

    /**
     * Wraps a callback instead of purchase data; the resulting event cannot become a request,
     * because its toRequest always throws.
     */
    @NonNull
    public static MRGSPurchaseEvent custom(@NonNull DeviceInfoCallback event) {
        return new CustomPurchaseEvent(event);
    }

    @NonNull
    public static MRGSPurchaseEvent google(@NonNull String skuDetails, @NonNull String purchaseData, @NonNull String dataSignature) {
        return new GooglePurchaseEvent(skuDetails, purchaseData, dataSignature);
    }

    /**
     * Same as the three-argument overload with a null developer payload, which toRequest then
     * treats as absent.
     */
    @NonNull
    public static MRGSPurchaseEvent huawei(@NonNull String inAppPurchaseData, @NonNull String inAppDataSignature) {
        return new HuaweiPurchaseEvent(inAppPurchaseData, inAppDataSignature, null);
    }

    @NonNull
    public static MRGSPurchaseEvent huawei(@NonNull String inAppPurchaseData, @NonNull String inAppDataSignature, @Nullable String developerPayload) {
        return new HuaweiPurchaseEvent(inAppPurchaseData, inAppDataSignature, developerPayload);
    }

    @NonNull
    public static MRGSPurchaseEvent samsung(@NonNull String productVoJson, @NonNull String purchaseVoJson) {
        return new SamsungPurchaseEvent(productVoJson, purchaseVoJson);
    }

    /**
     * Set by each subclass constructor and sent as the billing field of the request.
     */
    protected final String platform;

    /**
     * Every subclass here passes true; the value is forwarded as the first argument of
     * BankCheckReceiptRequest.
     */
    protected final boolean trackable;

    /**
     * Being private, this constructor is reachable only from classes nested in this one, so the
     * set of platforms is limited to those declared here.
     */
    private MRGSPurchaseEvent(@NonNull String platform, boolean trackable) {
        this.platform = platform;
        this.trackable = trackable;
    }

    /**
     * Implementations validate first and throw IllegalArgumentException on empty input;
     * CustomPurchaseEvent throws unconditionally.
     */
    @NonNull
    abstract BaseRequest toRequest() throws IllegalArgumentException;

    /**
     * Falls back to an empty string when no current user is set, so requests never carry a null
     * user id.
     */
    protected final String getUserId() {
        return MRGSUsers.getInstance().getCurrentUserIdOptional().orElse("");
    }

    /**
     * Holds only a caller-supplied callback, reachable through getEvent; it carries no data for a
     * receipt check.
     */
    static class CustomPurchaseEvent extends MRGSPurchaseEvent {
        @NonNull
        private final DeviceInfoCallback event;

        private CustomPurchaseEvent(@NonNull DeviceInfoCallback event) {
            super("custom", true);
            this.event = event;
        }

        @NonNull
        public DeviceInfoCallback getEvent() {
            return event;
        }

        @Override
        @NonNull
        BaseRequest toRequest() {
            throw new IllegalArgumentException("CustomPurchaseEvent can't converted to MRGSRequest.");
        }
    }

    /**
     * Parses a product JSON and a purchase JSON whose keys carry an m prefix, such as mItemId and
     * mPaymentId.
     */
    static class SamsungPurchaseEvent extends MRGSPurchaseEvent {

        final String productJson;

        final String purchaseJson;

        private SamsungPurchaseEvent(@NonNull String productJson, @NonNull String purchaseJson) {
            super("samsung", true);
            this.productJson = productJson;
            this.purchaseJson = purchaseJson;
        }

        /**
         * Runs before any parsing, so an empty argument fails with a message naming it instead of
         * producing an empty request.
         */
        private void validate() throws IllegalArgumentException {
            if (StringUtils.isEmpty(productJson))
                throw new IllegalArgumentException("productVoJson - cannot be null or empty");
            if (StringUtils.isEmpty(purchaseJson))
                throw new IllegalArgumentException("purchaseVoJson - cannot be null or empty");
        }

        /**
         * Empty when mCurrencyCode is absent; the cast requires the stored value to be a String.
         */
        private MRGSOptional<String> getCurrencyCode(MRGSMap productMap) {
            String currencyCode = (String) productMap.get("mCurrencyCode");
            return currencyCode != null ? MRGSOptional.of(currencyCode) : MRGSOptional.empty();
        }

        /**
         * Reads mItemPrice as a Double in currency units, for example 4.99, and is empty when the
         * key is missing.
         */
        private MRGSOptional<Double> getItemPrice(MRGSMap productMap) {
            Double priceValue = (Double) productMap.get("mItemPrice");
            return priceValue != null ? MRGSOptional.of(priceValue) : MRGSOptional.empty();
        }

        private MRGSOptional<String> getItemPriceMicros(MRGSMap productMap) {
            Double priceValue = (Double) productMap.get("mItemPrice");
            if (priceValue != null) {
                // Price converted to micros and passed as a string
                long price = Math.round(priceValue.doubleValue() * 1_000_000D);
                return MRGSOptional.of(String.valueOf(price));
            }

            return MRGSOptional.empty();
        }

        @Override
        @NonNull
        BaseRequest toRequest() throws IllegalArgumentException {
            // Must come before parsing so that null or empty input never reaches MRGSJson.
            validate();

            BaseRequest.BankCheckReceiptRequest request = new BaseRequest.BankCheckReceiptRequest(trackable, true);
            request.withBilling(platform);
            request.withUserId(getUserId());

            final MRGSMap productMap = MRGSJson.mapWithString(productJson);

            // mItemId serves as the transaction identifier and is reused below as the item id in
            // withSamsungItem.
            final String productId = (String) productMap.get("mItemId", "");
            request.withTransactionIdentifier(productId);

            final String productType = (String) productMap.get("mType", "");
            request.withProductType(productType);

            final String productName = (String) productMap.get("mItemName", "");
            request.withLocalizedTitle(productName);

            final String description = (String) productMap.get("mItemDesc", "");
            request.withLocalizedDescription(description);

            final MRGSOptional<Double> price = getItemPrice(productMap);
            final MRGSOptional<String> currencyCode = getCurrencyCode(productMap);
            // A numeric price is sent only together with its currency; if either is missing,
            // mItemPriceString is sent instead, or an empty string when that is absent too.
            if (price.isPresent() && currencyCode.isPresent()) {
                request.withPriceLocale(price.get(), currencyCode.get());
            } else {
                String priceString = (String) productMap.get("mItemPriceString", "");
                request.withPrice(priceString);
            }

            final MRGSMap purchaseDataMap = MRGSJson.mapWithString(purchaseJson);

            final String paymentId = (String) purchaseDataMap.get("mPaymentId", "");
            request.withTransactionId(paymentId);

            final String purchaseId = (String) purchaseDataMap.get("mPurchaseId", "");
            // The purchase id, not a signed payload, is what goes in as the receipt for this
            // platform.
            request.withTransactionReceipt(purchaseId);

            final String verifyUrl = (String) purchaseDataMap.get("mVerifyUrl", "");
            // The verify URL is attached only when non-empty, leaving that request field unset
            // otherwise.
            if (verifyUrl != null && verifyUrl.length() > 0)
                request.withVerifyUrl(verifyUrl);

            MRGSOptional<String> priceMicros = getItemPriceMicros(productMap);
            // Runs whichever price branch was taken above, using "0" for a missing price and ""
            // for a missing currency.
            request.withSamsungItem(productId, paymentId, productType, priceMicros.orElse("0"), currencyCode.orElse(""));
            return request;
        }
    }

    /**
     * Takes a purchase-data JSON, its signature, and an optional developer payload.
     */
    static class HuaweiPurchaseEvent extends MRGSPurchaseEvent {

        final String inAppPurchaseDataJson;

        final String inAppSignature;

        final String developerPayload;

        private HuaweiPurchaseEvent(@NonNull String inAppPurchaseDataJson, @NonNull String inAppSignature, @Nullable String developerPayload) {
            super("huawei", true);
            this.inAppPurchaseDataJson = inAppPurchaseDataJson;
            this.inAppSignature = inAppSignature;
            this.developerPayload = developerPayload;
        }

        private void validate() throws IllegalArgumentException {
            if (StringUtils.isEmpty(inAppPurchaseDataJson))
                throw new IllegalArgumentException("inAppPurchaseDataJson - cannot be null or empty");
            if (StringUtils.isEmpty(inAppSignature))
                throw new IllegalArgumentException("inAppSignature - cannot be null or empty");
        }

        /**
         * Divides the price field by 100 into currency units, so a stored 499 yields 4.99; reading
         * through toString lets numeric and text JSON values both parse.
         */
        private @NonNull
        MRGSOptional<Double> getPriceValue(@NonNull MRGSMap purchaseData) {
            Object price = purchaseData.get("price");
            return price != null ? MRGSOptional.of(0.01d * Double.parseDouble(price.toString())) : MRGSOptional.empty();
        }

        /**
         * Scales the same field by 10,000 into micros, so 499 becomes 4990000; Integer.parseInt
         * requires a whole number here.
         */
        private @NonNull
        MRGSOptional<Integer> getScaledPrice(@NonNull MRGSMap purchaseData) {
            Object price = purchaseData.get("price");
            return price != null ? MRGSOptional.of(10000 * Integer.parseInt(price.toString())) : MRGSOptional.empty();
        }

        /**
         * A missing kind defaults to -1 and so, like any value outside 0 to 2, yields "unknown".
         */
        private @NonNull
        String getProductKind(@NonNull MRGSMap purchaseData) {
            int kind = (int) purchaseData.get("kind", -1);
            switch (kind) {
                case 0:
                    return "cons";
                case 1:
                    return "noncons";
                case 2:
                    return "subs";
                default:
                    return "unknown";
            }
        }

        @Override
        @NonNull
        BaseRequest toRequest() throws IllegalArgumentException {
            validate();

            final MRGSMap purchaseData = MRGSJson.mapWithString(inAppPurchaseDataJson);

            final String productId = (String) purchaseData.get("productId", "");
            final String productName = (String) purchaseData.get("productName", "");
            final String productType = getProductKind(purchaseData);
            final String transactionId = (String) purchaseData.get("orderId", "");
            final MRGSOptional<Double> priceValue = getPriceValue(purchaseData);
            final String currencyCode = (String) purchaseData.get("currency", "");
            // Signature and raw data JSON are packed into one JSON object with keys "signature"
            // and "data", and that string becomes the receipt.
            final String purchaseSignedData = MRGSJson.stringWithMap(new MRGSMap().addObject("signature", inAppSignature).addObject("data", inAppPurchaseDataJson));

            BaseRequest.BankCheckReceiptRequest request = new BaseRequest.BankCheckReceiptRequest(trackable, true);
            request.withTransactionIdentifier(productId);
            request.withLocalizedTitle(productName);
            request.withProductType(productType);
            request.withUserId(getUserId());
            request.withTransactionId(transactionId);
            request.withTransactionReceipt(purchaseSignedData);
            request.withBilling(platform);
            MRGSOptional<Integer> scaledPrice = getScaledPrice(purchaseData);
            // Product details are always sent, with 0 as the scaled price when the price field is
            // missing.
            request.withProductDetails(productId, transactionId, productType, scaledPrice.orElse(0), currencyCode);
            // The developer payload goes out as carrier id only when non-empty, so the
            // two-argument factory's null adds nothing here.
            if (StringUtils.isNotEmpty(developerPayload)) {
                request.withCarrierId(developerPayload);
            }
            // The locale price needs both a parsed price and a non-empty currency; unlike the
            // other platforms there is no fallback price string.
            if (priceValue.isPresent() && currencyCode.length() > 0) {
                request.withPriceLocale(priceValue.get(), currencyCode);
            }
            return request;
        }
    }

    /**
     * Combines the product-details JSON, the purchase-data JSON and its signature; validate
     * requires all three to be non-empty.
     */
    static class GooglePurchaseEvent extends MRGSPurchaseEvent {

        final String skuDetails;

        final String purchaseData;

        final String dataSignature;

        private GooglePurchaseEvent(@NonNull String skuDetails, @NonNull String purchaseData, @NonNull String dataSignature) {
            super("google", true);
            this.skuDetails = skuDetails;
            this.purchaseData = purchaseData;
            this.dataSignature = dataSignature;
        }

        private void validate() throws IllegalArgumentException {
            if (StringUtils.isEmpty(skuDetails))
                throw new IllegalArgumentException("skuDetails - cannot be null or empty");
            if (StringUtils.isEmpty(purchaseData))
                throw new IllegalArgumentException("purchaseData - cannot be null or empty");
            if (StringUtils.isEmpty(dataSignature))
                throw new IllegalArgumentException("dataSignature - cannot be null or empty");
        }

        private MRGSOptional<String> getCurrencyCode(MRGSMap skuData) {
            String currencyCode = (String) skuData.get("price_currency_code");
            return currencyCode != null ? MRGSOptional.of(currencyCode) : MRGSOptional.empty();
        }

        /**
         * Empty when price_amount_micros is missing; the value is parsed from its text form, so
         * numeric and string JSON values both work.
         */
        private MRGSOptional<Double> getPriceMicros(MRGSMap skuData) {
            Object priceAmount = skuData.get("price_amount_micros");
            /// Note: We need the price in currency units. For example 4.99 not 4990000
            return priceAmount != null ? MRGSOptional.of(0.000001d * Double.parseDouble(priceAmount.toString())) : MRGSOptional.empty();
        }

        /**
         * Picks the transaction id in three steps. Two reserved test product ids get a random id
         * with the current Unix time appended. Purchase data with no orderId key gets an MD5 of
         * productId, purchaseTime and purchaseToken. Otherwise the orderId value is used as text.
         */
        private String getOrderId(String productId, MRGSMap purchaseInfo) {
            /// Note: Test purchases get a generated order id
            if ("android.test.purchased".equals(productId) || "android.test.reward".equals(productId)) {
                return CryptoUtils.generateRandomId() + CryptoUtils.currentUnixTime();
            }

            if (!purchaseInfo.containsKey("orderId")) {
                // The leading empty string forces string concatenation of the three values, so the
                // hash input is their joined text and equal purchase data always gives the same
                // id.
                return CryptoUtils.md5("" + purchaseInfo.get("productId") + purchaseInfo.get("purchaseTime") + purchaseInfo.get("purchaseToken"));
            }

            return purchaseInfo.valueForKey("orderId").toString();
        }

        @Override
        @NonNull
        BaseRequest toRequest() throws IllegalArgumentException {
            validate();

            final MRGSMap purchaseInfo = MRGSJson.mapWithString(purchaseData);
            final MRGSMap skuInfo = MRGSJson.mapWithString(skuDetails);

            final String productId = (String) skuInfo.get("productId", "");
            final String title = (String) skuInfo.get("title", "");
            final String description = (String) skuInfo.get("description", "");
            final String type = (String) skuInfo.get("type", "");
            // productId here comes from the sku details, so the test-id check in getOrderId looks
            // at that value, not at the purchase data.
            final String orderId = getOrderId(productId, purchaseInfo);
            final MRGSOptional<Double> priceAmount = getPriceMicros(skuInfo);
            final MRGSOptional<String> currencyCode = getCurrencyCode(skuInfo);
            final String price = (String) skuInfo.get("price", "");
            final String purchaseSignedData = MRGSJson.stringWithMap(new MRGSMap().addObject("signature", dataSignature).addObject("data", purchaseData));
            // Defaults to 1 when the purchase data has no quantity.
            final Integer quantity = (Integer) purchaseInfo.get("quantity", 1);

            BaseRequest.BankCheckReceiptRequest request = new BaseRequest.BankCheckReceiptRequest(trackable, true);
            request.withTransactionIdentifier(productId);
            request.withLocalizedDescription(description);
            request.withLocalizedTitle(title);
            request.withProductType(type);
            request.withUserId(getUserId());
            request.withTransactionId(orderId);
            request.withTransactionReceipt(purchaseSignedData);
            request.withBilling(platform);
            request.withQuantity(quantity);
            // The three raw strings are attached unparsed, alongside the fields extracted above.
            request.withGoogleItem(skuDetails, purchaseData, dataSignature);
            // If either the converted price or the currency is missing, the formatted price string
            // is sent instead, or an empty string when that is absent too.
            if (priceAmount.isPresent() && currencyCode.isPresent()) {
                request.withPriceLocale(priceAmount.get(), currencyCode.get());
            } else request.withPrice(price);
            return request;
        }
    }

    /**
     * The product JSON supplies item fields, the receipt JSON the transaction id, and the
     * user-data JSON the store's user; validate requires all three.
     */
    static class AmazonPurchaseEvent extends MRGSPurchaseEvent {

        private final String productJson;

        private final String receiptJson;

        private final String userDataJson;

        private AmazonPurchaseEvent(@NonNull String productJson, @NonNull String receiptJson, @NonNull String userDataJson) {
            super("amazon", true);
            this.productJson = productJson;
            this.receiptJson = receiptJson;
            this.userDataJson = userDataJson;
        }

        private void validate() throws IllegalArgumentException {
            if (StringUtils.isEmpty(productJson)) {
                throw new IllegalArgumentException("productJson - cannot be null or empty");
            }
            if (StringUtils.isEmpty(receiptJson)) {
                throw new IllegalArgumentException("receiptJson - cannot be null or empty");
            }
            if (StringUtils.isEmpty(userDataJson)) {
                throw new IllegalArgumentException("userDataJson - cannot be null or empty");
            }
        }

        @Override
        @NonNull
        BaseRequest toRequest() throws IllegalArgumentException {
            validate();

            BaseRequest.BankCheckReceiptRequest request = new BaseRequest.BankCheckReceiptRequest(trackable, true);
            request.withBilling(platform);

            MRGSMap purchaseDataMap = MRGSJson.mapWithString(productJson);
            String productId = (String) purchaseDataMap.get("sku", "");
            request.withTransactionIdentifier(productId);
            String type = (String) purchaseDataMap.get("productType", "");
            request.withProductType(type);
            request.withLocalizedTitle((String) purchaseDataMap.get("title", ""));
            request.withLocalizedDescription((String) purchaseDataMap.get("description", ""));
            // Only the formatted price string is sent; no price locale is built for this platform.
            request.withPrice((String) purchaseDataMap.get("price", ""));

            MRGSMap receiptDataMap = MRGSJson.mapWithString(receiptJson);
            String transactionId = (String) receiptDataMap.get("receiptId", "");
            request.withTransactionId(transactionId);

            MRGSMap userData = MRGSJson.mapWithString(userDataJson);
            // Two distinct ids go out: the SDK's current user id, and the userId from the store's
            // user data as the transaction user.
            request.withUserId(getUserId());
            request.withTransactionUser((String) userData.get("userId", ""));
            return request;
        }
    }
}
