/*
 * Builds the Retrofit service for the payment server on its own OkHttpClient, set up once in a
 * static block with the same timeouts and cookie interceptors as ApiFactory. Because those
 * interceptors read the static ApiFactory.uid, payment requests also carry the stored cookies and
 * the uid cookie.
 */
package ru.evtadex.uchi.Tasks;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

import ru.evtadex.uchi.Models.MyApplication;

public class CloudApiFactory {

  public static String UCHI_SERVER_URL = "https://api.cloudpayments.ru";

  private final static OkHttpClient CLIENT = new OkHttpClient();

  private static final int TIMEOUT = 60;
  private static final int WRITE_TIMEOUT = 120;
  private static final int CONNECT_TIMEOUT = 10;

  static{
    CLIENT.setConnectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
    CLIENT.setWriteTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS);
    CLIENT.setReadTimeout(TIMEOUT, TimeUnit.SECONDS);
    CLIENT.setFollowRedirects(true);
    CLIENT.setFollowSslRedirects(true);
    CLIENT.interceptors().add(new AddCookiesInterceptor(MyApplication.getAppContext()));
    CLIENT.interceptors().add(new ReceivedCookiesInterceptor(MyApplication.getAppContext()));
    // This later call overrides the setFollowRedirects(true) above, so the client ends up not
    // following redirects.
    CLIENT.setFollowRedirects(false);
  }

  @NonNull
  public static CloudPaymentsService getCloudService() {
    return getRetrofitForCloudServer().create(CloudPaymentsService.class);
  }

  @NonNull
  public static Retrofit getRetrofitForCloudServer() {
    // The string converter is added before Gson, so it gets the first chance at each type.
    Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    return new Retrofit.Builder()
            .baseUrl(UCHI_SERVER_URL)
            .addConverterFactory(new GsonStringConverterFactory())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(CLIENT)
            .build();
  }
}
