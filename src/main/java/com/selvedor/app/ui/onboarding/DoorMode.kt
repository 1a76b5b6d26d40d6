package com.selvedor.app.ui.onboarding

/** Sign-up or sign-in mode. */
internal enum class DoorMode { SignUp, SignIn }
