/*
 * Shows the toast_msg extra as a short toast and closes immediately. Without the extra, it closes
 * without showing anything.
 */
package com.game.motionelf.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class ActivityToast extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String t = getIntent().getStringExtra("toast_msg");
        if (t == null) {
            finish();
            return;
        }
        Toast.makeText(this, t, Toast.LENGTH_SHORT).show();
        finish();
    }
}
