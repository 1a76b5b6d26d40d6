/*
 * Permission levels a teammate seat can hold, from full access to view-only.
 */
package com.selvedor.app.ui.surfaces

enum class TeammateRole { Admin, Operator, Viewer }
