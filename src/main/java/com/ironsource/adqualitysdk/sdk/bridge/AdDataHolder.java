/*
 * Holds four strings that describe an ad. The constructor sets them once and the getters only read
 * them.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

/** The ad a script call is about. */
public final class AdDataHolder {
    private final String unit;
    private final String type;
    private final String format;
    private final String source;

    /**
     * The values are stored as given, without checks, so any of them may be null.
     */
    public AdDataHolder(String unit, String type, String format, String source) {
        this.unit = unit;
        this.type = type;
        this.format = format;
        this.source = source;
    }

    public String getUnit() {
        return unit;
    }

    public String getType() {
        return type;
    }

    public String getFormat() {
        return format;
    }

    public String getSource() {
        return source;
    }
}
