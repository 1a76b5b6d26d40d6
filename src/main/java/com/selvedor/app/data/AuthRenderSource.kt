package com.selvedor.app.data

import kotlinx.serialization.json.JsonObject

/**
 * Remote calls around the gate, the onboarding wizard and the seeder.
 * Every call has a default, so an implementation only overrides what it serves.
 */
interface AuthRenderSource {
    /** Reads the gate for the given business, name and ref. Defaults to an empty gate. */
    suspend fun gate(business: String, name: String, ref: String): GateDto = GateDto()

    /** Reads the build switch on its own. Defaults to an empty mode. */
    suspend fun gateMode(): GateModeDto = GateModeDto()

    /** Reads where the owner stands on the wizard, or null when unknown. */
    suspend fun wizard(token: String): WizardDto? = null

    /** State of the current seed run. */
    suspend fun seedState(): SeedStateDto = SeedStateDto()

    /** Resets the seed. */
    suspend fun resetSeed(): SeedResetDto = SeedResetDto()

    /** Reads the matching state at the given path, or null when unknown. */
    suspend fun matching(path: String): MatchingDto? = null

    /** Sets the build switch to the given mode. */
    suspend fun setGateMode(mode: String): GateModeDto = GateModeDto(mode)

    /** Uploads one catalogue file. */
    suspend fun uploadCatalogue(
        path: String,
        filename: String,
        bytes: ByteArray,
        mime: String,
    ): CatalogueUploadDto = CatalogueUploadDto()

    /** Sends one step's answers and reads where the owner stands after the save. */
    suspend fun saveStep(
        token: String,
        stepId: String,
        value: JsonObject,
        submit: Boolean,
    ): StepResult = StepResult.Saved(WizardDto())

    /** Asks for the pay link of the plan the owner chose, or null when there is none. */
    suspend fun checkoutUrl(token: String): String? = null
}
