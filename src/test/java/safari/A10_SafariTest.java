/*
 * Opens the web page screen directly with a title and URL, as callers do. It checks the title bar,
 * the URL handed to the underlying system web view, and that the stub server serves that page.
 */
package safari;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import hrserver.HrServer;
import net.e7hr.www.E7HRS.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.Scanner;

import support.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class A10_SafariTest {

    /** The title from the caller; the web view (the system one: no X5 core here) loads the server's page. */
    @Test
    public void showsThePage() throws Exception {
        HrServer server = App.reset();
        String url = "http://127.0.0.1:" + server.port() + "/AppWebpage/MianZe.aspx";
        SafariActivity safari = App.open(SafariActivity.class,
                new Intent().putExtra("title", "免责声明").putExtra("url", url));
        assertEquals("免责声明", ((TextView) safari.findViewById(R.id.title)).getText().toString());
        // The field is the SDK's WebView wrapper; getView gives the android.webkit.WebView it
        // wraps, whose shadow records the last loaded URL.
        com.tencent.smtt.sdk.WebView x5 = safari.findViewById(R.id.webView);
        assertEquals(url, shadowOf((WebView) x5.getView()).getLastLoadedUrl());
        // Upper-casing the URL changes only the path here, so the server must match paths without
        // regard to case; the \A delimiter makes Scanner return the whole body as one token.
        String page = new Scanner(new URL(url.toUpperCase()).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(page.contains("<title>免责声明</title>"));
    }
}
