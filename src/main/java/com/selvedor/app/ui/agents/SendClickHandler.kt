/*
 * Handles a tap on the send button by blocking repeat taps, clearing the last result, then
 * dispatching through the repository in a coroutine. The localized note and success flag it writes
 * back are what a result view reads, and the sending flag unlocks in finally.
 */
package com.selvedor.app.ui.agents

import android.content.res.Resources
import androidx.compose.runtime.MutableState
import com.selvedor.app.R
import com.selvedor.app.data.DispatchSettingsDto
import com.selvedor.app.data.RocotoRepository
import com.selvedor.app.ui.theme.Haptics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SendClickHandler(
    private val sending: MutableState<Boolean>,
    private val sendNote: MutableState<String?>,
    private val sendOk: MutableState<Boolean?>,
    private val settings: MutableState<DispatchSettingsDto?>,
    private val res: Resources,
    private val scope: CoroutineScope,
    private val haptics: Haptics,
) : () -> Unit {
    override fun invoke() {
        // Ignore taps while a send is already running
        if (isSending(sending)) return
        // Set before launching, so a second tap during the coroutine returns at the guard above.
        setSending(sending, value = true)
        setSendNote(sendNote, value = null)
        setSendOk(sendOk, value = null)
        haptics.tap()
        scope.launch {
            try {
                val r = RocotoRepository.getInstance().dispatchNow()
                // An ok result with a count of zero is not a success, so it gets the tick haptic
                // rather than success.
                setSendOk(sendOk, r.ok && r.count > 0)
                setSendNote(sendNote, if (r.ok) {
                    // A count of 3 picks the plural form for 3, and a blank recipient falls back
                    // to the inbox wording.
                    if (r.count > 0) res.getQuantityString(R.plurals.ag_sent_n, r.count, r.count,
                        currentSettings(settings).recipient_email.ifBlank { res.getString(R.string.ag_your_inbox) })
                    else res.getString(R.string.ag_none_to_send)
                } else res.getString(R.string.ag_send_failed))
                if (getSendOk(sendOk) == true) haptics.success() else haptics.tick()
            } catch (e: Exception) {
                setSendOk(sendOk, false)
                setSendNote(sendNote, res.getString(R.string.ag_send_failed))
                haptics.warning()
            } finally { setSending(sending, false) }
        }
    }
}
