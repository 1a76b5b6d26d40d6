/*
 * Keeps one lazily built ExoPlayer for voice notes and mirrors its URL, playing flag, position and
 * duration into Compose state. Every public entry point except pause, stop, pauseIfUrl and tick
 * reaches the player through ensure. A new authorized HTTP source is loaded whenever the requested
 * URL differs from the loaded one, so switching notes replaces the previous media. The player does
 * not push its position; tick must be called periodically to copy it while playing, and seeks
 * write it directly.
 */
package com.selvedor.app.ui.components

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import com.selvedor.app.data.ApiClient

/**
 * Reproductor compartido (singleton) para las notas de voz; expone url/playing/positionMs/durationMs
 * como snapshot-state para Compose.
 */
object VoicePlayback {
    /**
     * Stays null until the first ensure. Methods that skip ensure do nothing before then.
     */
    private var player: ExoPlayer? = null

    /**
     * Written only by load; callers compare against it to tell which note is loaded.
     */
    var url by mutableStateOf<String?>(null); private set
    var playing by mutableStateOf(false)
    var positionMs by mutableLongStateOf(0L)
    var durationMs by mutableLongStateOf(0L)

    private fun ensure(ctx: Context): ExoPlayer {
        player?.let { return it }
        // Uses the application context because the singleton player outlives any screen.
        // playWhenReady = false keeps prepare from starting playback on its own.
        val p = ExoPlayer.Builder(ctx.applicationContext).build().apply { playWhenReady = false }
        p.addListener(object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                playing = isPlaying
            }
            override fun onPlaybackStateChanged(state: Int) {
                // Duration is taken only when ready and positive, since it is unknown before that.
                if (state == Player.STATE_READY && p.duration > 0) durationMs = p.duration
                // At the end, rewinds to 0 and pauses, so the next toggle replays from the start
                // instead of sitting at the end.
                if (state == Player.STATE_ENDED) {
                    p.seekTo(0)
                    p.pause()
                    positionMs = 0L
                }
            }
        })
        player = p
        return p
    }

    private fun load(ctx: Context, u: String) {
        val p = ensure(ctx)
        val ds = DefaultHttpDataSource.Factory()
            .setDefaultRequestProperties(ApiClient.mediaAuthHeader()?.let { mapOf("Authorization" to it) } ?: emptyMap())
        val source = ProgressiveMediaSource.Factory(ds).createMediaSource(MediaItem.fromUri(u))
        p.setMediaSource(source)
        p.prepare()
        url = u
        // Position and duration reset here; duration is filled again on STATE_READY.
        positionMs = 0L
        durationMs = 0L
    }

    fun toggle(ctx: Context, audioUrl: String) {
        val p = ensure(ctx)
        // A different note loads and starts. The same note toggles between pause and play.
        if (url != audioUrl) {
            load(ctx, audioUrl)
            p.play()
        } else if (p.isPlaying) {
            p.pause()
        } else {
            // En Idle, `prepare()` vuelve a preparar el MediaSource antes de reproducir.
            if (p.playbackState == Player.STATE_IDLE) {
                p.prepare()
            }
            p.play()
        }
    }

    fun playFromMs(ctx: Context, audioUrl: String, ms: Long) {
        val p = ensure(ctx)
        if (url != audioUrl) load(ctx, audioUrl)
        // Negative offsets are clamped to 0 before seeking.
        p.seekTo(ms.coerceAtLeast(0L))
        positionMs = p.currentPosition
        p.play()
    }

    fun seekToMs(ctx: Context, audioUrl: String, ms: Long) {
        val p = ensure(ctx)
        if (url != audioUrl) load(ctx, audioUrl)
        p.seekTo(ms.coerceAtLeast(0L))
        positionMs = p.currentPosition
    }

    /**
     * Does nothing before a player exists or while duration is unknown. f is clamped, so 0.5 of
     * 8000 ms seeks to 4000.
     */
    fun seekFraction(f: Float) {
        val p = player ?: return
        // Prefers the cached duration and falls back to the player's own, with negatives clamped
        // to 0.
        val dur = if (durationMs > 0) durationMs else p.duration.coerceAtLeast(0L)
        if (dur <= 0) return
        p.seekTo((f.coerceIn(0f, 1f) * dur).toLong())
        positionMs = p.currentPosition
    }

    fun pause() { player?.pause() }

    // Deja el reproductor en Idle; `toggle` lo vuelve a preparar si se toca la misma nota.
    fun stop() { player?.stop() }

    // Pausa SOLO si esta nota es la que está cargada.
    fun pauseIfUrl(audioUrl: String?) { if (url == audioUrl) player?.pause() }

    /**
     * Updates only while playing, so a paused position keeps its last seeked or ticked value.
     */
    fun tick() {
        val p = player ?: return
        if (p.isPlaying) positionMs = p.currentPosition
    }
}
