package com.obvitix.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.ContactsCitiesProvider;
import stubs.Device;
import stubs.DeviceWallpaper;
import stubs.LegacyDownloadRequest;
import stubs.ProxyServer;
import stubs.SystemThemeService;
import stubs.UpdateServer;

/**
 * The app's start:
 * mvn -q test -Pstart -Dscreen=ACTIVITY [-Dextras="key=value;..."] [-Dactions="menu;click=TEXT;back"].
 * Starts the stand-in servers, creates the activity as Android does (the manifest's Application
 * first), lets the main looper and background work finish, follows the app's own activities as
 * they start each other, plays the actions (a key, or a tap on the view showing TEXT or with the id
 * @id/NAME, or the options-menu item TITLE while the menu key has it open; type=TEXT types into
 * the focused field), and after each step prints the texts on screen (options menu, dialog, popup,
 * activity, notifications, toast) and writes target/screens/NAME-STEP.png. A singleTask activity
 * that is open already gets the new intent, as Android hands it on, and the ones above it close; when
 * the shown activity finishes, the one below it resumes and shows. Robolectric is the app's host
 * here, running the services the app starts and the system's stand-ins they resolve to, with a
 * mounted SD card, a working download manager and a wallpaper; this is not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {LegacyDownloadRequest.class, DeviceWallpaper.class, Device.Storage.class, Device.Packages.class})
public class Start {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
    /** The top of opened. */
    private Activity shown;
    /** The options menu that the menu key has open, or null. */
    private Menu options;

    @Test
    public void start() throws Exception {
        ProxyServer.start();
        Device.mountStorage(1L << 30);
        Device.signApp(app, UpdateServer.certificate());
        SystemThemeService.register(app);
        ContactsCitiesProvider.register();
        // the graphics natives set up their JNI constants on the main thread first, as a device's
        // zygote has them before any app runs: two worker threads (the thumbnail loader) setting
        // them up at once abort the JVM
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        Class<? extends Activity> screen = Class.forName(System.getProperty("screen")).asSubclass(Activity.class);
        Intent intent = new Intent(app, screen);
        for (String pair : System.getProperty("extras", "").split(";")) {
            if (!pair.contains("=")) {
                continue;
            }
            String key = pair.substring(0, pair.indexOf('=')).trim();
            String value = pair.substring(pair.indexOf('=') + 1).trim();
            if (value.matches("-?\\d+")) {
                intent.putExtra(key, Integer.parseInt(value));
            } else if (value.equals("true") || value.equals("false")) {
                intent.putExtra(key, Boolean.parseBoolean(value));
            } else {
                intent.putExtra(key, value);
            }
        }
        shown = open(screen, intent);
        int step = 0;
        settle();
        show(step);
        for (String action : System.getProperty("actions", "").split(";")) {
            action = action.trim();
            if (action.isEmpty()) {
                continue;
            }
            System.out.println("> " + action);
            Menu menu = options;
            options = null;
            if (action.startsWith("click=")) {
                click(action.substring("click=".length()), menu);
            } else if (action.startsWith("type=")) {
                type(action.substring("type=".length()));
            } else {
                int code = KeyEvent.keyCodeFromString("KEYCODE_" + action.toUpperCase());
                shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                if (code == KeyEvent.KEYCODE_MENU && menu == null) {
                    options = new MenuBuilder(shown);
                    if (!shown.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, options)
                            || !shown.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, options)
                            || !options.hasVisibleItems()) {
                        options = null;
                    }
                }
            }
            settle();
            show(++step);
        }
    }

    /** Runs the main looper and the device until background work has had time to finish. */
    private void settle() throws Exception {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            runStartedServices();
            Device.completeDownloads(app);
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(shown).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(app).getNextStartedActivity();
        }
        if (next != null) {
            System.out.println("started: " + next);
            ResolveInfo target = app.getPackageManager().resolveActivity(next, 0);
            if (target != null && target.activityInfo.packageName.equals(app.getPackageName())) {
                Class<? extends Activity> cls = Class.forName(target.activityInfo.name).asSubclass(Activity.class);
                ActivityController<? extends Activity> task = null;
                for (ActivityController<? extends Activity> controller : opened) {
                    if (controller.get().getClass() == cls && !controller.get().isFinishing()
                            && target.activityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                        task = controller;
                    }
                }
                opened.get(opened.size() - 1).pause().stop();
                if (task == null) {
                    shown = open(cls, next);
                } else {
                    // Android closes the activities above the task's activity and hands it the intent
                    while (opened.get(opened.size() - 1) != task) {
                        opened.remove(opened.size() - 1).destroy();
                    }
                    shown = task.restart().newIntent(next).resume().get();
                }
                settle();
                return;
            }
        }
        // the finished activities close, and the one below a finished screen resumes
        for (ActivityController<? extends Activity> controller : new ArrayList<>(opened)) {
            if (controller.get().isFinishing() && controller.get() != shown) {
                opened.remove(controller);
                controller.destroy();
            }
        }
        if (shown.isFinishing() && opened.size() > 1) {
            opened.remove(opened.size() - 1).pause().stop().destroy();
            shown = opened.get(opened.size() - 1).restart().resume().get();
            settle();
        }
    }

    private Activity open(Class<? extends Activity> cls, Intent intent) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /**
     * Creates the services that were started, the app's own and the system's stand-ins they
     * resolve to, once each, and hands them each start.
     */
    private void runStartedServices() throws ClassNotFoundException {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ComponentName component = intent.getComponent();
            if (component == null) {
                ResolveInfo system = app.getPackageManager().resolveService(intent, 0);
                if (system == null) {
                    continue;
                }
                component = new ComponentName(system.serviceInfo.packageName, system.serviceInfo.name);
            }
            String name = component.getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                services.put(name, service);
            }
            System.out.println("service: " + name);
            service.withIntent(intent).startCommand(0, services.size());
        }
    }

    /** The views that are showing now, the topmost first: a dialog, a popup, the activity. */
    private View[] windows() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        return new View[] {
                dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null,
                popup != null && popup.isShowing() ? popup.getContentView().getRootView() : null,
                shown.getWindow().getDecorView()};
    }

    private void show(int step) throws Exception {
        System.out.println("screen: " + shown.getClass().getName() + (shown.isFinishing() ? " (finished)" : ""));
        if (options != null) {
            System.out.println("menu:");
            for (int i = 0; i < options.size(); i++) {
                if (options.getItem(i).isVisible()) {
                    System.out.println("  " + options.getItem(i).getTitle());
                }
            }
        }
        String[] names = {"dialog:", "popup:", "activity:"};
        View[] windows = windows();
        for (int i = 0; i < windows.length; i++) {
            if (windows[i] != null) {
                System.out.println(names[i]);
                print(windows[i]);
            }
        }
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            System.out.println("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " / " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        View decor = shown.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (int i = 1; i >= 0; i--) {
            if (windows[i] != null) {
                int[] at = new int[2];
                windows[i].getLocationOnScreen(at);
                if (windows[i].getLayoutParams() instanceof WindowManager.LayoutParams
                        && (((WindowManager.LayoutParams) windows[i].getLayoutParams()).gravity
                        & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
                    at[1] = decor.getHeight() - windows[i].getHeight();
                }
                canvas.save();
                canvas.translate(at[0], at[1]);
                windows[i].draw(canvas);
                canvas.restore();
            }
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, shown.getClass().getSimpleName() + "-" + step + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getPath());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }

    /** Types the text into the focused field of the topmost window, as the keyboard commits it. */
    private void type(String text) {
        for (View window : windows()) {
            View focus = window == null ? null : window.findFocus();
            if (focus instanceof TextView) {
                focus.onCreateInputConnection(new EditorInfo()).commitText(text, 1);
                return;
            }
        }
        System.out.println("no field has the focus");
    }

    /**
     * Taps the item of the open options menu with that title, or else the view showing the text (or
     * with the id @id/NAME), in the topmost window that has one.
     */
    private void click(String text, Menu menu) {
        for (int i = 0; menu != null && i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible() && text.contentEquals(item.getTitle())) {
                shown.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
                return;
            }
        }
        for (View window : windows()) {
            View view = window == null ? null : find(window, text);
            if (view != null) {
                // a tap lands on the innermost view that takes clicks, or selects the list row
                for (View child = view; child != null; child = child.getParent() instanceof View ? (View) child.getParent() : null) {
                    if (child.hasOnClickListeners()) {
                        child.performClick();
                        return;
                    }
                    if (child.getParent() instanceof AdapterView) {
                        AdapterView<?> list = (AdapterView<?>) child.getParent();
                        int position = list.getPositionForView(child);
                        list.performItemClick(child, position, list.getItemIdAtPosition(position));
                        return;
                    }
                }
                view.performClick();
                return;
            }
        }
        System.out.println("nothing shows " + text);
    }

    /** The visible view showing the text, or with the id "@id/NAME". */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (text.startsWith("@id/") ? view.getId() != View.NO_ID && view.getId() == view.getResources()
                .getIdentifier(text.substring(4), "id", view.getContext().getPackageName())
                : view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
