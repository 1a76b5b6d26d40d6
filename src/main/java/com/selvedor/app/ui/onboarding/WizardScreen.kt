/*
 * Runs a server-backed onboarding questionnaire for one token. It fetches the plan, shows one step
 * at a time, saves the open answer before every move, and ends on a result screen with the
 * waitlist place. The state lives in remembered variables keyed on the token. load fills the plan,
 * persist writes a step through AuthClient and applies the StepResult that comes back, and goTo
 * changes the index only inside a successful save's callback. A payment result arms a lifecycle
 * observer that reloads the plan when the app resumes. WizardFrame lays out the header, the
 * animated step body and the footer, and WizardDone shows the waitlist card.
 */
package com.selvedor.app.ui.onboarding

import android.content.res.Resources
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.selvedor.app.R
import com.selvedor.app.data.AuthClient
import com.selvedor.app.data.AuthProblem
import com.selvedor.app.data.StepResult
import com.selvedor.app.data.WaitlistDto
import com.selvedor.app.data.WizardDto
import com.selvedor.app.data.WizardStepDto
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.RocotoTokens
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.rememberHaptics
import com.selvedor.app.ui.theme.tokens
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject

@Composable
fun WizardScreen(
    token: String,
    onFinished: () -> Unit,
    onTokenGone: () -> Unit,
) {
    val t = tokens()
    val scope = rememberCoroutineScope()
    val haptics = rememberHaptics()
    val openUrl = rememberUrlOpener()
    val context = LocalContext.current
    val resources = context.resources

    // Every piece of state is keyed on token, so a different token starts again from nothing.
    // draft is the answer being edited as a JSON object, and answered says whether that answer
    // counts as given; both are refilled from the server's step whenever the step id changes.
    var wizard by remember(token) { mutableStateOf<WizardDto?>(null) }
    var index by remember(token) { mutableStateOf(0) }
    var draft by remember(token) { mutableStateOf(JsonObject(emptyMap())) }
    var answered by remember(token) { mutableStateOf(false) }
    var busy by remember(token) { mutableStateOf(false) }
    // A blank loadProblem means no load error. While the plan is still null, that blank value
    // selects the spinner over the error panel.
    var loadProblem by remember(token) { mutableStateOf("") }
    var banner by remember(token) { mutableStateOf("") }
    var finished by remember(token) { mutableStateOf<WaitlistDto?>(null) }
    // submitted replaces the whole screen with WizardDone and turns off the back handler.
    // awaitingPayment arms the resume observer further down.
    var submitted by remember(token) { mutableStateOf(false) }
    var awaitingPayment by remember(token) { mutableStateOf(false) }

    /** Fetches the plan; on [resume], focuses the step the server points to. */
    suspend fun load(resume: Boolean) {
        // A null plan from AuthClient.wizard is treated as a lost token and handed to onTokenGone
        // without touching any state. An AuthProblem shows its own sentence, and any other
        // throwable shows a generic string.
        try {
            val dto = AuthClient.wizard(token)
            if (dto == null) {
                onTokenGone()
                return
            }
            wizard = dto
            if (resume) {
                // The resume target is resume_step_id, or next_step_id when that is blank. If no
                // step matches, indexOfFirst gives -1 and coerceAtLeast turns it into 0. Example:
                // with steps [a, b, c], resume "b" gives index 1, and an unknown id gives 0.
                val resumeId = dto.resume_step_id.ifBlank { dto.next_step_id }
                index = dto.steps.indexOfFirst { it.id == resumeId }.coerceAtLeast(0)
            }
            // Clearing the error only after a successful fetch keeps the error panel up while a
            // retry is failing.
            loadProblem = ""
        } catch (problem: AuthProblem) {
            loadProblem = problem.sentence
        } catch (_: Throwable) {
            loadProblem = resources.getString(R.string.onb_load_failed)
        }
    }

    // The first fetch runs once per token and resumes at the step the server names.
    LaunchedEffect(token) { load(resume = true) }

    /** Saves the open step [s], then [then] with the refreshed plan. An
     *  incomplete answer shows its message via [banner]. */
    fun persist(s: WizardStepDto?, submit: Boolean, then: (WizardDto) -> Unit = {}) {
        // A null step does nothing. A save already in flight blocks a second one, so quick
        // repeated taps cannot start two saves. busy is cleared only at the end of the coroutine,
        // after whichever branch or catch ran.
        if (s == null) return
        if (busy) return
        busy = true
        scope.launch {
            try {
                // The whole draft is sent with the step id. submit is true only when called from
                // the Finish button.
                when (val result = AuthClient.saveStep(token, s.id, draft, submit)) {
                    is StepResult.Saved -> {
                        // The refreshed plan is stored before then runs, so the callback's state
                        // change lands together with the new plan.
                        wizard = result.wizard
                        then(result.wizard)
                    }
                    is StepResult.Incomplete -> {
                        // An incomplete answer keeps the user on the same step, because then is
                        // not called. It shows the server's message and plays a warning haptic.
                        wizard = result.wizard
                        banner = result.message
                        haptics.warning()
                    }
                    is StepResult.Submitted -> {
                        submitted = true
                        finished = result.waitlist
                        haptics.success()
                    }
                    StepResult.PaymentRequired -> {
                        // The flag is set before checkout opens so that the observer below is
                        // registered in time to catch the return to the app. When no checkout URL
                        // comes back, a banner explains instead.
                        awaitingPayment = true
                        val url = AuthClient.checkoutUrl(token)
                        if (url != null) openUrl(url)
                        else banner = resources.getString(R.string.onb_pay_failed)
                    }
                    StepResult.TokenGone -> onTokenGone()
                }
            } catch (problem: AuthProblem) {
                banner = problem.sentence
            } catch (_: Throwable) {
                banner = resources.getString(R.string.onb_save_failed)
            }
            busy = false
        }
    }

    // step is null while the plan is loading or when index falls outside the plan's steps.
    val current = wizard
    val step = current?.steps?.getOrNull(index)

    /** Moves to another step, saving the open one first. */
    fun goTo(i: Int) {
        val steps = current?.steps ?: return
        // The target is clamped to 0..size-1. Example: with 5 steps, goTo(5) from index 4 clamps
        // to 4, equals index and does nothing. With no steps the target is 0.
        val target = i.coerceIn(0, (steps.size - 1).coerceAtLeast(0))
        if (target == index) return
        // The index moves only in the save's success callback, so a failed or incomplete save
        // leaves the user where they are.
        persist(step, submit = false) { index = target }
    }

    // Step to step — re-aim the draft and forget the last not-quite.
    LaunchedEffect(step?.id, token) {
        // Keyed on the step id, not on the step object. A refreshed plan that keeps the same step
        // therefore does not overwrite the user's edits or clear an Incomplete banner. Moving to
        // another step reloads the server's saved value and done flag and clears the banner.
        val focus = step ?: return@LaunchedEffect
        draft = focus.value
        answered = focus.done
        banner = ""
    }

    // The phone's back steps INTO the wizard like the arrow does — one
    // question back — and only past the first question lets it leave.
    // After submitting, the result screen takes over and there's nothing
    // to step back into.
    BackHandler(enabled = index > 0 && !submitted) { goTo(index - 1) }

    // Returning from checkout: reload the plan.
    val lifecycle = LocalLifecycleOwner.current
    // The observer exists only while awaitingPayment is true. On ON_RESUME it clears the flag,
    // which re-keys this effect and removes the observer. It then reloads without resume, so the
    // index stays on the current step.
    DisposableEffect(lifecycle, awaitingPayment) {
        if (!awaitingPayment) return@DisposableEffect onDispose {}
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                awaitingPayment = false
                scope.launch { load(resume = false) }
            }
        }
        lifecycle.lifecycle.addObserver(observer)
        onDispose { lifecycle.lifecycle.removeObserver(observer) }
    }

    when {
        // Branch order matters. A submission wins over everything, then comes loading or error,
        // then a plan that has no step at index.
        submitted -> WizardDone(finished, onContinue = onFinished)
        current == null -> Box(
            Modifier.fillMaxSize().background(t.color.bg),
            contentAlignment = Alignment.Center,
        ) {
            // The spinner shows while no error is set. Otherwise the error text shows with a retry
            // that fetches again and resumes.
            if (loadProblem.isBlank()) OnbSpinner(tint = t.color.muted) else Column(
                modifier = Modifier.padding(t.space.xl),
                verticalArrangement = Arrangement.spacedBy(t.space.lg),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    loadProblem, style = RocotoType.body,
                    color = t.color.fg, textAlign = TextAlign.Center,
                )
                OnbPrimary(
                    stringResource(R.string.onb_try_again),
                    onClick = { scope.launch { load(resume = true) } },
                )
            }
        }
        // This branch covers a loaded plan with no step at index, for example an empty steps list,
        // and shows only a spinner.
        step == null -> Box(
            Modifier.fillMaxSize().background(t.color.bg),
            contentAlignment = Alignment.Center,
        ) { OnbSpinner(tint = t.color.muted) }

        else -> WizardFrame(
            wizard = current,
            step = step,
            index = index,
            busy = busy,
            banner = banner,
            answered = answered,
            onAnswer = {
                draft = it.value
                answered = it.answered
            },
            onBack = { goTo(index - 1) },
            onNext = { goTo(index + 1) },
            onFinish = { persist(step, submit = true) },
            onJumpTo = { stepId ->
                val i = current.steps.indexOfFirst { it.id == stepId }
                if (i >= 0) goTo(i)
            },
        )
    }
}

