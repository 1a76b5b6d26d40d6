/*
 * Turns a per-item content-type function into an index lookup by reading items at the given index.
 */
package com.selvedor.app.ui.reports

import com.selvedor.app.data.ReportItemDto

internal class WorkInboxItemContentType(
    private val contentType: (ReportItemDto) -> Any?,
    private val items: List<ReportItemDto>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
