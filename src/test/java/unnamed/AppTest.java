/*
 * Runs the real MIDlet once per JVM in a headless emulator, with a local media server behind the
 * HTTP proxy. It checks loading through what it leaves behind: picture states 1, 4 or 5, record
 * store contents, texts collected by id, painted pixels and the camera snapshot. All tests share
 * one canvas, cache and store. Calls that add or clear cache entries run under the canvas lock,
 * since Main's loop steps ImageCache under it, and Phone.await polls for work done on other
 * threads.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class AppTest {
    /**
     * Answers with text, so when asked for as a picture it must end in state 5.
     */
    private static final String TEXT = "http://media.example/texts/welcome.txt";

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    @Test
    public void midletOpensLoadsTheBundledPackWithProgressAndTheTheme() {
        assertTrue(Platform.canvas.isShown());
        assertEquals(16, Platform.progressTotal);
        assertEquals(16, Platform.progress);
        assertEquals(3, Theme.images.length);
    }

    @Test
    public void bundledPicturesBySkinNumberIconThemeAndSourceId() {
        assertEquals(1, ImageCache.getSkinImage(1).state);
        assertEquals(1, ImageCache.getMenuImage(3).state);
        assertNotNull(ImageCache.getSkinImage(ImageCache.noSkinImageId).image);
        assertNotNull(ImageCache.getMenuImage(ImageCache.noMenuImageId).image);
        for (int i = ImageCache.iconBaseId; i < ImageCache.iconsEndId; i++) {
            assertNotNull(ImageCache.getImage(i));
        }
        // 501 should be theme picture 1 itself, matching Theme.getImage's 500 + n; 504 is past the
        // 3 theme pictures.
        assertSame(Theme.images[0], Phone.get("501").image);
        assertNull(Phone.get("504"));
        // 1002 is pack entry 2, kept after the first read so both gets return one entry; entry 3
        // does not exist.
        assertEquals(16, Phone.get("1002").image.getWidth());
        assertSame(Phone.get("1002"), Phone.get("1002"));
        assertNull(Phone.get("1003"));
    }

    @Test
    public void serverPictureIsDownloadedKeptAndReadBackFromTheStore() throws Exception {
        CachedImage sun = Phone.get("sun");
        // The download runs on the loader thread, so the test polls for state 4.
        Phone.await(() -> sun.state == 4);
        assertEquals(32, sun.image.getWidth());
        assertNotNull(ResourceStore.load("sun"));
        // Holding the lock keeps Main's step from touching the cache between clearImages and the
        // checks.
        synchronized (Platform.canvas) {
            ImageCache.clearImages();
            assertFalse(ImageCache.contains("sun"));
            // no download: it is there at once
            CachedImage back = ImageCache.get("http://media.example/server_pics/sun.png");
            assertEquals(4, back.state);
            assertEquals(32, back.image.getWidth());
        }
    }

    @Test
    public void missingPictureAndAnAnswerThatIsNoPictureEndInState5() throws Exception {
        CachedImage missing = Phone.get("missing");
        CachedImage text = Phone.get(TEXT);
        // Both failures are awaited together, as downloads may end in either order; sea then shows
        // that loading still works.
        Phone.await(() -> missing.state == 5 && text.state == 5);
        assertNull(missing.image);
        assertNull(ResourceStore.load("missing"));
        CachedImage sea = Phone.get("sea");
        Phone.await(() -> sea.state == 4);
    }

    @Test
    public void objectViewArrivesAndStandsInsideALine() throws Exception {
        ViewItem view;
        synchronized (Platform.canvas) {
            view = ImageCache.getView(2);
        }
        // Width stays 0 until the view's bytes arrive and decode, so this waits for the download.
        Phone.await(() -> view.getWidth() == 16);
        LineLayout line = new LineLayout(0, 100, 0);
        line.add("see ", Font.STYLE_PLAIN, 30);
        line.add(view, "[2]");
        // 100 less 30 for the text and 16 for the view leaves 54.
        assertEquals(54, line.remaining());
        // The view adds its text, not its picture, to line.text().
        assertEquals("see [2]", line.text());
    }

    @Test
    public void textIsFetchedDecodedAndCollectedById() throws Exception {
        synchronized (Platform.canvas) {
            ImageCache.newText(TEXT, 5);
            ImageCache.newText("http://media.example/texts/none.txt", 6);
        }
        TextItem text = take(5);
        // The é checks that the text's bytes are decoded as UTF-8.
        assertTrue(text.text.startsWith("(12:34) Welcome") && text.text.indexOf("caf\u00e9.") > 0);
        assertNull(ImageCache.takeText(5));
        // a failed text is collected too, with no text
        assertNull(take(6).text);
    }

    private static TextItem take(int id) throws InterruptedException {
        TextItem[] item = new TextItem[1];
        // The array slot carries the item out of the lambda, which cannot assign a local.
        Phone.await(() -> (item[0] = ImageCache.takeText(id)) != null);
        return item[0];
    }

    @Test
    public void lineLayoutPaintsPlainAndSelectedAndGivesItsPlainText() {
        LineLayout line = new LineLayout(0, 100, 0);
        Font font = TextMetrics.getFont(Font.STYLE_PLAIN);
        line.add("(12:34) ", Font.STYLE_PLAIN, font.stringWidth("(12:34) "));
        line.add("hi ", Font.STYLE_BOLD, 20);
        // The bold run counts as the 20 passed in, not its drawn width.
        assertEquals(100 - font.stringWidth("(12:34) ") - 20, line.remaining());
        // The expected text leaves out the first run, and trimEnd then drops the trailing space.
        assertEquals("hi ", line.text());
        line.trimEnd = true;
        assertEquals("hi", line.text());
        Image plain = Image.createImage(100, 20);
        line.paint(plain.getGraphics(), 0, 0);
        assertFalse(hasColour(plain, 0x3060C0));
        Image selected = Image.createImage(100, 20);
        // y 10 is the middle of the 20-pixel image.
        line.paint(selected.getGraphics(), 0, 10, true, 0);
        assertTrue(hasColour(selected, 0x3060C0));
    }

    private static boolean hasColour(Image img, int rgb) {
        int[] pixels = new int[img.getWidth() * img.getHeight()];
        img.getRGB(pixels, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            if ((pixels[i] & 0xFFFFFF) == rgb) return true;
        }
        return false;
    }

    @Test
    public void picturePacksAreRead() {
        assertEquals(3, ImageCache.loadImages("/res/_res/theme", false).length);
        assertEquals(3, ImageCache.loadResourceImages("/res/_res/pics").length);
        DataInputStream pack = new DataInputStream(getClass().getResourceAsStream("/res/_res/pics"));
        assertEquals(16, ImageCache.readImages(pack)[2].getHeight());
        assertNotNull(ImageCache.readImage(new DataInputStream(getClass().getResourceAsStream("/res/_res/pics")), 2));
        assertNull(ImageCache.readImage(new DataInputStream(getClass().getResourceAsStream("/res/_res/pics")), 3));
        assertEquals(16, ImageCache.loadImages("/res/_res/res1", true).length);
        // a compressed entry hands its bytes over a few at a time
        FilterInputStream trickle = new FilterInputStream(getClass().getResourceAsStream("/res/_res/pics")) {
            public int read(byte[] b, int off, int len) throws IOException {
                // Capping reads at 7 bytes fails any reader that expects one read to fill its
                // buffer.
                return super.read(b, off, Math.min(len, 7));
            }
        };
        assertEquals(16, ImageCache.readImages(new DataInputStream(trickle))[2].getHeight());
    }

    @Test
    public void cacheKeepingDropsWhatIsNotBundled() throws Exception {
        CachedImage sea = Phone.get("sea");
        Phone.await(() -> sea.state == 4);
        synchronized (Platform.canvas) {
            assertTrue(ImageCache.contains("http://media.example/server_pics/sea.png"));
            Vector keep = new Vector();
            keep.addElement("sea");
            keep.addElement("55");
            // "sea" is in the keep list yet is expected gone afterwards, while bundled 55 stays.
            ImageCache.removeUnused(keep, new Vector());
            assertFalse(ImageCache.contains("sea"));
            assertTrue(ImageCache.contains("55"));
            ImageCache.get("sea");
            // remove reports whether an entry was there; the short name then finds none, as it
            // named the same entry.
            assertTrue(ImageCache.remove("http://media.example/server_pics/sea.png"));
            assertFalse(ImageCache.remove("sea"));
            CachedImage back = ImageCache.get("sea");
            ImageCache.clearImages();
            assertFalse(ImageCache.contains("sea"));
            assertTrue(ImageCache.contains("54"));
            // clearImages keeps bundled 54 and is expected to close the record store.
            assertNull(ResourceStore.store);
            ImageCache.applyBlank(back, 1);
            assertEquals(1, back.image.getWidth());
            ImageCache.useRms();
        }
        // The store is expected to reopen on the loader thread, so the wait runs outside the lock.
        Phone.await(() -> ImageCache.loaderReady() && ResourceStore.store != null);
    }

    @Test
    public void queuedPicturesAreCancelledAndPendingLoadsCleared() {
        synchronized (Platform.canvas) {
            // Emptied first, so the count of 2 covers only this test's view and text.
            ImageCache.clearPending();
            ImageCache.get("q1", new Object());
            ImageCache.get("q2", new Object());
            ImageCache.getView(1);
            ImageCache.newText(TEXT, 7);
            // Queued pictures are dropped here; the view and text stay pending for clearPending to
            // count.
            ImageCache.cancelQueued();
            assertFalse(ImageCache.contains("q2"));
            assertEquals(2, ImageCache.clearPending());
        }
    }

    @Test
    public void cameraSnapshotReachesTheScreenAsAPicture() {
        // encoding=jpeg is a type the capture player in stubs encodes; the next test's "jpg" is
        // one it rejects.
        System.setProperty("video.snapshot.encodings", "encoding=jpeg");
        VideoCapture camera = new VideoCapture(Platform.canvas, "snap", "Snap", null);
        synchronized (Platform.canvas) {
            assertTrue(camera.snapshot());
            assertTrue(ImageCache.contains("snap"));
        }
        // The stored photo is expected to be 4 pixels narrower than the screen.
        assertEquals(Platform.screenWidth - 4, ResourceStore.load("snap").image.getWidth());
    }

    @Test
    public void failedSnapshotLeavesItsError() {
        System.setProperty("video.snapshot.encodings", "jpg");
        VideoCapture camera = new VideoCapture(Platform.canvas, "bad", "Bad", null);
        assertFalse(camera.snapshot());
        // The capture player's MediaException is expected in the error text.
        assertTrue(camera.error.indexOf("MediaException") >= 0);
        assertNull(ResourceStore.load("bad"));
    }
}
