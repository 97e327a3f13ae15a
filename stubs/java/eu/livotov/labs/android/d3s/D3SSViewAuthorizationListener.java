// Stand-in for the 3-D Secure view library (billing): what the view reports.
package eu.livotov.labs.android.d3s;

public interface D3SSViewAuthorizationListener {
    void onAuthorizationCompleted(String md, String paRes);

    void onAuthorizationStarted(D3SView view);

    void onAuthorizationWebPageLoadingProgressChanged(int progress);

    void onAuthorizationWebPageLoadingError(int errorCode, String description, String failedUrl);
}
