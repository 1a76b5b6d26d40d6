/*
 * Opens an external map app at a call location, with a pin labelled for the order.
 */
package com.selvedor.app.ui.order

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.ColumnScope
import com.selvedor.app.data.CallLocationDto
import com.selvedor.app.data.mock.Order

internal class OpenMapAction(
    private val scope: ColumnScope,
    private val loc: CallLocationDto,
    private val ctx: Context,
    private val order: Order,
) : () -> Unit {
    override fun invoke() {
        // runCatching swallows any failure, including startActivity throwing when no installed app
        // handles the geo URI.
        runCatching {
            // Pin label: the business name, or the customer's name when it is blank.
            val label = Uri.encode(loc.business?.takeIf { it.isNotBlank() } ?: order.customerName)
            // For example, lat 1.5, lng 2.5 and label Cafe give geo:1.5,2.5?q=1.5,2.5(Cafe).
            val uri = Uri.parse("geo:${loc.lat},${loc.lng}?q=${loc.lat},${loc.lng}($label)")
            ctx.startActivity(Intent(Intent.ACTION_VIEW, uri))
        }
    }
}
