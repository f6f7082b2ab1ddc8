/*
 * Checks AssetImageLoader's two answer paths and PhotoDecoder's subsampling against the photo
 * assets. idleUntil drives the loader's asynchronous work by sleeping and idling the main looper
 * so posted callbacks run. The tests require that a first load answers null and calls back once on
 * the main looper. A second load answers from cache with no callback, and an unreadable asset
 * never calls back. The decoder halves only while a side stays at or above the limit.
 */
package com.mivorio.dev623844.app697392;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AssetImageLoaderTest {

    /**
     * Runs the main looper until the condition holds, or two seconds have passed.
     */
    static void idleUntil(final BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 10 ms make the two seconds. The loop stops early once the condition holds
        // and never fails by itself, so callers assert afterwards.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void loaderCallsBackOnTheMainThreadThenAnswersFromItsCache() throws Exception {
        final AssetImageLoader loader = AssetImageLoader.create(RuntimeEnvironment.getApplication());
        final List<Looper> callbackLoopers = new ArrayList<>();
        final String path = PhotoGridTest.PHOTO_FOLDER + "lagoon.jpg";

        assertNull(loader.load(path, drawable -> callbackLoopers.add(Looper.myLooper())));
        idleUntil(() -> !callbackLoopers.isEmpty());
        assertEquals(1, callbackLoopers.size());
        assertSame(Looper.getMainLooper(), callbackLoopers.get(0));

        final BitmapDrawable cached = loader.load(path, drawable -> callbackLoopers.add(Looper.myLooper()));
        assertEquals(320, cached.getBitmap().getWidth());
        // The condition never holds, so this waits the full two seconds, long enough for a stray
        // second callback to show up in the count.
        idleUntil(() -> false);
        assertEquals(1, callbackLoopers.size());
    }

    @Test
    public void unreadableAssetGivesNoCallback() throws Exception {
        final AssetImageLoader loader = AssetImageLoader.create(RuntimeEnvironment.getApplication());
        final List<BitmapDrawable> loaded = new ArrayList<>();
        // No asset exists at this path, so opening fails: load answers null and the listener never
        // runs.
        assertNull(loader.load("missing.jpg", loaded::add));
        idleUntil(() -> false);
        assertEquals(0, loaded.size());
    }

    @Test
    public void decoderSubsamplesByPowersOfTwoAndRefusesWhatIsNoImage() throws Exception {
        final String path = PhotoGridTest.PHOTO_FOLDER + "dunes.jpg";
        try (InputStream photo = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            // 320x240 halves to 160x120; halving again would leave both sides under 100.
            final Bitmap bitmap = PhotoDecoder.decode(photo, 100, 100);
            assertEquals(160, bitmap.getWidth());
            assertEquals(120, bitmap.getHeight());
        }
        try (InputStream photo = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            // With a limit of 300, one halving gives 160x120, under 300 on both sides. The sample
            // size stays 1, and the full 320 width comes back.
            assertEquals(320, PhotoDecoder.decode(photo, 300, 300).getWidth());
        }
        // Three bytes yield no bounds, so outWidth stays at or below 0 and decode returns null
        // before the second pass.
        assertNull(PhotoDecoder.decode(new ByteArrayInputStream(new byte[]{1, 2, 3}), 100, 100));
    }
}
