/*
 * Renders the preview of an intake before anything is saved: a scrolling list with the row count,
 * warning notes, a four-cell diff summary, rename offers and tappable row cards, above a sticky
 * footer that holds the save button. IntakePreviewBody keeps no state of its own. It reads the
 * intake, the accepted-renames map, the busy flag and the problem text from its caller, and
 * reports every tap back through callbacks, so the caller owns all changes. EditRowSheet keeps
 * local text state for one row and hands the edited strings back when saved. Prices pass through
 * euros both for display and as the sheet's starting text, and the sheet uses that same formatting
 * to decide whether the price changed.
 */
package com.selvedor.app.ui.importflow

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import com.selvedor.app.ES
import com.selvedor.app.R
import com.selvedor.app.ui.components.FullScreenSheet
import com.selvedor.app.ui.components.SquishButton
import com.selvedor.app.ui.components.SquishVariant
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens

/** Warning codes shown in the caution tone. */
internal val CAUTIONS =
    setOf("model_unavailable", "not_a_catalogue", "clipped", "partial_model_read", "merged", "unreadable")

/**
 * Preview of an intake: notes, diff buckets, rename offers and rows. Nothing is saved
 * until the button in the footer.
 */
@Composable
fun IntakePreviewBody(
    intake: IntakeDto,
    accepted: Map<String, String>,
    busy: Boolean,
    problem: String,
    onToggleRename: (RenameDto) -> Unit,
    onEditRow: (IntakeRowDto) -> Unit,
    onSave: () -> Unit,
) {
    val tk = tokens()
    // The diff only counts when it is present and its ok flag is exactly true. Otherwise the
    // buckets and the rename offers are both left out, while the notes and rows still show.
    val dto = intake.diff.takeIf { it != null && it.ok == true }

    Column(Modifier.fillMaxSize()) {
        // The weight of 1f gives the list all the height left over after the footer is measured,
        // so the save footer stays pinned at the bottom while the list scrolls.
        LazyColumn(
            modifier = Modifier.weight(1f).fillMaxWidth(),
            contentPadding = PaddingValues(tk.space.lg),
            verticalArrangement = Arrangement.spacedBy(tk.space.sm),
        ) {
            // Each item key is either a fixed name or carries its own prefix ("w:", "r:", "v:"),
            // so keys from different sections cannot clash. LazyColumn needs every key to be
            // unique.
            item(key = "count") {
                Text(
                    pluralStringResource(R.plurals.imp_count, intake.count, intake.count),
                    color = tk.color.fg, style = RocotoType.title,
                )
            }

            // The count_guard warning is kept out of this list and drawn after the other notes. It
            // always uses the caution tone, whether or not its code is in CAUTIONS.
            items(intake.warnings.filter { it.code != "count_guard" }, key = { w -> "w:" + w.code }) { w ->
                NoteLine(w, w.code in CAUTIONS)
            }

            // Only the first count_guard warning is shown. Any further ones are dropped.
            intake.warnings.firstOrNull { it.code == "count_guard" }?.let { guard ->
                item(key = "guard") { NoteLine(guard, true) }
            }

            if (dto != null) {
                item(key = "buckets") { Buckets(dto) }
            }

            // dto is smart-cast to non-null inside this branch, which is why its renames can be
            // read directly.
            if (dto != null && dto.renames.isNotEmpty()) {
                item(key = "renames_t") {
                    Text(stringResource(R.string.imp_renames_t), color = tk.color.muted, style = RocotoType.label)
                }
                // The accepted map is keyed by the old name and holds the chosen new name. An
                // offer shows as accepted only on an exact match: with {"A": "B"}, the offer A→B
                // is highlighted and A→C is not.
                items(dto.renames, key = { r -> "r:" + r.from.name + ":" + r.to.name }) { r ->
                    RenameOffer(r, accepted[r.from.name] == r.to.name) { onToggleRename(r) }
                }
            }

            // The "parsed of total" label appears only when the two counts differ. For example,
            // with 48 parsed out of 50 it is shown, and with 50 of 50 it is hidden.
            if (intake.parsedCount != intake.count) {
                item(key = "rows_t") {
                    Text(
                        stringResource(R.string.imp_rows_t, intake.parsedCount, intake.count),
                        color = tk.color.muted, style = RocotoType.label,
                    )
                }
            }

            // Rows are keyed by their number n, so the list keeps each card's identity when rows
            // are edited or removed.
            items(intake.rows, key = { x -> "v:" + x.n }) { r ->
                RowCard(r) { onEditRow(r) }
            }

            // This caption always closes the list, after the last row.
            item(key = "safe") {
                Text(stringResource(R.string.imp_safe), color = tk.color.faint, style = RocotoType.caption)
            }
        }

        // Sticky save footer.
        Surface(color = tk.color.surface, shadowElevation = tk.elevation.sticky) {
            Column(
                Modifier.fillMaxWidth().padding(tk.space.lg),
                verticalArrangement = Arrangement.spacedBy(tk.space.sm),
            ) {
                // A blank or whitespace-only problem shows no line, so the caller clears the error
                // by passing an empty string.
                if (problem.isNotBlank()) {
                    ProblemLine(problem)
                }
                // While busy the label switches to the saving text. Otherwise it uses the plural
                // string with intake.count, as both quantity and argument.
                val label = if (busy) stringResource(R.string.imp_saving)
                else pluralStringResource(R.plurals.imp_save_n, intake.count, intake.count)
                // Taps are ignored while busy or when the intake has zero rows. The button itself
                // is drawn the same way in every state.
                SquishButton(
                    label, { if (!busy && intake.count > 0) onSave() }, Modifier.fillMaxWidth().height(tk.button.lg),
                    variant = SquishVariant.Primary,
                )
            }
        }
    }
}

