package com.selvedor.app.ui.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.selvedor.app.R
import com.selvedor.app.data.RocotoRepository
import com.selvedor.app.data.SkuDto
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens

/*
 * Catalogue screen: loads the catalogue, then shows a loading text, an
 * error text, an empty state with an optional action, or the list.
 */
@Composable
fun CatalogScreen(
    onBack: () -> Unit,
    /** When set, the empty catalogue offers a connect action. */
    onConnect: (() -> Unit)? = null,
    repository: RocotoRepository = RocotoRepository.getInstance(),
) {
    val s = tokens()
    // Null means not loaded yet, which is kept apart from an empty list so the two get different
    // screens.
    var skus by remember { mutableStateOf<List<SkuDto>?>(null) }
    var failed by remember { mutableStateOf(false) }
    LaunchedEffect(Unit) {
        // Runs once when the screen enters composition, with no retry; any exception sets failed
        // and leaves skus null.
        runCatching { repository.catalogue() }.onSuccess { skus = it }.onFailure { failed = true }
    }
    Column(
        Modifier.fillMaxSize().background(s.color.bg),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        SettingsBar(stringResource(R.string.set_cat_t), onBack)
        // Order matters: a failed load leaves skus null, so failed must be tested before the null
        // check or the loading text would stay up for good.
        when {
            failed -> Column(Modifier.fillMaxSize().padding(s.space.lg)) {
                Text(stringResource(R.string.sub_cat_failed), color = s.color.fg, style = RocotoType.body)
            }
            skus == null -> Column(Modifier.fillMaxSize().padding(s.space.lg)) {
                Text("…", color = s.color.muted, style = RocotoType.body)
            }
            // Nulls are already handled above, so this branch is reached only for an empty list.
            skus.isNullOrEmpty() -> Column(
                Modifier.fillMaxSize().padding(s.space.lg),
                verticalArrangement = Arrangement.spacedBy(s.space.md),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(stringResource(R.string.sub_cat_empty), color = s.color.fg, style = RocotoType.title)
                Text(stringResource(R.string.sub_cat_empty_d), color = s.color.muted, style = RocotoType.bodySm)
                // Without an onConnect callback the empty state shows only the two texts and no
                // action.
                if (onConnect != null) PrimaryAction(stringResource(R.string.imp_connect_t), onClick = onConnect)
            }
            else -> {
                // The earlier branches rule out null here, so the assertion cannot throw.
                val list = skus!!
                LazyColumn(
                    Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(s.space.lg),
                    verticalArrangement = Arrangement.spacedBy(s.space.sm),
                ) {
                    item {
                        // The count is the first lazy item, so it scrolls away with the list
                        // rather than staying pinned.
                        Text(list.size.toString(), color = tokens().color.muted, style = RocotoType.bodySm)
                    }
                    items(list) { sku ->
                        Column(
                            Modifier.fillMaxWidth().border(1.dp, s.color.line, RoundedCornerShape(s.radius.sm)).padding(s.space.md),
                            verticalArrangement = Arrangement.spacedBy(s.space.xs),
                        ) {
                            // Long names are capped at two lines so every card keeps a bounded
                            // height.
                            Text(sku.name, color = s.color.fg, style = RocotoType.body, maxLines = 2, overflow = TextOverflow.Ellipsis)
                            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                                Text(sku.sku, color = s.color.muted, style = RocotoType.mono)
                                // The price arrives as whole cents plus a currency code and is
                                // turned into money by fromCents before display.
                                Money(fromCents(sku.europeCents, sku.currency), Modifier)
                            }
                        }
                    }
                }
            }
        }
    }
}
