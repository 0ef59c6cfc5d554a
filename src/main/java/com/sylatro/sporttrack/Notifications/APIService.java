package com.sylatro.sporttrack.Notifications;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * The legacy send endpoint, relative to the base URL given to Client.
 */
public interface APIService {
    @Headers("Content-Type:application/json")
    @POST("fcm/send")
    Call<MyResponse> sendNotification(@Body Sender body);
}
