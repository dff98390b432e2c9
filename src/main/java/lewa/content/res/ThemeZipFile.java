/*
 * Reads a package's theme zip once, when the object is built, and loads the integer and string
 * overrides from its values entry into two maps that the getters then look up. The zip is closed
 * after that read, so getInputStream opens it again on each call and hands the caller a stream
 * that owns that zip.
 */
package lewa.content.res;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * One package's theme: a zip of the files it replaces, and in its entry theme_values.xml the
 * values it overrides (&lt;integer name="..."&gt; and &lt;string name="..."&gt;).
 */
public class ThemeZipFile {
    public static final String THEME_VALUES = "theme_values.xml";

    /** A file of the theme: its stream and its size. */
    public static class ThemeFileInfo {
        public final InputStream mInput;
        public final long mSize;

        public ThemeFileInfo(InputStream input, long size) {
            mInput = input;
            mSize = size;
        }
    }

    private final File mFile;
    private final Map<String, Integer> mIntegers = new HashMap<String, Integer>();
    private final Map<String, CharSequence> mStrings = new HashMap<String, CharSequence>();

    public ThemeZipFile(File file) {
        mFile = file;
        InputStream in = null;
        try {
            ZipFile zip = new ZipFile(file);
            ZipEntry entry = zip.getEntry(THEME_VALUES);
            if (entry != null) {
                in = zip.getInputStream(entry);
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(in, "UTF-8");
                // The loop runs until the end of the document, and nextText leaves the parser on
                // the end tag, so the next() call moves past each value.
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    // Tags without a name attribute are skipped, and so are tags other than
                    // integer and string.
                    if (event == XmlPullParser.START_TAG && parser.getAttributeValue(null, "name") != null) {
                        String tag = parser.getName();
                        String name = parser.getAttributeValue(null, "name");
                        if ("integer".equals(tag)) {
                            // The text is trimmed and read as a decimal number; text such as "ten"
                            // throws, which stops the parsing but keeps the values read before it.
                            // A repeated name keeps its last value.
                            mIntegers.put(name, Integer.valueOf(parser.nextText().trim()));
                        } else if ("string".equals(tag)) {
                            // Strings are kept exactly as written, spaces included.
                            mStrings.put(name, parser.nextText());
                        }
                    }
                }
            }
            zip.close();
        } catch (Exception e) {
            // no theme for this package, or an unreadable one: it replaces nothing
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
    }

    /**
     * The file at that path in the theme, or null. The caller closes its stream.
     */
    public ThemeFileInfo getInputStream(String path) {
        try {
            // Each call opens its own zip, so streams handed out at the same time do not share
            // one.
            final ZipFile zip = new ZipFile(mFile);
            ZipEntry entry = zip.getEntry(path);
            if (entry == null || entry.isDirectory()) {
                zip.close();
                return null;
            }
            // Closing the returned stream also closes the zip that was opened for it, which is why
            // the caller must close it.
            InputStream in = new java.io.FilterInputStream(zip.getInputStream(entry)) {
                @Override
                public void close() throws IOException {
                    super.close();
                    zip.close();
                }
            };
            // The size is -1 when the zip does not record it.
            return new ThemeFileInfo(in, entry.getSize());
        } catch (IOException e) {
            return null;
        }
    }

    public Integer getThemeInt(String name) {
        return mIntegers.get(name);
    }

    public CharSequence getThemeCharSequence(String name) {
        return mStrings.get(name);
    }

    public boolean hasValues() {
        return !mIntegers.isEmpty() || !mStrings.isEmpty();
    }
}
