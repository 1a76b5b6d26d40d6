/*
 * A shared no-op action for any place needing a () -> Unit.
 */
package com.selvedor.app.ui.components

internal object RecordingComposerBarAction : () -> Unit {
    override fun invoke() = Unit
}
