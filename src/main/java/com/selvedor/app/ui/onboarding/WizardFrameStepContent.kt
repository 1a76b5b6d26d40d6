/*
 * Renders one wizard step, chosen by id, as a vertically scrollable column padded by theme tokens.
 * The column shows a headline, an optional subtitle and the step's body. When a banner message is
 * set, it also shows a problem line and the missing-items list.
 */
package com.selvedor.app.ui.onboarding

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.selvedor.app.data.WizardDto
import com.selvedor.app.data.WizardStepDto
import com.selvedor.app.ui.onboarding.steps.StepBody
import com.selvedor.app.ui.theme.RocotoTokens

internal class WizardFrameStepContent(
    private val steps: List<WizardStepDto>,
    private val step: WizardStepDto,
    private val tokens: RocotoTokens,
    private val wizard: WizardDto,
    private val onAnswer: (StepAnswer) -> Unit,
    private val banner: String,
    private val onJumpTo: (String) -> Unit,
) {
    @Composable
    fun invoke(scope: AnimatedContentScope, id: String) {
        // The first step with a matching id wins. If none matches, the constructor's step is
        // shown, so an unknown id still renders content.
        val dto = steps.find { it.id == id } ?: step
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = tokens.space.xl),
            verticalArrangement = Arrangement.spacedBy(tokens.space.md),
        ) {
            OnbHeadline(dto.title)
            if (dto.subtitle.isNotBlank()) OnbBody(dto.subtitle)
            Spacer(Modifier.height(tokens.space.xs))
            // Answers produced by the step body go straight to onAnswer.
            StepBody(step = dto, wizard = wizard, onAnswer = onAnswer)
            // A blank banner hides both the problem text and MissingList. A non-blank one shows
            // them together, with onJumpTo passed to MissingList.
            if (banner.isNotBlank()) {
                Spacer(Modifier.height(tokens.space.sm))
                OnbProblem(banner)
                MissingList(wizard = wizard, onJumpTo = onJumpTo)
            }
            Spacer(Modifier.height(tokens.space.xxl))
        }
    }
}
