package com.selvedor.app.ui.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import com.selvedor.app.data.BillingDto
import com.selvedor.app.data.DeliveryRangeDto
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens

// A tappable settings row inside a card: icon badge, title, subtitle and a trailing chevron.
@Composable
fun SettingRow(icon: ImageVector, title: String, subtitle: String, onClick: () -> Unit) {
    val t = tokens()
    // The row is clipped to the card radius before squishClick, so the press feedback stays inside
    // the card's rounded corners.
    SettingsCard {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(t.radius.card))
                .squishClick(onClick = onClick)
                .padding(t.space.lg),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier
                    .size(t.button.md)
                    .clip(RoundedCornerShape(t.radius.card))
                    .background(t.color.saffronDim),
                contentAlignment = Alignment.Center,
            ) {
                // The icon has no content description because the title text beside it already
                // names the row.
                Icon(icon, contentDescription = null, tint = t.color.saffronText, modifier = Modifier.size(t.icon.md))
            }
            Spacer(Modifier.width(t.space.md))
            // Weight 1f gives the text column all width left after the badge and chevron, so the
            // chevron stays at the trailing edge however long the title or subtitle is.
            Column(Modifier.weight(1f)) {
                Text(title, style = RocotoType.heading, color = t.color.fg)
                Text(subtitle, style = RocotoType.caption, color = t.color.muted)
            }
            // The chevron only hints that the row opens something, so it also has no content
            // description.
            Icon(Icons.Rounded.ChevronRight, contentDescription = null, tint = t.color.faint, modifier = Modifier.size(t.icon.md))
        }
    }
}

/**
 * Each setter replaces the whole state value, and passing null clears it for the nullable states.
 */
private fun setTenant(state: MutableState<Tenant?>, tenant: Tenant?) { state.value = tenant }
private fun setDeliveryRange(state: MutableState<DeliveryRangeDto?>, range: DeliveryRangeDto?) { state.value = range }
private fun setCatalogueCount(state: MutableState<Int>, count: Int) { state.value = count }
private fun setBilling(state: MutableState<BillingDto?>, billing: BillingDto?) { state.value = billing }
private fun setOperator(state: MutableState<Operator>, operator: Operator) { state.value = operator }
