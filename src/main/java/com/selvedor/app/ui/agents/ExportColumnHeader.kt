/*
 * Maps a column to its header text; its type fits a joinToString transform.
 */
package com.selvedor.app.ui.agents

import com.selvedor.app.data.ExcelColumnDto

internal object ExportColumnHeader : (ExcelColumnDto) -> CharSequence {
    override fun invoke(it: ExcelColumnDto): CharSequence = it.header
}
