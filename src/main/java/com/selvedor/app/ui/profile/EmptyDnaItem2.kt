package com.selvedor.app.ui.profile

import com.selvedor.app.data.OrderDto

// Stable key for an upcoming order row in the lazy list.
internal class EmptyDnaItem2(private val upcoming: List<OrderDto>) : Function1<Int, Any> {
    /**
     * The "up-" prefix keeps these keys distinct from other rows that share the list.
     */
    override fun invoke(i: Int): Any {
        return "up-" + upcoming.get(i).id
    }
}
