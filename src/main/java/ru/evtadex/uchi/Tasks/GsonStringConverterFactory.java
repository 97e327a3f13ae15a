/*
 * Retrofit converter factory for raw String bodies: replies are read as text, and String
 * parameters are sent as text/plain UTF-8. For any other type it returns null, which lets Retrofit
 * try the next factory.
 */
package ru.evtadex.uchi.Tasks;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit.Converter;

/**
 * Converts plain String bodies; every other type is left to the other factories.
 */
public class GsonStringConverterFactory extends Converter.Factory {

  private static final MediaType TEXT = MediaType.parse("text/plain; charset=UTF-8");

  @Override
  public Converter<ResponseBody, ?> fromResponseBody(Type type, Annotation[] annotations) {
    // Only the exact String class matches; a parameterized or other type falls through to null.
    if (type != String.class) {
      return null;
    }
    return new Converter<ResponseBody, String>() {
      @Override public String convert(ResponseBody value) throws IOException {
        // string() reads the whole reply into memory.
        return value.string();
      }
    };
  }

  @Override
  public Converter<?, RequestBody> toRequestBody(Type type, Annotation[] annotations) {
    if (type != String.class) {
      return null;
    }
    return new Converter<String, RequestBody>() {
      @Override public RequestBody convert(String value) throws IOException {
        return RequestBody.create(TEXT, value);
      }
    };
  }
}
