/*
 * Wraps acceptBasket as a one-argument function, so callers pass only the basket and the held
 * scope and state are reused on every call.
 */
package com.selvedor.app.ui.order

import androidx.compose.runtime.MutableState
import com.selvedor.app.data.BasketRequestDto
import kotlinx.coroutines.CoroutineScope

internal class AcceptBasketAction(
    private val scope: CoroutineScope,
    private val basketsState: MutableState<List<BasketRequestDto>>,
) : (BasketRequestDto) -> Unit {
    override fun invoke(it: BasketRequestDto) {
        acceptBasket(scope, basketsState, it)
    }
}
