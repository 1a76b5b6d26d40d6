package com.selvedor.app.ui.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ChevronRight
import androidx.compose.material.icons.rounded.Storefront
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import com.selvedor.app.R
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens
import com.selvedor.app.util.initials

/**
 * The tenant identity card: a small initials mark (or a storefront icon when
 * there are no initials), the tenant name + city, and a chevron. Clicking the
 * card calls [onOpen].
 */
@Composable
private fun TenantHeader(onOpen: () -> Unit) {
    val t = tokens()
    val tenant = rememberTenant()
    // A null tenant shows a prompt-style label in place of the name; the card still opens through
    // the same click.
    val name = tenant?.name ?: stringResource(R.string.set_your_company)
    // A blank city counts as absent, so an empty or whitespace-only value shows the fallback line
    // instead of an empty row.
    val city = tenant?.city?.takeIf { it.isNotBlank() } ?: stringResource(R.string.set_here_is_yours)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(t.radius.card))
            .squishClick(onClick = onOpen)
            .padding(vertical = t.space.xs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .size(t.space.giant)
                .clip(RoundedCornerShape(t.radius.card))
                .background(t.color.saffronDim),
            contentAlignment = Alignment.Center,
        ) {
            // The initials come from the raw tenant name, never the fallback label, so a missing
            // tenant shows the storefront icon rather than letters derived from the placeholder
            // text.
            val initials = tenant?.name.orEmpty().initials()
            if (initials.isBlank()) {
                // The icon carries no content description because the name text beside it already
                // identifies the tenant.
                Icon(Icons.Rounded.Storefront, null, Modifier.size(t.icon.lg), tint = t.color.saffronText)
            } else {
                Text(initials, style = RocotoType.title, color = t.color.saffronText)
            }
        }
        Spacer(Modifier.width(t.space.lg))
        // Weight 1f lets the text column take the leftover width, keeping the mark and chevron at
        // their full size while long names ellipsize.
        Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.Start, verticalArrangement = Arrangement.Top) {
            // The name may wrap to two lines before ellipsizing; the city stays to one so the card
            // height remains bounded.
            Text(name, style = RocotoType.title, color = t.color.fg, maxLines = 2, overflow = TextOverflow.Ellipsis)
            Text(city, style = RocotoType.bodySm, color = t.color.muted, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        Icon(Icons.Rounded.ChevronRight, stringResource(R.string.set_company_cd), Modifier.size(t.icon.md), tint = t.color.faint)
    }
}

/** Initials of this name, using the shared formatter with an empty second argument. */
fun String.initials(): String = initials("")
