package com.selvedor.app.ui.onboarding.steps

import com.selvedor.app.data.WizardProductDto
import com.selvedor.app.ui.theme.Haptics

/**
 * Reacts to a min edit; clearing min_inferred marks the value as set by the user, not estimated.
 */
internal class ProductRowMinChange(
    private val onChange: (WizardProductDto) -> Unit,
    private val product: WizardProductDto,
    private val haptics: Haptics,
) : (Double) -> Unit {
    override fun invoke(p1: Double) {
        onChange(product.copy(min = p1, min_inferred = false))
        haptics.tick()
    }
}
