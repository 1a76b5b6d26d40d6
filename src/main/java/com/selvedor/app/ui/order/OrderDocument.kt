/*
 * Shows an order as a sheet that slides up over a dimmed scrim. The sheet holds a header, the
 * customer's address and map, the messages the order came from, its lines, a total and a footer
 * that depends on whether the order can still be edited. OrderDocument owns the sheet's
 * visibility, the edit mode and which line's SKU picker is open. It also loads the customer's
 * location from the repository and passes all of this to OrderDocumentContent, whose result is
 * invoked as the sheet body. Line edits never change the order in place: the steppers and the SKU
 * picker build a copied OrderLine and pass it up with its index. The Back gesture and a scrim tap
 * both go through dismissDocument, which hides the sheet first and calls the close callback only
 * after a pause.
 */
package com.selvedor.app.ui.order

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.ChatBubbleOutline
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material.icons.rounded.KeyboardArrowDown
import androidx.compose.material.icons.rounded.LocationOn
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material.icons.rounded.OpenInNew
import androidx.compose.material.icons.rounded.Remove
import androidx.compose.material.icons.rounded.Schedule
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.selvedor.app.ES
import com.selvedor.app.R
import com.selvedor.app.data.CallLocationDto
import com.selvedor.app.data.MessageDto
import com.selvedor.app.data.RocotoRepository
import com.selvedor.app.data.SkuDto
import com.selvedor.app.data.mock.Confidence
import com.selvedor.app.data.mock.Order
import com.selvedor.app.data.mock.OrderLine
import com.selvedor.app.data.mock.OrderStatus
import com.selvedor.app.ui.components.AddressMap
import com.selvedor.app.ui.components.kit.ConfidenceText
import com.selvedor.app.ui.components.kit.SectionLabel
import com.selvedor.app.ui.components.kit.SourceMessageBubble
import com.selvedor.app.ui.components.kit.StatusPill
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.LabelledIconRow
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.rememberHaptics
import com.selvedor.app.ui.theme.tokens
import com.selvedor.app.util.dayMonth
import com.selvedor.app.util.money
import java.time.format.TextStyle
import kotlin.ranges.coerceAtLeast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The pause dismissDocument waits between hiding the sheet and calling the close callback. The
 * exit animations start as soon as visibility flips, so the callback runs after they have had this
 * long to play.
 */
private const val DISMISS_DELAY_MS = 260L
private val GRABBER_WIDTH = 36.dp
private val GRABBER_HEIGHT = 4.dp

// Oculta el documento y, tras la pausa de la animación de salida, cierra de verdad.
internal fun dismissDocument(scope: CoroutineScope, visible: MutableState<Boolean>, onClose: () -> Unit) {
    // Visibility is flipped first so the AnimatedVisibility blocks start their exit. Calling
    // onClose straight away would remove the sheet before its exit animation could play.
    visible.value = false
    // The delayed call runs in the caller's scope. If that scope is cancelled first, for example
    // because its composable leaves composition, onClose is never called.
    scope.launch { delay(DISMISS_DELAY_MS); onClose() }
}

/**
 * The order as a document sheet pulled up over the screen. A confirmed order, or one past review,
 * is locked and only shows its status (an approved one stays editable where [onSave] saves the
 * edit); otherwise "Editar" turns its lines into steppers, a name tap opens the SKU picker, and
 * "Guardar" runs the undo countdown before [onSave] and closing.
 * Address and map come from the customer's profile.
 */
