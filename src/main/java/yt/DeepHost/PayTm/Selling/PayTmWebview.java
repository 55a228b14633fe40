/*
 * Shows the payment page from PayTm.PAY_URL and decides whether it paid. Two seconds after each
 * page finishes loading, it looks for PayTm's fetched searchText and then for "₹" plus the
 * requested amount. A confirmed match shows a success dialog, and its OK button sets successful.
 * Leaving through Back, an SSL error or a lost network sets PayTm.isCanceled and PayTm.mode
 * instead, and PayTm's timer turns these into an event. The lifecycle, broadcast and startActivity
 * overrides forward to the Enhance library between injection markers.
 */
package yt.DeepHost.PayTm.Selling;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fgl.enhance.Enhance;
import com.fgl.enhance.injection.tools.Inject;
import com.fgl.enhance.injection.tools.InjectionMethod;
import com.fgl.enhance.injection.tools.InjectionUtils;
import com.fgl.enhance.injection.tools.InsertionLocation;

public class PayTmWebview extends Activity {

    /**
     * Read by PayTm.Checking to choose between the success and failure events, and reset in
     * onCreate for each new screen.
     */
    public static boolean successful = false;
    /**
     * Written by PayTm's Get_Pay task; while it is empty, no page search runs.
     */
    public static String searchText = "";
    public static int amount = 0;
    public static boolean invalid = true;
    TextView textView1;
    private LinearLayout main_layout;
    private WebView webview1;
    private ProgressDialog progressDialog;
    /**
     * clock_stop stops this screen's timer; done allows the success dialog only once per screen;
     * onetime lets a lost network close the screen only once.
     */
    private boolean clock_stop = false, done = true, onetime = true;

    /**
     * Each lifecycle override forwards to the matching Enhance callback, before or after super as
     * its annotation states.
     */
    @Override
    @Inject(insertion = InsertionLocation.AFTER_SUPER, method = InjectionMethod.INSERT_OR_APPEND)
    protected void onStart() {
        super.onStart();
        InjectionUtils.START_INJECTION();
        Enhance.onActivityStart(this);
        InjectionUtils.END_INJECTION();
    }

    @Override
    @Inject(insertion = InsertionLocation.AFTER_SUPER, method = InjectionMethod.INSERT_OR_APPEND)
    protected void onStop() {
        super.onStop();
        InjectionUtils.START_INJECTION();
        Enhance.onActivityStop(this);
        InjectionUtils.END_INJECTION();
    }

    @Override
    @Inject(insertion = InsertionLocation.START_OF_METHOD, method = InjectionMethod.INSERT_OR_APPEND)
    protected void onPause() {
        InjectionUtils.START_INJECTION();
        Enhance.onActivityPause(this);
        InjectionUtils.END_INJECTION();
        super.onPause();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Enhance.onActivityCreate(this, savedInstanceState);
        progressDialog = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        progressDialog.setMessage("Please wait ...");

        // Started before the layout is built, so the network watch runs for the whole life of the
        // screen, up to ten minutes.
        StartTimer();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        main_layout = new LinearLayout(getApplicationContext());
        main_layout.setOrientation(LinearLayout.VERTICAL);

        setContentView(main_layout);
        main_layout.setOrientation(LinearLayout.VERTICAL);
        main_layout.setGravity(Gravity.CENTER);

        main_layout.setBackgroundColor(Color.WHITE);

        textView1 = new TextView(this);
        textView1.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
        textView1.setHorizontallyScrolling(true);
        textView1.setTextSize(20F);
        textView1.setTextColor(Color.BLACK);
        textView1.setGravity(Gravity.CENTER);
        textView1.setBackgroundColor(Color.WHITE);

        webview1 = new WebView(this);
        // Loading is asynchronous, so the client set a few lines below is in place before any page
        // callback arrives.
        webview1.loadUrl(PayTm.PAY_URL);
        webview1.setLayoutParams(params);
        WebSettings webSettings = webview1.getSettings();
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        webview1.requestFocus();
        registerForContextMenu(webview1);
        WebView_Popup(webview1);
        webview1.setWebViewClient(new PayTmWebview.Browser_home());

        // Without a network only the message is shown. Otherwise the web view sits above the text
        // view, which onPageStarted and onPageFinished then swap.
        if (!isNetworkConnected()) {
            main_layout.addView(textView1);
            textView1.setText("No Internet");
            progressDialog.dismiss();
        } else {
            main_layout.addView(webview1);
            main_layout.addView(textView1);
            progressDialog.show();
        }
        // These run on the main thread before any page callback can, so results from an earlier
        // screen are cleared before this page is judged.
        done = true;
        successful = false;
        invalid = true;
        amount = 0;

    }

