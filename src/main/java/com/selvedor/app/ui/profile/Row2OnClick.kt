/*
 * A single shared zero-argument callback whose invocation has no effect.
 */
package com.selvedor.app.ui.profile

internal object Row2OnClick : () -> Unit {
        override fun invoke() {}
    }
