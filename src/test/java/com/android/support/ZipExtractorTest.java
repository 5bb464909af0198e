/*
 * Robolectric tests that run ZipExtractor from a real activity and check both the non-cancelable
 * progress dialog it shows and the files it leaves in the target folder. The shared helper starts
 * the task, checks the dialog while the work is pending, blocks for the boolean result, then
 * drains the main looper so the dismissal is delivered before checking that the dialog closed.
 */
package com.android.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ZipExtractorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private boolean extract(String zipName, File target) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZipExtractor task = new ZipExtractor(activity, zipName, target.getPath());
        task.execute();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Extracting " + zipName, shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        // Waiting on the result only finishes the background work; idling the main looper
        // afterwards runs any completion queued there, which the closing assertion depends on.
        boolean result = task.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        return result;
    }

    private String read(File file) throws Exception {
        // Decodes with the platform default charset, which is enough for the plain ASCII fixtures.
        return new String(Files.readAllBytes(file.toPath()));
    }

    @Test
    public void extractsEveryEntryBehindADialog() throws Exception {
        assertTrue(extract("sample.zip", folder.getRoot()));
        assertEquals("first file\n", read(new File(folder.getRoot(), "readme.txt")));
        assertEquals("value under a directory\n", read(new File(folder.getRoot(), "data/value.txt")));
    }

    @Test
    public void skipsAPresentArchiveAndFailsOnAMissingAsset() throws Exception {
        // An empty file named like the archive already sits in the target, so extraction reports
        // success yet unpacks nothing.
        File present = folder.newFolder("present");
        assertTrue(new File(present, "sample.zip").createNewFile());
        assertTrue(extract("sample.zip", present));
        assertFalse(new File(present, "readme.txt").exists());

        // No asset of this name exists, so the task returns false.
        assertFalse(extract("absent.zip", folder.newFolder("absent")));
    }
}
