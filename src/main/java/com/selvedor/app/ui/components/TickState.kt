/*
 * Lists the delivery stages a message tick can show.
 */
package com.selvedor.app.ui.components

enum class TickState { PENDING, SENT, DELIVERED, READ }
