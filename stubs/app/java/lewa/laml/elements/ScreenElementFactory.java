/*
 * Stand-in for the Lewa markup renderer (lewa.laml), which draws the animated weather background.
 * A renderer is not rebuilt here: this keeps the called members only. It loads the manifest of the
 * background through the given ResourceLoader, keeps the variables the app sets, and its
 * AdvancedView is a plain view.
 */
package lewa.laml.elements;

import lewa.laml.ScreenElementLoadException;
import lewa.laml.ScreenElementRoot;

import org.w3c.dom.Element;

public class ScreenElementFactory {

    /** The stand-in draws nothing, so it makes no elements. */
    public ScreenElement createInstance(Element element, ScreenElementRoot root) throws ScreenElementLoadException {
        return null;
    }
}
