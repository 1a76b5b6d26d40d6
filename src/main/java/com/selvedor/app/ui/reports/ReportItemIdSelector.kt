/*
 * Maps a report item to its id, returned as Any.
 */
package com.selvedor.app.ui.reports

import com.selvedor.app.data.ReportItemDto

internal object ReportItemIdSelector : (ReportItemDto) -> Any { override fun invoke(item: ReportItemDto): Any = item.id }
