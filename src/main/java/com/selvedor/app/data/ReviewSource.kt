package com.selvedor.app.data

/** Known `source` values of review items. */
object ReviewSource {
    const val LowStock = "low_stock"
    const val Flag = "flag"
    const val Timeout = "timeout"

    /**
     * Exact, case-sensitive match; any other source string, including empty, returns false.
     */
    fun isKnown(source: String) =
        source == LowStock || source == Flag || source == Timeout
}
