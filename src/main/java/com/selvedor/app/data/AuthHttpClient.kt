package com.selvedor.app.data

import okhttp3.OkHttpClient

/** The shared API client with all of its interceptors removed, for account calls. */
internal fun authHttpClient(): OkHttpClient = ApiClient.http.newBuilder()
    .apply { interceptors().clear() }
    .build()
