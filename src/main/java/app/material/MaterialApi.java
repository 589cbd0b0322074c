/*
 * Retrofit interface declaring three form-encoded POST requests, each relative to the client's
 * base URL, that send the caller's field map and yield the response body as a String.
 */
package app.material;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The content server's requests; each sends the encrypted parameters as a form and answers the
 * encrypted JSON text.
 */
public interface MaterialApi {

    @FormUrlEncoded
    @POST("mainGroup")
    Call<String> requestMainGroup(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("mainGroupMaterial")
    Call<String> requestMainGroupMaterial(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("recommendList")
    Call<String> requestRecommendList(@FieldMap Map<String, String> fields);
}
