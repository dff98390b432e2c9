/*
 * Writes a lockscreen zip at the framework's lockscreen path and checks how ZipLoader reads
 * bitmaps, memory files, streams, the config file name and the extracted manifest from it. Entries
 * are stored under face/ with a chosen modification time, which the manifest test varies to make
 * the loader extract again. openLockscreens scans /proc/self/fd so the tests can check that the
 * loader leaves no handle on the zip open. tearDown removes the zip and the extracted main.xml, so
 * each test starts without a cached copy.
 */
package lewa.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.MemoryFile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Writes the lockscreen under the framework's /data/system/face (the tests run as root). */
@RunWith(RobolectricTestRunner.class)
public class ZipLoaderTest {
    private static final File LOCKSCREEN = new File(LockScreenResourceLoader.LOCKSCREEN_FILE);
    /**
     * Where the loader extracts face/main.xml; the manifest test edits this file to detect reuse.
     */
    private static final File EXTRACTED = new File("/data/system/face/main.xml");

    /**
     * A real 6 by 4 PNG, so getBitmap has something it can decode and its size can be checked.
     */
    private static byte[] png() {
        Bitmap bitmap = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Replaces the whole zip on each call. Arguments alternate names and contents, and each
     * content is a byte[] or a String written as UTF-8.
     */
    private static void lockscreen(long time, Object... namesAndContents) throws IOException {
        LOCKSCREEN.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(LOCKSCREEN))) {
            for (int i = 0; i < namesAndContents.length; i += 2) {
                ZipEntry entry = new ZipEntry("face/" + namesAndContents[i]);
                // Every entry gets the same time; the manifest test relies on a newer time to
                // signal a changed entry.
                entry.setTime(time);
                out.putNextEntry(entry);
                Object content = namesAndContents[i + 1];
                out.write(content instanceof byte[] ? (byte[]) content : ((String) content).getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
    }

    /** How many of this process's open files are the lockscreen. */
    private static int openLockscreens() {
        int open = 0;
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                // Compares each descriptor's link target with the zip path; a descriptor closed
                // during listing throws and counts as not open.
                open += Files.readSymbolicLink(fd.toPath()).equals(LOCKSCREEN.toPath()) ? 1 : 0;
            } catch (IOException e) {
                // closed while listed
            }
        }
        return open;
    }

    @After
    public void tearDown() {
        LOCKSCREEN.delete();
        EXTRACTED.delete();
    }

    @Test
    public void bitmapFileAndStreamOfTheLockscreen() throws Exception {
        lockscreen(1_600_000_000_000L, "bg.png", png(), "sound.dat", "0123456789");
        ZipLoader loader = new ZipLoader(RuntimeEnvironment.getApplication());

        Bitmap bg = loader.getBitmap("bg.png");
        assertEquals(6, bg.getWidth());
        assertEquals(4, bg.getHeight());
        assertNull(loader.getBitmap("none.png"));

        MemoryFile file = loader.getFile("sound.dat");
        byte[] bytes = new byte[10];
        // Reads ten bytes from offset 0 of the memory file into the array at 0.
        file.readBytes(bytes, 0, 0, 10);
        assertEquals("0123456789", new String(bytes, StandardCharsets.UTF_8));
        assertNull(loader.getFile("none.dat"));
        try (InputStream in = loader.getLockscreenFileStream("sound.dat")) {
            assertEquals("0123456789", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // Every read must have closed the zip.
        assertEquals(0, openLockscreens());
    }

    @Test
    public void configFileChosenBySizeThenLanguage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ZipLoader loader = new ZipLoader(context);
        // The size-specific names put the y value before x.
        Point size = loader.getSize(context);
        String bySize = "main_" + size.y + "_" + size.x;
        // Names are in order of preference. Each round writes a zip holding names[first] onward,
        // so the best name present must be chosen. For example, with first = 2 the zip holds
        // main_en.xml and main.xml, and main_en.xml wins. The test expects the _en names to match
        // the running locale.
        String[] names = {bySize + "_en.xml", bySize + ".xml", "main_en.xml", "main.xml"};
        for (int first = 0; first < names.length; first++) {
            Object[] entries = new Object[2 * (names.length - first)];
            for (int i = first; i < names.length; i++) {
                entries[2 * (i - first)] = names[i];
                entries[2 * (i - first) + 1] = "<Lockscreen/>";
            }
            lockscreen(1_600_000_000_000L, entries);
            assertEquals(names[first], loader.getConfigFileName());
        }
        assertEquals(0, openLockscreens());
    }

    @Test
    public void manifestRootIsExtractedOnceAndAgainWhenTheEntryChanges() throws Exception {
        lockscreen(1_600_000_000_000L, "main.xml", "<Lockscreen version=\"1\"/>");
        ZipLoader loader = new ZipLoader(RuntimeEnvironment.getApplication());
        assertEquals("1", loader.getManifestRoot().getAttribute("version"));

        // the cached copy is kept while the entry is unchanged
        long stamp = EXTRACTED.lastModified();
        try (FileOutputStream out = new FileOutputStream(EXTRACTED)) {
            out.write("<Lockscreen version=\"cached\"/>".getBytes(StandardCharsets.UTF_8));
        }
        EXTRACTED.setLastModified(stamp);
        assertEquals("cached", loader.getManifestRoot().getAttribute("version"));
        assertEquals(0, openLockscreens());

        // A newer entry time makes the loader extract again.
        lockscreen(1_700_000_000_000L, "main.xml", "<Lockscreen version=\"2\"/>");
        assertEquals("2", loader.getManifestRoot().getAttribute("version"));

        lockscreen(1_800_000_000_000L, "main.xml", "<Theme/>");
        // A manifest whose root is not Lockscreen yields null.
        assertNull(loader.getManifestRoot());
    }
}
