package com.selvedor.app.ui.onboarding.steps

/**
 * Where the onboarding catalogue upload is.
 */
internal enum class UploadPhase { Idle, Reading, Sending, Done, Failed }
