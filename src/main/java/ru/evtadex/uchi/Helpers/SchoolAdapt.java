/*
 * Adds no behaviour to ArrayAdapter; it only passes context and resource id on.
 */
package ru.evtadex.uchi.Helpers;

import android.content.Context;
import android.widget.ArrayAdapter;

public class SchoolAdapt extends ArrayAdapter {

    public SchoolAdapt(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

}
