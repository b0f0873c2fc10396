/*
 * Declares the form-encoded POST that sends a device serial number and tlk value and receives a
 * key-injection envelope.
 */
package com.telvera.sdk.ota.network;

import com.telvera.sdk.network.models.SpResponse;
import com.telvera.sdk.ota.models.PaxKeyInjectionResponse;

import io.reactivex.Single;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

interface NetworkServiceInterface {
    /**
     * The leading slash makes the path absolute, dropping any path in the base URL.
     */
    @FormUrlEncoded
    @POST("/v4/pax")
    Single<SpResponse<PaxKeyInjectionResponse>> createPaxKeyInjectionData(
            @Field("serial_number") String serialNumber,
            @Field("tlk") String tlk);
}