@Composable
fun OrderDocument(
    order: Order,
    onDismiss: () -> Unit,
    onClose: () -> Unit = onDismiss,
    onLineChange: (Int, OrderLine) -> Unit = { _, _ -> },
    messages: List<MessageDto> = emptyList(),
    onAddLine: (() -> Unit)? = null,
    isConfirmed: Boolean = false,
    onSave: (() -> Unit)? = null,
    onOpenChat: (() -> Unit)? = null,
) {
    val tokens = tokens()
    val scope = rememberCoroutineScope()
    // Starts false and is set true by the first LaunchedEffect, so AnimatedVisibility sees a
    // change from false to true and plays the enter animation instead of appearing at once. It has
    // no key, so it keeps its value when the order changes.
    val shown = remember { mutableStateOf(false) }
    // Keyed on order.id, so showing a different order rebuilds this state and the picker state
    // below. Edit mode ends and any open SKU picker closes.
    val editing = remember(order.id) { mutableStateOf(false) }
    // Index into order.lines of the row whose SKU picker is open, or null when no picker is open.
    val skuPickerLine = remember(order.id) { mutableStateOf<Int?>(null) }
    // Keyed on customerId. A new customer resets this to an empty CallLocationDto until the fetch
    // below returns, so the previous customer's address is not shown meanwhile.
    var location by remember(order.customerId) { mutableStateOf(CallLocationDto()) }
    LaunchedEffect(Unit) { shown.value = true }
    // runCatching swallows any failure of the profile fetch and leaves the default location in
    // place. The effect restarts, cancelling a fetch still in flight, whenever customerId changes.
    LaunchedEffect(order.customerId) {
        runCatching { RocotoRepository.getInstance().customerProfile(order.customerId).location }
            .onSuccess { location = it }
    }
    // Back is intercepted for as long as this composable is composed. It animates the sheet out
    // through dismissDocument instead of closing at once.
    BackHandler { dismissDocument(scope, shown, onDismiss) }

    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
        AnimatedVisibility(shown.value, enter = fadeIn(tokens.motion.standardOf()), exit = fadeOut(tokens.motion.snappyOf())) {
            // Tapping the dimmed area behind the sheet closes it through the same delayed path as
            // Back, using onDismiss rather than onClose.
            Box(Modifier.fillMaxSize().background(tokens.color.scrim).squishClick(haptic = false) { dismissDocument(scope, shown, onDismiss) })
        }
        // The slide offset lambda returns the sheet's full height, so the sheet enters from below
        // the bottom edge and leaves the same way. Entry uses the standard motion spec and exit
        // uses the snappy one.
        AnimatedVisibility(
            shown.value,
            enter = slideInVertically(tokens.motion.standardOf()) { it },
            exit = slideOutVertically(tokens.motion.snappyOf()) { it },
        ) {
            Surface(
                modifier = Modifier.fillMaxSize().statusBarsPadding().padding(top = tokens.space.xl),
                shape = RoundedCornerShape(topStart = tokens.radius.sheet, topEnd = tokens.radius.sheet),
                color = tokens.color.bg,
                shadowElevation = tokens.elevation.sheet,
            ) {
                // Because && binds tighter than ||, locked means: isConfirmed, or (status is not
                // NeedsReview and (status is not Approved or onSave is null)). NeedsReview unlocks
                // unless isConfirmed. Approved with an onSave unlocks. Approved without onSave,
                // and every other status, locks. Missing coordinates are passed on as 0.0, 0.0.
                OrderDocumentContent(
                    order = order,
                    locked = isConfirmed || order.status != OrderStatus.NeedsReview &&
                        (order.status != OrderStatus.Approved || onSave == null),
                    onOpenChat = onOpenChat,
                    tokens = tokens,
                    editing = editing,
                    scope = scope,
                    shown = shown,
                    onClose = onClose,
                    sourceMessages = messages,
                    onAddLine = onAddLine,
                    deliveryLabel = order.deliveryNote.orEmpty(),
                    address = location.address,
                    lat = location.lat ?: 0.0,
                    lng = location.lng ?: 0.0,
                    skuPickerLine = skuPickerLine,
                    onEditLine = onLineChange,
                    onSave = onSave,
                )()
            }
        }
        // The picked SKU replaces the product of the line the picker was opened for.
        skuPickerLine.value?.let { i ->
            val line = order.lines.getOrNull(i) ?: return@let
            // getOrNull above skips the picker when the index no longer exists in order.lines. On
            // a pick, the line keeps its own price if the SKU has none and keeps its unit label if
            // base_unit is blank. Confidence becomes High and query is cleared, because the user
            // chose the product. Clearing the index then closes the picker, and dismissing clears
            // it without changing the line.
            SkuPickerSheet(
                current = line.productName,
                onPick = { sku ->
                    onLineChange(i, line.copy(productId = sku.id, productName = sku.name, pricePerUnit = sku.price ?: line.pricePerUnit,
                        unitLabel = sku.base_unit.ifBlank { line.unitLabel }, confidence = Confidence.High, query = null))
                    setIntegerState(skuPickerLine, null)
                },
                onDismiss = { setIntegerState(skuPickerLine, null) },
            )
        }
    }
}

