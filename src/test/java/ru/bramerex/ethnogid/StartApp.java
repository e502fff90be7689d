package ru.bramerex.ethnogid;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendStub;
import ru.bramerex.ethnogid.modules.sights_map.view.SightsMapActivity;

/**
 * The README's start command, not a test (the plain test command leaves it out): the backend stand-in on
 * the sample data, then the app as Android starts it, under Robolectric; prints what the map shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendStub backend = TestSupport.startBackend();
        System.out.println("Backend stand-in at " + backend.url());
        SightsMapActivity activity = TestSupport.launch();
        GoogleMap map = TestSupport.map(activity);
        View retry = activity.findViewById(R.id.repeatRequestButton);
        TestSupport.waitFor(() -> !map.getMarkers().isEmpty() || retry.getVisibility() == View.VISIBLE);
        System.out.println("The map shows " + map.getMarkers().size() + " markers:");
        for (Marker marker : map.getMarkers()) {
            System.out.println("  " + marker.getTitle() + " at " + marker.getPosition() + ", "
                    + (marker.getIcon() == null ? "default marker" : "category icon"));
        }
        if (retry.getVisibility() == View.VISIBLE) System.out.println("The backend did not answer: the retry button shows.");
        backend.stop();
    }
}
