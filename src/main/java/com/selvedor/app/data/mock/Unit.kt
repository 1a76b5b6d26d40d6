/*
 * Unit that a Product's pricePerUnit is measured in.
 */
package com.selvedor.app.data.mock

enum class Unit { Kg, Ud }
