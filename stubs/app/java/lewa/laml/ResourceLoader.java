/*
 * Stand-in for the Lewa markup renderer (lewa.laml), which draws the animated weather background.
 * A renderer is not rebuilt here: this keeps the called members only. It loads the manifest of the
 * background through the given ResourceLoader, keeps the variables the app sets, and its
 * AdvancedView is a plain view.
 */
package lewa.laml;

import java.io.InputStream;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

public abstract class ResourceLoader {
    public static final String MANIFEST = "manifest.xml";
    private Locale mLocale;

    public void setLocal(Locale locale) {
        mLocale = locale;
    }

    /** The root element of the manifest, or null when there is none or it does not parse. */
    public Element getManifestRoot() {
        if (!resourceExists(MANIFEST)) {
            return null;
        }
        try (InputStream in = getInputStream(MANIFEST, new long[1])) {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        } catch (Exception e) {
            return null;
        }
    }

    protected abstract InputStream getInputStream(String name, long[] outLen);

    protected abstract boolean resourceExists(String name);
}
