package com.selvedor.app.data

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

/**
 * A copy of the shared client with long read and call timeouts, for slow server calls.
 */
internal val slowHttp: OkHttpClient by lazy {
    // newBuilder shares the connection pool and settings of the base client, changing only these
    // timeouts.
    AuthClient.http.newBuilder()
        .readTimeout(240, TimeUnit.SECONDS)
        .callTimeout(300, TimeUnit.SECONDS)
        .build()
}
