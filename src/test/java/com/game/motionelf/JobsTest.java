/*
 * Drives the app's activities under Robolectric the way a user would and checks their effects on
 * one shell script stored at a fixed path in the app's files directory. Launching goes through
 * JumpActivity, which hands over to ActivityStart. ActivityStart seeds the script from the bundled
 * default asset, and its buttons overwrite the script with other assets. ActivityEditFile shows
 * the same file and writes it back. ActivityToast shows text passed in an extra and closes. Every
 * test shares the script file, so it is deleted before each one.
 */
package com.game.motionelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.game.motionelf.activity.ActivityEditFile;
import com.game.motionelf.activity.ActivityStart;
import com.game.motionelf.activity.ActivityToast;
import com.game.motionelf.activity.JumpActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** One test a job of the app, as its users run them, then the rules and error paths they rest on. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    private static final File DIR = new File("/data/data/com.game.motionelf/files");
    private static final File SCRIPT = new File(DIR, "motionelf_server");
    private final Application app = RuntimeEnvironment.getApplication();

    /** Every test starts with no script. */
    @Before
    public void noScript() {
        SCRIPT.delete();
        // A plain file left at the directory's path would make mkdirs fail and break writing the
        // script in the next test.
        if (DIR.isFile()) DIR.delete();
    }

    /**
     * Decodes with the platform default charset, the same as write below, so round trips compare
     * equal.
     */
    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()));
    }

    /**
     * Resolved against the test's working directory, so expected contents come straight from the
     * app's source assets.
     */
    private static String asset(String name) throws Exception {
        return read(Paths.get("src/main/assets", name).toFile());
    }

    private static void write(String text) throws Exception {
        // Files.write does not create parent directories, so the directory must exist first.
        DIR.mkdirs();
        Files.write(SCRIPT.toPath(), text.getBytes());
    }

    /** Starts the app from its launch intent, as a launcher does, and follows JumpActivity on. */
    private ActivityStart launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        JumpActivity jump = Robolectric.buildActivity(JumpActivity.class, launch).setup().get();
        // JumpActivity is expected to forward and then finish itself, never staying on screen.
        assertTrue(jump.isFinishing());
        // Robolectric records the intent JumpActivity started but does not run it, so the test
        // replays it to build ActivityStart.
        return Robolectric.buildActivity(ActivityStart.class, shadowOf(jump).getNextStartedActivity()).setup().get();
    }

    @Test
    public void launchShowsFiveButtonsAndSeedsScript() throws Exception {
        ActivityStart start = launch();
        assertFalse(start.isFinishing());
        for (int id : new int[] {R.id.btn_edit, R.id.btn_reset, R.id.btn_shizuku, R.id.btn_brevent, R.id.btn_icebox}) {
            assertTrue(start.findViewById(id).isShown());
        }
        assertEquals(asset("default_script.sh"), read(SCRIPT));
        // chmod runs in its own process and is not waited on.
        for (int i = 0; i < 100 && !SCRIPT.canExecute(); i++) Thread.sleep(50);
        // The expected mode is 755: owner read, write and execute; group and others read and
        // execute.
        assertEquals("rwxr-xr-x", PosixFilePermissions.toString(Files.getPosixFilePermissions(SCRIPT.toPath())));
    }

    @Test
    public void launchLeavesEditedScript() throws Exception {
        write("edited\n");
        launch();
        assertEquals("edited\n", read(SCRIPT));
    }

    @Test
    public void seedOnlySeedsAndCloses() throws Exception {
        Intent it = new Intent(app, ActivityStart.class);
        // A bare explicit intent, unlike the launcher intent, is expected to seed the script and
        // finish at once.
        assertTrue(Robolectric.buildActivity(ActivityStart.class, it).setup().get().isFinishing());
        assertEquals(asset("default_script.sh"), read(SCRIPT));
    }

    @Test
    public void seedOnlyShowsWhyScriptCannotBeWritten() throws Exception {
        DIR.delete();
        // A plain file now sits where the directory should be, so creating the script under it
        // must fail.
        DIR.createNewFile();
        try {
            Robolectric.buildActivity(ActivityStart.class, new Intent(app, ActivityStart.class)).setup();
            // The toast is expected to carry the failure's message.
            assertEquals("Not a directory", ShadowToast.getTextOfLatestToast());
        } finally {
            // Removed even when the assertion fails, so later tests can create the directory.
            DIR.delete();
        }
    }

    @Test
    public void editShowsScriptWithoutCrAndSavesOnLeaving() throws Exception {
        // CRLF line endings are used to check that the editor shows only LF.
        write("echo a\r\necho b\r\n");
        ActivityStart start = launch();
        start.findViewById(R.id.btn_edit).performClick();
        ActivityController<ActivityEditFile> editor =
                Robolectric.buildActivity(ActivityEditFile.class, shadowOf(start).getNextStartedActivity()).setup();
        ActivityEditFile edit = editor.get();
        Toolbar toolbar = edit.findViewById(R.id.toolbar);
        assertEquals(edit.getString(R.string.text_file_edit_activity), toolbar.getTitle());
        assertTrue(toolbar.getNavigationIcon() != null);
        EditText box = edit.findViewById(R.id.edittext);
        assertEquals("echo a\necho b\n", box.getText().toString());
        box.setText("echo c\n");
        // android.R.id.home is the toolbar's Up button.
        shadowOf(edit).clickMenuItem(android.R.id.home);
        assertTrue(edit.isFinishing());
        // Saving is expected on leaving, so pause and stop are driven by hand before the file is
        // read.
        editor.pause().stop();
        assertEquals("echo c\n", read(SCRIPT));
    }

    @Test
    public void editorShowsWhyScriptCannotBeRead() {
        // No intent and no script file, because noScript deleted it.
        Robolectric.buildActivity(ActivityEditFile.class).setup();
        assertEquals(SCRIPT + " (No such file or directory)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void presetButtonsOverwriteScript() throws Exception {
        ActivityStart start = launch();
        // ids and presets are parallel. Reset comes last, so it must restore the default after
        // other presets.
        int[] ids = {R.id.btn_shizuku, R.id.btn_brevent, R.id.btn_icebox, R.id.btn_reset};
        String[] presets = {"shizuku.sh", "brevent.sh", "icebox.sh", "default_script.sh"};
        for (int i = 0; i < ids.length; i++) {
            start.findViewById(ids[i]).performClick();
            // The preset name is the failure message, so a mismatch names the button.
            assertEquals(presets[i], asset(presets[i]), read(SCRIPT));
        }
    }

    @Test
    public void toastShowsMessageAndCloses() {
        Intent it = new Intent(app, ActivityToast.class).putExtra("toast_msg", "hello");
        assertTrue(Robolectric.buildActivity(ActivityToast.class, it).setup().get().isFinishing());
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void toastWithoutMessageJustCloses() {
        assertTrue(Robolectric.buildActivity(ActivityToast.class).setup().get().isFinishing());
        // No message extra means no toast at all, not an empty one.
        assertNull(ShadowToast.getLatestToast());
    }
}
