/*
 * Renders the customer card's facts section as a lazy-list item, reading the loaded card and
 * loading flag from shared state, then showing a counted label and either a placeholder line or
 * one row per fact.
 */
package com.selvedor.app.ui.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import com.selvedor.app.R
import com.selvedor.app.data.CustomerCardDto
import com.selvedor.app.data.CustomerFactDto
import com.selvedor.app.ui.components.kit.SectionLabel
import com.selvedor.app.ui.theme.RocotoTokens

/** Facts (learned memory): a row per fact; dead facts with blank text are left out, the count covers live facts only. */
@Composable
internal fun LazyItemScope.customerCardFactsItem(
    tokens: RocotoTokens,
    dossierState: MutableState<CustomerCardDto?>,
    loadingState: MutableState<Boolean>,
) {
    // A card that is still null yields an empty list; dead facts that still have text stay in and
    // get rows.
    val facts: List<CustomerFactDto> = (dossierState.value?.facts ?: emptyList()).filterNot { it.dead && it.text.isBlank() }
    Column(
        verticalArrangement = Arrangement.spacedBy(tokens.space.md),
        horizontalAlignment = Alignment.Start,
    ) {
        // Example: one live fact, one dead "x" and one blank dead fact give two rows and count 1;
        // zero live facts gives a null count.
        SectionLabel(
            text = stringResource(R.string.cc_knows),
            count = facts.count { !it.dead }.takeIf { it > 0 },
        )
        if (facts.isEmpty()) {
            // An empty list can mean "not loaded yet" or "nothing learned", so the loading flag
            // picks the message.
            EmptyLine(stringResource(if (loadingState.value) R.string.state_loading else R.string.cc_nothing_learned))
        } else {
            facts.forEach { FactRow(it) }
        }
    }
}
