/*
 * Plain value pairing a tenant's name with its city.
 */
package com.selvedor.app.ui.settings

data class Tenant(val name: String, val city: String)
