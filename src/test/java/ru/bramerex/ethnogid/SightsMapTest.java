/*
 * Tests the sights map screen. The cache is shown first, and the backend's sights must then
 * replace it both on the map and in the DB. The map must also keep working through a network error
 * and a retry, open sights from marker taps, and open its other screens from two controls. cache
 * writes one Sight into the DB before launch, and titles lists the marker titles in map order. The
 * marker and stored-name checks compare against SAMPLE_NAMES, the backend sample's sights in
 * order.
 */
package ru.bramerex.ethnogid;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import backend.BackendStub;
import ru.bramerex.ethnogid.db.DB;
import ru.bramerex.ethnogid.modules.about.AboutActivity;
import ru.bramerex.ethnogid.modules.listOfRoutes.ListOfRoutesActivity;
import ru.bramerex.ethnogid.modules.sights_map.model.entity.Sight;
import ru.bramerex.ethnogid.modules.sights_map.presenter.SightData;
import ru.bramerex.ethnogid.modules.sights_map.presenter.SightsPresenterImpl;
import ru.bramerex.ethnogid.modules.sights_map.view.SightDescriptionActivity;
import ru.bramerex.ethnogid.modules.sights_map.view.SightsMapActivity;

@RunWith(RobolectricTestRunner.class)
public class SightsMapTest {

    private static final List<String> SAMPLE_NAMES = asList("Консерватория", "Набережная Космонавтов", "Мост Саратов-Энгельс");

    private BackendStub backend;

    @After
    public void stopBackend() {
        if (backend != null) backend.stop();
    }

    private static void cache(String name) {
        // Only the name varies; the other fields are fixed filler.
        new DB().persistObjects(Collections.<RealmObject>singletonList(new Sight(name, "", "", "", "", 51.5, 46.0, 100.0, 1)));
    }

    private static List<String> titles(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers()) titles.add(marker.getTitle());
        return titles;
    }

    @Test
    public void backendSightsReplaceTheCacheAsMarkersWithCategoryIcons() throws Exception {
        cache("Старое");
        backend = TestSupport.startBackend();
        GoogleMap map = TestSupport.map(TestSupport.launch());

        TestSupport.waitFor(() -> titles(map).equals(SAMPLE_NAMES));
        Marker building = map.getMarkers().get(0);
        assertEquals(51.5326, building.getPosition().latitude, 0);
        assertEquals(46.0343, building.getPosition().longitude, 0);
        // Each known category's icon must be a MARKER_SIZE square bitmap, the shape resizeMapIcons
        // produces.
        assertEquals(SightsMapActivity.MARKER_SIZE, building.getIcon().getBitmap().getWidth());
        assertEquals(SightsMapActivity.MARKER_SIZE, building.getIcon().getBitmap().getHeight());
        assertNull(map.getMarkers().get(2).getIcon()); // category 99 is unknown
        List<String> stored = new ArrayList<>();
        for (Sight sight : new DB().allObjects(Sight.class)) stored.add(sight.getName());
        // The DB must hold exactly the sample names, so the old cache was replaced, not added to.
        assertEquals(SAMPLE_NAMES, stored);
    }

    @Test
    public void networkErrorShowsAlertAndRetryShowsCacheThenBackend() throws Exception {
        cache("Старое");
        Settings.BACKEND_URL = "http://127.0.0.1:1";
        SightsMapActivity activity = TestSupport.launch();
        GoogleMap map = TestSupport.map(activity);
        View retry = activity.findViewById(R.id.repeatRequestButton);

        // The retry button appearing marks the failed load; the alert title and message are
        // checked next.
        TestSupport.waitFor(() -> retry.getVisibility() == View.VISIBLE);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("Ошибка", ((TextView) alert.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Проблемы с сетью. Пожалуйста попробуйте позднее...",
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // While the backend is unreachable, the map shows the cached sight.
        assertEquals(asList("Старое"), titles(map));

        cache("Новое в кэше");
        backend = TestSupport.startBackend();
        retry.performClick();
        // Right after the click, before any backend answer, the retry button must be hidden and
        // the map must show both cached sights in storage order.
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(asList("Старое", "Новое в кэше"), titles(map));
        TestSupport.waitFor(() -> titles(map).equals(SAMPLE_NAMES));
    }

    @Test
    public void markerTapsOpenTheSightWithThatTitle() throws Exception {
        backend = TestSupport.startBackend();
        SightsMapActivity activity = TestSupport.launch();
        GoogleMap map = TestSupport.map(activity);
        TestSupport.waitFor(() -> map.getMarkers().size() == 3);
        Marker first = map.getMarkers().get(0), second = map.getMarkers().get(1);

        // The first tap only opens the info window; a second tap on the same marker opens the
        // sight.
        map.performMarkerClick(first);
        assertTrue(first.isInfoWindowShown());
        assertNull(shadowOf(activity).getNextStartedActivity());
        map.performMarkerClick(first);
        assertEquals("Консерватория", openedSight(activity).getName());
        map.performInfoWindowClick(second);
        assertEquals("Набережная Космонавтов", openedSight(activity).getName());

        // Two sights sharing one title are passed straight to the presenter and replace the
        // markers.
        SightData one = new SightData("Дубль", "первый", "", "", "", 51.5, 46.0, 10.0, 1);
        SightData two = new SightData("Дубль", "второй", "", "", "", 51.6, 46.1, 10.0, 1);
        ((SightsPresenterImpl) activity.presenter).receivedSights(asList(one, two));
        // Clicking the second marker must open the first sight with that title and log an error
        // counting two matches.
        map.performInfoWindowClick(map.getMarkers().get(1));
        assertEquals("первый", openedSight(activity).getDescription());
        assertTrue(ShadowLog.getLogsForTag("error").get(1).msg.contains("Дубль is 2"));

        // A marker whose title matches no sight must open nothing.
        map.performInfoWindowClick(new Marker(new MarkerOptions().title("Нет такого")));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static SightData openedSight(SightsMapActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SightDescriptionActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getParcelableExtra(SightDescriptionActivity.SIGHT_ARG);
    }

    @Test
    public void aboutAndRoutesControlsOpenTheirScreens() throws Exception {
        backend = TestSupport.startBackend();
        SightsMapActivity activity = TestSupport.launch();

        // Each control must start its own screen, checked in click order.
        activity.findViewById(R.id.about).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.listOfRoutes).performClick();
        assertEquals(ListOfRoutesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
