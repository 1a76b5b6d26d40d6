package com.selvedor.app.ui.order

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.selvedor.app.R
import com.selvedor.app.data.mock.Order
import com.selvedor.app.data.mock.OrderStatus
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens

// Footer at the bottom of an order document that shows the order's current status.
@Composable
private fun StatusFooter(order: Order) {
    val tokens = tokens()
    Surface(
        color = tokens.color.surface,
        shadowElevation = tokens.elevation.sticky,
    ) {
        // The navigation-bar inset is applied outside the lg padding, so the content keeps its
        // full spacing above the system bar.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(tokens.space.lg),
        ) {
            // A when used as an expression must cover every OrderStatus, so a new status will not
            // compile until it is mapped here. NeedsReview maps to an empty label, leaving only
            // the lock icon.
            val statusText = when (order.status) {
                OrderStatus.NeedsReview -> ""
                OrderStatus.Approved -> stringResource(R.string.doc_st_approved)
                OrderStatus.SentToSage -> stringResource(R.string.doc_st_sent)
                OrderStatus.Failed -> stringResource(R.string.doc_st_failed)
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The icon is decorative and the status text carries the meaning, so screen
                // readers skip it.
                Icon(
                    Icons.Rounded.Lock,
                    contentDescription = null,
                    modifier = Modifier.size(tokens.icon.sm),
                    tint = tokens.color.faint,
                )
                Spacer(Modifier.width(tokens.space.sm))
                Text(
                    statusText,
                    style = RocotoType.label,
                    color = tokens.color.muted,
                )
            }
        }
    }
}
