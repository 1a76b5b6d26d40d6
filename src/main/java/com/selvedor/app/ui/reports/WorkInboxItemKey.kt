/*
 * Turns a per-item key function into an index lookup by reading items at that index.
 */
package com.selvedor.app.ui.reports

import com.selvedor.app.data.ReportItemDto

internal class WorkInboxItemKey(
    private val key: (ReportItemDto) -> Any?,
    private val items: List<ReportItemDto>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