@Composable
private fun WizardFrame(
    wizard: WizardDto,
    step: WizardStepDto,
    index: Int,
    busy: Boolean,
    banner: String,
    answered: Boolean,
    onAnswer: (StepAnswer) -> Unit,
    onBack: () -> Unit,
    onNext: () -> Unit,
    onFinish: () -> Unit,
    onJumpTo: (String) -> Unit,
) {
    val t = tokens()
    val steps = wizard.steps
    // last is true at or past the final step, and also when steps is empty (size - 1 is -1).
    // Example: with 5 steps, index 4 is last.
    val last = index >= steps.size - 1

    OnbPage {
        Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top) {
        // Header — whose place this is, progress, and what's still missing.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(horizontal = t.space.xl, vertical = t.space.md),
            verticalArrangement = Arrangement.spacedBy(t.space.sm),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Leading: whose place this is. Trailing: the step number.
                Text(
                    wizard.lead.business.ifBlank {
                        // The label falls back from business name, to lead name, to a generic
                        // string.
                        wizard.lead.name.ifBlank { stringResource(R.string.onb_your_place) }
                    },
                    style = RocotoType.labelSm, color = t.color.faint,
                    modifier = Modifier.weight(1f),
                )
                // A one-based counter: index 2 of 5 steps shows "3 / 5".
                Text(
                    "${index + 1} / ${steps.size}",
                    style = RocotoType.captionTabular, color = t.color.faint,
                )
            }
            // Answered-of-total progress.
            OnbProgress(steps.size, wizard.steps.count { it.done }, index)
            // can_submit takes priority. Otherwise the number of missing steps is pluralised, and
            // with neither the line is empty.
            Text(
                when {
                    wizard.can_submit -> stringResource(R.string.onb_can_finish)
                    wizard.missing.isNotEmpty() -> pluralStringResource(
                        R.plurals.onb_missing_n,
                        wizard.missing.size,
                        wizard.missing.size,
                    )
                    else -> ""
                },
                style = RocotoType.caption, color = t.color.muted,
            )
        }

        // The target is the step id, so the crossfade runs only when the step changes, not when a
        // refreshed plan arrives for the same step.
        AnimatedContent(
            targetState = step.id,
            modifier = Modifier.weight(1f),
            transitionSpec = remember(t) {
                { fadeIn() togetherWith fadeOut() }
            },
            label = "wizard-step",
        ) {
            // it is the id this animation frame is showing, which can differ from step.id while
            // the old and new pages overlap during the fade.
            WizardStepContent(steps, step, t, wizard, onAnswer, banner, onJumpTo, it)
        }

        // Footer — back · not now / next · finish.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(t.color.bg)
                .navigationBarsPadding()
                .padding(horizontal = t.space.xl, vertical = t.space.md),
            verticalArrangement = Arrangement.spacedBy(t.space.sm),
        ) {
            Box(Modifier.fillMaxWidth().height(t.stroke.hairline).background(t.color.border))
            Spacer(Modifier.height(t.space.xxs))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(t.space.md),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Back appears only after the first step. The main button's weight then rises to
                // 1.4 so it stays wider than Back.
                if (index > 0) {
                    Box(Modifier.weight(1f)) {
                        OnbSecondary(
                            stringResource(R.string.a11y_back),
                            enabled = !busy,
                            onClick = onBack,
                        )
                    }
                }
                Box(Modifier.weight(if (index > 0) 1.4f else 1f)) {
                    // The last step shows Finish, enabled only when the server allows submitting.
                    // An answered step shows Next. Otherwise "not now" appears, which still calls
                    // onNext and so still saves the current draft.
                    when {
                        last -> OnbPrimary(
                            stringResource(R.string.onb_finish),
                            enabled = wizard.can_submit,
                            busy = busy,
                            onClick = onFinish,
                        )
                        answered -> OnbPrimary(
                            stringResource(R.string.onb_next),
                            busy = busy,
                            onClick = onNext,
                        )
                        else -> OnbSecondary(
                            stringResource(R.string.act_not_now),
                            enabled = !busy,
                            onClick = onNext,
                        )
                    }
                }
            }
            // On the last step, when submitting is not yet allowed, the missing questions are
            // listed so the user can jump to them.
            if (last && !wizard.can_submit) {
                MissingList(wizard, onJumpTo)
            }
        }
        }
    }
}