/**
 * Draws a small pill-shaped handle, GRABBER_WIDTH by GRABBER_HEIGHT, in the strong border colour.
 * It is centred in a full-width box with small vertical padding.
 */
@Composable
internal fun Grabber() {
    val tokens = tokens()
    Box(
        modifier = Modifier.fillMaxWidth().padding(vertical = tokens.space.sm),
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = Modifier
                .size(GRABBER_WIDTH, GRABBER_HEIGHT)
                .clip(RoundedCornerShape(tokens.radius.pill))
                .background(tokens.color.borderStrong)
        )
    }
}

// The header of an order document: the back control, the title, the chat action,
// the customer line and a divider.
@Composable
internal fun DocHeader(
    order: Order, locked: Boolean, onClose: () -> Unit,
    onOpenChat: (() -> Unit)? = null,
) {
    val t = tokens()
    val c = t.color

    Column(Modifier.fillMaxWidth().padding(horizontal = t.space.lg)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The back arrow calls onClose directly, not dismissDocument. Whether it animates out
            // therefore depends on the onClose it is given.
            Box(
                Modifier.size(t.button.md).clip(RoundedCornerShape(t.radius.pill)).squishClick(onClick = onClose),
                contentAlignment = Alignment.Center,
            ) { Icon(Icons.AutoMirrored.Rounded.ArrowBack, contentDescription = stringResource(R.string.a11y_back), Modifier.size(t.icon.md), tint = c.fg) }
            Spacer(Modifier.width(t.space.sm))
            // The document title, built from the order's delivery.
            Text(
                text = docDeliveryTitle(order, LocalContext.current.resources),
                Modifier.weight(1f),
                color = c.fg,
                style = RocotoType.title,
            )
            // The chat action is added only when a callback is given. With no callback, the title
            // takes the whole row after the back arrow.
            if (onOpenChat != null) LabelledIconRow(Icons.Rounded.ChatBubbleOutline,
                stringResource(R.string.doc_chat), Modifier.squishClick(onClick = onOpenChat), c.fg, c.fg, t.icon.sm)
        }
        // The customer line: who this doc is for.
        Spacer(Modifier.height(t.space.sm))
        // The customer name takes the remaining width, so a long name wraps before it can push the
        // status pill off the row.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(order.customerName, Modifier.weight(1f), color = c.fg, style = RocotoType.heading)
            StatusPill(order.status)
        }
        Spacer(Modifier.height(t.space.sm))
        Box(Modifier.fillMaxWidth().height(t.stroke.hairline).background(c.border))
    }
}

/**
 * A collapsible list of the messages the order came from, open by default, where the whole header
 * row toggles it. The expanded state has no key, so it resets only when this section leaves
 * composition and comes back.
 */
@Composable
internal fun SourceSection(messages: List<MessageDto>) {
    val tk = tokens()
    var expanded by remember { mutableStateOf(true) }
    Column(
        verticalArrangement = Arrangement.spacedBy(tk.space.sm),
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(tk.radius.sm))
                .squishClick { expanded = !expanded },
        ) {
            // The count shows the number of messages even while the list is collapsed. An empty
            // list shows a count of 0 and no bubbles.
            SectionLabel(
                text = stringResource(R.string.doc_what_they_sent),
                count = messages.size,
                modifier = Modifier.weight(1f).padding(top = tk.space.sm),
            )
            // The arrow rests pointing down when collapsed and turns 180° when expanded, animating
            // between the two angles.
            val arrowRot by animateFloatAsState(
                targetValue = if (expanded) 180f else 0f,
                animationSpec = tk.motion.standardOf(),
                label = "src",
            )
            Icon(
                Icons.Rounded.KeyboardArrowDown,
                contentDescription = stringResource(if (expanded) R.string.a11y_hide else R.string.a11y_show),
                tint = tk.color.muted,
                modifier = Modifier.size(tk.icon.md).rotate(arrowRot),
            )
        }
        AnimatedVisibility(
            visible = expanded,
            enter = expandVertically(tk.motion.standardOf()) + fadeIn(tk.motion.standardOf()),
            exit = shrinkVertically(tk.motion.snappyOf()) + fadeOut(tk.motion.snappyOf()),
        ) {
            Column(
                verticalArrangement = Arrangement.spacedBy(tk.space.sm),
                horizontalAlignment = Alignment.Start,
            ) {
                messages.forEach { SourceMessageBubble(it) }
            }
        }
    }
}

