/*
 * Stand-in for the Lewa markup renderer (lewa.laml), which draws the animated weather background.
 * A renderer is not rebuilt here: this keeps the called members only. It loads the manifest of the
 * background through the given ResourceLoader, keeps the variables the app sets, and its
 * AdvancedView is a plain view.
 */
package lewa.laml;

import org.w3c.dom.Element;

public class ScreenElementRoot {
    public final ScreenContext mContext;
    private Element mRoot;

    public ScreenElementRoot(ScreenContext context) {
        mContext = context;
    }

    /** Reads the manifest through the context's resource loader; false when there is none. */
    public boolean load() {
        mRoot = mContext.mResourceManager.mLoader.getManifestRoot();
        return mRoot != null;
    }

    public Element getManifestRoot() {
        return mRoot;
    }

    public void doneRender() {
        mRoot = null;
    }
}
