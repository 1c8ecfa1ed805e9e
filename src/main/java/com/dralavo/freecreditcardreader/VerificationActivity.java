/*
 * Shows the activity_verification layout and nothing more: it reads no intent extras and has no
 * handlers of its own.
 */
package com.dralavo.freecreditcardreader;

import android.app.Activity;
import android.os.Bundle;

public class VerificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
    }
}
