/*
 * Shows the Z-Wave controller's web page in a WebView that fills the sub-content area. The
 * constructor first sends the Z-Wave authentication command through TcpSendData, builds the page
 * address from the gateway IP in TcpClient and an optional received path, hides the bottom bar,
 * configures the WebView and loads the page. AuthWebViewClient answers HTTP authentication
 * challenges from the gateway with the name and password held in TcpProcessAcceptedData, so those
 * values need to have arrived before the page asks for them. JavaScript alerts from the page are
 * shown as native dialogs.
 */
package com.solteria.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solteria.R;
import com.solteria.adapter.EhomeDialog;
import com.solteria.network.TcpClient;
import com.solteria.network.TcpProcessAcceptedData;

/**
 * Zwave control view
 * Includes the webview for description zwave controller
 */
public class ZwaveControl extends SubContent {


    /**
     * One client instance is kept for the life of the view and answers every auth challenge of the
     * WebView.
     */
    AuthWebViewClient webViewClient = new AuthWebViewClient();
    /**
     * These are filled from TcpProcessAcceptedData on each auth challenge and stay empty until the
     * first one.
     */
    String username = "";
    String userpwd = "";
    private LayoutInflater factory;

    public ZwaveControl(Context context, View mView) {
        super(context, mView);
        // This is sent before the page load so that its reply can fill the stored name and
        // password before the WebView's first challenge.
        TcpSendData.sendGetZWaveAuthenticationInfoCmd();
        String url;
        // A zero length means no path was received, so port 10008 and the ajax index page on the
        // gateway are used. Otherwise the received value is appended directly after the IP, so it
        // must carry its own port or leading slash.
        if (TcpProcessAcceptedData.zwaveurlLength == 0) {
            url = "http://" + TcpClient.serverIPAddress + ":10008/ajax/index.html";
        } else {
            url = "http://" + TcpClient.serverIPAddress + new String(TcpProcessAcceptedData.zwaveurl);
        }

        System.out.println("url++++++++++++++++++" + url);
        factory = LayoutInflater.from(mContext);
        ((LinearLayout) ((Activity) mContext).findViewById(R.id.sub_bottom_bar)).setVisibility(View.GONE);
        LinearLayout container = (LinearLayout) ((Activity) mContext).findViewById(R.id.ll_sub_content);
        // The container's parent is a RelativeLayout, so its params are cast to that type; the
        // cast fails if that parent layout changes.
        RelativeLayout.LayoutParams relateParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
        relateParams.height = RelativeLayout.LayoutParams.FILL_PARENT;
        container.setLayoutParams(relateParams);
        WebView wv = (WebView) mView.findViewById(R.id.zwave_webview);
        wv.setWebViewClient(webViewClient);
        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                        .setTitle("Alert")
                        .setMessage(message)
                        .setPositiveButton("OK",
                                new AlertDialog.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // confirm() releases the page's blocked alert() call. The
                                        // dialog is not cancelable, so only the OK button gets
                                        // here.
                                        result.confirm();
                                    }
                                });
                builder.setCancelable(false);
                builder.create();
                builder.show();
                // Returning true tells the WebView the alert was handled here, so it shows no
                // dialog of its own.
                return true;
            }
        });
        WebSettings webSettings = wv.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // The application cache may grow to 1024 * 1024 * 5 = 5,242,880 bytes.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 5);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        // Together with the line above, scripts run and may open windows without a user gesture.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // A 1 percent initial scale with the wide viewport opens the page fully zoomed out; the
        // built-in zoom controls let the user enlarge it.
        wv.setInitialScale(1);
        wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        wv.loadUrl(url);

    }

    @Override
    public void bind() {

    }

    /**
     * Supplies stored credentials for the gateway's HTTP auth challenges instead of prompting the
     * user.
     */
    class AuthWebViewClient extends WebViewClient {

        @Override
        public void onReceivedHttpAuthRequest(WebView view,
                                              HttpAuthHandler handler, String host, String realm) {
            // The controller's account goes only to the gateway; any other host is refused.
            if (!host.equals(TcpClient.serverIPAddress)) {
                handler.cancel();
                return;
            }
            // The name and password are read again on every challenge, so the pair sent is always
            // the one most recently received over TCP.
            username = new String(TcpProcessAcceptedData.zWaveName);
            userpwd = new String(TcpProcessAcceptedData.zWavePassword);
            System.out.println("--------------z-wave: username is " + username);

            // proceed resumes the suspended request with this pair.
            handler.proceed(username, userpwd);
        }

        private void showHttpAuthDialog(final WebView view, final HttpAuthHandler handler, final String host, final String realm) {

            View authView = factory.inflate(R.layout.httpauth_dialog, null);
            final EditText edittextName = (EditText) authView.findViewById(R.id.http_auth_name);
            final EditText edittextPassword = (EditText) authView.findViewById(R.id.http_auth_password);
            final EhomeDialog dialog = new EhomeDialog(mContext, authView);
            dialog.setTitle(R.string.httpauth_titile).setOnPositiveClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    String nm = edittextName.getText().toString();
                    String pw = edittextPassword.getText().toString();
                    view.setHttpAuthUsernamePassword(host, realm, nm, pw);
                    handler.proceed(nm, pw);
                    dialog.dimiss();
                }
            }).setOnNegativeButtonClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    handler.cancel();
                    dialog.dimiss();
                }
            }).show();

        }

    }
}
