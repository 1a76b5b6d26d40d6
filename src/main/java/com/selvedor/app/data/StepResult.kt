/*
 * Lists each outcome of a wizard step call as a sealed set, so a `when` over StepResult must cover
 * every case.
 */
package com.selvedor.app.data

/** Outcome of a wizard step call. */
sealed interface StepResult {
    data class Saved(val wizard: WizardDto) : StepResult
    data class Incomplete(
        val wizard: WizardDto,
        val missing: List<String>,
        val message: String,
    ) : StepResult
    data object PaymentRequired : StepResult
    data object TokenGone : StepResult
    /**
     * Waitlist is nullable, so a submission may arrive without one.
     */
    data class Submitted(val waitlist: WaitlistDto?) : StepResult
}
