/*
 * Sends encrypted requests to a material service and hands back decrypted JSON text. Each request
 * method starts from a fresh buildCommonParams map and adds its own keys. It turns the map into
 * JSON with GsonHelper and encrypts it into a single ENCODE_DATA form field, then enqueues the
 * call through getApi. getApi and getRetrofit build the Retrofit client and the MaterialApi once
 * and keep them in fields, so the base URL read on the first request is used from then on. Every
 * callback receives either the decrypted string or null, and null covers network errors, non-2xx
 * replies and decrypt failures alike.
 */
package app.material;

import android.util.Log;

import app.data.AssetCache;
import app.util.AesUtils;
import app.util.AppLog;
import app.util.ChannelInfo;
import app.util.GsonHelper;
import app.util.RegionUtils;
import app.util.UserSession;
import app.util.VersionHelper;

import com.model.base.BaseApp;

import app.callback.DataCallback;

import cipher.CipherHelper;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;


import retrofit2.converter.scalars.ScalarsConverterFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

public class MaterialApiClient {


    /**
     * Shared client, created on the first getInstance call and returned to every later caller.
     */
    public static MaterialApiClient instance;
    public static String tag = "AppMaterialRequest";


    /**
     * The outer check skips the lock once the instance exists; the inner check stops two threads
     * that both passed the first check from each creating a client.
     */
    public static MaterialApiClient getInstance() {
        if (instance == null) {
            synchronized (MaterialApiClient.class) {
                if (instance == null) {
                    instance = new MaterialApiClient();
                }
            }
        }
        return instance;
    }


    /**
     * Both are built lazily by getApi and then reused for every request.
     */
    public Retrofit retrofit;
    public MaterialApi api;

