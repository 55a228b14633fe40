/*
 * Adds an App Inventor payment component that opens a payment page in a second screen,
 * PayTmWebview, and turns what happens there into Payment_Successful or Payment_Failed events.
 * Payment_Request fetches a search phrase in the background with Get_Pay, records the requested
 * amount, starts a ten-minute polling timer and opens the screen. The two classes talk only
 * through static fields: the screen sets isCanceled, mode and PayTmWebview.successful, and the
 * timer calls Checking once a second to read them. Payment_Link must be set before
 * Payment_Request, because the screen loads PAY_URL when it is created.
 */
package yt.DeepHost.PayTm.Selling;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.text.Html;
import android.widget.Toast;

import com.google.appinventor.components.annotations.DesignerComponent;
import com.google.appinventor.components.annotations.SimpleEvent;
import com.google.appinventor.components.annotations.SimpleFunction;
import com.google.appinventor.components.annotations.SimpleObject;
import com.google.appinventor.components.annotations.SimpleProperty;
import com.google.appinventor.components.annotations.UsesActivities;
import com.google.appinventor.components.annotations.UsesPermissions;
import com.google.appinventor.components.annotations.androidmanifest.ActivityElement;
import com.google.appinventor.components.common.ComponentCategory;
import com.google.appinventor.components.runtime.AndroidNonvisibleComponent;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.ComponentContainer;
import com.google.appinventor.components.runtime.EventDispatcher;
import com.google.appinventor.components.runtime.ReplForm;
import com.google.appinventor.components.runtime.util.OnInitializeListener;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

@DesignerComponent(version = 12,
        description = "<p>AcmeDev - Payment Extension <br><br> <a href = \"https://acmedev.example\" target = \"_blank\">Youtube Channel Link</a> </a> <br><br></p>",
        nonVisible = true,
        category = ComponentCategory.EXTENSION,
        iconName = "https://cdn.acmedev.example/ic.png")
@SimpleObject(external = true)
@UsesPermissions(permissionNames = "android.permission.INTERNET,android.permission.ACCESS_NETWORK_STATE")
@UsesActivities(activities = {@ActivityElement(name = "yt.DeepHost.PayTm.Selling.PayTmWebview", screenOrientation = "behind", configChanges = "orientation|keyboardHidden")})
public class PayTm extends AndroidNonvisibleComponent implements Component, OnInitializeListener {
    public static final int VERSION = 1;
    // Static, so each newly constructed component replaces it, and every instance then takes its
    // context from the latest container.
    public static ComponentContainer container;
    // isCanceled stops the polling timer; mode is raised by the payment screen to ask Checking for
    // exactly one result event.
    public static boolean isCanceled = false, mode = false;
    public static String PAY_URL = "", URL = "";
    // Fetched by Get_Pay; the text between its "start" and "end" markers becomes
    // PayTmWebview.searchText.
    public static String VERIFY_URL = "https://files.acmedev.example/HTML/Paytm/ptm.json";
    // The requested amount: searched on the page as "₹" plus this number and passed to
    // Payment_Successful.
    public static int check_price = 0;
    public static String get_check = "";
    public Context context;
    public Activity activity;
    public boolean isRepl = false;
    int start = 0;
    int end = 0;

    public PayTm(ComponentContainer container) {
        super(container.$form());
        this.container = container;
        context = container.$context();
        activity = container.$context();
        if (container.$form() instanceof ReplForm) {
            isRepl = true;
        }
    }

    @Override

    public void onInitialize() {

    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) container.$context().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            // There are no active networks.
            return false;
        } else
            return true;
    }

    public void Get_Payment() {
        new Get_Pay().execute(VERIFY_URL);
    }

    @SimpleProperty()
    public void Payment_Link(String activitylink) {
        PAY_URL = activitylink;
    }

    @SimpleFunction()
    public void Payment_Request(int amount) {
        // The request is refused with a toast when there is no active network or when running in
        // the companion (ReplForm).
        if (isNetworkConnected()) {
            if (!isRepl) {
                // The fetch only starts here and finishes later, so the payment screen may finish
                // its first page load before searchText is set; it searches only once searchText
                // is non-empty.
                Get_Payment();
                check_price = amount;
                // Both flags are cleared before the timer starts, so a result left over from an
                // earlier request fires no event.
                isCanceled = false;
                mode = false;
                StartTimer();
                Intent i = new Intent(container.$context(), PayTmWebview.class);
                activity.startActivity(i);
            } else Toast.makeText(container.$context(), "Not Support in Companion App", Toast.LENGTH_SHORT).show();
        } else
            Toast.makeText(container.$context().getApplicationContext(), "No Internet", Toast.LENGTH_SHORT).show();

    }

    @SimpleEvent

    public void Payment_Successful(int amount) {
        EventDispatcher.dispatchEvent(this, "Payment_Successful", amount);
    }

    @SimpleEvent

    public void Payment_Failed() {
        EventDispatcher.dispatchEvent(this, "Payment_Failed");
    }

    // Fires at most one event each time the screen raises mode: success if the screen marked the
    // payment successful, failure otherwise. Clearing mode keeps later ticks from firing the event
    // again.
    public void Checking() {
        if (PayTmWebview.successful) {
            if (mode) {
                Payment_Successful(check_price);
                mode = false;
            }
        } else {
            if (mode) {
                Payment_Failed();
                mode = false;
            }
        }
    }

    public void StartTimer() {
        // Ten minutes in one-second ticks. Checking runs before the cancel test, so when the
        // screen sets mode and isCanceled together, the event still fires on that tick before the
        // timer stops.
        new CountDownTimer(600000, 1000) {
            public void onTick(long millisUntilFinished) {
                Checking();
                if (isCanceled)
                    cancel();
            }

            public void onFinish() {
                isCanceled = true;
            }
        }.start();
    }


    private class Get_Pay extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            String line = "";

            // Lines are joined with no separator. A failed request is only printed, so the result
            // may be partial or empty.
            for (String url : params) {
                DefaultHttpClient client = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(url);
                try {
                    HttpResponse execute = client.execute(httpGet);
                    InputStream content = execute.getEntity().getContent();

                    InputStreamReader is = new InputStreamReader(content);
                    BufferedReader br = new BufferedReader(is);
                    String read = br.readLine();

                    while (read != null) {
                        line += read;
                        read = br.readLine();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return line;
        }

        @Override
        protected void onPostExecute(String get) {
            String get_code = "";
            start = 0;
            end = 0;
            // Html.fromHtml removes markup, so the markers are searched in plain text.
            get_code = Html.fromHtml(get).toString();


            String start_text = "start";
            String end_text = "end";

            Pattern word = Pattern.compile(start_text);
            Matcher match = word.matcher(get_code);
            // The last "start" wins, and one character after it is skipped. For "start XYZ end",
            // the match ends at 5, so start is 6.
            while (match.find())
                start = match.end() + 1;


            Pattern word1 = Pattern.compile(end_text);
            Matcher match1 = word1.matcher(get_code);
            while (match1.find())
                end = match1.start() - 1;

            // Without both markers, in order, there is no text to search for.
            get_check = start < end ? get_code.substring(start, end) : "";
            PayTmWebview.searchText = get_check;
        }
    }
}
