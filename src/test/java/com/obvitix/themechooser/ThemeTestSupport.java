package com.obvitix.themechooser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.obvitix.themechooser.receiver.ThemeInstallService;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.SystemThemeService;
import stubs.ThemeStoreServer;

/** Theme packages from the stand-in store, and the services the system would run. */
public final class ThemeTestSupport {
    private ThemeTestSupport() {
    }

    /** Removes what earlier tests downloaded to the card. */
    public static void clearCard() throws java.io.IOException {
        java.nio.file.Path root = new File(ThemeConstants.THEME_ROOT).toPath();
        if (java.nio.file.Files.exists(root)) {
            try (java.util.stream.Stream<java.nio.file.Path> paths = java.nio.file.Files.walk(root)) {
                paths.sorted(java.util.Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
            }
        }
    }

    /** Writes the store's package of the theme into THEME_LWT; returns its file. */
    public static File download(String packageName) throws Exception {
        org.json.JSONObject theme = ThemeStoreServer.theme(packageName);
        File file = new File(ThemeConstants.THEME_LWT, theme.getString("pkg"));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(ThemeStoreServer.lwt(theme));
        }
        return file;
    }

    /** Installs the theme as ThemeInstallService does, applying it or not. */
    public static void install(Application app, String packageName, boolean apply) throws Exception {
        Intent intent = new Intent(app, ThemeInstallService.class)
                .putExtra("THEME_PACKAGE", download(packageName).getPath()).putExtra("APPLY", apply);
        Robolectric.buildService(ThemeInstallService.class, intent).create().startCommand(0, 1);
        runServices(app);
    }

    /** Runs the services the app started: its own, and the system's theme service. */
    public static void runServices(Application app) {
        for (Intent started : SystemThemeService.serve(app)) {
            if (ThemeInstallService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(ThemeInstallService.class, started).create().startCommand(0, 1);
                SystemThemeService.serve(app);
            }
        }
    }

    /** Runs the main looper, and waits, for that many rounds of a tenth of a second. */
    public static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    public static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