    /**
     * Returns a new map on each call, so a request method can add its own keys without changing
     * the map of any other request.
     */
    public HashMap<String, Object> buildCommonParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", UserSession.getUserId());
        params.put("os", "android");
        params.put("apiVer", "3.0");
        params.put("accountId", 2);
        params.put("state", 1);
        params.put("appVer", VersionHelper.getInstance().getVersionName(BaseApp.app()));
        params.put("packageName", BaseApp.app().getPackageName());
        params.put("dbtId", CipherHelper.getDbtId());
        // Upper-casing with Locale.ENGLISH keeps the code independent of the device locale; under
        // a Turkish locale, for example, "i" would not become "I".
        params.put("countryCode", RegionUtils.getCountryCode(BaseApp.app()).toUpperCase(Locale.ENGLISH));
        params.put("group", 0);
        params.put("pushDay", ChannelInfo.getInstance(BaseApp.app()).getPushDay(BaseApp.app()));
        return params;
    }


    /**
     * Logcat cuts off long entries, so the message is written in pieces of at most 3072
     * characters. A 7000-character message prints as 3072, 3072 and then the remaining 856.
     */
    public void logLongMessage(String tag, String message) {

        // Nothing is logged if the tag or the message is null or empty.
        if (tag == null || tag.length() == 0
                || message == null || message.length() == 0)
            return;

        int segmentSize = 3 * 1024;
        long length = message.length();
        if (length <= segmentSize)// 长度小于等于限制直接打印
        {
            Log.e(tag, message);
        } else {
            // Each pass logs the first segment and keeps the rest, until at most one segment is
            // left; that remainder is printed after the loop.
            while (message.length() > segmentSize)// 循环分段打印日志
            {
                String logContent = message.substring(0, segmentSize);
                message = message.substring(segmentSize);
                Log.e(tag, logContent);
            }
            Log.e(tag, message);// 打印剩余日志
        }
    }

    /**
     * Requests one page of the recommended list for an app group; the callback gets the decrypted
     * JSON, or null on any failure.
     */
    public void getRecommendList(final int appGroupId, final int pageNum, final int pageSize, final DataCallback<String> callback) {
        Map<String, Object> commonParams = buildCommonParams();
        commonParams.put("appGroupId", appGroupId);
        commonParams.put("pageNum", pageNum);
        commonParams.put("pageSize", pageSize);

        String json = GsonHelper.toJson(commonParams);
        AppLog.debug(tag, "推荐 入参:" + json);
        HashMap<String, String> fields = new HashMap<>();
        // The whole JSON parameter set is encrypted into this one field, so none of the parameters
        // is sent as a separate form value.
        fields.put("ENCODE_DATA", CipherHelper.encrypt(json));
        getApi().requestRecommendList(fields).enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {
                if (callback != null) {
                    callback.onResult(null);
                }
            }

            @Override
            public void onResponse(retrofit2.Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    try {
                        // The body is decrypted with the key stored under "loadJsonAES". Any
                        // exception thrown here is caught below and reported as null.
                        String decodeJson = AesUtils.decrypt(response.body(),
                                AssetCache.getInstance().getParam("loadJsonAES"), "0000000000000000");

                        if (callback != null) {
                            AppLog.debug(tag, "推荐 decodeJson:" + decodeJson);
                            callback.onResult(decodeJson);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(null);
                    }
                }


            }
        });
    }


    /**
     * Fetches the main groups of an app group; no paging keys are added.
     */
    public void getMainGroup(final int appGroupId, final DataCallback<String> callback) {
        Map<String, Object> commonParams = buildCommonParams();
        commonParams.put("appGroupId", appGroupId);

        String json = GsonHelper.toJson(commonParams);
        HashMap<String, String> fields = new HashMap<>();

        AppLog.debug(tag, "getMainGroup 入参:" + json);

        fields.put("ENCODE_DATA", CipherHelper.encrypt(json));
        getApi().requestMainGroup(fields).enqueue(new retrofit2.Callback<String>() {


            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {
                if (callback != null) {
                    callback.onResult(null);
                }
            }

            @Override
            public void onResponse(retrofit2.Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    try {
                        String decodeJson = AesUtils.decrypt(response.body(),
                                AssetCache.getInstance().getParam("loadJsonAES"), "0000000000000000");

                        if (callback != null) {

                            AppLog.debug(tag, "decodeJson:" + decodeJson);
                            callback.onResult(decodeJson);

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(null);
                    }
                }


            }
        });

    }


    /**
     * Fetches one page of materials inside a group; isRecommend is sent as false to separate this
     * from the recommend list.
     */
    public void getMainGroupMaterial(final int appGroupId, final int groupId, int pageNum, final int pageSize, final DataCallback<String> callback) {
        Map<String, Object> commonParams = buildCommonParams();
        commonParams.put("appGroupId", appGroupId);
        commonParams.put("groupId", groupId);
        commonParams.put("pageNum", pageNum);
        commonParams.put("pageSize", pageSize);
        commonParams.put("isRecommend", false);

        String json = GsonHelper.toJson(commonParams);
        HashMap<String, String> fields = new HashMap<>();

        AppLog.debug(tag, "getMainGroupMaterial 入参:" + json);

        fields.put("ENCODE_DATA", CipherHelper.encrypt(json));

        getApi().requestMainGroupMaterial(fields).enqueue(new retrofit2.Callback<String>() {


            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {
                if (callback != null) {
                    callback.onResult(null);
                }
            }

            @Override
            public void onResponse(retrofit2.Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    try {
                        String decodeJson = AesUtils.decrypt(response.body(),
                                AssetCache.getInstance().getParam("loadJsonAES"), "0000000000000000");

                        if (callback != null) {

                            AppLog.debug(tag, "decodeJson:" + decodeJson);
                            callback.onResult(decodeJson);

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(null);
                    }
                }


            }
        });

    }


    /**
     * The baseUrl argument only matters on the first call; after that the cached Retrofit is
     * returned whatever URL is passed.
     */
    public Retrofit getRetrofit(String baseUrl) {
        if (retrofit == null) {
            initRetrofit(baseUrl);
        }
        return retrofit;
    }

    /**
     * The base URL is read from AssetCache only when the api is first created, so "loadJsonUrl"
     * must be set before the first request. If Retrofit rejects the URL, for example one that is
     * null or has a path not ending in "/", it throws, nothing is cached, and the next call tries
     * again.
     */
    public MaterialApi getApi() {
        if (api == null) {
            api = getRetrofit(AssetCache.getInstance().getParam("loadJsonUrl")).create(MaterialApi.class);
        }
        return api;
    }

    public final void initRetrofit(String baseUrl) {
        if (retrofit == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // The logging interceptor is added only when AppLog.isDebug is set; otherwise requests
            // go out with no logging.
            if (AppLog.isDebug) {
                HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                    @Override
                    public void log(String message) {
                        try {
                            //用UTF-8进行转码
                            String s = URLDecoder.decode(message, "utf-8");
                            logLongMessage(MaterialApiClient.tag, s);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                // BODY level logs the headers and full bodies of both requests and responses.
                interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                builder.addInterceptor(interceptor);
            }

            // The Scalars converter returns each response body as a raw String, which the request
            // methods decrypt by hand instead of parsing.
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .client(builder.build())
                    .build();
        }
    }

}
