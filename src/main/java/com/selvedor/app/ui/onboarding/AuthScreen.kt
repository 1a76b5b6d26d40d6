/*
 * Runs the sign-up and sign-in screen: it holds the form state, checks it on every recomposition,
 * and sends the entered email and password to AuthClient. go() is the single path to AuthClient
 * for email and password. It launches the call on the composition's coroutine scope and sorts any
 * AuthProblem into either a soft note or an error. Success hands the trimmed business name to
 * onSignedIn. Google sign-in goes around that path by opening AuthClient's Google URL. GoogleWay
 * and OrRule are the private pieces of the layout.
 */
package com.selvedor.app.ui.onboarding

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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import com.selvedor.app.R
import com.selvedor.app.data.AuthClient
import com.selvedor.app.data.AuthProblem
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.rememberHaptics
import com.selvedor.app.ui.theme.tokens
import kotlinx.coroutines.launch

/**
 * The door: sign up or sign in, by email and password or through Google.
 *
 * Business name is required on sign-up. When the server answers that the
 * account already exists, the screen switches to sign-in and shows the
 * server's sentence as a note; when the email still needs confirming, it
 * says so as a note instead of an error.
 *
 * @param externalProblem a message pushed in from outside, shown once, then
 *   cleared via [onProblemShown] so it doesn't reappear on recomposition.
 */
@Composable
fun AuthScreen(
    busy: Boolean = false,
    externalProblem: String = "",
    onProblemShown: () -> Unit = {},
    onSignedIn: (businessName: String?) -> Unit,
) {
    val t = tokens()
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val haptics = rememberHaptics()
    val focusManager = LocalFocusManager.current

    // Every piece of form state is remembered, so it survives recomposition. The screen always
    // opens in SignUp mode, and only the swap link or an AlreadyRegistered answer changes the
    // mode.
    var mode by remember { mutableStateOf(DoorMode.SignUp) }
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    // The business field is hidden in SignIn mode, but this value is not cleared. A name typed
    // before switching to sign-in is still passed to onSignedIn.
    var business by remember { mutableStateOf("") }
    // running covers only this screen's own email request. busy comes from the caller, and both of
    // them block entry.
    var running by remember { mutableStateOf(false) }
    var problem by remember { mutableStateOf("") }
    // note and problem are separate channels. note is shown in saffron text for guidance such as
    // "confirm your email", while problem goes to OnbProblem as an error.
    var note by remember { mutableStateOf("") }

    // An outside problem can arrive after the screen already exists —
    // show it once, then clear it so recomposition doesn't replay it.
    LaunchedEffect(externalProblem) {
        if (externalProblem.isNotBlank()) {
            problem = externalProblem
            onProblemShown()
        }
    }

    val trimmedEmail = email.trim()
    val emailOk = trimmedEmail.contains('@') && trimmedEmail.substringAfter('@').contains('.')
    // The length is counted without trimming. "12345" fails and "123456" passes.
    val passwordOk = password.length >= 6
    // In SignIn mode the business name is never required, so blank input passes there.
    val businessOk = business.isNotBlank() || mode == DoorMode.SignIn
    // Recomputed on each recomposition, this gates both the primary button and go() itself.
    val canEnter = emailOk && passwordOk && businessOk && !running && !busy

    fun clearMessages() {
        problem = ""
        note = ""
    }

    // go() returns early when the form is not ready. Otherwise it clears focus to close the
    // keyboard and wipes old messages. It then calls signUp or signIn according to the current
    // mode.
    fun go() {
        if (!canEnter) return
        focusManager.clearFocus()
        clearMessages()
        // running is set before the coroutine starts, so the next recomposition turns canEnter
        // false and the button shows busy. Until then a second tap could start a second request.
        running = true
        scope.launch {
            try {
                if (mode == DoorMode.SignUp) {
                    AuthClient.signUp(email, password)
                } else {
                    AuthClient.signIn(email, password)
                }
                haptics.success()
                val name = business.trim()
                // A blank or all-space business name becomes null. For example, "  Café Sol " is
                // passed as "Café Sol", while "   " is passed as null.
                onSignedIn(if (name.isBlank()) null else name)
            } catch (error: AuthProblem) {
                haptics.error()
                // Only AlreadyRegistered changes the mode. Both it and ConfirmEmail report through
                // note, and every other kind becomes a red problem.
                when (error.kind) {
                    AuthProblem.Kind.AlreadyRegistered -> {
                        // Help the user onto the right door instead of
                        // leaving them on a dead end.
                        mode = DoorMode.SignIn
                        note = error.sentence
                    }
                    AuthProblem.Kind.ConfirmEmail -> note = error.sentence
                    else -> problem = error.sentence
                }
            } catch (throwable: Throwable) {
                haptics.error()
                // This catch comes after AuthProblem, so it only gets other failures. These are
                // shown with a generic localized message instead of the raw exception.
                problem = context.getString(R.string.onb_signin_failed)
            }
            // Both catches swallow their throwable, so execution always reaches this line. That
            // re-enables the form after success or failure.
            running = false
        }
    }

    OnbPage {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .statusBarsPadding()
                .navigationBarsPadding()
                .padding(horizontal = t.space.xl),
            verticalArrangement = Arrangement.spacedBy(t.space.md),
        ) {
            Spacer(Modifier.height(t.space.huge))
            RocotoMark()

            Spacer(Modifier.height(t.space.xs))
            OnbHeadline(
                stringResource(if (mode == DoorMode.SignUp) R.string.onb_door_new else R.string.onb_door_back),
            )
            OnbBody(
                if (mode == DoorMode.SignUp) stringResource(R.string.onb_door_new_d)
                else stringResource(R.string.onb_door_back_d),
            )

            Spacer(Modifier.height(t.space.sm))

            // Google sign-in opens the auth URL outside the app.
            GoogleWay(
                enabled = !running && !busy,
                busy = busy,
                onClick = {
                    clearMessages()
                    openUrl(context, AuthClient.googleAuthUrl(), t.color.bg)
                },
            )

            OrRule()

            // The company field exists only in SignUp mode, so it disappears as soon as the mode
            // flips.
            if (mode == DoorMode.SignUp) {
                OnbField(
                    label = stringResource(R.string.onb_f_company),
                    value = business,
                    onValueChange = { business = it; clearMessages() },
                    placeholder = stringResource(R.string.onb_f_company_ph),
                    keyboardOptions = sentenceKeyboard,
                )
            }

            OnbField(
                label = stringResource(R.string.onb_f_email),
                value = email,
                onValueChange = { email = it; clearMessages() },
                placeholder = stringResource(R.string.onb_f_email_ph),
                keyboardOptions = emailKeyboard,
            )

            OnbField(
                label = stringResource(R.string.onb_f_password),
                value = password,
                onValueChange = { password = it; clearMessages() },
                placeholder = stringResource(
                    if (mode == DoorMode.SignUp) R.string.onb_f_password_ph else R.string.onb_f_password_ph_in,
                ),
                keyboardOptions = passwordKeyboard,
                password = true,
            )

            // Nothing is drawn while note is blank, so the layout does not reserve space for it.
            if (note.isNotBlank()) {
                Text(
                    text = note,
                    color = t.color.saffronText,
                    style = RocotoType.bodySm,
                )
            }

            // This receives the problem string even when it is blank.
            OnbProblem(problem)

            Spacer(Modifier.height(t.space.xs))

            // The button takes canEnter for enabled and running for its spinner. The external busy
            // only disables it, through canEnter.
            OnbPrimary(
                label = stringResource(if (mode == DoorMode.SignUp) R.string.onb_cta_signup else R.string.onb_cta_signin),
                enabled = canEnter,
                busy = running,
                onClick = ::go,
            )

            Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = t.space.sm),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = if (mode == DoorMode.SignUp) stringResource(R.string.onb_have_account)
                           else stringResource(R.string.onb_first_time),
                    color = t.color.muted,
                    style = RocotoType.bodySm,
                )
                Spacer(Modifier.width(t.space.xs))
                // Tapping the swap link flips between the two modes and clears both messages. The
                // typed email, password and business name are kept.
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(t.radius.sm))
                        .squishClick(onClick = {
                            mode = if (mode == DoorMode.SignUp) DoorMode.SignIn else DoorMode.SignUp
                            clearMessages()
                        })
                        .padding(horizontal = t.space.xs, vertical = t.space.xxs),
                    contentAlignment = Alignment.TopStart,
                ) {
                    Text(
                        text = if (mode == DoorMode.SignUp) stringResource(R.string.onb_swap_signin)
                               else stringResource(R.string.onb_swap_signup),
                        color = t.color.saffronText,
                        style = RocotoType.label,
                    )
                }
            }

            Spacer(Modifier.height(t.space.xxl))
        }
    }
}

