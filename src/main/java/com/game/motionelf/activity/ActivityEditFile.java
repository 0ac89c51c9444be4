/*
 * Shows the app's script file in an editable text field and saves it back. The file is read once
 * when the activity is created, with carriage returns dropped, and the field's text is written
 * over the file each time the activity stops, so there is no separate save step. Both file helpers
 * log any exception and show its message as a toast instead of rethrowing.
 */
package com.game.motionelf.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.game.motionelf.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;

public class ActivityEditFile extends AppCompatActivity {

    private String mTextcode;

    private String readFile(File f) {
        try {
            // InputStreamReader without a charset decodes with the platform default.
            InputStreamReader inputReader = new InputStreamReader(new FileInputStream(f));
            StringBuilder result = new StringBuilder();
            int code;
            while ((code = inputReader.read()) != -1) {
                char c = (char) code;
                // Dropping '\r' turns CRLF endings into LF, so "a\r\nb" is shown as "a\nb" and is
                // saved that way on stop.
                if (c == '\r')
                    continue;
                result.append(c);
            }
            inputReader.close();
            return result.toString();
        } catch (Exception e) {
            Log.e("Error", "E:", e);
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            // After the toast, the caller receives null as the text to show.
            return null;
        }
    }

    private void writeFile(File f, String w) {
        try {
            // FileWriter truncates the file, so the whole script is replaced by the field's text.
            BufferedWriter writer = new BufferedWriter(new FileWriter(f));
            writer.write(w);
            writer.close();
        } catch (Exception e) {
            Log.e("Error", "E:", e);
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_file);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(this.getString(R.string.text_file_edit_activity));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        File f = new File("/data/data/com.game.motionelf/files/motionelf_server");
        ((TextView) findViewById(R.id.edittext)).setText(readFile(f));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the Up arrow, closes the activity, and onStop then saves.
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
        File f = new File("/data/data/com.game.motionelf/files/motionelf_server");
        // onStop runs on back, Up or switching apps, so each of these writes the file.
        writeFile(f, ((TextView) findViewById(R.id.edittext)).getText().toString());
    }

}
