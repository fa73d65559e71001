/*
 * Tests of the welcome screen. On a first run it shows an agreement text with one EULA link and
 * one policy link, plus a Continue button. Continue stores user_accept_eula, swaps the button for
 * the loading bar, and about five seconds later starts PremiumActivity tagged "from" = "splash".
 * The next resume goes on to MainActivity and finishes the welcome screen. A subscriber who
 * accepted earlier skips both the agreement and the premium screen.
 */
package com.mimevex.restorepicture.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;

import com.selravik.sub.component.activity.PremiumActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.AppTestBase;
import app.billing2.PremiumManager;
import app.consent.ui.EulaSpan;
import app.consent.ui.PolicySpan;

public class WelcomeActivityTest extends AppTestBase {

    @Test
    public void firstRunAsksForAgreementThenShowsPremiumBeforeMain() {
        // The controller is kept so the test can pause and resume the activity later.
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.continueButton.getVisibility());
        assertEquals("Continue", activity.continueButton.getText().toString());
        Spanned agree = (Spanned) activity.agreeText.getText();
        // Exactly one span of each type, and each covers just its link label, as spanText checks.
        assertEquals(1, agree.getSpans(0, agree.length(), EulaSpan.class).length);
        assertEquals(1, agree.getSpans(0, agree.length(), PolicySpan.class).length);
        assertEquals("End User License Agreement", spanText(agree, EulaSpan.class));
        assertEquals("Privacy Policy", spanText(agree, PolicySpan.class));

        activity.continueButton.performClick();
        assertTrue(activity.settings.getBoolean("user_accept_eula", false));
        assertEquals(View.VISIBLE, activity.loadingBar.getVisibility());
        assertEquals(View.GONE, activity.continueButton.getVisibility());

        // Idling 4.9 s and then 0.2 s more brackets the delay: nothing has started at 4.9 s, and
        // the premium screen has started by 5.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent premium = shadowOf(activity).getNextStartedActivity();
        assertEquals(PremiumActivity.class.getName(), premium.getComponent().getClassName());
        assertEquals("splash", premium.getStringExtra("from"));

        // Coming back from the premium screen, seen here as pause then resume, forwards to
        // MainActivity.
        controller.pause().resume();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void subscriberOnSecondLaunchGoesStraightToMain() {
        PremiumManager.getInstance(RuntimeEnvironment.getApplication()).setSubscribed(true);
        // Same preference file and key the screen reads; commit writes synchronously, so the value
        // is in place before the activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_eula", 0).edit()
                .putBoolean("user_accept_eula", true).commit();
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(View.GONE, activity.continueButton.getVisibility());
        assertEquals(View.VISIBLE, activity.loadingBar.getVisibility());

        // After five seconds the activity goes straight to MainActivity, with no premium screen
        // first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Returns the text covered by the first span of the given type, from its start to its end
     * offset.
     */
    private static String spanText(Spanned text, Class<?> type) {
        Object span = text.getSpans(0, text.length(), type)[0];
        return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
    }
}
