package com.example.farerepeater

import android.os.Handler
import android.os.Looper

/**
 * Orchestrates the repeater lifecycle.
 *
 * - Receives PBM frames (or pre-parsed commands from a data source).
 * - Reduces commands into [RepeaterState].
 * - Calls the optional [onClearEvent] lambda when Cmd 13 wipes the repeater.
 * - Resets session data after [inactivityMs] of silence.
 */
class FareRepeaterCoordinator(
    private val binder: FareRepeaterViewBinder,
    private val inactivityMs: Long = 300_000L,
    private val onClearEvent: (() -> Unit)? = null,
    private val onUtsEvent: (() -> Unit)? = null
) {
    private val mainHandler = Handler(Looper.getMainLooper())
    private var state = RepeaterState()

    private val flushRunnable = Runnable {
        // Inactivity flush: apply a synthetic clear (code 13).
        val flushed = FareRepeaterReducer.reduce(state, ParsedCommand(13, ""))
        updateState(flushed)
    }

    // ── Public API ────────────────────────────────────────────────────────────

    /** Parses a raw frame and applies it on the main thread. */
    fun onRawFrame(frame: String) {
        val cmd = FareRepeaterParser.parse(frame) ?: return
        mainHandler.post {
            // Start of Data (code 0) notifies the caller.
            if (cmd.code == 0) {
                onUtsEvent?.invoke()
            }

            val newState = FareRepeaterReducer.reduce(state, cmd)
            updateState(newState)
            resetInactivityTimer()
        }
    }

    /** Call this if you already have a pre-parsed [ParsedCommand]. */
    fun onCommand(cmd: ParsedCommand) {
        mainHandler.post {
            val newState = FareRepeaterReducer.reduce(state, cmd)
            updateState(newState)
            resetInactivityTimer()
        }
    }

    /** Reset to idle. */
    fun clearAll() {
        mainHandler.post {
            state = RepeaterState()

            binder.bind(state)
        }
    }

    fun destroy() {
        mainHandler.removeCallbacksAndMessages(null)
    }

    // ── Internals ─────────────────────────────────────────────────────────────

    private fun updateState(newState: RepeaterState) {
        state = newState
        binder.bind(state)

        if (newState.isClearEvent) {
            onClearEvent?.invoke()
        }
    }

    private fun resetInactivityTimer() {
        mainHandler.removeCallbacks(flushRunnable)
        mainHandler.postDelayed(flushRunnable, inactivityMs)
    }

    class Config(
        private val binder: FareRepeaterViewBinder,
        private val inactivityMs: Long = 300_000L
    )
}
