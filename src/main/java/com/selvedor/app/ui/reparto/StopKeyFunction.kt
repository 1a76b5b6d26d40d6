/*
 * Adapts stopKey to the (index, item) argument order that a key function expects.
 */
package com.selvedor.app.ui.reparto

import com.selvedor.app.data.RepartoStopDto

private object StopKeyFunction : (Int, RepartoStopDto) -> Any {
    override fun invoke(index: Int, item: RepartoStopDto) = stopKey(item, index)
}
