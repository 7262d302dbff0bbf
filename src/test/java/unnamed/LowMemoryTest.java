/*
 * Starts the app with low.memory set and expects skins and menus in the record store rather than
 * the cache. Platform reads the property once when loaded, so this test needs its own JVM.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class LowMemoryTest {
    @Test
    public void skinsAndMenusLiveInTheRecordStore() throws Exception {
        System.setProperty("low.memory", "true");
        Phone.start();
        assertFalse(ImageCache.contains("54"));
        assertTrue(ImageCache.contains(String.valueOf(ImageCache.iconBaseId)));
        assertNotNull(ResourceStore.load("img_jar_2"));
        assertFalse(Platform.shouldStoreJarImages());
        synchronized (Platform.canvas) {
            assertEquals(176, ImageCache.getSkinImage(1).image.getWidth());
        }
    }
}
