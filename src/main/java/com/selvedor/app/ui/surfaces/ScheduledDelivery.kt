/*
 * One scheduled delivery, held as display strings for customer, time, weight and note.
 */
package com.selvedor.app.ui.surfaces

data class ScheduledDelivery(val customer: String, val time: String, val weight: String, val note: String)
