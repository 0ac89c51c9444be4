/*
 * Opens ActivityStart with active_driver set to "false" and closes itself. ActivityStart checks
 * only that the extra is non-null.
 */
package com.game.motionelf.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class JumpActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent it = new Intent(this, ActivityStart.class);
        it.putExtra("active_driver", "false");
        startActivity(it);
        finish();
    }
}
