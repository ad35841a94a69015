package com.eltenix.analytics.internal.storage.sqlite

internal sealed class SqlCondition {
    /**
     * The column equals [id].
     */
    class IdValueCondition(val id: Long) : SqlCondition()
}

internal enum class SqlDeleteMode {
    /** Delete only the rows the conditions match. */
    JEST_ONE
}