    @Override
    @Inject(insertion = InsertionLocation.AFTER_SUPER, method = InjectionMethod.INSERT_OR_APPEND)
    protected void onResume() {
        super.onResume();
        InjectionUtils.START_INJECTION();
        Enhance.onActivityResume(this);
        InjectionUtils.END_INJECTION();
    }

    @Override
    @Inject(insertion = InsertionLocation.START_OF_METHOD, method = InjectionMethod.INSERT_OR_APPEND)
    protected void onDestroy() {
        InjectionUtils.START_INJECTION();
        Enhance.onActivityDestroy(this);
        InjectionUtils.END_INJECTION();
        // Stops the network timer and stops it from closing a screen that is already being
        // destroyed.
        clock_stop = true;
        onetime = false;
        super.onDestroy();
    }

    @Override
    @Inject(insertion = InsertionLocation.BEFORE_SUPER, method = InjectionMethod.INSERT_OR_APPEND)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        InjectionUtils.START_INJECTION();
        Enhance.onActivityResult(this, requestCode, resultCode, data);
        InjectionUtils.END_INJECTION();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Broadcasts with the "com.fgl.INVOKE" action go to Enhance instead of the system; all others
     * are sent as normal.
     */
    @Override
    @Inject(insertion = InsertionLocation.START_OF_METHOD, method = InjectionMethod.INSERT_OR_APPEND)
    public void sendBroadcast(Intent intent) {
        InjectionUtils.START_INJECTION();
        if (intent.getAction().equals("com.fgl.INVOKE"))
            Enhance.emulateBroadcastReceive(this, intent);
        else {
            InjectionUtils.END_INJECTION();
            super.sendBroadcast(intent);
        }
    }

    @Override
    @Inject(insertion = InsertionLocation.START_OF_METHOD, method = InjectionMethod.INSERT_OR_APPEND)
    public void startActivity(Intent intent) {
        InjectionUtils.START_INJECTION();
        // The activity is started only when Enhance does not take the intent.
        if (!Enhance.interceptIntent(this, intent)) {
            InjectionUtils.END_INJECTION();
            super.startActivity(intent);
        }
    }

