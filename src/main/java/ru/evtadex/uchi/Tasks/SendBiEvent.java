/*
 * Builds one analytics event payload and posts it through UchiService.sendEvent on the AsyncTask
 * worker thread. Only the first Event argument is read: its dictionary becomes the action,
 * alongside a timestamp, the device form factor, a device id and the OS name. The response code is
 * read and dropped. Any exception, including an empty argument list, is stored in a private field,
 * and the task then returns null instead of an empty string.
 */
package ru.evtadex.uchi.Tasks;

import android.os.AsyncTask;

import com.google.firebase.iid.FirebaseInstanceId;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import ru.evtadex.uchi.Helpers.Helper;
import ru.evtadex.uchi.Models.Events.Event;
import ru.evtadex.uchi.Models.MyApplication;

public class SendBiEvent extends AsyncTask<Event,String,String> {

    private Exception exception;
    private String dataFormat = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    @Override
    protected String doInBackground(Event ... events) {
        try {
            UchiService service=ApiFactory.getUchiService();
            HashMap<String,Object> map=new HashMap<>();
            map.put("action", events[0].getDictionary());
            map.put("app_version",String.valueOf(48));
            // The pattern gives milliseconds and a numeric zone offset such as +0300 in the
            // device's default zone, and Locale.US keeps the digits ASCII whatever the device
            // locale.
            map.put("date",new SimpleDateFormat(dataFormat, Locale.US).format(new Date()));
            map.put("device_form_factor",Helper.isTablet(MyApplication.getAppContext()) ? "tablet" : "mobile");
            String token= FirebaseInstanceId.getInstance().getToken();
            // ApiFactory.token is used whenever it is not equal to the empty string, and the
            // Firebase instance token is the fallback; the Firebase token is fetched in both
            // cases.
            map.put("device_id",!ApiFactory.token.equals("") ? ApiFactory.token : token);
            map.put("device_os","android");
            service.sendEvent(map).execute().code();
            return "";
        } catch (Exception e) {
            this.exception = e;
            return null;
        }
    }

}
