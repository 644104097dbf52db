/*
 * Declares the Retrofit endpoint that posts a DeviceInfoRequest to a token-specific path and
 * returns the raw Response, leaving status checks to callers.
 */
package com.mellatix.displaypolposhtml.network

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path
import unnamed.ApiResponse

interface RequestInterface {
    /**
     * POST api/1.0/Share/DeviceInfo/{token}
     * Body JSON: { "serialno": "<encoded serial>" }
     */
    @POST("api/1.0/Share/DeviceInfo/{token}")
    suspend fun getPOSData(
        @Path("token") token: String,
        @Body request: DeviceInfoRequest
    ): Response<ApiResponse>
}
