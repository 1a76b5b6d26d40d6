package com.selvedor.app.ui.surfaces

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

// Item content for the deliveries list: shows the delivery at the given index.
internal fun deliveryItemContent(
    deliveries: List<ScheduledDelivery>,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    DeliveryRow(deliveries[index])
}
