/*
 * Draws one Row2 with the outlined star icon, the starred label and a trailing none text.
 */
package com.selvedor.app.ui.profile

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Star
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.selvedor.app.R

@Composable
internal fun ChatSettingsScreenLambda2() {
    Row2(Icons.Outlined.Star, stringResource(R.string.cs_starred),
        trailingText = stringResource(R.string.cs_none))
}
