package ru.bramerex.ethnogid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.BackendStub;
import ru.bramerex.ethnogid.modules.sights_map.view.SightsMapActivity;

/** What the tests share: the backend stand-in on the sample data, the launcher, and waiting as the app waits. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the backend stand-in on stubs/backend/sample and points the app at it. */
    public static BackendStub startBackend() throws IOException {
        BackendStub backend = new BackendStub(Paths.get("stubs/backend/sample/data.json"), 0);
        Settings.BACKEND_URL = backend.url();
        return backend;
    }

    /** Runs the main looper until the condition holds, while network and image threads answer. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    /** Starts the manifest's launcher activity as Android does, and runs the main looper past its map's start. */
    public static SightsMapActivity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcherClass = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcherClass, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (SightsMapActivity) activity;
    }

    /** The map that the map screen's MapFragment handed over. */
    public static GoogleMap map(SightsMapActivity activity) {
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }
}
