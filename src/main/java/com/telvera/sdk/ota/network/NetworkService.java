/*
 * Wraps the Retrofit proxy for the key-injection endpoint and strips the response envelope, so
 * callers of callPaxKey receive the PaxKeyInjectionResponse directly.
 */
package com.telvera.sdk.ota.network;

import com.telvera.sdk.network.models.SpResponse;
import com.telvera.sdk.ota.models.PaxKeyInjectionResponse;

import io.reactivex.Single;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import javax.inject.Inject;

import retrofit2.Retrofit;

public class NetworkService {

    private final NetworkServiceInterface mNetworkServiceInterface;

    @Inject
    NetworkService(Retrofit retrofit) {
        // Retrofit builds the proxy from the interface's annotations once, at construction.
        mNetworkServiceInterface = retrofit.create(NetworkServiceInterface.class);
    }

    public Single<PaxKeyInjectionResponse> callPaxKey(String serialNumber, String tlk) {
        return mNetworkServiceInterface
                .createPaxKeyInjectionData(serialNumber, tlk)
                .map(new Function<SpResponse<PaxKeyInjectionResponse>, PaxKeyInjectionResponse>() {
                    @Override
                    public PaxKeyInjectionResponse apply(@NonNull SpResponse<PaxKeyInjectionResponse> paxKeyInjectionResponseSpResponse) throws Exception {
                        // Unwraps the envelope's result. Under RxJava 2, a null result makes map
                        // emit a NullPointerException as an error. Network or parse failures
                        // arrive as errors and never reach this function.
                        return paxKeyInjectionResponseSpResponse.getResult();
                    }
                });
    }

}
