/*
 * Selector that reduces a rename to the id of its from side.
 */
package com.selvedor.app.ui.importflow

private fun RenameFromIdSelector(it: RenameDto) = it.from.id