/**
 * Draws one warning as a rounded box. Caution notes get the red tone and all others the neutral
 * one. The optional samples are joined with " · " and clipped to two lines.
 */
@Composable
internal fun NoteLine(dto: IntakeWarningDto, caution: Boolean) {
    val tk = tokens()
    val tone = tk.color
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(tk.radius.base))
            .background(
                if (caution) {
                    tone.redDim
                } else {
                    tone.surface2
                },
            )
            .padding(tk.space.md),
        verticalArrangement = Arrangement.spacedBy(tk.space.xxs),
    ) {
        Text(
            dto.detail,
            color =
            if (caution) {
                tone.redText
            } else {
                tone.muted
            },
            style = RocotoType.bodySm,
        )
        // An empty sample list adds no second line at all, rather than an empty one.
        if (dto.sample.isNotEmpty()) {
            Text(
                dto.sample.joinToString(" · "),
                color = tk.color.faint, style = RocotoType.caption,
                maxLines = 2, overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/**
 * Shows four equal cells, in the order nuevos, cambian, iguales and salen. Three of these are
 * lists counted by size, while iguales is already a number.
 */
@Composable
internal fun Buckets(dto: IntakeDiffDto) {
    val tk = tokens()
    val cells = listOf(
        Triple(dto.nuevos.size, R.string.imp_b_new_1, R.string.imp_b_new),
        Triple(dto.cambian.size, R.string.imp_b_chg_1, R.string.imp_b_chg),
        Triple(dto.iguales, R.string.imp_b_same_1, R.string.imp_b_same),
        Triple(dto.salen.size, R.string.imp_b_out_1, R.string.imp_b_out),
    )
    // IntrinsicSize.Min, together with fillMaxHeight on each cell, makes all four cells as tall as
    // the tallest one, since a label may wrap to two lines.
    Row(
        modifier = Modifier.fillMaxWidth().height(IntrinsicSize.Min).padding(vertical = tk.space.xs),
        horizontalArrangement = Arrangement.spacedBy(tk.space.xs),
    ) {
        // Each triple holds a count, a singular string and a plural string. Only n == 1 picks the
        // singular one: 1 uses imp_b_new_1, while 0 and 3 both use imp_b_new. Cells with zero are
        // dimmed in both background and number color.
        for ((n, one, many) in cells) {
            Column(
                Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .clip(RoundedCornerShape(tk.radius.base))
                    .background(
                        if (n > 0) {
                            tk.color.surface
                        } else {
                            tk.color.surface2
                        },
                    )
                    .border(tk.stroke.hairline, tk.color.border, RoundedCornerShape(tk.radius.base))
                    .padding(horizontal = tk.space.xs, vertical = tk.space.md),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(tk.space.xxs),
            ) {
                Text(
                    n.toString(),
                    color =
                    if (n > 0) {
                        tk.color.fg
                    } else {
                        tk.color.faint
                    },
                    style = RocotoType.dataLg,
                )
                Text(
                    stringResource(if (n == 1) one else many),
                    color = tk.color.muted, style = RocotoType.caption,
                    maxLines = 2, overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}

/**
 * Draws one rename offer as a card showing the old name struck through and the new name below.
 * Accepted offers turn green in background, border and pill. Only the pill at the bottom right
 * calls onToggle, not the whole card.
 */
@Composable
internal fun RenameOffer(dto: RenameDto, accepted: Boolean, onToggle: () -> Unit) {
    val tk = tokens()
    val tone = tk.color
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(tk.radius.card))
            .background(
                if (accepted) {
                    tone.greenDim
                } else {
                    tone.surface
                },
            )
            .border(
                tk.stroke.hairline,
                if (accepted) {
                    tone.green
                } else {
                    tone.border
                },
                RoundedCornerShape(tk.radius.card),
            )
            .padding(tk.space.md),
        verticalArrangement = Arrangement.spacedBy(tk.space.xs),
    ) {
        // Old name struck through, new name below.
        Text(
            dto.from.name,
            color = tk.color.muted, style = RocotoType.bodySm, maxLines = 2, overflow = TextOverflow.Ellipsis,
            textDecoration = TextDecoration.LineThrough,
        )
        Text(dto.to.name, color = tk.color.fg, style = RocotoType.body, maxLines = 2, overflow = TextOverflow.Ellipsis)
        // The aliases line appears only when the old name has at least one alias. The count is
        // passed both as quantity and as format argument.
        if (dto.from.aliases > 0) {
            Text(
                pluralStringResource(R.plurals.imp_same_aliases, dto.from.aliases, dto.from.aliases),
                color = tk.color.muted, style = RocotoType.caption,
            )
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            Box(
                Modifier
                    .clip(RoundedCornerShape(tk.radius.pill))
                    .background(
                        if (accepted) {
                            tone.green
                        } else {
                            tone.surface2
                        },
                    )
                    .squishClick(onClick = { onToggle() })
                    .padding(horizontal = tk.space.lg, vertical = tk.space.sm),
            ) {
                // The pill text switches between the accept prompt and the accepted state. A
                // second tap calls onToggle again, and the caller decides what that does.
                Text(
                    stringResource(if (accepted) R.string.imp_same_is else R.string.imp_same_yes),
                    color =
                    if (accepted) {
                        tone.onGreen
                    } else {
                        tone.fg
                    },
                    style = RocotoType.labelSm,
                )
            }
        }
    }
}

/**
 * Draws one intake row as a tappable card, with the name and a subtitle on the left and the price
 * on the right. A row whose edited collection is non-empty gets the saffron background and an
 * extra edited marker in its subtitle.
 */
@Composable
internal fun RowCard(dto: IntakeRowDto, onClick: () -> Unit) {
    val tk = tokens()
    val edited = dto.edited.isNotEmpty()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(tk.radius.card))
            .background(
                if (edited) {
                    tk.color.saffronDim
                } else {
                    tk.color.surface
                },
            )
            .border(tk.stroke.hairline, tk.color.border, RoundedCornerShape(tk.radius.card))
            .squishClick(onClick = { onClick() })
            .padding(tk.space.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(tk.space.xxs),
        ) {
            Text(
                dto.name, color = tk.color.fg, style = RocotoType.body,
                maxLines = 2, overflow = TextOverflow.Ellipsis,
            )
            // Blank code, family or unit values are skipped before joining. For example, code
            // "A12", family "" and unit "kg" give "A12 · kg". If all are blank and the row is not
            // edited, the string is empty and no subtitle is drawn.
            val sub = listOfNotNull(
                dto.code.takeIf { it.isNotBlank() },
                dto.family.takeIf { it.isNotBlank() },
                dto.unit.takeIf { it.isNotBlank() },
                if (edited) stringResource(R.string.imp_edited) else null,
            ).joinToString(" · ")
            if (sub.isNotBlank()) {
                Text(
                    sub,
                    color = tk.color.muted, style = RocotoType.caption,
                    maxLines = 1, overflow = TextOverflow.Ellipsis,
                )
            }
        }
        Spacer(Modifier.width(tk.space.md))
        // The price is copied into a local val so the null checks below can smart-cast it. A null
        // price shows the no-price text in the fainter caption style.
        val price = dto.price
        Text(
            price?.let { euros(it) } ?: stringResource(R.string.imp_no_price),
            color =
            if (price != null) {
                tk.color.fg
            } else {
                tk.color.faint
            },
            style = if (price != null) RocotoType.data else RocotoType.caption,
        )
    }
}

/** Full-screen sheet to edit one preview row. */
@Composable
fun EditRowSheet(
    row: IntakeRowDto,
    onDismiss: () -> Unit,
    onSave: (name: String, family: String, unit: String, price: String, priceChanged: Boolean) -> Unit,
    onRemove: () -> Unit,
) {
    // Opens a full-screen sheet with four text fields for one row. Save passes back the raw
    // strings plus a priceChanged flag, and remove calls onRemove directly.
    val tk = tokens()
    // Each field's state is remembered under row.n, so opening a row with a different number
    // starts again from that row's values. A row with the same n keeps whatever text was typed
    // before.
    var name by remember(row.n) { mutableStateOf(row.name) }
    var family by remember(row.n) { mutableStateOf(row.family) }
    var unit by remember(row.n) { mutableStateOf(row.unit) }
    // The price starts as two-decimal text without the euro sign, or as an empty string when the
    // row has no price.
    var price by remember(row.n) { mutableStateOf(row.price?.let { euros(it, symbol = false) }.orEmpty()) }

    FullScreenSheet(onDismiss) {
        Column(Modifier.fillMaxWidth().padding(tk.space.lg), verticalArrangement = Arrangement.spacedBy(tk.space.md)) {
            Text(stringResource(R.string.imp_edit_t), color = tk.color.fg, style = RocotoType.title)
            Field(stringResource(R.string.imp_edit_name), name) { name = it }
            Field(stringResource(R.string.imp_edit_family), family) { family = it }
            Field(stringResource(R.string.imp_edit_unit), unit) { unit = it }
            Field(stringResource(R.string.imp_edit_price), price) { price = it }
            SquishButton(
                stringResource(R.string.imp_edit_save), {
                // priceChanged compares the typed text with the same formatting of the original
                // price, or with "" if there was none. Leaving the field untouched, or retyping
                // the same text, gives false.
                onSave(name, family, unit, price, price != row.price?.let { euros(it, symbol = false) }.orEmpty())
            }, Modifier.fillMaxWidth().height(tk.button.lg), variant = SquishVariant.Primary
            )
            // The remove action is a clickable text box styled in the danger color rather than a
            // SquishButton. It calls onRemove as soon as it is tapped.
            Box(
                Modifier.fillMaxWidth().clip(RoundedCornerShape(tk.radius.pill)).squishClick(onClick = { onRemove() })
                    .padding(vertical = tk.space.md),
                contentAlignment = Alignment.Center,
            ) {
                Text(stringResource(R.string.imp_edit_remove), color = tk.color.dangerText, style = RocotoType.label)
            }
        }
    }
}

/**
 * A labelled single-line text field whose value is held by the caller. It only shows the value it
 * is given, so typing has a visible effect only if onChange writes the new text back.
 */
@Composable
private fun Field(label: String, value: String, onChange: (String) -> Unit) {
    val tk = tokens()
    Column(verticalArrangement = Arrangement.spacedBy(tk.space.xxs)) {
        Text(label, color = tk.color.muted, style = RocotoType.caption)
        Box(
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(tk.radius.base))
                .background(tk.color.surface2)
                .padding(horizontal = tk.space.md, vertical = tk.space.sm),
        ) {
            BasicTextField(
                value = value, onValueChange = onChange,
                modifier = Modifier.fillMaxWidth(),
                textStyle = RocotoType.body.copy(color = tk.color.fg),
                singleLine = true,
                cursorBrush = SolidColor(tk.color.saffron),
            )
        }
    }
}

/** A price with two decimals in the ES locale, optionally followed by the euro sign. */
private fun euros(v: Double, symbol: Boolean = true): String = "%.2f".format(ES, v) + if (symbol) " €" else ""

// The edit sheet's field states, read and written by the EditRow* handlers.
internal fun getEditName(state: MutableState<String>): String = state.value
/**
 * Each setter writes straight into the given state, so any composable reading that state
 * recomposes with the new text. Each getter returns the current value without subscribing anything
 * beyond a normal state read.
 */
internal fun setEditName(state: MutableState<String>, value: String) { state.value = value }
internal fun getEditFamily(state: MutableState<String>): String = state.value
internal fun setEditFamily(state: MutableState<String>, value: String) { state.value = value }
internal fun getEditUnit(state: MutableState<String>): String = state.value
internal fun setEditUnit(state: MutableState<String>, value: String) { state.value = value }
internal fun getEditPrice(state: MutableState<String>): String = state.value
internal fun setEditPrice(state: MutableState<String>, value: String) { state.value = value }
