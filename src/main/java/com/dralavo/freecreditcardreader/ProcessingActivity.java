/*
 * Shows a background image chosen by screen size and offers choices that open VerificationActivity
 * or close the screen. onCreate binds the views and reads the verification code from the launching
 * intent. onStart attaches click listeners that copy customer details from the launching intent
 * into a new intent. The yes, no and next buttons differ only in the "source" and
 * "card_processing" values they send. The static field tracks the latest instance until onDestroy
 * clears it.
 */
package com.dralavo.freecreditcardreader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ProcessingActivity extends Activity {

    /**
     * The view fields are bound in onCreate and used in onStart, which runs after onCreate, so the
     * listeners there find them already set.
     */
    private TextView action_yes;
    private TextView action_no;
    private TextView action_cancel;
    private TextView action_next;
    private ImageView processing_image;
    /**
     * Holds the most recently created instance. Each onCreate overwrites it, so any outside code
     * reaching it sees the latest screen, not necessarily a visible one. onDestroy clears it, so a
     * closed or rotated screen is not kept in memory.
     */
    public static ProcessingActivity processingActivity;
    /**
     * Stays null when the launching intent lacks the extra, and is then forwarded as null by every
     * button.
     */
    private String verificationCode;



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_processing);
        // Set before any view lookup, so outside code that reads the static field sees this
        // instance even while its views are still being bound.
        processingActivity = this;

        // On a new instance every field starts null, so each lookup runs. If the layout lacked an
        // id, the field would stay null and onStart would throw when it sets a listener.
        if (action_yes == null) {
            action_yes = findViewById(R.id.action_yes);
        }
        if (processing_image == null) {
            processing_image = findViewById(R.id.processing_image);
        }
        if (action_no == null) {
            action_no = findViewById(R.id.action_no);
        }
        if (action_cancel == null) {
            action_cancel = findViewById(R.id.action_cancel);
        }
        if (action_next == null) {
            action_next = findViewById(R.id.action_next);
        }

        if(getIntent().hasExtra("VERIFICATION_CODE")){
            verificationCode = getIntent().getStringExtra("VERIFICATION_CODE");
        }

        // Picks the tablet artwork for large and extra-large screens, and the default artwork for
        // every other size.
        if(isTablet(getApplicationContext())){
            processing_image.setImageResource(R.drawable.processing_bg_tablet);
        }else{
            processing_image.setImageResource(R.drawable.processing_bg);
        }


    }

    /**
     * Masks out the size bits of screenLayout and compares them with SCREENLAYOUT_SIZE_LARGE.
     * Because the size constants rise from small (1) to xlarge (4), a large screen (3) gives true
     * and a normal one (2) gives false.
     */
    private boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Listeners are set on every onStart, so they are attached again whenever the screen
        // returns to the foreground, and each new one replaces the old.
        action_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen without starting verification, which returns the user to the
                // previous screen.
                finish();
            }
        });
        action_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Next and No build identical intents: source "CCSC" and card_processing "No". Each
               // optional detail is copied only if the launching intent has it.
               Intent i = new Intent(ProcessingActivity.this,VerificationActivity.class);
                i.putExtra("source","CCSC");
                i.putExtra("VERIFICATION_CODE",verificationCode);
                if(getIntent().hasExtra("company"))
                    i.putExtra("company", getIntent().getStringExtra("company"));
                if(getIntent().hasExtra("first_name"))
                    i.putExtra("first_name", getIntent().getStringExtra("first_name"));
                if(getIntent().hasExtra("last_name"))
                    i.putExtra("last_name", getIntent().getStringExtra("last_name"));
                if(getIntent().hasExtra("mobile_phone"))
                    i.putExtra("mobile_phone", getIntent().getStringExtra("mobile_phone"));
                // The home phone is sent under both keys. If it is missing, neither key is sent.
                if(getIntent().hasExtra("home_phone")){
                    i.putExtra("home_phone", getIntent().getStringExtra("home_phone"));
                    i.putExtra("business_phone", getIntent().getStringExtra("home_phone"));
                }

                // The key changes from "email" to "email_address" on the way to the next screen.
                if(getIntent().hasExtra("email"))
                    i.putExtra("email_address", getIntent().getStringExtra("email"));

                if(getIntent().hasExtra("full_name"))
                    i.putExtra("full_name", getIntent().getStringExtra("full_name"));

                i.putExtra("card_processing","No");
                // Unlike the fields above, there is no hasExtra check here. getStringExtra returns
                // null when the extra is missing, so the key is always put, possibly with a null
                // value.
                i.putExtra("Tocken_ID",getIntent().getStringExtra("Tocken_ID"));
                // This screen is not finished, so Back from verification returns here, and a
                // second tap would start another verification screen.
                startActivity(i);

            }
        });
        action_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ProcessingActivity.this,VerificationActivity.class);
                // Yes differs from Next and No only in source "CCSCY" and card_processing "Yes".
                i.putExtra("source","CCSCY");
                i.putExtra("VERIFICATION_CODE",verificationCode);

                if(getIntent().hasExtra("company"))
                    i.putExtra("company", getIntent().getStringExtra("company"));
                if(getIntent().hasExtra("first_name"))
                    i.putExtra("first_name", getIntent().getStringExtra("first_name"));
                if(getIntent().hasExtra("last_name"))
                    i.putExtra("last_name", getIntent().getStringExtra("last_name"));
                if(getIntent().hasExtra("mobile_phone"))
                    i.putExtra("mobile_phone", getIntent().getStringExtra("mobile_phone"));
                if(getIntent().hasExtra("home_phone")){
                    i.putExtra("home_phone", getIntent().getStringExtra("home_phone"));
                    i.putExtra("business_phone", getIntent().getStringExtra("home_phone"));
                }

                if(getIntent().hasExtra("email"))
                    i.putExtra("email_address", getIntent().getStringExtra("email"));

                if(getIntent().hasExtra("full_name"))
                    i.putExtra("full_name", getIntent().getStringExtra("full_name"));

                i.putExtra("card_processing","Yes");
                i.putExtra("Tocken_ID",getIntent().getStringExtra("Tocken_ID"));
                startActivity(i);

            }
        });
        action_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ProcessingActivity.this,VerificationActivity.class);
                i.putExtra("source", "CCSC");
                i.putExtra("VERIFICATION_CODE", verificationCode);
                if(getIntent().hasExtra("company"))
                    i.putExtra("company", getIntent().getStringExtra("company"));
                if(getIntent().hasExtra("first_name"))
                    i.putExtra("first_name", getIntent().getStringExtra("first_name"));
                if(getIntent().hasExtra("last_name"))
                    i.putExtra("last_name", getIntent().getStringExtra("last_name"));
                if(getIntent().hasExtra("mobile_phone"))
                    i.putExtra("mobile_phone", getIntent().getStringExtra("mobile_phone"));
                if(getIntent().hasExtra("home_phone")){
                    i.putExtra("home_phone", getIntent().getStringExtra("home_phone"));
                    i.putExtra("business_phone", getIntent().getStringExtra("home_phone"));
                }

                if(getIntent().hasExtra("email"))
                    i.putExtra("email_address", getIntent().getStringExtra("email"));

                if(getIntent().hasExtra("full_name"))
                    i.putExtra("full_name", getIntent().getStringExtra("full_name"));

                i.putExtra("card_processing","No");
                i.putExtra("Tocken_ID",getIntent().getStringExtra("Tocken_ID"));
                startActivity(i);

            }
        });
    }

    /**
     * Only calls super. onStart, which follows onRestart, re-attaches the listeners.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check keeps the reference if another instance has been created since this
        // one, so only this screen's own entry is cleared.
        if (processingActivity == this) {
            processingActivity = null;
        }
    }
}
