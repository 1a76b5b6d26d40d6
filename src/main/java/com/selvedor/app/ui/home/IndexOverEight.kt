/*
 * Maps an index to its group of eight by integer division: 0–7 give 0, 8–15 give 1.
 */
package com.selvedor.app.ui.home

private data object IndexOverEight : (Int) -> Int {
    override fun invoke(index: Int) = index / 8
}