/*
 * Customer block of the order document: an optional delivery label, the
 * address with a map, and a tap target that opens the address in an
 * external maps app.
 */

@Composable
internal fun CustomerBlock(deliveryLabel: String?, address: String, lat: Double, lng: Double) {
    // The map, the address row and the optional delivery label are stacked with even spacing. The
    // map is drawn from the coordinates, while the tap on the address row searches by the address
    // text.
    val tk = tokens()
    val ctx = LocalContext.current
    Column(
        modifier = Modifier.padding(top = tk.space.sm),
        verticalArrangement = Arrangement.spacedBy(tk.space.sm),
        horizontalAlignment = Alignment.Start,
    ) {
        // Mapa de la dirección; la fila de abajo la abre en Maps externo.
        AddressMap(
            lat, lng,
            modifier = Modifier.fillMaxWidth().height(140.dp)
                .clip(RoundedCornerShape(tk.radius.card))
                .border(tk.stroke.hairline, tk.color.border, RoundedCornerShape(tk.radius.card)),
        )
        // The whole row, including the open-in-new icon, is one tap target that hands the address
        // text to openInMaps.
        Row(
            modifier = Modifier
                .clip(RoundedCornerShape(tk.radius.sm))
                .squishClick { openInMaps(ctx, address) }
                .padding(vertical = tk.space.xxs),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start,
        ) {
            Icon(
                Icons.Rounded.LocationOn,
                contentDescription = null,
                modifier = Modifier.size(tk.icon.sm).padding(top = tk.stroke.hairline),
                tint = tk.color.saffronText,
            )
            Spacer(Modifier.width(tk.space.sm))
            Text(
                text = address,
                modifier = Modifier.weight(1f),
                color = tk.color.fg,
                style = RocotoType.bodySm,
            )
            Icon(
                Icons.Rounded.OpenInNew,
                contentDescription = stringResource(R.string.a11y_open_maps),
                modifier = Modifier.size(tk.icon.sm),
                tint = tk.color.faint,
            )
        }
        // A null, empty or whitespace-only label hides the delivery row completely, including its
        // clock icon.
        if (!deliveryLabel.isNullOrBlank()) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                Icon(
                    Icons.Rounded.Schedule,
                    contentDescription = null,
                    modifier = Modifier.size(tk.icon.sm),
                    tint = tk.color.muted,
                )
                Spacer(Modifier.width(tk.space.sm))
                Text(
                    text = deliveryLabel,
                    color = tk.color.muted,
                    style = RocotoType.bodySm,
                )
            }
        }
    }
}

/** Abre la dirección en la app de mapas del sistema (geo:) con fallback a web. */
private fun openInMaps(ctx: Context, address: String) {
    // The address is encoded once so that spaces, commas or an ampersand in it cannot break the
    // query of either URI below.
    val q = Uri.encode(address)
    // In a geo URI, the 0,0 position with a q parameter asks the maps app to search for the query
    // text rather than show a point.
    val geo = Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=$q"))
    try {
        // startActivity throws when no installed app handles the intent. The catch then tries a
        // web maps search link. If that also fails, the error is dropped and the tap does nothing.
        ctx.startActivity(geo)
    } catch (t: Throwable) {
        try {
            ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/maps/search/?api=1&query=$q")))
        } catch (t2: Throwable) { /* sin app de mapas; ignorar */ }
    }
}

// The add-line button of the order document screen: a tappable,
// centred row with a plus icon and a label, drawn in the saffron palette.
@Composable
internal fun AddLineButton(onClick: () -> Unit) {
    // The whole full-width row is the tap target. The plus icon has no content description because
    // the label beside it carries the meaning.
    val s = tokens()
    Row(
        Modifier
            .fillMaxWidth()
            .padding(top = s.space.xs)
            .height(s.button.lg)
            .clip(RoundedCornerShape(s.radius.card))
            .background(s.color.saffronDim)
            .squishClick(onClick = onClick),
        Arrangement.Center, Alignment.CenterVertically,
    ) {
        Icon(Icons.Rounded.Add, contentDescription = null, modifier = Modifier.size(s.icon.md), tint = s.color.saffronText)
        Spacer(Modifier.width(s.space.sm))
        Text(stringResource(R.string.doc_add_line), color = s.color.saffronText, style = RocotoType.label)
    }
}

