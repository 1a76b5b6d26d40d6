package com.selvedor.app.data

/**
 * Per-account app-surface gate.
 *
 * The value is NOT strictly validated by `of(...)` — it returns [Unknown]
 * for any value we don't expect.
 */
enum class AppSurface {
    /** Cannot be inferred from the wire value — anything we don't recognise. */
    Unknown,
    /**
     * Renaming an entry changes its wire value.
     */
    Full,
    DeliveryOnly;

    /** Wire name of this surface. */
    val wireName: String get() = name

    companion object {
        /**
         * Case-sensitive name match; null or unmatched input gives Unknown.
         */
        fun of(raw: String?): AppSurface =
            entries.firstOrNull { it.name == raw } ?: Unknown
    }
}
