/*
 * Drives the consent links from the welcome screen. tapLink builds WelcomeActivity, clicks the
 * first span of the given ClickableSpan type in its agreement text, and returns the intent that
 * click started. The tests check that intent's type and url extras. They then build
 * ConsentActivity from it and call its WebViewClient by hand to check progress, outside links,
 * load errors and the back button.
 */
package app.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.hd.digdeep.restorepictures.R;
import com.mimevex.restorepicture.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.AppTestBase;
import app.consent.ui.EulaSpan;
import app.consent.ui.PolicySpan;

public class ConsentActivityTest extends AppTestBase {

    private Intent tapLink(Class<? extends ClickableSpan> type) {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Spanned agree = (Spanned) welcome.agreeText.getText();
        // Spans are looked up by class over the whole text. Index 0 requires at least one span of
        // that type, or this throws.
        agree.getSpans(0, agree.length(), type)[0].onClick(welcome.agreeText);
        return shadowOf(welcome).getNextStartedActivity();
    }

    @Test
    public void policyLinkShowsThePageUnderTheColouredBar() {
        Intent intent = tapLink(PolicySpan.class);
        // The link starts ConsentActivity by explicit component; the extras choose the page and
        // the title.
        assertEquals(ConsentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("policy", intent.getStringExtra("type"));
        assertEquals("file:///android_asset/policy.html", intent.getStringExtra("url"));

        ConsentActivity activity = Robolectric.buildActivity(ConsentActivity.class, intent).setup().get();
        assertEquals("file:///android_asset/policy.html", shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals("Privacy Policy", ((TextView) activity.findViewById(R.id.consent_title)).getText().toString());
        // The bar colour is compared as an int, so the cast needs the background to be a plain
        // ColorDrawable.
        assertEquals(activity.getResources().getColor(R.color.consent_action_bar_color),
                ((ColorDrawable) activity.findViewById(R.id.consent_action_bar).getBackground()).getColor());
        assertEquals(R.drawable.consent_ic_back,
                shadowOf(((android.widget.ImageView) activity.findViewById(R.id.consent_back)).getDrawable())
                        .getCreatedFromResId());

        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        // The client is called directly, as a finished load would call it, to show that it hides
        // the progress view.
        client.onPageFinished(activity.webView, intent.getStringExtra("url"));
        assertEquals(View.GONE, activity.progressView.getVisibility());
        // Returning true keeps the WebView from loading the link itself; the activity hands it to
        // the system as an ACTION_VIEW intent instead.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "https://example.org/terms"));
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://example.org/terms", outside.getDataString());

        // A load error hides the web view and shows the error view in its place.
        client.onReceivedError(activity.webView, -2, "offline", intent.getStringExtra("url"));
        assertEquals(View.VISIBLE, activity.errorView.getVisibility());
        assertEquals(View.GONE, activity.webView.getVisibility());

        // Clicking the back image finishes the activity.
        activity.findViewById(R.id.consent_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eulaLinkOpensTheEulaWithItsTitle() {
        Intent intent = tapLink(EulaSpan.class);
        assertEquals("eula", intent.getStringExtra("type"));
        assertEquals("file:///android_asset/eula.html", intent.getStringExtra("url"));
        ConsentActivity activity = Robolectric.buildActivity(ConsentActivity.class, intent).setup().get();
        // The eula type picks a different title, so the title follows the type extra.
        assertEquals("End User License Agreement",
                ((TextView) activity.findViewById(R.id.consent_title)).getText().toString());
    }
}
