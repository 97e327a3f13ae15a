/*
 * Builds Retrofit services for the main server over one shared OkHttpClient, configured once in a
 * static block. That client adds stored cookies to requests and passes responses to
 * ReceivedCookiesInterceptor. It does not follow redirects, so callers see 3xx replies themselves;
 * ResetPassTask relies on this to detect a 302. The static uid is shared mutable state that
 * AddCookiesInterceptor reads and writes.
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
import ru.evtadex.uchi.Models.Navigation.SubjectBox;

public class ApiFactory {

  public static String UCHI_SERVER_URL = "https://app.evtadex.ru";
  public static String token = "";
  public static String uid = "";

  private final static OkHttpClient CLIENT = new OkHttpClient();

  private static final int TIMEOUT = 60;
  private static final int WRITE_TIMEOUT = 120;
  private static final int CONNECT_TIMEOUT = 10;

  static {
    CLIENT.setConnectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
    CLIENT.setWriteTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS);
    CLIENT.setReadTimeout(TIMEOUT, TimeUnit.SECONDS);
    CLIENT.interceptors().add(new AddCookiesInterceptor(MyApplication.getAppContext()));
    CLIENT.interceptors().add(new ReceivedCookiesInterceptor(MyApplication.getAppContext()));
    CLIENT.setFollowRedirects(false);
  }

  @NonNull
  public static UchiService getUchiService() {
    // Each call builds a new Gson and Retrofit instance; only the OkHttpClient and its
    // interceptors are shared between calls.
    return getRetrofitForUchiServer().create(UchiService.class);
  }

  @NonNull
  public static Retrofit getRetrofitForUchiServer() {
    // Converter factories are consulted in the order they are added, so this Gson instance with
    // the SubjectBox deserializer is offered each type first.
    Gson gsonConverter = new GsonBuilder().registerTypeAdapter(SubjectBox.class, new SubjectBoxDeserilizer()).disableHtmlEscaping().create();
    return new Retrofit.Builder()
        .baseUrl(UCHI_SERVER_URL)
        .addConverterFactory(GsonConverterFactory.create(gsonConverter))
        .addConverterFactory(new GsonStringConverterFactory())
        .addConverterFactory(GsonConverterFactory.create())
        .client(CLIENT)
        .build();
  }
}
