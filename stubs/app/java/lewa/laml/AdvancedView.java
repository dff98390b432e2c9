/*
 * Stand-in for the Lewa markup renderer (lewa.laml), which draws the animated weather background.
 * A renderer is not rebuilt here: this keeps the called members only. It loads the manifest of the
 * background through the given ResourceLoader, keeps the variables the app sets, and its
 * AdvancedView is a plain view.
 */
package lewa.laml;

import android.content.Context;
import android.view.View;

public class AdvancedView extends View {
    protected final ScreenElementRoot mRoot;

    public AdvancedView(Context context, ScreenElementRoot root) {
        this(context, root, null);
    }

    public AdvancedView(Context context, ScreenElementRoot root, RenderThread thread) {
        super(context);
        mRoot = root;
    }

    public void onResume() {
    }

    public void cleanUp() {
    }
}
