/*
 * Names each channel an order can arrive through, pairing a label string with a
 * content-description string.
 */
package com.selvedor.app.ui.theme

import androidx.annotation.StringRes
import com.selvedor.app.R

enum class OrderChannel(@StringRes val labelRes: Int, @StringRes val contentDescRes: Int) {
    WhatsApp(R.string.src_whatsapp, R.string.src_from_whatsapp),
    Shop(R.string.src_shop, R.string.src_from_shop),
    List(R.string.src_list, R.string.src_from_list),
}
