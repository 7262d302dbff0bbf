package unnamed;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

import server.MediaServer;

// the stand-in media server and the real MIDlet in MicroEmulator's Headless host, once a JVM
final class Phone {
    static void start() throws Exception {
        // Starts once per JVM; later calls return at once.
        if (Platform.canvas != null) return;
        // Port 0 picks a free port; the MIDlet reaches media.example through the proxy set next.
        MediaServer.main(new String[] {"0", "stubs/media"});
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(MediaServer.server.getAddress().getPort()));
        System.setProperty("supports.video.capture", "true");
        Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", "app.jad", "unnamed.Main"});
        await(() -> Platform.canvas != null && Platform.canvas.started);
        // the page's last picture, an answer that is no picture, fails last of the start's loads
        await(() -> get("http://media.example/texts/welcome.txt").state == 5);
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        boolean met = false;
        // Up to 200 waits of 50 ms, about 10 seconds, before the test fails.
        for (int i = 0; i < 200 && !(met = condition.getAsBoolean()); i++) {
            Thread.sleep(50);
        }
        assertTrue(met);
    }

    // what the test asks of ImageCache, in step with the MIDlet's loop
    static CachedImage get(String url) {
        synchronized (Platform.canvas) {
            return ImageCache.get(url);
        }
    }
}
