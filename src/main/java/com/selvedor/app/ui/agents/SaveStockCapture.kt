/*
 * Applies the confirmed lines to the capture through the repository and moves the flow to Saved
 * only when a positive count comes back.
 */
package com.selvedor.app.ui.agents

import androidx.compose.runtime.MutableState
import com.selvedor.app.data.RocotoRepository
import com.selvedor.app.data.StockReadLineDto
import com.selvedor.app.ui.theme.Haptics

internal suspend fun saveStockCapture(
    haptics: Haptics,
    onSaved: () -> Unit,
    captureId: MutableState<Long>,
    lines: MutableState<List<StockReadLineDto>>,
    work: MutableState<StockWork>,
    notice: MutableState<String?>,
    savedCount: MutableState<Int>,
    step: MutableState<StockStep>,
) {
    val count = RocotoRepository.getInstance().applyStockCapture(captureId.value, lines.value)
    // Reset before the check so both outcomes end the work; an exception from applyStockCapture
    // propagates and skips this.
    work.value = StockWork.None
    if (count <= 0) {
        notice.value = "No se ha guardado nada. El inventario sigue como estaba."
        haptics.error()
        return
    }
    savedCount.value = count
    notice.value = null
    step.value = StockStep.Saved
    haptics.success()
    onSaved()
}
