/*
 * Lists the four states an order can be in.
 */
package com.selvedor.app.data.mock

enum class OrderStatus {
    NeedsReview, Approved, SentToSage, Failed
}