/** One step's page inside the crossfade; [id] is the step this frame shows. */
@Composable
private fun AnimatedContentScope.WizardStepContent(
    steps: List<WizardStepDto>,
    step: WizardStepDto,
    t: RocotoTokens,
    wizard: WizardDto,
    onAnswer: (StepAnswer) -> Unit,
    banner: String,
    onJumpTo: (String) -> Unit,
    id: String,
) = WizardFrameStepContent(steps, step, t, wizard, onAnswer, banner, onJumpTo).invoke(this, id)

/**
 * Reloads the plan into [wizard]: a gone token hands over to [onTokenGone], a failure fills
 * [loadProblem]; with [clampIndex] the step index is kept within the reloaded steps.
 */
internal suspend fun loadWizard(
    token: String,
    onTokenGone: () -> Unit,
    resources: Resources,
    wizard: MutableState<WizardDto>,
    index: MutableState<Int>,
    loadProblem: MutableState<String>,
    clampIndex: Boolean,
) {
    try {
        // A null plan returns whatever onTokenGone returns and leaves all three states untouched.
        val dto = AuthClient.wizard(token) ?: return onTokenGone()
        wizard.value = dto
        // With clampIndex, an index past the end is pulled back. Example: index 6 with 4 steps
        // becomes 3, and with no steps it becomes 0.
        if (clampIndex) index.value = index.value.coerceIn(0, (dto.steps.size - 1).coerceAtLeast(0))
        loadProblem.value = ""
    } catch (problem: AuthProblem) {
        loadProblem.value = problem.sentence
    } catch (_: Throwable) {
        loadProblem.value = resources.getString(R.string.onb_load_failed)
    }
}

