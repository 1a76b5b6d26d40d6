/*
 * Records mono Opus audio from the microphone into an OGG cache file and measures the duration
 * without paused time. start must come first. pause, resume and amplitude01 act on the live
 * recorder, and finish or cancel end the session: finish returns the file, while cancel deletes
 * it.
 */
package com.selvedor.app.ui.components

import android.content.Context
import android.media.MediaRecorder
import android.os.Build
import java.io.File
import kotlin.math.log10

/**
 * Grabador OGG/Opus nativo.
 */
class RecorderHolder {
    private var recorder: MediaRecorder? = null
    private var file: File? = null
    private var startMs = 0L
    private var pauseStartMs = 0L
    private var pausedTotalMs = 0L

    fun start(context: Context): Boolean {
        // Releases and deletes any earlier session before starting a new one.
        cancel()
        // Any failure releases the recorder, deletes the partial file and returns false.
        return try {
            val f = File(context.cacheDir, "voice_${System.currentTimeMillis()}.ogg")
            @Suppress("DEPRECATION")
            val mr = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) MediaRecorder(context) else MediaRecorder()
            mr.setAudioSource(MediaRecorder.AudioSource.MIC)
            mr.setOutputFormat(MediaRecorder.OutputFormat.OGG)
            mr.setAudioEncoder(MediaRecorder.AudioEncoder.OPUS)
            mr.setAudioChannels(1)
            mr.setAudioEncodingBitRate(32000)
            mr.setAudioSamplingRate(48000)
            mr.setOutputFile(f.absolutePath)
            mr.prepare(); mr.start()
            recorder = mr; file = f; pausedTotalMs = 0L; pauseStartMs = 0L
            startMs = System.currentTimeMillis()
            true
        } catch (_: Throwable) { cleanup(deleteFile = true); false }
    }

    /** Amplitud normalizada 0..1 (escala logarítmica ~ dB). */
    fun amplitude01(): Float = try {
        val a = (recorder?.maxAmplitude ?: 0).coerceAtLeast(0)
        // Converts the peak to dBFS, then (dB + 45) / 40 maps -45..-5 dB onto 0..1. A peak of 328
        // gives about -40 dB and 0.125, while 32767 gives 1.125, clamped to 1.
        if (a <= 0) 0f else ((20f * log10((a / 32767f).coerceIn(0.0001f, 1f)) + 45f) / 40f).coerceIn(0f, 1f)
    } catch (_: Throwable) { 0f }

    /** Pausa la grabación. */
    fun pause() { try { recorder?.pause(); pauseStartMs = System.currentTimeMillis() } catch (_: Throwable) {} }
    /** Reanuda; el tiempo pausado NO cuenta en la duración. Acumula. */
    fun resume() {
        try {
            recorder?.resume()
            // Skipped when there was no pause. Pausing at 10 s and resuming at 15 s adds 5000 ms.
            if (pauseStartMs > 0) pausedTotalMs += System.currentTimeMillis() - pauseStartMs
            pauseStartMs = 0L
        } catch (_: Throwable) {}
    }

    fun finish(): RecordResult? {
        val mr = recorder ?: return null
        val f = file
        // A session still paused at finish also has its current pause subtracted.
        val pausedNow = if (pauseStartMs > 0) System.currentTimeMillis() - pauseStartMs else 0L
        val duration = System.currentTimeMillis() - startMs - pausedTotalMs - pausedNow
        return try {
            // A failed stop is ignored, and the file is then kept only if it exists and is
            // non-empty.
            try { mr.stop() } catch (_: Throwable) {}
            mr.release(); recorder = null; file = null
            if (f != null && f.exists() && f.length() > 0) RecordResult(f, duration) else { f?.delete(); null }
        } catch (_: Throwable) { cleanup(true); null }
    }

    fun cancel() {
        if (recorder == null && file == null) return
        try { recorder?.stop() } catch (_: Throwable) {}
        cleanup(deleteFile = true)
    }

    private fun cleanup(deleteFile: Boolean) {
        try { recorder?.release() } catch (_: Throwable) {}
        recorder = null
        if (deleteFile) file?.delete()
        file = null
    }
}
