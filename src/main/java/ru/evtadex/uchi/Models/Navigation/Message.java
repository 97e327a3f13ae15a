package ru.evtadex.uchi.Models.Navigation;

import com.google.gson.annotations.SerializedName;

/**
 * Holds the "message" text of a JSON response, which is null when absent.
 */
public class Message {
    @SerializedName("message")
    private String message;

    public String getMessage() { return message; }
}
