/*
 * Key selector that ignores its argument and returns null for every item.
 */
package com.selvedor.app.ui.importflow

private fun NullItemKey9(it: Any) = null
