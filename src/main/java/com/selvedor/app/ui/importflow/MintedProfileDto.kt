/*
 * Serializable profile record; missing id or name decode as empty strings.
 */
package com.selvedor.app.ui.importflow

import kotlinx.serialization.Serializable

@Serializable
data class MintedProfileDto(val id: String = "", val name: String = "")
