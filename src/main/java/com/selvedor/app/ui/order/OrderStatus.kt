/*
 * Turns a raw status key into display text: five known keys map to string resources, and any other
 * key is shown with its first letter upper-cased, so "shipped" becomes "Shipped".
 */
package com.selvedor.app.ui.order

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.selvedor.app.R

@Composable
fun orderStatusLabel(status: String): String {
    return when (status) {
        "sent" -> stringResource(R.string.ostat_sent)
        "preparing" -> stringResource(R.string.ostat_preparing)
        "needs_review" -> stringResource(R.string.ostat_needs_review)
        "approved" -> stringResource(R.string.ostat_approved)
        "failed" -> stringResource(R.string.ostat_failed)
        else -> status.replaceFirstChar { it.uppercase() }
    }
}
