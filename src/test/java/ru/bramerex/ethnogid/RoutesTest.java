package ru.bramerex.ethnogid;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendStub;
import ru.bramerex.ethnogid.modules.listOfRoutes.ListOfRoutesActivity;
import ru.bramerex.ethnogid.modules.routes.RouteData;
import ru.bramerex.ethnogid.modules.routes.RoutesActivity;
import ru.bramerex.ethnogid.modules.sights_map.model.entity.Sight;
import ru.bramerex.ethnogid.modules.sights_map.model.entity.listOfRoutes.Route;
import ru.bramerex.ethnogid.modules.sights_map.presenter.SightData;
import ru.bramerex.ethnogid.modules.sights_map.view.SightDescriptionActivity;

@RunWith(RobolectricTestRunner.class)
public class RoutesTest {

    private BackendStub backend;

    @After
    public void stopBackend() {
        if (backend != null) backend.stop();
    }

    private static String rowText(RecyclerView list, int row) {
        // row is an index among the views the list has laid out, not an adapter position.
        return ((TextView) list.getChildAt(row).findViewById(R.id.nameTxt)).getText().toString();
    }

    /** Runs the main looper's frames too, so that the lists lay out their rows. */
    private static void waitForRows(RecyclerView list, int rows) throws InterruptedException {
        TestSupport.waitFor(() -> {
            // Each poll advances the main looper 50 ms so layout passes and posted results run;
            // the wait ends when exactly rows children exist.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return list.getChildCount() == rows;
        });
    }

    @Test
    public void listShowsBackendRoutesAndTapOpensTheRoute() throws Exception {
        backend = TestSupport.startBackend();
        ListOfRoutesActivity activity = Robolectric.buildActivity(ListOfRoutesActivity.class).setup().get();
        RecyclerView routes = activity.findViewById(R.id.routesRV);
        waitForRows(routes, 1);
        assertEquals("Вдоль Волги", rowText(routes, 0));
        // The progress bar must be hidden once the routes have loaded.
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());

        routes.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RoutesActivity.class.getName(), intent.getComponent().getClassName());
        RouteData route = intent.getParcelableExtra(RoutesActivity.ROUTES_ARG);
        assertEquals("Вдоль Волги", route.getName());
        // The sample route carries two sights through the parcelled extra.
        assertEquals(2, route.getSights().size());
    }

    @Test
    public void listFailureShowsAnErrorAndRetryLoadsTheRoutes() throws Exception {
        // A static setting that ServiceFactory reads each time it builds a service; the test
        // expects this address to make the first load fail.
        Settings.BACKEND_URL = "http://127.0.0.1:1";
        ListOfRoutesActivity activity = Robolectric.buildActivity(ListOfRoutesActivity.class).setup().get();
        View progressBar = activity.findViewById(R.id.progressBar);
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // The progress bar must be hidden on failure as well as on success.
        assertEquals(View.GONE, progressBar.getVisibility());

        // Started before the dialog's positive button is clicked, so the retry can load the route.
        backend = TestSupport.startBackend();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecyclerView routes = activity.findViewById(R.id.routesRV);
        waitForRows(routes, 1);
        assertEquals("Вдоль Волги", rowText(routes, 0));
    }

    @Test
    public void routePageShowsPosterAndSightsAndTapOpensTheSight() throws Exception {
        backend = TestSupport.startBackend();
        Sight river = new Sight("Набережная Космонавтов", "Набережная на берегу Волги.", "", "", "", 51.5293, 46.0515, 300.0, 17);
        // The Route arguments are description, poster URL, name and sights; the empty Sight is
        // still expected to get its own row, putting the river in row 1.
        Route fromBackend = new Route("Прогулка к набережной.", backend.url() + "/sight.png", "Вдоль Волги", asList(new Sight(), river));
        // Writes RouteData to a Parcel and rewinds to position 0 before reading, as happens when
        // an extra crosses activities; without the rewind, reading would start past the data.
        Parcel parcel = Parcel.obtain();
        new RouteData(fromBackend).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        RouteData route = RouteData.CREATOR.createFromParcel(parcel);
        Intent intent = new Intent().putExtra(RoutesActivity.ROUTES_ARG, route);
        RoutesActivity activity = Robolectric.buildActivity(RoutesActivity.class, intent).setup().get();

        assertEquals("Вдоль Волги", ((TextView) activity.findViewById(R.id.nameTxt)).getText().toString());
        assertEquals("Прогулка к набережной.", ((TextView) activity.findViewById(R.id.descriptionTxt)).getText().toString());
        ImageView poster = activity.findViewById(R.id.posterImg);
        // The poster comes from the backend's /sight.png; the wait ends when its first pixel has
        // the sample image's color.
        TestSupport.waitFor(() -> poster.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) poster.getDrawable()).getBitmap().getPixel(0, 0) == SightDescriptionTest.SAMPLE_IMAGE_COLOR);
        RecyclerView sights = activity.findViewById(R.id.listRV);
        waitForRows(sights, 2);
        assertEquals("Набережная Космонавтов", rowText(sights, 1));

        sights.getChildAt(1).performClick();
        SightData opened = shadowOf(activity).getNextStartedActivity().getParcelableExtra(SightDescriptionActivity.SIGHT_ARG);
        // toString lists all nine fields, so this checks that each value survives the Sight to
        // SightData conversion.
        assertEquals("SightData(name='Набережная Космонавтов', description='Набережная на берегу Волги.', imageUrl='', notificationText='', "
                + "shareText='', latitude=51.5293, longitude=46.0515, radius=300.0, category=17)", opened.toString());
    }

    @Test
    public void routeWithoutPosterLoadsNone() {
        RouteData route = new RouteData("Описание", "", "Без постера", java.util.Collections.<SightData>emptyList());
        RoutesActivity activity = Robolectric.buildActivity(RoutesActivity.class, new Intent().putExtra(RoutesActivity.ROUTES_ARG, route)).setup().get();
        assertEquals(null, ((ImageView) activity.findViewById(R.id.posterImg)).getDrawable());
    }
}