/** Fixed widths of the quantity and amount columns. */
private val QTY_COLUMN_WIDTH = 82.dp
/**
 * Both value columns have fixed widths, so quantities and totals line up across rows whatever the
 * product name's length. The name column takes the remaining width.
 */
private val AMOUNT_COLUMN_WIDTH = 80.dp

/**
 * One document line: product (+ id · price underneath), an optional query chip,
 * a right-aligned confidence-tinted quantity and the line total.
 */
@Composable
internal fun DocLineRow(line: OrderLine) {
    val t = tokens()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(t.radius.sm))
            .padding(horizontal = t.space.xs, vertical = t.space.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f)) {
            // Dish / product name, at most two lines.
            Text(text = line.productName, style = RocotoType.bodySm, color = t.color.fg, maxLines = 2)
            // Meta line example: productId "A12", price 3.0 and unit "kg" give "A12 · " plus
            // eur(3.0) plus "/kg". A blank id leaves only the price part, with no leading
            // separator. With neither an id nor a price, meta is empty and is not shown.
            val meta = buildString {
                if (line.productId.isNotBlank()) append(line.productId)
                if (line.pricePerUnit != null) {
                    if (isNotEmpty()) append(" · ")
                    append("${eur(line.pricePerUnit)}/${line.unitText}")
                }
            }
            if (meta.isNotEmpty()) {
                Spacer(Modifier.height(t.space.xxs))
                Text(text = meta, style = RocotoType.dataSm, color = t.color.faint)
            }
            // The query chip appears only when the line has a query. It is tinted red for Low
            // confidence and saffron for any other confidence.
            line.query?.let { q ->
                Box(
                    modifier = Modifier
                        .padding(top = t.space.xs)
                        .clip(RoundedCornerShape(t.radius.pill))
                        .background(if (line.confidence == Confidence.Low) t.color.redDim else t.color.saffronDim)
                        .padding(horizontal = t.space.sm, vertical = t.space.xxs),
                ) {
                    Text(
                        text = q,
                        style = RocotoType.labelSm,
                        color = if (line.confidence == Confidence.Low) t.color.redText else t.color.saffronText,
                    )
                }
            }
        }
        Spacer(Modifier.width(t.space.sm))
        // Quantity in a fixed-width, end-anchored slot.
        Box(modifier = Modifier.width(QTY_COLUMN_WIDTH), contentAlignment = Alignment.CenterEnd) {
            // The quantity is formatted by qty, so 2.0 with unit "kg" reads "2 kg". ConfidenceText
            // receives the line's confidence with it.
            ConfidenceText(
                text = qty(line.quantity, line.unitText),
                confidence = line.confidence,
                style = RocotoType.data,
            )
        }
        Spacer(Modifier.width(t.space.sm))
        // Line total in a fixed-width, end-aligned column.
        Text(text = eur(line.lineTotal), style = RocotoType.data, color = t.color.fg, modifier = Modifier.width(AMOUNT_COLUMN_WIDTH), textAlign = TextAlign.End)
    }
}

/**
 * One line in edit mode: the name area opens product selection through onNameTap, and two steppers
 * change the quantity. Each change is sent up as a copied OrderLine. Nothing here holds state, so
 * the shown quantity only changes once the caller passes back the new line.
 */
