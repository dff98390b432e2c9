/*
 * Loads lock screen theme resources from a zip archive whose path comes from the inherited
 * getLockscreenFile(), with every lookup made under the "face/" prefix. getBitmap decodes image
 * entries, getFile copies an entry into a MemoryFile, and getLockscreenFileStream opens an entry
 * whose stream owns its archive. getConfigFileName picks the most specific config entry for the
 * screen size and language. getManifestRoot copies that entry to /data/system/face/main.xml,
 * reusing the copy when its timestamp matches the entry, then parses it. Each method opens its own
 * ZipFile, so no archive handle is shared between calls.
 */
package lewa.lockscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.MemoryFile;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import lewa.lockscreen.view.Utils;
import lewa.os.FileUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class ZipLoader extends LockScreenResourceLoader {
    private static final String TAG = "ZipLoader";

    public ZipLoader(Context cxt) {
        super(cxt);
    }

    /**
     * Reopens the archive on each call and decodes "face/" + name with the base class options; a
     * missing entry or any exception yields null.
     */
    @Override
    public Bitmap getBitmap(String name) {
        Bitmap bitmap = null;
        InputStream is = null;
        ZipFile zipFile = null;
        ZipEntry entry = null;

        try {
            Rect rect = new Rect();
            zipFile = new ZipFile(getLockscreenFile());
            entry = zipFile.getEntry("face/" + name);
            if (null != entry) {
                is = zipFile.getInputStream(entry);
                // decodeStream fills the Rect with the image's padding.
                bitmap = BitmapFactory.decodeStream(is, rect, getOptions());
            }
        } catch (Exception e) {

        } finally {
            // The stream is closed before the archive; failures during cleanup are swallowed, so
            // the caller only sees the bitmap or null.
            try {
                if (null != is) {
                    is.close();
                }

                if (null != entry) {
                    entry.clone();
                }

                if (null != zipFile) {
                    zipFile.close();
                }
            } catch (Exception e) {

            }
        }

        return bitmap;
    }

    /**
     * Buffers the whole entry on the heap in 64 KB reads, then copies it into a MemoryFile named
     * after the entry and sized to the exact byte count; a missing entry or an IOException gives
     * null.
     */
    @Override
    public MemoryFile getFile(String name) {
        MemoryFile memoryFile;

        InputStream is = getLockscreenFileStream(name);
        if (null == is) {
            return null;
        }

        try {
            byte[] temp = new byte[64 * 1024];
            int len;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            while ((len = is.read(temp)) != -1) {
                bytes.write(temp, 0, len);
            }

            memoryFile = null;
            // A zero-byte entry returns null rather than an empty MemoryFile.
            if (bytes.size() > 0) {
                memoryFile = new MemoryFile(name, bytes.size());
                memoryFile.writeBytes(bytes.toByteArray(), 0, 0, bytes.size());
            }
        } catch (IOException e) {
            e.printStackTrace();
            memoryFile = null;
        } finally {
            // This stream comes from getLockscreenFileStream, so closing it also closes the
            // archive.
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return memoryFile;
    }

    /**
     * Probes from most to least specific, height before width: for a 1280 by 720 screen in "zh" it
     * tries main_1280_720_zh.xml, main_1280_720.xml, main_zh.xml, then falls back to main.xml.
     */
    @Override
    protected String getConfigFileName() {
        String fileName = "main.xml";
        String language = Locale.getDefault().getLanguage();
        Point point = getSize(context);

        // With no screen size the archive is never opened and main.xml is returned.
        if (null != point) {
            ZipFile zipFile = null;
            try {
                File file = new File(getLockscreenFile());
                zipFile = new ZipFile(file);

                fileName = "main_" + point.y + "_" + point.x + "_" + language + ".xml";
                if (null != zipFile.getEntry("face/" + fileName)) {
                    return fileName;
                }

                fileName = "main_" + point.y + "_" + point.x + ".xml";
                if (null != zipFile.getEntry("face/" + fileName)) {
                    return fileName;
                }

                fileName = "main_" + language + ".xml";
                if (null != zipFile.getEntry("face/" + fileName)) {
                    return fileName;
                }

                // main.xml is returned without checking that it exists in the archive.
                fileName = "main.xml";
            } catch (ZipException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (null != zipFile) {
                    try {
                        zipFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return fileName;
    }

    /**
     * Returns the root element only if it is named "Lockscreen"; a parse, I/O or configuration
     * failure, or a missing config entry, gives null.
     */
    @Override
    public Element getManifestRoot() {
        InputStream is = null;
        FileOutputStream fos = null;
        BufferedInputStream bis = null;

        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setIgnoringComments(true);
            dbf.setIgnoringElementContentWhitespace(true);
            DocumentBuilder builder = dbf.newDocumentBuilder();

            // The advance directory is removed with a shell command before the cached config is
            // checked.
            File fileMain = new File("/data/system/advance");
            if (fileMain.exists()) {
                Utils.runShellBat("rm -rvf /data/system/advance");
            }

            fileMain = new File("/data/system/face/main.xml");
            // Only re-extract the config when the cached copy differs from the zip entry
            boolean needParase = true;
            if (fileMain.exists()) {
                long lastModify = fileMain.lastModified();
                // If the config entry is missing or the archive fails to open, this stays -1 and
                // cannot match the file time, so extraction is attempted.
                long lastModifyForZip = -1;
                try {
                    File file = new File(getLockscreenFile());
                    ZipFile zipFile = new ZipFile(file);
                    ZipEntry entry = zipFile.getEntry("face/" + getConfigFileName());
                    if (null != entry) {
                        lastModifyForZip = entry.getTime();
                    }
                    zipFile.close();
                } catch (ZipException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                
                // Equal times mean the extracted copy came from this same entry, so the earlier
                // copy is parsed instead of extracting again.
                if (lastModify == lastModifyForZip) {
                    needParase = false;
                }
            }
            
            if (needParase) {
                File file = new File("/data/system/face");
                if (!file.exists()) {
                    Log.i(TAG, "create face dir");
                    // The face directory is created with mode 755 before main.xml is written into
                    // it.
                    file.mkdirs();
                    FileUtilities.setPermissions(file, "755");
                }
                
                is = getLockscreenFileStream(getConfigFileName());
                // No config entry means nothing is written and null is returned.
                if (null == is) {
                    return null;
                }

                fos = new FileOutputStream(fileMain);
                int currentByte = 0;
                byte[] temp = new byte[10 * 1024];
                bis = new BufferedInputStream(is);
                while ((currentByte = bis.read(temp)) != -1) {
                    fos.write(temp, 0, currentByte);
                }
                fos.flush();
                // Stamped with the entry's time, so that the next call finds the copy current
                ZipFile zipFile = new ZipFile(getLockscreenFile());
                fileMain.setLastModified(zipFile.getEntry("face/" + getConfigFileName()).getTime());
                zipFile.close();
            }
            
            // The parse always reads the extracted file, whether it was just written or reused.
            Document document = builder.parse(fileMain);
            document.normalize();
            Element root = document.getDocumentElement();

            if (root.getNodeName().equals("Lockscreen")) {
                return root;
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            Log.e(TAG, e + "");
            e.printStackTrace();
        } finally {
            // Closing bis also closes the wrapped entry stream and, through its close override,
            // the archive.
            try {
                if (null != bis) {
                    bis.close();
                }
                
                if (null != fos) {
                    fos.close();
                }
                
                if (null != is) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The returned stream keeps the archive open until the caller closes it; a missing entry or an
     * IOException gives null.
     */
    @Override
    public InputStream getLockscreenFileStream(String name) {
        try {
            File file = new File(getLockscreenFile());
            final ZipFile zipFile = new ZipFile(file);
            ZipEntry entry = zipFile.getEntry("face/" + name);
            if (null != entry) {
                // Closing the stream closes the zip file too.
                return new FilterInputStream(zipFile.getInputStream(entry)) {
                    @Override
                    public void close() throws IOException {
                        super.close();
                        zipFile.close();
                    }
                };
            }
            // With no entry there is no stream to own the archive, so it is closed here.
            zipFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
