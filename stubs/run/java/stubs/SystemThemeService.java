/*
 * Stand-in for the system's theme service, which belongs to the Lewa framework and not to this
 * app: it answers com.obvitix.intent.action.CHANGE_THEME and records each intent it is asked with.
 * register() makes the package manager resolve the action to it; serve() hands it the intents the
 * app has started, as the system would. Used by the start and the tests; not part of the app.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class SystemThemeService extends Service {
    public static final String ACTION = "com.obvitix.intent.action.CHANGE_THEME";
    public static final List<Intent> RECEIVED = new ArrayList<>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        RECEIVED.add(intent);
        return START_NOT_STICKY;
    }

    /**
     * Hands the CHANGE_THEME intents the app has started to the stand-in; returns the other
     * started intents, in order.
     */
    public static List<Intent> serve(Application app) {
        List<Intent> others = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (ACTION.equals(intent.getAction())) {
                Robolectric.buildService(SystemThemeService.class, intent).create().startCommand(0, 1);
            } else {
                others.add(intent);
            }
        }
        return others;
    }

    public static void register(Application app) {
        RECEIVED.clear();
        ComponentName component = new ComponentName("android", SystemThemeService.class.getName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(component);
        IntentFilter filter = new IntentFilter(ACTION);
        filter.addDataScheme("content");
        shadowOf(app.getPackageManager()).addIntentFilterForService(component, filter);
    }
}