/**
 * GoogleWay — a pill button on the secondary surface that starts Google
 * sign-in; shows a spinner while busy.
 */
@Composable
private fun GoogleWay(enabled: Boolean, busy: Boolean, onClick: () -> Unit) {
    val t = tokens()
    // Taps do nothing while disabled, and the label fades to the faint colour.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(t.radius.pill))
            .background(t.color.surface2)
            .squishClick(enabled = enabled, onClick = onClick)
            .padding(vertical = t.space.md),
        contentAlignment = Alignment.Center,
    ) {
        // While busy, the spinner takes the label's place instead of sitting beside it.
        if (busy) {
            OnbSpinner(tint = t.color.muted)
        } else {
            Text(
                text = stringResource(R.string.onb_google),
                color = if (enabled) t.color.fg else t.color.faint,
                style = RocotoType.label,
            )
        }
    }
}

/** OrRule — hairline rules around a caption, between the Google and email ways in. */
@Composable
private fun OrRule() {
    val t = tokens()
    val label = "o con tu correo"
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = t.space.xs),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The two rules each take weight 1f, so they split the width left after the caption
        // equally. That keeps the caption centred.
        Box(Modifier.weight(1f).height(t.stroke.hairline).background(t.color.border))
        Text(
            text = label,
            modifier = Modifier.padding(horizontal = t.space.md),
            color = t.color.faint,
            style = RocotoType.caption,
        )
        Box(Modifier.weight(1f).height(t.stroke.hairline).background(t.color.border))
    }
}