@Composable
internal fun EditableDocLineRow(
    line: OrderLine,
    onNameTap: () -> Unit,
    onChange: (OrderLine) -> Unit,
) {
    val t = tokens()
    val haptics = rememberHaptics()
    // Lines whose unit text is exactly "kg" step by half a unit. Every other unit, including "KG"
    // or a blank unit, steps by one.
    val step = if (line.unitText == "kg") 0.5 else 1.0
    // The product name is a tap target to correct this row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = t.space.sm)
            .clip(RoundedCornerShape(t.radius.sm))
            .border(t.stroke.hairline, t.color.borderStrong, RoundedCornerShape(t.radius.sm))
            .padding(horizontal = t.space.sm, vertical = t.space.xs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(
            modifier = Modifier
                .weight(1f)
                .clip(RoundedCornerShape(t.radius.sm))
                .squishClick(onClick = { onNameTap() })
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A blank product name shows a faint placeholder instead, so an unset line still
                // has a visible tap target.
                Text(
                    text = line.productName.ifBlank { stringResource(R.string.doc_pick_product) },
                    style = RocotoType.bodySm,
                    color = if (line.productName.isBlank()) t.color.faint else t.color.fg,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f),
                )
                Spacer(Modifier.width(t.space.xs))
                Icon(
                    Icons.Rounded.KeyboardArrowDown,
                    contentDescription = stringResource(R.string.doc_choose_product),
                    tint = t.color.faint, modifier = Modifier.size(t.icon.sm),
                )
            }
            // The line's query, shown as small context under the name.
            line.query?.let { q ->
                Spacer(Modifier.height(t.space.xxs))
                Text(
                    text = q, style = RocotoType.labelSm,
                    color = if (line.confidence == Confidence.Low) t.color.redText else t.color.saffronText,
                )
            }
        }
        Spacer(Modifier.width(t.space.sm))
        // Each tap ticks the haptics and then sends the new line. For example, 0.5 kg minus 0.5
        // gives 0.0, and 0.3 kg would give −0.2, which is clamped to 0.0. Any step also sets
        // confidence to High and clears query, because the user has now set the amount.
        InlineStepper(Icons.Rounded.Remove, onClick = {
            haptics.tick()
            onChange(line.copy(quantity = (line.quantity - step).coerceAtLeast(0.0), confidence = Confidence.High, query = null))
        })
        // The fixed-width slot keeps the steppers from shifting as the quantity text grows or
        // shrinks.
        Box(Modifier.width(56.dp), contentAlignment = Alignment.Center) {
            Text(text = qty(line.quantity, line.unitText), style = RocotoType.data, color = t.color.fg, textAlign = TextAlign.Center)
        }
        // There is no upper bound, so each tap adds one step on top of the current quantity.
        InlineStepper(Icons.Rounded.Add, onClick = {
            haptics.tick()
            onChange(line.copy(quantity = line.quantity + step, confidence = Confidence.High, query = null))
        })
    }
}

/** Small bordered icon button. */
@Composable
private fun InlineStepper(icon: ImageVector, onClick: () -> Unit) {
    // A square tile of the small button size with a hairline border. The whole tile is the tap
    // target, and the icon has no content description.
    val t = tokens()
    Box(
        modifier =
            Modifier
                .size(t.button.sm)
                .clip(RoundedCornerShape(t.radius.sm))
                .background(t.color.surface2)
                .border(t.stroke.hairline, t.color.border, RoundedCornerShape(t.radius.sm))
                .squishClick { onClick() },
        contentAlignment = Alignment.Center,
    ) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(t.icon.sm), tint = t.color.fg)
    }
}

/** Total row shown at the foot of an order. */
@Composable
fun TotalRow(order: Order) {
    val t = tokens()
    Column {
        // hairline separator
        Box(modifier = Modifier.fillMaxWidth().height(t.stroke.hairline).background(t.color.borderStrong))
        Spacer(modifier = Modifier.height(t.space.md))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = stringResource(R.string.order_total),
                style = RocotoType.label,
                color = t.color.muted,
                modifier = Modifier.weight(1f),
            )
            // Shows eur of the order's total, so the same dash rule as line totals applies.
            Text(eur(order.total), style = RocotoType.dataLg, color = t.color.fg)
        }
    }
}

