/*
 * Runs Screen1 against a local PaymentService inside one Robolectric test. The verification
 * address goes into a static field before the screen exists. The payment screen is built by hand
 * from the intent that Screen1 starts, and virtual time on the main looper is advanced wherever
 * the code has posted work. Results are printed rather than asserted, ending with the event that
 * Screen1 receives after the exit dialog.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.PaymentService;
import yt.DeepHost.PayTm.Selling.PayTm;
import yt.DeepHost.PayTm.Selling.PayTmWebview;

/** Plays Android and the user for Screen1: a payment of 25 asked for on the stand-in's page, left unpaid, and abandoned. */
@RunWith(RobolectricTestRunner.class)
public class RunExample {
    @Test
    public void run() throws Exception {
        try (PaymentService service = new PaymentService()) {
            PayTm.VERIFY_URL = service.verificationUrl();
            Intent start = new Intent().putExtra("paymentPage", service.pageUrl());
            Screen1 screen = Robolectric.buildActivity(Screen1.class, start).setup().get();
            ShadowLooper looper = shadowOf(Looper.getMainLooper());

            screen.PayTm1.Payment_Request(25);
            // Waits at most 100 × 50 ms, about 5 s of real time, for the fetched text, idling the
            // looper each round so that posted results are delivered; if the text never comes, the
            // run goes on with it empty.
            for (int tries = 0; tries < 100 && PayTmWebview.searchText.isEmpty(); tries++) {
                Thread.sleep(50);
                looper.idle();
            }
            System.out.println("Verification text: \"" + PayTmWebview.searchText + "\"");
            PayTmWebview page = Robolectric.buildActivity(PayTmWebview.class, shadowOf(screen).getNextStartedActivity())
                    .setup().get();
            looper.idleFor(Duration.ofSeconds(3));
            System.out.println("Payment screen on " + PayTm.URL + ", success dialog: "
                    + "Payment Successful".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));

            page.onBackPressed();
            AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
            System.out.println("Back: \"" + shadowOf(exit).getMessage() + "\" Yes");
            exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            looper.idleFor(Duration.ofSeconds(1));
        }
    }
}
