package com.selvedor.app.ui.order

import android.content.res.Resources
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.selvedor.app.ES
import com.selvedor.app.R
import com.selvedor.app.data.mock.Order
import com.selvedor.app.ui.theme.RocotoTheme
import com.selvedor.app.util.dayMonth
import com.selvedor.app.util.money
import java.time.format.TextStyle

private fun docDeliveryTitle(order: Order, res: Resources): String {
    val fallback = res.getString(R.string.doc_title_order)
    val iso = order.deliveryDateIso ?: return fallback
    // LocalDate.parse throws on a malformed ISO string; runCatching turns that into the generic
    // order title instead of a crash.
    return runCatching {
        val d = java.time.LocalDate.parse(iso)
        val today = java.time.LocalDate.now()
        // Only today and tomorrow get relative titles; past dates fall through to the weekday
        // form.
        when (d) {
            today -> res.getString(R.string.day_title_today)
            today.plusDays(1) -> res.getString(R.string.day_title_tomorrow)
            else -> {
                val dowName = d.dayOfWeek.getDisplayName(TextStyle.FULL, ES)
                    .replaceFirstChar { it.titlecase(ES) }
                String.format("%s, %s", dowName, d.dayMonth(ES))
            }
        }
    }.getOrDefault(fallback)
}

/**
 * A null amount shows a dash.
 */
internal fun eur(v: Double?): String = v?.money() ?: "—"

private fun qty(v: Double, u: String): String {
    // Whole values drop the decimals (3.0 gives "3 kg"); others keep one ES-formatted decimal.
    val num = if (v == v.toLong().toDouble()) v.toLong().toString()
              else String.format(ES, "%.1f", v)
    return "$num $u"
}

@Preview
@Composable
private fun OrderDocumentPreview() {
    RocotoTheme { }
}

internal fun setIntegerState(state: androidx.compose.runtime.MutableState<Int?>, value: Int?) {
    state.value = value
}

private fun readFloat(state: androidx.compose.runtime.State<Float>): Float = state.value

private fun setSkuList(state: androidx.compose.runtime.MutableState<List<com.selvedor.app.data.SkuDto>>, list: List<com.selvedor.app.data.SkuDto>) {
    state.value = list
}
