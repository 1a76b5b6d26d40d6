/*
 * Edits a wizard step holding a list of products, each with a unit and a minimum and maximum
 * quantity. The list starts from the step's saved value. If that is empty and the wizard has a
 * matching URL, products are fetched once per step id. Every change (the initial load, an edit, a
 * removal or a hand-made addition) calls report. report sends the whole list back as JSON under
 * the step's key and marks the answer complete only when the list is not empty. The add card keeps
 * its own draft state apart from the list.
 */
package com.selvedor.app.ui.onboarding.steps

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Remove
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import com.selvedor.app.R
import com.selvedor.app.data.AuthClient
import com.selvedor.app.data.WizardDto
import com.selvedor.app.data.WizardProductDto
import com.selvedor.app.data.WizardStepDto
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.onboarding.OnbField
import com.selvedor.app.ui.onboarding.OnbSecondary
import com.selvedor.app.ui.onboarding.OnbSpinner
import com.selvedor.app.ui.onboarding.StepAnswer
import com.selvedor.app.ui.onboarding.sentenceKeyboard
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.rememberHaptics
import com.selvedor.app.ui.theme.tokens
import kotlinx.serialization.json.buildJsonObject

/** Units the add-product card offers. */
private val UNITS = listOf("unidades", "kg", "cajas")

/**
 * Minimums and maximums per product. With nothing saved yet the products come from the matcher's
 * reading of the uploaded catalogue; each can be tuned, removed, or added by hand.
 */
@Composable
fun ProductRangesStep(step: WizardStepDto, wizard: WizardDto, onAnswer: (StepAnswer) -> Unit) {
    val t = tokens()
    val key = keyOf(step, 0, "products")
    // Keyed on step.id, so the list is rebuilt only when the step changes and keeps its edits
    // across recompositions. As a snapshot state list, any add, remove or replace recomposes the
    // rows.
    val products = remember(step.id) { AuthClient.productsOf(step.value, key).toMutableStateList() }
    var working by remember(step.id) { mutableStateOf(false) }
    var unmatched by remember(step.id) { mutableStateOf(emptyList<String>()) }

    // Always sends the full list, never a difference. For example, with two products the answer
    // holds both and is complete; after removing the last one it holds an empty list and is not
    // complete.
    fun report() {
        onAnswer(StepAnswer(buildJsonObject { put(key, AuthClient.productsJson(products.toList())) }, products.isNotEmpty()))
    }

    LaunchedEffect(step.id) {
        // The fetch runs only when nothing was saved for the step, so earlier edits are never
        // replaced by the matcher's guess. A failed fetch leaves the list and the unmatched names
        // empty without a message. report runs either way, so the wizard gets an answer as soon as
        // the step opens.
        if (products.isEmpty() && wizard.matching_url.isNotBlank()) {
            working = true
            runCatching { AuthClient.matching(wizard.matching_url) }
                .onSuccess { products.addAll(it.products); unmatched = it.unmatched }
            working = false
        }
        report()
    }

    Column(verticalArrangement = Arrangement.spacedBy(t.space.md)) {
        Text(stringResource(R.string.onb_rng_hint), color = t.color.muted, style = RocotoType.bodySm)
        // Exactly one status line shows: a spinner while matching, the empty hint when there are
        // no products, otherwise the how-to caption.
        if (working) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(t.space.sm)) {
                OnbSpinner(tint = t.color.muted)
                Text(stringResource(R.string.onb_rng_working), color = t.color.muted, style = RocotoType.caption)
            }
        } else if (products.isEmpty()) {
            Text(stringResource(R.string.onb_rng_empty), color = t.color.muted, style = RocotoType.caption)
        } else {
            Text(stringResource(R.string.onb_rng_how), color = t.color.faint, style = RocotoType.caption)
        }
        // Rows are addressed by index: each callback captures its i, so an edit replaces the
        // product at that position and a removal shifts the later rows up.
        for (i in products.indices) {
            ProductRow(
                product = products[i],
                onChange = { products[i] = it; report() },
                onRemove = { products.removeAt(i); report() },
            )
        }
        // Names the matcher could not place are listed in one comma-separated caption.
        if (unmatched.isNotEmpty()) {
            Text(stringResource(R.string.onb_rng_unmatched, unmatched.joinToString(", ")), color = t.color.muted, style = RocotoType.caption)
        }
        // Hand-made products are appended at the end of the list.
        AddProductCard(onAdd = { products.add(it); report() })
    }
}

/**
 * One product's card: name and unit with a remove button, two steppers, and a note when either
 * figure was inferred.
 */