/** What still needs an answer — each row jumps to its question. */
@Composable
internal fun MissingList(wizard: WizardDto, onJumpTo: (String) -> Unit) {
    val t = tokens()
    // Nothing is drawn when nothing is missing.
    if (wizard.missing.isEmpty()) return
    Column(verticalArrangement = Arrangement.spacedBy(t.space.xs)) {
        wizard.missing.forEach { stepId ->
            val s = wizard.steps.find { it.id == stepId }
            // The whole row is the tap target and passes the step id to onJumpTo.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(t.radius.base))
                    .background(t.color.surface2)
                    .squishClick { onJumpTo(stepId) }
                    .padding(horizontal = t.space.md, vertical = t.space.sm),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    s?.title ?: stepId,
                    style = RocotoType.bodySm,
                    color = t.color.fg,
                    modifier = Modifier.weight(1f),
                )
                Spacer(Modifier.width(t.space.sm))
                Text(
                    stringResource(R.string.onb_answer),
                    style = RocotoType.label,
                    color = t.color.saffronText,
                )
            }
        }
    }
}

@Composable
private fun WizardDone(waitlist: WaitlistDto?, onContinue: () -> Unit) {
    val t = tokens()
    val openUrl = rememberUrlOpener()
    OnbPage {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .statusBarsPadding()
            .navigationBarsPadding()
            .padding(horizontal = t.space.xl),
        verticalArrangement = Arrangement.spacedBy(t.space.lg),
    ) {
        Spacer(Modifier.height(t.space.giant))
        RocotoMark()
        OnbHeadline(stringResource(R.string.onb_done_t))
        OnbBody(stringResource(R.string.onb_done_d))

        // The place card needs a waitlist with a positive total and a positive position. Example:
        // position 0 hides the card.
        if (waitlist != null && waitlist.total > 0 && waitlist.position > 0) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(t.radius.card))
                    .background(t.color.surface2)
                    .padding(t.space.lg),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(Modifier.weight(1f)) {
                    Text(
                        stringResource(R.string.onb_your_place_in_line),
                        style = RocotoType.caption, color = t.color.muted,
                    )
                    Text(
                        "${waitlist.position} de ${waitlist.total}",
                        style = RocotoType.dataLg, color = t.color.fg,
                    )
                }
                // The referral column appears only when a code is present.
                if (waitlist.referral_code.isNotBlank()) {
                    Column(horizontalAlignment = Alignment.End) {
                        Text(
                            stringResource(R.string.onb_your_code),
                            style = RocotoType.caption, color = t.color.muted,
                        )
                        Text(
                            waitlist.referral_code,
                            style = RocotoType.data, color = t.color.fg,
                        )
                    }
                }
            }
        }

        // The share button opens share_url through the URL opener and appears only when that URL
        // is not blank.
        if (waitlist != null && waitlist.share_url.isNotBlank()) {
            OnbSecondary(
                stringResource(R.string.set_referral_t),
                onClick = { openUrl(waitlist.share_url) },
            )
        }
        Spacer(Modifier.height(t.space.md))
        // Continue hands control back through onContinue, which is the onFinished callback that
        // WizardScreen received.
        OnbPrimary(
            stringResource(R.string.onb_continue),
            onClick = onContinue,
        )
        Spacer(Modifier.height(t.space.xxl))
    }
    }
}
