/*
 * Plain activity whose onCreate only calls the superclass, so it sets no content view.
 */
package com.calnevan.share.ui;

import android.app.Activity;
import android.os.Bundle;

public class ShareActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
