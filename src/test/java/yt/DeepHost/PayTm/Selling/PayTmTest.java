/*
 * Tests PayTm and its payment screen PayTmWebview together against a local PaymentService. A
 * request fetches the verification text and starts the screen, whose WebView loads the page; the
 * outcome reaches the Form as Payment_Successful with the amount, or as Payment_Failed. Both
 * classes keep state in static fields, so setUp resets them and repoints VERIFY_URL before each
 * test. Posted and delayed main-looper work runs only when a test idles the looper, so each step
 * is followed by an idle.
 */
package yt.DeepHost.PayTm.Selling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.Form;
import com.google.appinventor.components.runtime.ReplForm;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubs.PaymentService;

@RunWith(RobolectricTestRunner.class)
public class PayTmTest {
    /** A screen that records the events its components dispatch. */
    public static class Screen extends Form {
        final List<String> events = new ArrayList<>();

        @Override
        public boolean dispatchEvent(Component component, String eventName, Object... args) {
            events.add(eventName + Arrays.toString(args));
            return true;
        }
    }

    private PaymentService service;
    private Screen screen;
    private PayTm payTm;

    @Before
    public void setUp() throws Exception {
        // These statics outlive a test, so a value left by an earlier test would leak into the
        // next one.
        PayTm.isCanceled = false;
        PayTm.mode = false;
        PayTm.check_price = 0;
        PayTmWebview.successful = false;
        PayTmWebview.searchText = "";
        service = new PaymentService();
        PayTm.VERIFY_URL = service.verificationUrl();
        // AsyncTask background work runs on the calling thread, so the verification fetch needs no
        // real waiting, unlike the example's polling loop.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        screen = Robolectric.buildActivity(Screen.class).setup().get();
        payTm = new PayTm(screen);
        // The address set here is the one the paid test expects the WebView to have loaded.
        payTm.Payment_Link(service.pageUrl());
    }