// The save footer: a surface holding either the save button or a countdown bar.
@Composable
internal fun SaveFooter(onCommit: () -> Unit) {
    val t = tokens()
    // Chooses between the save button and the countdown bar. It is remembered without a key, so it
    // stays true after onCommit unless this footer leaves composition.
    var saving by remember { mutableStateOf(false) }
    Surface(
        color = t.color.surface,
        shadowElevation = t.elevation.sticky,
    ) {
        Box(modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(t.space.lg)) {
            // Tapping save only switches to the countdown; onCommit is called later by
            // SaveCountdownBar, not here.
            if (!saving) {
                // Tapping save switches the footer to the countdown bar.
                Row(
                    modifier = Modifier.fillMaxWidth().height(t.button.lg).clip(RoundedCornerShape(t.radius.base))
                        .background(t.color.saffron)
                        .squishClick { saving = true },
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center,
                ) {
                    Icon(Icons.Rounded.Check, null, Modifier.size(t.icon.sm), tint = t.color.onSaffron)
                    Spacer(Modifier.width(t.space.sm))
                    Text(stringResource(R.string.act_save), color = t.color.onSaffron, style = RocotoType.label)
                }
            } else {
                // Cancelling the countdown returns to the save button; otherwise the order is committed.
                SaveCountdownBar({ saving = false }, onCommit)
            }
        }
    }
}

/**
 * Offers only an undo target while a four-second timer runs, then calls onCommit. When onUndo
 * removes this bar first, leaving composition cancels its LaunchedEffect, so the delay never
 * finishes and onCommit is not called.
 */
@Composable
private fun SaveCountdownBar(
    onUndo: () -> Unit,
    onCommit: () -> Unit,
) {
    val c = tokens()
    LaunchedEffect(Unit) {  // one-shot per appearance: a fresh bar starts a fresh window
        // Four seconds, in milliseconds: the undo window the user gets after tapping save.
        delay(4_000)
        onCommit()
    }
    // The bar only offers the way back; tapping it undoes the save.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(c.button.lg)
            .clip(RoundedCornerShape(c.radius.base))
            .background(c.color.saffronDim)
            .squishClick(onClick = onUndo),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center,
    ) {
        Text(
            stringResource(R.string.act_undo),
            style = RocotoType.label,
            color = c.color.saffronText,
        )
    }
}

/** The way back into a saved order. */
@Composable
internal fun EditFooter(onEdit: () -> Unit) {
    // The edit button is drawn with a border instead of a saffron fill. Its whole row calls
    // onEdit.
    val c = tokens()
    Surface(color = c.color.surface, shadowElevation = c.elevation.sticky) {
        Box(
            Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(c.space.lg),
        ) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .height(c.button.lg)
                    .clip(RoundedCornerShape(c.radius.base))
                    .border(
                        c.stroke.hairline,
                        c.color.borderStrong,
                        RoundedCornerShape(c.radius.base),
                    )
                    .squishClick(onClick = onEdit),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center,
            ) {
                Icon(
                    Icons.Rounded.Edit,
                    null,
                    modifier = Modifier.size(c.icon.sm),
                    tint = c.color.fg,
                )
                Spacer(Modifier.width(c.space.sm))
                Text(
                    stringResource(R.string.order_edit),
                    style = RocotoType.label,
                    color = c.color.fg,
                )
            }
        }
    }
}

// Footer at the bottom of an order document that shows the order's current status.
@Composable
internal fun StatusFooter(order: Order) {
    val tokens = tokens()
    Surface(
        color = tokens.color.surface,
        shadowElevation = tokens.elevation.sticky,
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(tokens.space.lg),
        ) {
            // NeedsReview maps to an empty string, so in that case the footer shows only the lock
            // icon with no text. Each other status has its own string.
            val statusText = when (order.status) {
                OrderStatus.NeedsReview -> ""
                OrderStatus.Approved -> stringResource(R.string.doc_st_approved)
                OrderStatus.SentToSage -> stringResource(R.string.doc_st_sent)
                OrderStatus.Failed -> stringResource(R.string.doc_st_failed)
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    Icons.Rounded.Lock,
                    contentDescription = null,
                    modifier = Modifier.size(tokens.icon.sm),
                    tint = tokens.color.faint,
                )
                Spacer(Modifier.width(tokens.space.sm))
                Text(
                    statusText,
                    style = RocotoType.label,
                    color = tokens.color.muted,
                )
            }
        }
    }
}

/*
 * Bottom sheet that loads the catalogue and lets the user pick an item.
 */
