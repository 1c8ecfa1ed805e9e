/*
 * Drives ProcessingActivity under Robolectric and checks what it shows and what each of its
 * buttons starts. Most tests open the activity from an intent, either empty or carrying a full set
 * of string extras, then click a button and take the next started intent from the activity's
 * shadow. That intent must target VerificationActivity. Its source and card_processing answers and
 * its forwarded extras are then compared with fixed values. Two tests cover what happens outside a
 * button's intent: the cleanup after Cancel and the screen the started intent opens.
 */
package com.dralavo.freecreditcardreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ProcessingActivityTest {

    /**
     * setup() takes the activity through create, start and resume, so its views exist and clicks
     * on them run their listeners.
     */
    private static ProcessingActivity open(Intent intent) {
        return Robolectric.buildActivity(ProcessingActivity.class, intent).setup().get();
    }

    private static ProcessingActivity openWithAllExtras() {
        return open(new Intent()
                .putExtra("VERIFICATION_CODE", "1234")
                .putExtra("company", "Acme")
                .putExtra("first_name", "Ann")
                .putExtra("last_name", "Lee")
                .putExtra("mobile_phone", "555-0101")
                .putExtra("home_phone", "555-0102")
                .putExtra("email", "ann@example.com")
                .putExtra("full_name", "Ann Lee")
                .putExtra("Tocken_ID", "T-9"));
    }

    /**
     * Expects the click to start exactly one activity, and that it is VerificationActivity; the
     * started intent is returned for further checks.
     */
    private static Intent tap(ProcessingActivity activity, int button) {
        activity.findViewById(button).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VerificationActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    private static void assertAnswer(Intent started, String source, String cardProcessing) {
        assertEquals(source, started.getStringExtra("source"));
        assertEquals(cardProcessing, started.getStringExtra("card_processing"));
    }

    /**
     * getCreatedFromResId gives the resource id the drawable was loaded from, so tests can compare
     * it directly with R.drawable ids.
     */
    private static int shownDrawable(ProcessingActivity activity) {
        ImageView image = activity.findViewById(R.id.processing_image);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /**
     * Checks that the manifest's launcher entry is ProcessingActivity and that the default
     * configuration loads processing_bg.
     */
    @Test
    public void launcherOpensProcessingWithPhoneBackground() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(ProcessingActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(R.drawable.processing_bg, shownDrawable(open(new Intent())));
    }

    @Test
    @Config(qualifiers = "large")
    public void tabletShowsTabletBackground() {
        assertEquals(R.drawable.processing_bg_tablet, shownDrawable(open(new Intent())));
    }

    @Test
    public void yesStartsVerificationWithForwardedExtras() {
        Intent started = tap(openWithAllExtras(), R.id.action_yes);
        assertAnswer(started, "CCSCY", "Yes");
        Bundle extras = started.getExtras();
        assertEquals("1234", extras.getString("VERIFICATION_CODE"));
        assertEquals("Acme", extras.getString("company"));
        assertEquals("Ann", extras.getString("first_name"));
        assertEquals("Lee", extras.getString("last_name"));
        assertEquals("555-0101", extras.getString("mobile_phone"));
        assertEquals("555-0102", extras.getString("home_phone"));
        // business_phone is not a separate input: it carries the same value as home_phone.
        assertEquals("555-0102", extras.getString("business_phone"));
        // The input key email is forwarded under a different key, email_address.
        assertEquals("ann@example.com", extras.getString("email_address"));
        assertEquals("Ann Lee", extras.getString("full_name"));
        assertEquals("T-9", extras.getString("Tocken_ID"));
    }

    @Test
    public void noStartsVerificationWithNoAnswer() {
        assertAnswer(tap(openWithAllExtras(), R.id.action_no), "CCSC", "No");
    }

    /**
     * Next and No are expected to send identical answers, source CCSC and card_processing No,
     * while Yes sends CCSCY.
     */
    @Test
    public void nextSendsTheSameAnswerAsNo() {
        assertAnswer(tap(openWithAllExtras(), R.id.action_next), "CCSC", "No");
    }

    @Test
    public void cancelFinishesAndStartsNothing() {
        ActivityController<ProcessingActivity> controller =
                Robolectric.buildActivity(ProcessingActivity.class, new Intent()).setup();
        ProcessingActivity activity = controller.get();
        activity.findViewById(R.id.action_cancel).performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The static processingActivity must be null once the activity is destroyed, so destroy
        // has to run before that check.
        controller.destroy();
        assertNull(ProcessingActivity.processingActivity);
    }

    @Test
    public void verificationOpensFromTheButtonsIntent() {
        ProcessingActivity activity = openWithAllExtras();
        Intent started = tap(activity, R.id.action_yes);
        // A non-null resolveActivity result shows that the started intent matches an activity
        // declared in the manifest.
        assertNotNull(activity.getPackageManager().resolveActivity(started, 0));
        VerificationActivity verification =
                Robolectric.buildActivity(VerificationActivity.class, started).setup().get();
        ViewGroup content = verification.findViewById(android.R.id.content);
        // The verification screen's first content child is expected to be a TextView showing
        // lbl_verification.
        assertEquals(verification.getString(R.string.lbl_verification),
                ((TextView) content.getChildAt(0)).getText().toString());
    }

    @Test
    public void extrasThatWereNotPassedInAreNotForwarded() {
        Intent started = tap(open(new Intent().putExtra("company", "Acme")), R.id.action_no);
        assertFalse(started.hasExtra("email_address"));
        assertFalse(started.hasExtra("home_phone"));
        assertFalse(started.hasExtra("business_phone"));
        // Only company is passed in here. email_address, home_phone and business_phone are then
        // left out. VERIFICATION_CODE, however, is always put, and carries a null value when it
        // was not passed in.
        assertTrue(started.hasExtra("VERIFICATION_CODE"));
        assertNull(started.getStringExtra("VERIFICATION_CODE"));
    }
}