    @After
    public void tearDown() {
        service.close();
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Requests a payment, opens the payment screen from the intent sent, and lets the page load and the check run. */
    private PayTmWebview request(int amount) {
        payTm.Payment_Request(amount);
        // Delivers whatever the request posted to the main looper before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records a started activity without creating it, so the page is built here
        // from that intent.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        PayTmWebview page = Robolectric.buildActivity(PayTmWebview.class, intent).setup().get();
        // Three seconds of looper time let the posted page-load callbacks, the find result and any
        // step delayed by up to 3 s run.
        idleFor(3);
        return page;
    }

    private static void offline() {
        Context context = RuntimeEnvironment.getApplication();
        // A null active network is how the connectivity checks see the device as offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static ViewGroup layoutOf(PayTmWebview page) {
        ViewGroup content = page.findViewById(android.R.id.content);
        // The first child of the content frame is the layout that the payment screen set as its
        // content view.
        return (ViewGroup) content.getChildAt(0);
    }

    private static WebView webViewOf(PayTmWebview page) {
        return (WebView) layoutOf(page).getChildAt(0);
    }

    @Test
    public void paidRequestShowsSuccessAndReportsTheAmount() {
        // With 25 marked paid, the page shows the receipt and "Amount paid: ₹25".
        service.markPaid(25);
        PayTmWebview page = request(25);
        assertEquals(PaymentService.RECEIPT, PayTmWebview.searchText);
        assertEquals(service.pageUrl(), shadowOf(webViewOf(page)).getLastLoadedUrl());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Payment Successful", shadowOf(dialog).getTitle());
        // Pressing the negative button is what finishes the screen and sends the amount to the
        // Form.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idleFor(1);
        assertTrue(page.isFinishing());
        assertEquals(List.of("Payment_Successful[25]"), screen.events);
    }

    @Test
    public void noSuccessWithoutTheReceiptOrTheRequestedAmount() {
        request(25);
        assertNotEquals("Payment Successful", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        service.markPaid(30);
        request(25);
        assertNotEquals("Payment Successful", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // ₹250 contains ₹25 as text, so this case passes only if the amount is matched as a whole
        // number rather than as a substring.
        service.markPaid(250);
        request(25);
        assertNotEquals("Payment Successful", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // None of the three outcomes dispatches any event, not even Payment_Failed.
        assertEquals(List.of(), screen.events);
    }

    @Test
    public void backAsksBeforeLeavingAndYesReportsFailure() {
        PayTmWebview page = request(25);
        page.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit ?", shadowOf(dialog).getMessage().toString());
        // No keeps the screen open and sends nothing; only Yes finishes it with Payment_Failed.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idleFor(1);
        assertFalse(page.isFinishing());
        assertEquals(List.of(), screen.events);
        page.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(1);
        assertTrue(page.isFinishing());
        assertEquals(List.of("Payment_Failed[]"), screen.events);
    }

    @Test
    public void aVerificationFileThatCantBeFetchedLeavesNothingToSearchFor() {
        request(25);
        assertEquals(PaymentService.RECEIPT, PayTmWebview.searchText);
        // With the server gone, the fetch fails and the earlier text is cleared rather than kept.
        service.close();
        payTm.Payment_Request(25);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", PayTmWebview.searchText);
    }

    @Test
    public void requestNeedsAScreenOutsideTheCompanionAndTheNetwork() {
        ReplForm companion = Robolectric.buildActivity(ReplForm.class).setup().get();
        // The companion check runs here while the network is still up, so the toast proves the
        // ReplForm case on its own.
        new PayTm(companion).Payment_Request(25);
        assertEquals("Not Support in Companion App", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(companion).getNextStartedActivity());

        offline();
        payTm.Payment_Request(25);
        assertEquals("No Internet", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void paymentScreenOpenedOfflineShowsNoInternet() {
        payTm.Payment_Request(25);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // The intent was made while online; going offline only before the screen is built shows
        // that the screen checks the network itself when it is set up.
        offline();
        PayTmWebview page = Robolectric.buildActivity(PayTmWebview.class, intent).setup().get();
        ViewGroup layout = layoutOf(page);
        assertEquals(1, layout.getChildCount());
        assertEquals("No Internet", ((TextView) layout.getChildAt(0)).getText().toString());
    }

    @Test
    public void losingTheNetworkClosesThePaymentScreenAsFailed() {
        PayTmWebview page = request(25);
        offline();
        // One second of looper time is enough for the screen to notice the lost network and
        // finish.
        idleFor(1);
        assertTrue(page.isFinishing());
        // The failure event reaches the Form only after a further second.
        idleFor(1);
        assertEquals(List.of("Payment_Failed[]"), screen.events);
    }

    @Test
    public void sslErrorDialogNeverProceedsAndCancelLeavesAsFailed() {
        PayTmWebview page = request(25);
        WebView webView = webViewOf(page);
        boolean[] proceeded = {false}, cancelled = {false};
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                proceeded[0] = true;
            }

            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        };
        // No SslError is given, so only the dialog and the handler's calls are exercised.
        shadowOf(webView).getWebViewClient().onReceivedSslError(webView, handler, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("SSL Certificate Error", shadowOf(dialog).getTitle());
        // The positive button cancels the load but keeps the screen open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(1);
        assertTrue(cancelled[0]);
        assertFalse(page.isFinishing());

        cancelled[0] = false;
        shadowOf(webView).getWebViewClient().onReceivedSslError(webView, handler, null);
        // The negative button also cancels, then finishes the screen and sends Payment_Failed;
        // neither button ever calls proceed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idleFor(1);
        assertFalse(proceeded[0]);
        assertTrue(cancelled[0]);
        assertTrue(page.isFinishing());
        assertEquals(List.of("Payment_Failed[]"), screen.events);
    }

    @Test
    public void newWindowOpensInANewWebViewInsideThePage() {
        WebView webView = webViewOf(request(25));
        WebView.WebViewTransport transport = webView.new WebViewTransport();
        // The message targets a main-looper handler so that the client can send it back through
        // the transport it carries.
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        assertTrue(shadowOf(webView).getWebChromeClient().onCreateWindow(webView, false, true, message));
        // The new window's WebView is added as a child of the page's WebView and is the same one
        // set on the transport.
        assertEquals(1, webView.getChildCount());
        assertSame(webView.getChildAt(0), transport.getWebView());
    }
}
