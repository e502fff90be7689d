/*
 * Tests the sight detail screen: its name and description, the image with a placeholder until it
 * loads, the share intent and the back button. open builds the screen from a SightData extra that
 * varies only in image URL and share text. sharedText taps share and unwraps the chooser, and
 * shownColor reads the first pixel of the shown image.
 */
package ru.bramerex.ethnogid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendStub;
import ru.bramerex.ethnogid.modules.sights_map.presenter.SightData;
import ru.bramerex.ethnogid.modules.sights_map.view.SightDescriptionActivity;

@RunWith(RobolectricTestRunner.class)
public class SightDescriptionTest {

    /**
     * Compared with pixel (0, 0) of the shown image: the placeholder's color and the backend
     * sample image's color, which RoutesTest also uses.
     */
    static final int PLACEHOLDER_COLOR = 0xFFBDBDBD, SAMPLE_IMAGE_COLOR = 0xFF1E88E5;

    private static SightDescriptionActivity open(String imageUrl, String shareText) {
        SightData sight = new SightData("Консерватория", "Здание на проспекте Кирова.", imageUrl, "", shareText, 51.5, 46.0, 150.0, 3);
        Intent intent = new Intent().putExtra(SightDescriptionActivity.SIGHT_ARG, sight);
        return Robolectric.buildActivity(SightDescriptionActivity.class, intent).setup().get();
    }

    private static String sharedText(SightDescriptionActivity activity) {
        // The click must start a chooser wrapping an ACTION_SEND intent, the shape
        // CommonUtils.share builds; the returned value is its EXTRA_TEXT.
        activity.findViewById(R.id.shareImageView).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    private static int shownColor(SightDescriptionActivity activity) {
        Drawable shown = ((ImageView) activity.findViewById(R.id.sightImageView)).getDrawable();
        // 0 stands for no drawable at all; a drawable that is not a BitmapDrawable would throw
        // ClassCastException here.
        return shown == null ? 0 : ((BitmapDrawable) shown).getBitmap().getPixel(0, 0);
    }

    @Test
    public void showsTheSightWithPlaceholderUntilItsImageLoads() throws Exception {
        BackendStub backend = TestSupport.startBackend();
        // An image missing on the backend leaves the placeholder in place.
        assertEquals(PLACEHOLDER_COLOR, shownColor(open(backend.url() + "/no-such-image.png", "")));

        SightDescriptionActivity activity = open(backend.url() + "/sight.png", "");
        assertEquals("Консерватория", ((TextView) activity.findViewById(R.id.sightName)).getText().toString());
        assertEquals("Здание на проспекте Кирова.", ((TextView) activity.findViewById(R.id.sightDescription)).getText().toString());
        // Polls until the loaded image replaces the placeholder.
        TestSupport.waitFor(() -> shownColor(activity) == SAMPLE_IMAGE_COLOR);
        backend.stop();
    }

    @Test
    public void emptyUrlLoadsNothing() {
        // An empty URL must leave no drawable at all, not even the placeholder.
        assertEquals(0, shownColor(open("", "")));
    }

    @Test
    public void shareSendsShareTextOrFallbackAndBackFinishes() {
        assertEquals("Приходите в консерваторию", sharedText(open("", "Приходите в консерваторию")));
        SightDescriptionActivity activity = open("", "");
        // With empty share text, the fallback must start with a fixed phrase, the sight's name and
        // a newline.
        assertTrue(sharedText(activity).startsWith("Посмотри интересное место в Саратове: Консерватория\n"));

        activity.findViewById(R.id.backButtonActionBar).performClick();
        assertTrue(activity.isFinishing());
    }
}
