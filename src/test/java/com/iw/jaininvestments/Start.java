package com.iw.jaininvestments;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.iw.jaininvestments.Activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command's host (README), not a test: as Android does, it starts WebViewActivity with an
 * Intent whose string extras come from -Dextras ("name=value", several split by spaces), under
 * Robolectric, and prints what the screen then shows. pom.xml leaves it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        for (String extra : System.getProperty("extras", "").trim().split("\\s+")) {
            int split = extra.indexOf('=');
            if (split > 0)
                intent.putExtra(extra.substring(0, split), extra.substring(split + 1));
        }
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        TextView title = screen.findViewById(R.id.titlename);
        WebView browser = screen.findViewById(R.id.webView);
        boolean logoutShown = screen.findViewById(R.id.lylogout).getVisibility() == View.VISIBLE;
        System.out.println("title: " + (title.getVisibility() == View.VISIBLE ? title.getText() : "(hidden)"));
        System.out.println("url: " + shadowOf(browser).getLastLoadedUrl());
        System.out.println("logout bar: " + (logoutShown ? "shown" : "hidden"));
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }
}
