package ru.evtadex.uchi.Tasks;

import android.content.Context;
import android.preference.PreferenceManager;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashSet;

/**
 * Keeps the cookies of the latest reply that set any: its Set-Cookie values replace the stored
 * PREF_COOKIES set, which AddCookiesInterceptor sends back.
 */
class ReceivedCookiesInterceptor implements Interceptor {

  private Context context;

  public ReceivedCookiesInterceptor(Context context) {
    this.context = context;
  }

  @Override public Response intercept(Chain chain) throws IOException {
    Response originalResponse = chain.proceed(chain.request());

    if (!originalResponse.headers("Set-Cookie").isEmpty()) {
      HashSet<String> cookies = new HashSet<>(originalResponse.headers("Set-Cookie"));
      PreferenceManager.getDefaultSharedPreferences(context).edit()
          .putStringSet("PREF_COOKIES", cookies)
          .commit();
    }
    return originalResponse;
  }
}
