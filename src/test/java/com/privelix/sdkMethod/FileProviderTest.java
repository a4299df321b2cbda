/*
 * Checks the app's FileProvider setup: a file in the files dir must map to a content URI under the
 * fileprovider authority, and reading that URI back through the content resolver must return the
 * written bytes.
 */
package com.privelix.sdkMethod;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileProviderTest {
    @Test
    public void aFileUnderThePathsGetsAContentUriThatReadsItBack() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File shot = new File(app.getFilesDir(), "shot.jpg");
        Files.write(shot.toPath(), new byte[] {4, 5, 6});

        Uri uri = FileProvider.getUriForFile(app, "com.privelix.gunpow.fileprovider", shot);

        // The files path segment is the name the provider's path configuration gives to
        // getFilesDir.
        assertEquals("content://com.privelix.gunpow.fileprovider/files/shot.jpg", uri.toString());
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(new byte[] {4, 5, 6}, in.readAllBytes());
        }
    }
}
