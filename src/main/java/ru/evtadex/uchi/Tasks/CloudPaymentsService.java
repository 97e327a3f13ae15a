/*
 * Retrofit interface for the charge endpoint: the caller supplies the Authorization header and a
 * PayOnceModel body and gets the raw response body back.
 */
package ru.evtadex.uchi.Tasks;

import com.squareup.okhttp.ResponseBody;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.Header;
import retrofit.http.POST;

import ru.evtadex.uchi.Models.Registration.PayOnceModel;

public interface CloudPaymentsService {
    @POST("/payments/cards/charge")
    Call<ResponseBody> payOnce(@Header("Authorization") String auth, @Body PayOnceModel payOnceModel);


}
