/*
 * Checks MainActivity's text-texture helpers under Robolectric. The Fonts shadow gives Paint fixed
 * font metrics, and the Lines shadow records each drawText call in the canvas's description
 * instead of pixels. Each test then reads the bitmap's size and that description string to see the
 * line positions and the colour used.
 */
package net.pelvitec.sevenfw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowPaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 15: the engine's text textures. Robolectric's legacy graphics has no fonts and keeps no pixels, so the test plays
 * the host's font engine (ascent 0.8 and descent 0.2 of the size) and has each drawn line written into the bitmap's
 * description. Legacy measureText gives one per character.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TextTextureTest.Fonts.class, TextTextureTest.Lines.class})
public class TextTextureTest extends StartedMainActivity {

    // Each line's spacing is its text size: the ascent is 0.8 of the size above the baseline and
    // the descent is 0.2 of it below.
    @Implements(Paint.class)
    public static class Fonts extends ShadowPaint {
        @Implementation
        protected float getFontMetrics(Paint.FontMetrics metrics) {
            metrics.ascent = -0.8f * getTextSize();
            metrics.descent = 0.2f * getTextSize();
            // For size 20 the ascent is -16 and the descent 4, so this returns 20. That is why the
            // two-line texture below is 40 high and its baselines sit at 16 and 36.
            return metrics.descent - metrics.ascent;
        }
    }

    // Replaces text drawing so that each call's text, origin and ARGB colour go into the bitmap's
    // description, one line per call.
    @Implements(Canvas.class)
    public static class Lines extends ShadowLegacyCanvas {
        @Implementation
        protected void drawText(String text, float x, float y, Paint paint) {
            appendDescription("\n" + text + " at " + x + "," + y + " in " + Integer.toHexString(paint.getColor()));
        }
    }

    @Test
    public void stringTextureHoldsEachLineInTheGivenColour() {
        // The arguments after the text are red, green, blue, alpha and size. Width 13 is the
        // longer line's 13 characters at one unit each, and alpha 128 becomes the leading 80 of
        // the colour.
        Bitmap texture = main.createStringTexture("Hi\nA longer line", 255, 0, 0, 128, 20);
        assertEquals(13, texture.getWidth());
        assertEquals(40, texture.getHeight());
        assertEquals("Bitmap (13 x 40)\nHi at 0.0,16.0 in 80ff0000\nA longer line at 0.0,36.0 in 80ff0000",
                shadowOf(texture).getDescription());
    }

    @Test
    public void textMeasuresAndChannelsFollowTheirRules() {
        // Only the order of the measures is checked, because the legacy shadow's widths are not
        // real font widths.
        assertTrue(main.getStringWidth("abcdef", 20) > main.getStringWidth("abc", 20));
        assertTrue(main.getStringHeight(40) > main.getStringHeight(20));

        // floats scale by 255; channels beyond 0..255 are clamped; trailing empty lines are dropped
        String ints = shadowOf(main.createStringTexture("Go", 0, 0, 255, 255, 30)).getDescription();
        // At size 30 the baseline is 0.8 × 30 = 24, and "Go" is two units wide.
        assertEquals("Bitmap (2 x 30)\nGo at 0.0,24.0 in ff0000ff", ints);
        assertEquals(ints, shadowOf(main.createStringTexture("Go", 0f, 0f, 1f, 1f, 30)).getDescription());
        // The clamping maps -40 and -1 to 0, and 300 and 999 to 255. This gives the same blue,
        // fully opaque colour as above.
        assertEquals(ints, shadowOf(main.createStringTexture("Go", -40, -1, 300, 999, 30)).getDescription());
        // The height stays 30 because the two empty lines after "Go" add no rows.
        assertEquals(ints, shadowOf(main.createStringTexture("Go\n\n", 0, 0, 255, 255, 30)).getDescription());
        // an empty string gives a blank texture one pixel wide
        assertEquals("Bitmap (1 x 30)\n at 0.0,24.0 in ff0000ff", shadowOf(main.createStringTexture("", 0, 0, 255, 255, 30)).getDescription());
    }
}
