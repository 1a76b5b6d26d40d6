/*
 * Renders a card whose switch turns voice replies on or off for one phone number. Its three
 * MutableState holders are shared with the caller. A toggle sets the switch at once and raises the
 * busy flag, then a coroutine in the given scope saves the choice through the repository. The
 * server's reply then sets both the voice flag and the configured flag.
 */
package com.selvedor.app.ui.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.selvedor.app.R
import com.selvedor.app.data.RocotoRepository
import com.selvedor.app.ui.theme.RocotoTokens
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ProfileVoiceItem(
    private val elConfigured: MutableState<Boolean>,
    private val t: RocotoTokens,
    private val elVoice: MutableState<Boolean>,
    private val elBusy: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val repo: RocotoRepository,
    private val phone: String,
) {
    @Composable
    fun LazyItemScope.Content() {
        // Voice: ElevenLabs audio replies toggle. Optimistically flips the switch and
        // restores the previous value if the server call fails.
        Card {
            // The subtitle follows elConfigured, which only a successful setVoice call changes
            // here.
            ProfileRow(
                icon = Icons.Filled.Call,
                title = stringResource(R.string.prof_calls_t),
                sub = stringResource(if (elConfigured.value) R.string.prof_calls_d else R.string.prof_calls_unconfigured),
            ) {
                // While elBusy is true the switch is disabled, so a second request can't start
                // before the first one ends.
                Switch(
                    checked = elVoice.value,
                    enabled = !elBusy.value,
                    onCheckedChange = { want ->
                        val prev = elVoice.value
                        elVoice.value = want; elBusy.value = true
                        scope.launch {
                            // runCatching sends any exception into onFailure, and only the voice
                            // flag goes back to prev there. On success the server's values win
                            // over the requested one, so asking for true can still leave the
                            // switch off.
                            runCatching { repo.setVoice(phone, want) }
                                .onSuccess { elVoice.value = it.elevenlabs_autoreply_enabled; elConfigured.value = it.el_configured }
                                .onFailure { elVoice.value = prev }
                            // This runs after either branch, so the switch becomes usable again.
                            elBusy.value = false
                        }
                    },
                    colors = switchColors(t),
                )
            }
        }
    }

}