@Composable
private fun ProductRow(product: WizardProductDto, onChange: (WizardProductDto) -> Unit, onRemove: () -> Unit) {
    val t = tokens()
    val haptics = rememberHaptics()
    StepCard {
        Column(Modifier.fillMaxWidth().padding(t.space.lg), verticalArrangement = Arrangement.spacedBy(t.space.sm)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(product.label, color = t.color.fg, style = RocotoType.label)
                    Text(product.unit, color = t.color.muted, style = RocotoType.caption)
                }
                Box(
                    Modifier.size(t.button.md).clip(CircleShape).squishClick { onRemove(); haptics.tick() },
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(Icons.Rounded.Close, stringResource(R.string.onb_rng_remove), Modifier.size(t.icon.md), tint = t.color.faint)
                }
            }
            // Each stepper's new value reaches the list through onChange together with this
            // product, which in turn triggers report.
            RangeStepper(stringResource(R.string.onb_rng_min), product.min, ProductRowMinChange(onChange, product, haptics))
            RangeStepper(stringResource(R.string.onb_rng_max), product.max, ProductRowMaxChange(onChange, product, haptics))
            // The note shows if either the minimum or the maximum carries the inferred flag.
            if (product.min_inferred || product.max_inferred) {
                Text(stringResource(R.string.onb_rng_inferred), color = t.color.faint, style = RocotoType.caption)
            }
        }
    }
}

/** A labelled figure with one-less / one-more buttons; never goes below zero. */
@Composable
private fun RangeStepper(label: String, value: Double, onValue: (Double) -> Unit) {
    val t = tokens()
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(t.space.md)) {
        Text(label, Modifier.weight(1f), color = t.color.muted, style = RocotoType.bodySm)
        // The minus button is disabled at zero. Clamping also covers fractions: 0.5 minus 1 is
        // -0.5, which is stored as 0.0.
        RoundStep(Icons.Rounded.Remove, stringResource(R.string.onb_one_less), value > 0.0) {
            onValue((value - 1.0).coerceAtLeast(0.0))
        }
        Text(formatQty(value), color = t.color.fg, style = RocotoType.data)
        // The plus button is always enabled; no upper bound is applied here.
        RoundStep(Icons.Rounded.Add, stringResource(R.string.onb_one_more), true) { onValue(value + 1.0) }
    }
}

/**
 * Whole numbers drop their decimal part and others print as they are, so 3.0 shows as "3" and 2.5
 * as "2.5".
 */
private fun formatQty(v: Double): String = if (v % 1.0 == 0.0) v.toLong().toString() else v.toString()

/** Adds a product by hand: name, unit and its minimum and maximum. */
@Composable
private fun AddProductCard(onAdd: (WizardProductDto) -> Unit) {
    val t = tokens()
    // The draft is remembered without a key, so it survives recompositions of the step but stays
    // separate from the product list until submitted.
    val nameState = remember { mutableStateOf("") }
    // The first unit in the list is the default choice.
    val unitState = remember { mutableStateOf(UNITS.first()) }
    val minState = remember { mutableStateOf(0.0) }
    val maxState = remember { mutableStateOf(0.0) }
    StepCard {
        Column(Modifier.fillMaxWidth().padding(t.space.lg), verticalArrangement = Arrangement.spacedBy(t.space.sm)) {
            OnbField(
                label = stringResource(R.string.onb_rng_what),
                value = getAddProductCardName(nameState),
                onValueChange = AddProductCardNameSetter(nameState),
                placeholder = stringResource(R.string.onb_rng_what_ph),
                keyboardOptions = sentenceKeyboard,
            )
            Row(horizontalArrangement = Arrangement.spacedBy(t.space.sm)) {
                // Each unit is a chip; the chosen one is drawn filled with inverted text colours.
                UNITS.forEach { u ->
                    val on = u == getAddProductCardUnit(unitState)
                    Box(
                        Modifier
                            .clip(RoundedCornerShape(t.radius.pill))
                            .background(if (on) t.color.fg else t.color.surface2)
                            .squishClick(onClick = AddProductCardUnitChoice(u, unitState))
                            .padding(horizontal = t.space.md, vertical = t.space.sm),
                    ) { Text(u, color = if (on) t.color.bg else t.color.fg, style = RocotoType.label) }
                }
            }
            RangeStepper(stringResource(R.string.onb_rng_min), getAddProductCardMin(minState), AddProductCardMinSetter(minState))
            RangeStepper(stringResource(R.string.onb_rng_max), getAddProductCardMax(maxState), AddProductCardMaxSetter(maxState))
            // Enabled only when the name has non-space text. After submitting, only the name is
            // cleared; the chosen unit, minimum and maximum stay for the next product.
            OnbSecondary(
                stringResource(R.string.onb_rng_add),
                enabled = getAddProductCardName(nameState).isNotBlank(),
                onClick = {
                    AddProductCardSubmit(onAdd, nameState, unitState, minState, maxState).invoke()
                    setAddProductCardName(nameState, "")
                },
            )
        }
    }
}

/**
 * Each getter and setter just reads or writes the state it is given, so the card's handlers and
 * the submit step work on the same draft.
 */
internal fun getAddProductCardName(nameState: MutableState<String>): String = nameState.value
internal fun setAddProductCardName(nameState: MutableState<String>, value: String) { nameState.value = value }
internal fun getAddProductCardUnit(unitState: MutableState<String>): String = unitState.value
internal fun setAddProductCardUnit(unitState: MutableState<String>, value: String) { unitState.value = value }
internal fun getAddProductCardMin(minState: MutableState<Double>): Double = minState.value
internal fun setAddProductCardMin(minState: MutableState<Double>, value: Double) { minState.value = value }
internal fun getAddProductCardMax(maxState: MutableState<Double>): Double = maxState.value
internal fun setAddProductCardMax(maxState: MutableState<Double>, value: Double) { maxState.value = value }
