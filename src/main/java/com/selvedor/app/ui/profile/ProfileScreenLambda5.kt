/*
 * Adds a lazy list item that holds only vertical empty space sized from theme tokens.
 */
package com.selvedor.app.ui.profile

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.selvedor.app.ui.theme.tokens

@Composable
private fun LazyItemScope.ProfileScreenLambda5() {
    // The height is the sm token plus the xxs token, both read from the same theme tokens.
    Spacer(Modifier.height(tokens().space.sm + tokens().space.xxs))
}