@Composable
private fun SkuPickerSheet(
    current: String,
    onPick: (SkuDto) -> Unit,
    onDismiss: () -> Unit,
    repository: RocotoRepository = RocotoRepository.getInstance(),
) {
    val tokens = tokens()
    // Local to the picker: it starts false and the effect below sets it true, so the scrim fades
    // and the sheet slides in when the picker first appears.
    var shown by remember { mutableStateOf(false) }
    val skus = remember { mutableStateOf<List<SkuDto>>(emptyList()) }
    // Turns true only after the catalogue attempt ends, whether it succeeded or failed. On
    // failure, skus is still the empty list it started as.
    val loaded = remember { mutableStateOf(false) }

    // This runs once per appearance of the picker, so reopening it fetches the catalogue again.
    LaunchedEffect(Unit) {
        shown = true
        // runCatching captures the outcome without throwing; on failure the list stays as it is.
        runCatching { repository.catalogue() }.getOrNull()?.let { skus.value = it }
        loaded.value = true
    }

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.BottomCenter,
    ) {
        AnimatedVisibility(
            visible = shown,
            enter = fadeIn(tokens.motion.standardOf()),
            exit = fadeOut(tokens.motion.snappyOf()),
        ) {
            // A scrim tap calls onDismiss at once. There is no delayed hide here; the sheet
            // disappears when the caller stops composing it.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(tokens.color.scrim)
                    .squishClick(onClick = { onDismiss() }),
            )
        }
        AnimatedVisibility(
            visible = shown,
            enter = slideInVertically(tokens.motion.standardOf()) { it },
            exit = slideOutVertically(tokens.motion.snappyOf()) { it },
        ) {
            // Fills only the width, so the sheet's height comes from its body. This differs from
            // the order sheet, which fills the screen below the status bar.
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .navigationBarsPadding(),
                shape = RoundedCornerShape(
                    topStart = tokens.radius.sheet,
                    topEnd = tokens.radius.sheet,
                ),
                color = tokens.color.elevated,
                shadowElevation = tokens.elevation.sheet,
            ) {
                SkuPickerSheetBody(
                    tokens = tokens,
                    current = current,
                    onPick = onPick,
                    loaded = loaded,
                    skus = skus,
                )
            }
        }
    }
}

/**
 * With no delivery date, the title is the plain order title. A string that LocalDate cannot parse
 * as an ISO date throws inside runCatching and also gives that fallback.
 */
private fun docDeliveryTitle(order: Order, res: Resources): String {
    val fallback = res.getString(R.string.doc_title_order)
    val iso = order.deliveryDateIso ?: return fallback
    return runCatching {
        val d = java.time.LocalDate.parse(iso)
        val today = java.time.LocalDate.now()
        // The date is compared with the device's current local date, so the title can move from
        // tomorrow to today without the order changing.
        when (d) {
            today -> res.getString(R.string.day_title_today)
            today.plusDays(1) -> res.getString(R.string.day_title_tomorrow)
            else -> {
                // Any other date gives the full weekday name in ES with its first letter
                // title-cased, followed by ", " and dayMonth of the date.
                val dowName = d.dayOfWeek.getDisplayName(TextStyle.FULL, ES)
                    .replaceFirstChar { it.titlecase(ES) }
                String.format("%s, %s", dowName, d.dayMonth(ES))
            }
        }
    }.getOrDefault(fallback)
}

/**
 * A null amount becomes a dash; any other value goes through money.
 */
internal fun eur(v: Double?): String = v?.money() ?: "—"

private fun qty(v: Double, u: String): String {
    // Whole numbers drop the decimals, so 3.0 with "kg" gives "3 kg". Other values keep one
    // decimal, formatted with ES, so 2.25 is rounded to one place.
    val num = if (v == v.toLong().toDouble()) v.toLong().toString()
              else String.format(ES, "%.1f", v)
    return "$num $u"
}

/**
 * Sets a nullable index state. Passing null closes the SKU picker that OrderDocument shows for
 * that index.
 */
internal fun setIntegerState(state: androidx.compose.runtime.MutableState<Int?>, value: Int?) {
    state.value = value
}

private fun readFloat(state: androidx.compose.runtime.State<Float>): Float = state.value

private fun setSkuList(state: androidx.compose.runtime.MutableState<List<com.selvedor.app.data.SkuDto>>, list: List<com.selvedor.app.data.SkuDto>) {
    state.value = list
}
