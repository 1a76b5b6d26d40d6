package com.selvedor.app.ui.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.selvedor.app.R
import com.selvedor.app.data.BillingDto
import com.selvedor.app.data.RocotoRepository
import com.selvedor.app.ui.agents.feature.euro
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens

// Billing card of the settings screen: loads the billing data once and shows
// the plan, the credit and, once loaded, the period figures.
@Composable
private fun BillingCard(repository: RocotoRepository = RocotoRepository.instance) {
    val t = tokens()
    val c = t.color
    val sp = t.space
    val st = t.stroke
    var dto by remember { mutableStateOf<BillingDto?>(null) }
    var failed by remember { mutableStateOf(false) }
    LaunchedEffect(Unit) {
        // Runs once per composition of this card, since the key never changes. Any throwable from
        // the call, cancellation included, sets failed and leaves dto null; a failed load is not
        // retried while the card stays composed.
        dto = try { repository.billing() } catch (e: Throwable) { failed = true; null }
    }
    SettingsCard {
        Column(Modifier.fillMaxWidth().padding(sp.lg), verticalArrangement = Arrangement.spacedBy(sp.md)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(stringResource(R.string.set_plan),
                        style = RocotoType.caption, color = c.muted)
                    Text("Rocoto", style = RocotoType.heading, color = c.fg)
                }
                Text(stringResource(R.string.set_plan_terms),
                    style = RocotoType.caption, color = c.muted)
            }
            Box(Modifier.fillMaxWidth().height(st.hairline).background(c.border))
            // Read once into a local so the null checks below and the uses inside them see the
            // same value.
            val d = dto
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(stringResource(R.string.set_credit),
                        style = RocotoType.caption, color = c.muted)
                    Text(
                        d?.let { euroCents(it.credit_cents) } ?: if (failed) "—" else "…",
                        style = RocotoType.dataLg, color = c.fg,
                    )
                }
                // A null or blank period shows no label at all, rather than an empty one.
                val period = d?.period?.takeIf { it.isNotBlank() }
                if (period != null) {
                    Text(period, style = RocotoType.captionTabular, color = c.faint)
                }
            }
            if (d != null) {
                Row(horizontalArrangement = Arrangement.spacedBy(sp.sm)) {
                    BillingStat(stringResource(R.string.set_this_month),
                        euro(d.period_gmv_cents / 100.0), Modifier.weight(1f))
                    BillingStat(stringResource(R.string.set_commission),
                        euroCents(d.period_commission_cents), Modifier.weight(1f))
                    BillingStat(stringResource(R.string.set_next_charge),
                        euroCents(d.next_charge_cents), Modifier.weight(1f))
                }
                Text(
                    stringResource(if (d.next_charge_cents == 0L) R.string.set_covered
                        else R.string.set_charged),
                    style = RocotoType.caption, color = c.muted,
                )
            } else if (failed) {
                Text(stringResource(R.string.set_billing_failed),
                    style = RocotoType.caption, color = c.faint)
            }
        }
    }
}
