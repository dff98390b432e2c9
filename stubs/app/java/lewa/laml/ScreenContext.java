/*
 * Stand-in for the Lewa markup renderer (lewa.laml), which draws the animated weather background.
 * A renderer is not rebuilt here: this keeps the called members only. It loads the manifest of the
 * background through the given ResourceLoader, keeps the variables the app sets, and its
 * AdvancedView is a plain view.
 */
package lewa.laml;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import lewa.laml.elements.ScreenElementFactory;

public class ScreenContext {
    public final LifecycleResourceManager mResourceManager;
    /** The variables the markup reads, by name. */
    public final Map<String, Double> mVariables = new HashMap<>();

    public ScreenContext(Context context, LifecycleResourceManager resourceManager, ScreenElementFactory factory) {
        mResourceManager = resourceManager;
    }
}
