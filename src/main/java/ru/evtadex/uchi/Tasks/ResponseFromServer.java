/*
 * Generic wrapper for JSON whose payload sits under a "response" key; T gives the payload's type.
 */
package ru.evtadex.uchi.Tasks;

import com.google.gson.annotations.SerializedName;

public class ResponseFromServer<T> {
  @SerializedName("response")
  private T response;

  public T getResponse() {
    return response;
  }
}
