package ru.evtadex.uchi.Models;

import android.app.Application;
import android.content.Context;

/**
 * The application named in the manifest. It keeps the application context for the classes that
 * need one before any screen exists (field initialisers, static blocks).
 */
public class MyApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getAppContext() {
        return context;
    }
}
