/*
 * Runs the app's start-up path from the command line and prints what appears, instead of asserting
 * anything. It builds the launcher intent and adds extras from system properties. It then opens
 * the resolved activity and lists its image and button labels. When asked, it clicks one button,
 * prints the started intent's target and sorted extras, and dumps the text of the screen that
 * intent opens.
 */
package com.dralavo.freecreditcardreader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start of the app here, with Robolectric as its host: not a test. It does what the launcher and
 * the system would do, from the command line:
 * mvn -q test -Dtest=ProcessingLauncher [-Dscreen=tablet] [-Dtap=yes|no|next|cancel] [-Dextra.KEY=VALUE ...]
 */
@RunWith(RobolectricTestRunner.class)
public class ProcessingLauncher {

    @Test
    public void launch() throws Exception {
        // The qualifier must be set before the activity is built, so that its resources resolve to
        // the large variants.
        if ("tablet".equals(System.getProperty("screen"))) {
            RuntimeEnvironment.setQualifiers("large");
        }
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Example: -Dextra.company=Acme becomes the extra company with the value Acme; every value
        // is passed as a String.
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("extra.")) {
                launch.putExtra(name.substring("extra.".length()), System.getProperty(name));
            }
        }
        Activity screen = open(launch);
        ImageView image = screen.findViewById(R.id.processing_image);
        // getResourceEntryName turns the numeric id back into a name such as processing_bg.
        System.out.println("image: drawable/" + screen.getResources()
                .getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId()));
        for (String button : new String[] {"yes", "no", "next", "cancel"}) {
            System.out.println("button action_" + button + ": " + button(screen, button).getText());
        }

        String tap = System.getProperty("tap");
        // Without -Dtap the run ends after listing the first screen.
        if (tap == null) {
            return;
        }
        // The tap name maps to the id action_<name>, so -Dtap=cancel clicks action_cancel.
        TextView tapped = button(screen, tap);
        System.out.println("tap: " + tapped.getText());
        tapped.performClick();
        // Checked before reading the started intent, because Cancel finishes the screen without
        // starting anything.
        if (screen.isFinishing()) {
            System.out.println("the screen finished");
        }
        Intent started = shadowOf(screen).getNextStartedActivity();
        if (started == null) {
            System.out.println("no activity started");
            return;
        }
        System.out.println("started: " + started.getComponent().getClassName());
        Bundle extras = started.getExtras();
        // A TreeSet sorts the keys, so the extras print in the same order on every run.
        for (String key : new TreeSet<>(extras.keySet())) {
            System.out.println("  " + key + "=" + extras.get(key));
        }
        // The next screen is resolved and opened the same way as the first, through the package
        // manager and the manifest.
        Activity next = open(started);
        System.out.println(next.getLocalClassName() + " shows:");
        print(next.findViewById(android.R.id.content));
    }

    /** Opens the activity that the intent resolves to, as the system would. */
    private static Activity open(Intent intent) throws ClassNotFoundException {
        // Takes the class name from the manifest entry the intent resolves to, not from the
        // intent's component, as the system would.
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name;
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
    }

    private static TextView button(Activity screen, String name) {
        return screen.findViewById(screen.getResources().getIdentifier("action_" + name, "id", screen.getPackageName()));
    }

    /**
     * Walks the view tree depth-first and prints the text of every TextView, buttons included
     * since they extend TextView; other leaf views print nothing.
     */
    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
