package com.selvedor.app.data

import java.io.IOException

/** A failed auth call with a kind a screen can turn into a sentence. */
class AuthProblem(
    val kind: Kind,
    message: String,
    val httpCode: Int = 0,
) : IOException(message) {

    /**
     * Only ConfirmEmail carries its own doc; each kind names a failure a screen can phrase, and
     * Unknown is the catch-all when none fits.
     */
    enum class Kind {
        SignedOut,
        RateLimited,
        Unavailable,
        WrongPassword,
        AlreadyRegistered,
        /** Registered, but the account waits on confirming the e-mail. */
        ConfirmEmail,
        WeakPassword,
        BadEmail,
        Offline,
        Unknown,
    }

    /** What the owner reads, with a generic fallback when there is no message. */
    val sentence: String get() = message ?: "Algo no ha ido bien. Vuelve a intentarlo."
}
