// Stand-in for the WebView's renderer, which Robolectric lacks: on loadUrl it reads the page's text (tags
// stripped) and posts onPageStarted and onPageFinished to the WebView's client; findAllAsync counts the
// matches in that text and posts the count to the FindListener. Client and listener are looked up when the
// posted task runs. Registered for every run in robolectric.properties.
package stubs;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class ShadowPageWebView extends ShadowWebView {
    @RealObject
    private WebView webView;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String pageText = "";
    private WebView.FindListener findListener;

    @Implementation
    @Override
    protected void loadUrl(String url) {
        super.loadUrl(url);
        // Unlike Android's WebView, which loads in the background, this fetches the page on the
        // calling thread before loadUrl returns.
        pageText = read(url);
        main.post(() -> {
            WebViewClient client = getWebViewClient();
            if (client != null) {
                client.onPageStarted(webView, url, null);
                client.onPageFinished(webView, url);
            }
        });
    }

    @Implementation
    protected void setFindListener(WebView.FindListener listener) {
        findListener = listener;
    }

    @Implementation
    protected void findAllAsync(String find) {
        String text = pageText.toLowerCase(Locale.ROOT);
        String wanted = find.toLowerCase(Locale.ROOT);
        int count = 0;
        for (int at = text.indexOf(wanted); !wanted.isEmpty() && at >= 0; at = text.indexOf(wanted, at + wanted.length())) {
            count++;
        }
        int matches = count;
        main.post(() -> {
            if (findListener != null) {
                findListener.onFindResultReceived(matches > 0 ? 0 : -1, matches, true);
            }
        });
    }

    private static String read(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("<[^>]*>", " ");
        } catch (IOException e) {
            // On a failed fetch the client still gets onPageStarted and onPageFinished, and never
            // gets onReceivedError as it would on Android.
            return "";
        }
    }
}
