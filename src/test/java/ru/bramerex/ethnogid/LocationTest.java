/*
 * Tests how the sights map asks for fine location and registers geofences. mapFiveSecondsOn starts
 * the backend, launches the map, waits for its three markers and then advances the main looper
 * five seconds. The tests expect the permission request only after that delay; leaving the map
 * sooner asks nothing. answer checks the pending request and delivers a result the way the system
 * would. geofencing is the client whose getGeofences, getLastRequest and getPendingIntent report
 * what the app registered, one enter fence per shown sight.
 */
package ru.bramerex.ethnogid;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import backend.BackendStub;
import ru.bramerex.ethnogid.geofencing.GeofenceBroadcastReceiver;
import ru.bramerex.ethnogid.geofencing.Geofencing;
import ru.bramerex.ethnogid.modules.sights_map.presenter.SightData;
import ru.bramerex.ethnogid.modules.sights_map.view.SightsMapActivity;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    /**
     * JUnit builds a new instance for each test, so every test gets fresh fields.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final GeofencingClient geofencing = LocationServices.getGeofencingClient(app);
    private BackendStub backend;
    private SightsMapActivity activity;
    private GoogleMap map;

    @After
    public void stopBackend() {
        // Runs even after a failure; backend stays null in tests that never start it.
        if (backend != null) backend.stop();
    }

    /** The map screen with the backend's sights shown, five seconds on. */
    private void mapFiveSecondsOn() throws Exception {
        backend = TestSupport.startBackend();
        activity = TestSupport.launch();
        map = TestSupport.map(activity);
        TestSupport.waitFor(() -> map.getMarkers().size() == 3);
        // Runs the main-looper tasks due within the next five seconds, including work the map
        // posts with a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /**
     * Checks that the last request is for fine location under the activity's request code. It
     * grants the permission in the shadow app only for PERMISSION_GRANTED, so later checks see it,
     * then feeds the result to the activity and idles the main looper so the follow-up work runs.
     */
    private void answer(int result) {
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(SightsMapActivity.MY_PERMISSIONS_REQUEST_LOCATION, request.requestCode);
        assertArrayEquals(new String[] {ACCESS_FINE_LOCATION}, request.requestedPermissions);
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {result});
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void askedPermissionOnceGrantedEnablesLocationAndStartsGeofencing() throws Exception {
        mapFiveSecondsOn();
        answer(PackageManager.PERMISSION_DENIED);
        assertFalse(map.isMyLocationEnabled());
        assertTrue(geofencing.getGeofences().isEmpty());

        // The second answer reuses the last recorded request; once granted, one fence appears for
        // each of the three sights.
        answer(PackageManager.PERMISSION_GRANTED);
        assertTrue(map.isMyLocationEnabled());
        assertEquals(3, geofencing.getGeofences().size());
    }

    @Test
    public void rationaleDialogAsksForPermissionOnOk() throws Exception {
        // With a rationale due, the map is expected to show a dialog instead of requesting at
        // once, as the null check below confirms.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, true);
        mapFiveSecondsOn();
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());

        Dialog rationale = ShadowDialog.getLatestDialog();
        ((AlertDialog) rationale).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so the work triggered by the OK click has requested the permission before answer
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        answer(PackageManager.PERMISSION_GRANTED);
        assertTrue(map.isMyLocationEnabled());
    }

    @Test
    public void leavingTheMapWithinFiveSecondsAsksNothing() throws Exception {
        backend = TestSupport.startBackend();
        ActivityController<SightsMapActivity> controller = Robolectric.buildActivity(SightsMapActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Destroyed before the five seconds pass, so no request may follow.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(null, shadowOf(controller.get()).getLastRequestedPermission());
    }

    @Test
    public void grantedPermissionRegistersAnEnterFencePerShownSight() throws Exception {
        // Granted before launch, so my-location turns on with no request at all.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        mapFiveSecondsOn();
        assertTrue(map.isMyLocationEnabled());

        List<String> ids = new ArrayList<>();
        for (Geofence fence : geofencing.getGeofences()) ids.add(fence.getRequestId());
        // Request ids are the sight names, in marker order.
        assertEquals(asList("Консерватория", "Набережная Космонавтов", "Мост Саратов-Энгельс"), ids);
        Geofence fence = geofencing.getGeofences().get(0);
        // The first fence takes the first sample sight's coordinates and a 150 m radius; a delta
        // of 0 means exact matches.
        assertEquals(51.5326, fence.getLatitude(), 0);
        assertEquals(46.0343, fence.getLongitude(), 0);
        assertEquals(150f, fence.getRadius(), 0);
        assertEquals(Geofence.GEOFENCE_TRANSITION_ENTER, fence.getTransitionTypes());
        assertEquals(Geofencing.Companion.getWEEK(), fence.getExpirationTime());
        // INITIAL_TRIGGER_ENTER makes a fence fire at once if the device is already inside it.
        assertEquals(GeofencingRequest.INITIAL_TRIGGER_ENTER, geofencing.getLastRequest().getInitialTrigger());
        // Looked up by request id; the intent must be a broadcast aimed at
        // GeofenceBroadcastReceiver.
        PendingIntent events = geofencing.getPendingIntent("Консерватория");
        assertTrue(shadowOf(events).isBroadcast());
        assertEquals(GeofenceBroadcastReceiver.class.getName(), shadowOf(events).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void failedRegistrationGoesToErrorHandler() throws Exception {
        // The arguments are name, description, image URL, notification text, share text, latitude,
        // longitude, radius and category, the order SightData's toString prints.
        ArrayList<SightData> sights = new ArrayList<>(asList(new SightData("Консерватория", "", "", "", "", 51.5, 46.0, 150.0, 3)));
        new Geofencing(app, sights).startGeofencing(); // without the permission
        // Idles so the failure callback has run before the log is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("error").get(0).msg.contains("requires ACCESS_FINE_LOCATION"));
    }
}
