/*
 * Checks that the app's manifest registers exactly one Glide module, of class GlideConfiguration,
 * and that applying that module's options to a fresh GlideBuilder sets the preferred decode format
 * to ARGB_8888.
 */
package com.mivorio.dev623844.app697392;

import static org.junit.Assert.assertEquals;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.module.ManifestParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GlideConfigurationTest {

    @Test
    public void glideFindsTheModuleInTheManifestAndDecodesToArgb8888() throws Exception {
        // ManifestParser reads the Glide module entries from the Robolectric application's
        // manifest, so adding a second module or dropping the entry fails the size check.
        final List<GlideModule> modules = new ManifestParser(RuntimeEnvironment.getApplication()).parse();
        assertEquals(1, modules.size());
        assertEquals(GlideConfiguration.class, modules.get(0).getClass());

        final GlideBuilder builder = new GlideBuilder(RuntimeEnvironment.getApplication());
        modules.get(0).applyOptions(RuntimeEnvironment.getApplication(), builder);
        // The builder's private decodeFormat field is read by reflection, so renaming that field
        // in Glide breaks this test with NoSuchFieldException rather than a failed assertion.
        final Field decodeFormat = GlideBuilder.class.getDeclaredField("decodeFormat");
        decodeFormat.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.get(builder));
    }
}
