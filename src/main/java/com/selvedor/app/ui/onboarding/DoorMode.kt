package com.selvedor.app.ui.onboarding

/** Sign-up or sign-in mode. */
private enum class DoorMode { SignUp, SignIn }
