/*
 * Checks startup under Robolectric: the running Application must be OpenSarApp and must already be
 * subscribed to the "opensar" topic, and the launched map screen must start at the default
 * location and zoom.
 */
package ru.bramerex.ethnogid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.GoogleMap;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendStub;
import ru.bramerex.ethnogid.app.OpenSarApp;
import ru.bramerex.ethnogid.db.DB;
import ru.bramerex.ethnogid.modules.sights_map.view.SightsMapActivity;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationStartsThenLauncherMapIsReady() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof OpenSarApp);
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("opensar"));
        new DB(); // Realm's configuration can only be built after OpenSarApp's Realm.init
        // Started before launch so the screen's requests find a backend.
        BackendStub backend = TestSupport.startBackend();

        SightsMapActivity activity = TestSupport.launch();

        GoogleMap map = TestSupport.map(activity);
        assertEquals(SightsMapActivity.Companion.getDEFAULT_LOCATION(), map.getCameraPosition().target);
        // A delta of 0 means the zoom must match SightsMapActivity.ZOOM exactly.
        assertEquals(SightsMapActivity.ZOOM, map.getCameraPosition().zoom, 0f);
        backend.stop();
    }
}
