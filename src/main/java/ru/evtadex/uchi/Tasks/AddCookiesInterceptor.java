/*
 * OkHttp interceptor that puts stored cookies on each outgoing request. It reads the cookie set
 * saved under PREF_COOKIES in the default shared preferences and copies each entry into a Cookie
 * header. While ApiFactory.uid is empty it takes the uid from a uid=value pair in those entries. A
 * known uid is then sent as its own Cookie header, and for URLs containing "logout" or "pretend"
 * the uid is cleared and every Cookie header is dropped.
 */
package ru.evtadex.uchi.Tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashSet;

class AddCookiesInterceptor implements Interceptor {

  private Context context;

  public AddCookiesInterceptor(Context context) {
    this.context = context;
  }

  @Override public Response intercept(Chain chain) throws IOException {

    Request.Builder builder = chain.request().newBuilder();

    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

    HashSet<String> cookies = (HashSet<String>) preferences.getStringSet("PREF_COOKIES", new HashSet<String>());

    Log.d("CURRENTUID","uid="+ApiFactory.uid);
    // Removes any Cookie header the caller set, so only the stored values are sent.
    builder.removeHeader("Cookie");
    for (String cookie : cookies) {
      builder.addHeader("Cookie", cookie);
        // pick the uid value out of the stored cookies if it is not known yet
        if(ApiFactory.uid.equals("")) {
          for (String st : cookie.split(";")) {
            // "uid=42; path=/" splits into "uid=42" and "path=/", and the first gives
            // ["uid","42"], so uid becomes "42"; a bare "uid" with no value leaves uid unchanged.
            String[] stK = st.trim().split("=");
            for (int i = 0; i < stK.length; i++) {
              if (stK[i].equals("uid")) {
                if (++i < stK.length) {
                  ApiFactory.uid = stK[i];
                  Log.e("new_uid",ApiFactory.uid);
                }
                break;
              }
            }
          }
        }
        Log.v("OkHttp", "Adding Header: Cookie");
      }
    if(!ApiFactory.uid.equals("")) {
      builder.addHeader("Cookie", "uid="+ApiFactory.uid+"; path=/");
    }
    if (chain.request().urlString().contains("logout")||chain.request().urlString().contains("pretend")){
      ApiFactory.uid="";
      builder.removeHeader("Cookie");
    }
    return chain.proceed(builder.build());
  }
}
