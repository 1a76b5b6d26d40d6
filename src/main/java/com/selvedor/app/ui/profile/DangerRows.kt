/*
 * Emits the block and report entries, each with an icon and a string resource into which the name
 * is formatted, separated by one Divider.
 */
package com.selvedor.app.ui.profile

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Block
import androidx.compose.material.icons.outlined.ThumbDown
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.selvedor.app.R
import com.selvedor.app.ui.theme.RocotoTokens

internal class DangerRows(
    private val name: String,
    private val tokens: RocotoTokens,
) : @Composable () -> Unit {

        @Composable
        override fun invoke() {
            // The name fills the placeholder in cs_block, so each name gets its own label.
            Danger(Icons.Outlined.Block, stringResource(R.string.cs_block, name))
            // The inset is tokens.button.lg plus tokens.space.sm; for example, 40 and 8 give 48.
            Divider(startInset = tokens.button.lg + tokens.space.sm)
            Danger(Icons.Outlined.ThumbDown, stringResource(R.string.cs_report, name))
        }
    }
