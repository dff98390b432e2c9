/*
 * Stand-in for the Lewa markup renderer (lewa.laml), which draws the animated weather background.
 * A renderer is not rebuilt here: this keeps the called members only. It loads the manifest of the
 * background through the given ResourceLoader, keeps the variables the app sets, and its
 * AdvancedView is a plain view.
 */
package lewa.laml;

public class RenderThread {
}
