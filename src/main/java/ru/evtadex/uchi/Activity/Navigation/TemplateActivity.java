package ru.evtadex.uchi.Activity.Navigation;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

public class TemplateActivity extends AppCompatActivity {

    @Override
    public void startActivity(Intent intent) {
        // Logging runs only after the start succeeds, so a failed start logs nothing.
        super.startActivity(intent);
        // Log.e rejects a null message, and most intents carry no package
        Log.e("LOGE", String.valueOf(intent.getPackage()));
    }
}