    /**
     * Lets pages open new windows. Each request gets a child WebView, added inside the requesting
     * view and handed back through the message's WebViewTransport; the child then loads every link
     * inside itself.
     */
    public void WebView_Popup(WebView mWebView) {

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                WebView newWebView = new WebView(PayTmWebview.this);
                newWebView.getSettings().setJavaScriptEnabled(true);
                newWebView.getSettings().setSupportZoom(true);
                newWebView.getSettings().setBuiltInZoomControls(true);
                newWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
                newWebView.getSettings().setSupportMultipleWindows(true);
                view.addView(newWebView);
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();

                newWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }
                });
                return true;
            }
        });
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            // There are no active networks.
            return false;
        } else
            return true;
    }

    /**
     * Polls the network once a second for up to ten minutes. A lost connection closes the screen
     * and raises PayTm.mode with successful still false, so PayTm fires Payment_Failed.
     */
    public void StartTimer() {
        new CountDownTimer(600000, 1000) {
            public void onTick(long millisUntilFinished) {
                // onetime makes this happen only once, even if the network stays down on later
                // ticks before the timer is cancelled.
                if (!isNetworkConnected() && onetime) {
                    finish();
                    PayTm.isCanceled = true;
                    PayTm.mode = true;
                    clock_stop = true;
                    onetime = false;
                }
                if (clock_stop)
                    cancel();
            }

            public void onFinish() {
                clock_stop = true;
            }
        }.start();
    }

    @Override
    public void onBackPressed() {
        // The dialog cannot be dismissed by tapping outside it; "No" just closes it and leaves the
        // screen open.
        new AlertDialog.Builder(this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setMessage("Are you sure you want to exit ?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Enhance.onActivityBackPressed(PayTmWebview.this);
                        // Closes the screen, then raises the flags PayTm polls. Because successful
                        // is false unless the success dialog set it, this reports a failure.
                        PayTmWebview.super.onBackPressed();
                        PayTm.isCanceled = true;
                        PayTm.mode = true;
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    @SuppressWarnings("static-access")
    class Browser_home extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, final SslError error) {

            AlertDialog.Builder builder = new AlertDialog.Builder(PayTmWebview.this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
            builder.setTitle("SSL Certificate Error");
            builder.setMessage("Certificate is not trusted.\nThe page can't be loaded.");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int indx) {
                    handler.cancel();
                }
            });

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    handler.cancel();
                    PayTmWebview.super.onBackPressed();
                    PayTm.isCanceled = true;
                    PayTm.mode = true;

                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }

        /**
         * Hides the page behind "Loading..." and the progress dialog during each load, but only
         * while a network is present.
         */
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            PayTm.URL = url;
            super.onPageStarted(view, url, favicon);
            if (isNetworkConnected()) {
                webview1.setVisibility(View.GONE);
                textView1.setVisibility(View.VISIBLE);
                textView1.setText("Loading...");
                progressDialog.show();
            }
        }

        /**
         * Runs for every finished load, so the search below is scheduled again each time; done
         * keeps the success dialog to one per screen.
         */
        public void onPageFinished(final WebView view, String url) {
            PayTm.URL = url;
            super.onPageFinished(view, url);
            if (isNetworkConnected()) {
                webview1.setVisibility(View.VISIBLE);
                textView1.setVisibility(View.GONE);
                textView1.setText("Loading...");
                progressDialog.dismiss();
            }

            Handler handler = new Handler();
            // The two-second delay gives the loaded page time to render before it is searched.
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (!searchText.equals("")) {
                        // The first search only checks that the page contains the fetched phrase.
                        // Its listener then replaces itself with the amount check.
                        webview1.findAllAsync(searchText);
                        webview1.setFindListener(new WebView.FindListener() {
                            public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {

                                // This can fire on a partial count, since isDoneCounting is not
                                // checked here; any positive count starts the amount search.
                                if (numberOfMatches > 0) {
                                    webview1.findAllAsync("₹" + PayTm.check_price);
                                    webview1.setFindListener(new WebView.FindListener() {
                                        // A larger amount that starts with the same digits, such as ₹100 for a request of
                                        // 10, matches too: the matches followed by a digit or a comma are counted by
                                        // searching again, and taken off.
                                        private String next = "0123456789,";
                                        // -1 marks that no finished count has arrived yet; the
                                        // first finished count sets the total.
                                        private int matches = -1;

                                        public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
                                            // Only final counts are used, so each search adds or
                                            // subtracts exactly once.
                                            if (!isDoneCounting)
                                                return;
                                            // For a request of 10, with ₹10 and ₹100 on the page:
                                            // the first count is 2, "₹100" takes off 1 and the
                                            // others take off 0, leaving 1. With only ₹100 on the
                                            // page the result is 0, and no dialog appears.
                                            matches = matches < 0 ? numberOfMatches : matches - numberOfMatches;
                                            // Each listener call starts the next search with one
                                            // of the eleven characters, so the decision comes
                                            // after twelve finished counts.
                                            if (!next.isEmpty()) {
                                                webview1.findAllAsync("₹" + PayTm.check_price + next.charAt(0));
                                                next = next.substring(1);
                                                return;
                                            }
                                            // done is cleared before the dialog is shown, so a
                                            // later page load cannot open a second one.
                                            if (matches > 0 && done) {
                                                done = false;
                                                invalid = false;
                                                AlertDialog alertDialog = new AlertDialog.Builder(PayTmWebview.this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT).create();
                                                alertDialog.setTitle("Payment Successful");
                                                alertDialog.setCancelable(false);
                                                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "OK",
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                // successful and mode are set together in this
                                                                // click, so the next tick of PayTm's timer fires
                                                                // Payment_Successful with check_price and then
                                                                // stops.
                                                                finish();
                                                                successful = true;
                                                                PayTm.isCanceled = true;
                                                                PayTm.mode = true;
                                                                dialog.dismiss();
                                                            }
                                                        });
                                                alertDialog.show();
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            }, 2000);
        }

    }

}
