package com.selvedor.app.ui.order

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.selvedor.app.data.BasketRequestDto
import com.selvedor.app.data.CallLocationDto
import com.selvedor.app.data.MessageDto
import com.selvedor.app.data.mock.Order
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens

@Composable
private fun Centered(s: String) {
    val t = tokens()
    // Extra-large padding keeps centered messages off the screen edges on narrow displays.
    Box(Modifier.fillMaxSize().background(t.color.bg).padding(t.space.xxl), contentAlignment = Alignment.Center) {
        Text(s, color = t.color.muted, style = RocotoType.body, textAlign = TextAlign.Center)
    }
}

// Grid of small dots spaced 22dp apart, starting half a step in from the top-left corner.
private fun Modifier.androidxDrawBehindDots(color: Color) = this.drawBehind {
    val step = 22.dp.toPx()
    // Radius stays fixed in dp, so dots keep the same physical size on every density while the
    // step scales with it.
    val r = 1.6f.dp.toPx()
    // Rows and columns stop before the far edge, so a partial step leaves a margin under 22dp; a
    // 100px-tall area with a 22px step draws rows at 11, 33, 55, 77 and 99.
    var y = step / 2; while (y < size.height) {
        var x = step / 2; while (x < size.width) { drawCircle(color, r, Offset(x, y)); x += step }
        y += step
    }
}

/**
 * Each setter only replaces the state's value; assigning a new list or map is what makes Compose
 * readers of that state recompose, so callers must pass a fresh collection rather than mutate the
 * old one.
 */
private fun LiveDailyBriefScreen_setOrders(s: MutableState<List<Order>>, v: List<Order>) { s.value = v }

private fun setBasketRequests(s: MutableState<List<BasketRequestDto>>, v: List<BasketRequestDto>) { s.value = v }

private fun setMessageMap(s: MutableState<Map<String, List<MessageDto>>>, v: Map<String, List<MessageDto>>) {
    s.value = v
}

private fun setOrderFlag(s: MutableState<Pair<Order, Boolean>>, v: Pair<Order, Boolean>) { s.value = v }

private fun setMessageText(s: MutableState<Pair<MessageDto, String>>, v: Pair<MessageDto, String>) { s.value = v }

private fun setStringPair(s: MutableState<Pair<String, String>>, v: Pair<String, String>) { s.value = v }

private fun setCallLocations(s: MutableState<Map<String, CallLocationDto>>, v: Map<String, CallLocationDto>) {
    s.value = v
}

private fun setBriefSource(s: MutableState<BriefSource>, v: BriefSource) { s.value = v }

private fun setSelectedOrder(s: MutableState<Order>, v: Order) { s.value = v }
