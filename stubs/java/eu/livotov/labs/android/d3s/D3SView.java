// Stand-in for the 3-D Secure view library (billing). No bank page can be reached here, so an
// authorisation starts and then reports a loading error: the payment stays unpaid.
package eu.livotov.labs.android.d3s;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class D3SView extends FrameLayout {

    private D3SSViewAuthorizationListener listener;

    public D3SView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAuthorizationListener(D3SSViewAuthorizationListener listener) {
        this.listener = listener;
    }

    public void setDebugMode(boolean debugMode) {
    }

    public void authorize(String acsUrl, String md, String paReq) {
        if (listener != null) {
            listener.onAuthorizationStarted(this);
            listener.onAuthorizationWebPageLoadingError(-1, "3-D Secure is not available", acsUrl);
        }
    }
}
