/*
 * Renders one report row in a lazy list. It looks up the item by index, takes its busy state from
 * the shared resolving set, and passes open and resolve callbacks to ReportCard. Resolving adds
 * the id to resolving, then calls the repository in coroutineScope. On success the item is removed
 * from reports; on failure the id is removed from resolving, so the card stops being busy.
 */
package com.selvedor.app.ui.reports

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.selvedor.app.data.ReportItemDto
import com.selvedor.app.data.RocotoRepository
import com.selvedor.app.ui.theme.Haptics

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class WorkInboxItemContent(
    private val items: List<ReportItemDto>,
    private val onOpenCustomer: (String) -> Unit,
    private val resolving: MutableState<Set<Long>>,
    private val haptics: Haptics,
    private val coroutineScope: CoroutineScope,
    private val repo: RocotoRepository,
    private val reports: MutableState<List<ReportItemDto>>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val dto = items[index]
        val busy = dto.id in resolving.value
        // This callback is remembered per dto and onOpenCustomer. Nothing opens when scopeToPhone
        // returns null.
        val onOpen: () -> Unit = remember(dto, onOpenCustomer) {
            {
                scopeToPhone(dto.scope)?.let(onOpenCustomer)
            }
        }
        val onResolve: () -> Unit = {
            resolving.value = resolving.value + dto.id
            haptics.tap()
            coroutineScope.launch {
                // A failed call counts as not resolved.
                val ok = runCatching { repo.resolveReport(dto.id) }.getOrDefault(false)
                if (ok) {
                    // On success the id stays in resolving, and only reports drops the item.
                    reports.value = reports.value.filterNot { it.id == dto.id }
                    haptics.success()
                } else {
                    resolving.value = resolving.value - dto.id
                    haptics.warning()
                }
            }
        }
        ReportCard(
            dto,
            busy,
            onOpen,
            onResolve
        )
    }
}
