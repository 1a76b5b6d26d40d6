/*
 * Whether a seat's teammate has joined or is still only invited.
 */
package com.selvedor.app.ui.surfaces

enum class TeammateState { Active, Invited }
