/*
 * Holds a finished recording's file and its unpaused duration.
 */
package com.selvedor.app.ui.components

import java.io.File

class RecordResult(val file: File, val durationMs: Long)
