/*
 * Tests the geofence notifications under Robolectric. registerFences stores two sights, grants the
 * location permission, registers fences for the sights through Geofencing, and sets up the
 * transitions service. deliver sends an event through the stub client's PendingIntent, checks that
 * job 573 is pending for the service, and then runs the service's work itself on the last
 * broadcast. The tests check the notification's text and tap target, that an enter is not repeated
 * within a week, and that errors, exit transitions and a null intent post nothing.
 */
package ru.bramerex.ethnogid.geofencing;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.JobIntentService;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.LocationServices;

import io.realm.RealmObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import ru.bramerex.ethnogid.db.DB;
import ru.bramerex.ethnogid.modules.sights_map.model.entity.Sight;
import ru.bramerex.ethnogid.modules.sights_map.presenter.SightData;
import ru.bramerex.ethnogid.modules.sights_map.view.SightDescriptionActivity;

@RunWith(RobolectricTestRunner.class)
public class GeofenceNotificationTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    /**
     * Set up anew before each test; deliver calls its onHandleWork directly instead of letting a
     * scheduler run the job.
     */
    private GeofenceTransitionsJobIntentService service;

    @Before
    public void registerFences() throws Exception {
        // JobIntentService keeps one enqueuer per service, bound to the JobScheduler of an earlier test's app.
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
        // The first sight has its own notification text and the second an empty one, which the
        // test below expects to become a phrase built from the name.
        List<RealmObject> sights = asList(
                new Sight("Консерватория", "", "", "Вы у консерватории", "", 51.5326, 46.0343, 150.0, 3),
                new Sight("Набережная Космонавтов", "", "", "", "", 51.5293, 46.0515, 300.0, 17));
        new DB().persistObjects(sights);
        ArrayList<SightData> data = new ArrayList<>();
        for (RealmObject sight : sights) data.add(new SightData((Sight) sight));
        // Granted before startGeofencing, because the stub GeofencingClient fails addGeofences
        // without this permission.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        new Geofencing(app, data).startGeofencing();
        service = Robolectric.setupService(GeofenceTransitionsJobIntentService.class);
    }

    /** Delivers an event through the fence's PendingIntent as the device does, then runs the job it enqueues. */
    private void deliver(int transition, String fence, int errorCode) throws Exception {
        // A fill-in for the fence's PendingIntent, carrying the extras that the stub
        // GeofencingEvent reads.
        Intent event = new Intent().putExtra(GeofencingEvent.EXTRA_TRANSITION, transition)
                .putExtra(GeofencingEvent.EXTRA_TRIGGERING_IDS, new String[] {fence});
        // A code of -1 leaves the error extra out, and the stub GeofencingEvent reports no error
        // when that extra is missing.
        if (errorCode != -1) event.putExtra(GeofencingEvent.EXTRA_ERROR_CODE, errorCode);
        LocationServices.getGeofencingClient(app).getPendingIntent(fence).send(app, 0, event);
        shadowOf(Looper.getMainLooper()).idle();
        JobScheduler jobs = app.getSystemService(JobScheduler.class);
        assertEquals(GeofenceTransitionsJobIntentService.class.getName(), jobs.getPendingJob(573).getService().getClassName());
        // The job is cancelled so that only this method runs the work, on the broadcast just sent,
        // which is the last one recorded.
        jobs.cancelAll();
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        service.onHandleWork(broadcasts.get(broadcasts.size() - 1));
    }

    private Notification posted() {
        List<Notification> all = shadowOf(notifications).getAllNotifications();
        assertEquals(1, all.size());
        return all.get(0);
    }

    @Test
    public void enterPostsANotificationOncePerWeekAndSight() throws Exception {
        deliver(Geofence.GEOFENCE_TRANSITION_ENTER, "Консерватория", -1);
        Notification notification = posted();
        assertEquals("Консерватория", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Вы у консерватории", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SightDescriptionActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("Консерватория", ((SightData) tap.getParcelableExtra(SightDescriptionActivity.SIGHT_ARG)).getName());

        // No cancel comes before this, yet posted() still expects exactly one notification, so the
        // second sight's notification must take the place of the first.
        deliver(Geofence.GEOFENCE_TRANSITION_ENTER, "Набережная Космонавтов", -1);
        assertEquals("Оглянись! Рядом с тобой Набережная Космонавтов",
                posted().extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Cleared so that an empty list shows the repeated enter posted nothing.
        notifications.cancelAll();
        deliver(Geofence.GEOFENCE_TRANSITION_ENTER, "Консерватория", -1);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // Backdates this sight's stored time by 8 days, more than a week, so the next enter posts
        // again.
        app.getSharedPreferences("GEOFENCIES", Context.MODE_PRIVATE).edit()
                .putLong("LAST_NOTIFICATION_DATE" + "Консерватория", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8)).commit();
        deliver(Geofence.GEOFENCE_TRANSITION_ENTER, "Консерватория", -1);
        assertEquals("Консерватория", posted().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void errorOtherTransitionAndNullInputsPostNothing() throws Exception {
        deliver(Geofence.GEOFENCE_TRANSITION_ENTER, "Консерватория", 1000);
        deliver(Geofence.GEOFENCE_TRANSITION_EXIT, "Консерватория", -1);
        // A null intent goes straight to the receiver, which must log and return without posting.
        new GeofenceBroadcastReceiver().onReceive(app, null);

        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        // Logs are read by position, so adding or removing a log under these tags on these paths
        // shifts the indexes asserted here.
        assertEquals("1000", ShadowLog.getLogsForTag("error").get(1).msg);
        assertEquals("invalid geofence transition: 2", ShadowLog.getLogsForTag("GeoFencingService").get(0).msg);
        assertTrue(ShadowLog.getLogsForTag("error").get(3).msg.contains("context or intent is null"));
    }
}
