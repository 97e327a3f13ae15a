package ru.evtadex.uchi.Helpers;

import android.content.Context;

import ru.evtadex.uchi.Activity.MainActivity;

public class Helper {

    /**
     * The screen size rule of MainActivity: LARGE and XLARGE layouts are tablets.
     */
    public static boolean isTablet(Context context) {
        return MainActivity.isTablet(context);
    }
}
