/*
 * Makes sure a shell script exists in the app's private files directory and lets the user edit it
 * or replace it with a bundled one. On first launch the default asset is copied. Later the buttons
 * either open the editor or overwrite the script with a named asset. Both copy paths stream the
 * asset in 1 KB chunks and then run chmod 755 through the shell. The activity closes at once
 * unless it was started with an active_driver extra.
 */
package com.game.motionelf.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.game.motionelf.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ActivityStart extends AppCompatActivity {

    private void writeFile() {
        try {
            File f = new File("/data/data/com.game.motionelf/files/motionelf_server");
            // Returning early keeps user edits from being overwritten on later launches.
            if (f.exists())
                return;
            (new File("/data/data/com.game.motionelf/files/")).mkdirs();
            f.createNewFile();
            InputStream input = getAssets().open("default_script.sh");
            FileOutputStream os = new FileOutputStream(f);
            int n;
            byte[] buffer = new byte[1024];
            // read returns -1 only at end of stream, so a 0-byte read writes nothing and the loop
            // continues.
            while ((n = input.read(buffer)) >= 0) {
                os.write(buffer, 0, n);
            }
            os.close();
            input.close();
            // exec starts each chmod without waiting for it. Mode 755 lets other users read and
            // execute the script and traverse the directory.
            Runtime.getRuntime().exec("chmod 755 /data/data/com.game.motionelf/files/motionelf_server");
            Runtime.getRuntime().exec("chmod 755 /data/data/com.game.motionelf/files/");
            Runtime.getRuntime().exec("chmod 755 /data/local/tmp/motionelf_server");
        } catch (Exception e) {
            Log.e("Error", "E:", e);
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Always overwrites the script with the named asset. As in writeFile, an error is shown as a
     * toast.
     */
    private void Reset(String filen) {
        try {
            File f = new File("/data/data/com.game.motionelf/files/motionelf_server");
            (new File("/data/data/com.game.motionelf/files/")).mkdirs();
            f.createNewFile();
            InputStream input = getAssets().open(filen);
            // FileOutputStream truncates the existing script before the chosen asset is copied in.
            FileOutputStream os = new FileOutputStream(f);
            int n;
            byte[] buffer = new byte[1024];
            while ((n = input.read(buffer)) >= 0) {
                os.write(buffer, 0, n);
            }
            os.close();
            input.close();
            Runtime.getRuntime().exec("chmod 755 /data/data/com.game.motionelf/files/motionelf_server");
            Runtime.getRuntime().exec("chmod 755 /data/data/com.game.motionelf/files/");
            Runtime.getRuntime().exec("chmod 755 /data/local/tmp/motionelf_server");

        } catch (Exception e) {
            Log.e("Error", "E:", e);
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        writeFile();
        // writeFile has already run, so the script is created even when the activity then closes.
        if (getIntent().getStringExtra("active_driver") == null) {
            finish();
        }
    }

    /**
     * Maps each button id to one action: open the editor, or copy a named asset over the script.
     */
    public void onClick(View view) {

        if (view.getId() == R.id.btn_edit) {
            Intent it = new Intent(this, ActivityEditFile.class);
            startActivity(it);
        }
        if (view.getId() == R.id.btn_reset) {
            Reset("default_script.sh");
        }
        if (view.getId() == R.id.btn_shizuku) {
            Reset("shizuku.sh");
        }
        if (view.getId() == R.id.btn_brevent) {
            Reset("brevent.sh");
        }
        if (view.getId() == R.id.btn_icebox) {
            Reset("icebox.sh");
        }
    }
}
