/*
 * Renders the open tabs section of the customer card in a lazy list item: a labelled header with a
 * count, then one row per tab from the dossier, or a single placeholder line when there are none.
 */
package com.selvedor.app.ui.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.PushPin
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource

import com.selvedor.app.R
import com.selvedor.app.data.CustomerCardDto
import com.selvedor.app.ui.components.kit.SectionLabel
import com.selvedor.app.ui.theme.RocotoTokens

private class CustomerCardScreenTabsItem(
    private val tokens: RocotoTokens,
    private val dossier: MutableState<CustomerCardDto?>,
    private val loading: MutableState<Boolean>,
) {
    @Composable
    fun Item(item: LazyItemScope) {
        // A dossier that has not loaded yet, or that has no tabs, both give an empty list.
        val tabs = dossier.value?.tabs.orEmpty()
        Column(
            verticalArrangement = Arrangement.spacedBy(tokens.space.md),
            horizontalAlignment = Alignment.Start,
        ) {
            SectionLabel(
                text = stringResource(R.string.cc_open_tabs),
                icon = Icons.Rounded.PushPin,
                count = tabs.size.takeIf { it > 0 },
            )
            if (tabs.isEmpty()) {
                EmptyLine(
                    text = stringResource(
                        if (loading.value) R.string.state_loading else R.string.cc_no_tabs,
                    ),
                )
            } else {
                tabs.forEach { TabRow(tab = it) }
            }
        }
    }
}
