package com.selvedor.app.ui.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.LocationOn
import androidx.compose.material.icons.rounded.Numbers
import androidx.compose.material.icons.rounded.Storefront
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.selvedor.app.R
import com.selvedor.app.data.RocotoRepository
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens

// Company settings screen: loads the active team's name and city from the repository
// and shows them read-only, together with a tax-id row.
@Composable
fun CompanyScreen(onBack: () -> Unit) {
    val t = tokens()
    // Null means not loaded yet, shown as a dash; city uses an empty string, so a blank city also
    // shows a dash.
    var name by remember { mutableStateOf<String?>(null) }
    var city by remember { mutableStateOf("") }

    // The Unit key runs the load once per entry into composition, not again on recomposition.
    LaunchedEffect(Unit) {
        // Load failures are ignored; the rows then keep their placeholders.
        runCatching {
            val r = RocotoRepository.instance.teams()
            // Falls back to the first team when no slug matches the active one; with an empty
            // list, active is null and nothing is set.
            val active = r.teams.firstOrNull { it.slug == r.active } ?: r.teams.firstOrNull()
            active?.let {
                // A blank name shows the slug instead, so the row is never left empty when a team
                // was found.
                name = it.name.ifBlank { it.slug }
                city = it.city
            }
        }
    }

    Column(Modifier.fillMaxSize().background(t.color.bg)) {
        SettingsBar(stringResource(R.string.set_your_company), onBack)
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(t.space.lg),
            verticalArrangement = Arrangement.spacedBy(t.space.md)
        ) {
            SettingsCard {
                Column {
                    FieldRow(Icons.Rounded.Storefront, stringResource(R.string.sub_co_name), name ?: "—", false)
                    FieldRow(Icons.Rounded.LocationOn, stringResource(R.string.sub_co_city), city.ifBlank { "—" }, false)
                    // The tax id is never loaded here and always shows a dash; only this row
                    // passes true.
                    FieldRow(Icons.Rounded.Numbers, stringResource(R.string.sub_co_taxid), "—", true)
                }
            }
            Text(stringResource(R.string.sub_co_note), color = t.color.muted, style = RocotoType.caption)
        }
    }
}
