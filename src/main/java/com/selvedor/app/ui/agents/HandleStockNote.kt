/*
 * Transcribes a voice note; when text comes back, appends it to the spoken comments and resubmits
 * the capture with the whole list.
 */
package com.selvedor.app.ui.agents

import androidx.compose.runtime.MutableState
import com.selvedor.app.data.RocotoRepository
import com.selvedor.app.data.StockReadLineDto
import com.selvedor.app.ui.theme.Haptics
import java.io.File
import kotlinx.coroutines.CoroutineScope

internal suspend fun handleStockNote(
    haptics: Haptics,
    file: File,
    work: MutableState<StockWork>,
    notice: MutableState<String?>,
    spoken: MutableState<List<String>>,
    scope: CoroutineScope,
    photoPath: MutableState<String?>,
    captureId: MutableState<Long>,
    lines: MutableState<List<StockReadLineDto>>,
    correcting: MutableState<Boolean>,
    step: MutableState<StockStep>,
) {
    // A failed transcription becomes an empty string, so it takes the same path as blank speech.
    val text = runCatching {
        RocotoRepository.getInstance().transcribeVoice(file, "audio/ogg")
    }.getOrDefault("")
    // The audio file is deleted before branching, so this happens on both outcomes.
    runCatching { file.delete() }
    if (text.isBlank()) {
        work.value = StockWork.None
        notice.value =
            "No te he entendido. Dímelo otra vez, un poco más cerca del micro."
        haptics.warning()
        return
    }
    notice.value = null
    // Cada comentario se acumula y se manda la lista entera.
    val merged = spoken.value + text.trim()
    // Storing the merged list lets the next note append to it, e.g. ["dos cajas"] plus " tres "
    // gives ["dos cajas", "tres"].
    spoken.value = merged
    submitStockCapture(scope, work, haptics, photoPath, notice, captureId, lines,
        correcting, step, merged)
}
