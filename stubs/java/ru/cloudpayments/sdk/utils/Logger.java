// Stand-in for the card-payment SDK's logger (billing).
package ru.cloudpayments.sdk.utils;

import android.util.Log;

public class Logger {
    public static void log(String message) {
        Log.d("CloudPayments", message);
    }
}
