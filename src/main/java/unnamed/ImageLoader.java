/*
 * Fetches one URL's bytes on a background thread. start clears the previous result and spawns a
 * thread for run, which publishes its result and finished only while it is still the current
 * thread, so after cancel or a new start an older run's bytes are dropped. Callers poll isReady
 * and then read getData, which is null after any failure, a cancel or the rms case. fetch keeps
 * only an HTTP 200 answer, read whole, and for a picture only bytes that decode as an image.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

// downloads url in its own thread; "rms" opens the record store instead
public final class ImageLoader implements Runnable {
    public String url;
    public boolean isImage;
    public boolean finished;
    private boolean cacheable;
    private byte[] data;
    private Thread thread;

    public final void load(boolean canCache) {
        cacheable = canCache;
        start();
    }

    public final synchronized void start() {
        data = null;
        finished = false;
        thread = new Thread(this);
        thread.start();
    }

    // ends the current load with no data
    public final synchronized void cancel() {
        thread = null;
        data = null;
        finished = true;
    }

    public final boolean isReady() {
        // Also true before the first start, since thread is null until then.
        return thread == null || finished;
    }

    public final byte[] getData() {
        return data;
    }

    public void run() {
        String address = url;
        byte[] result = null;
        if ("rms".equals(address)) {
            // Only opens the store on this thread; no data is returned.
            ResourceStore.isAvailable();
        } else {
            result = fetch(address, isImage);
        }
        synchronized (this) {
            if (thread == Thread.currentThread()) {
                data = result;
                finished = true;
            }
        }
    }

    private byte[] fetch(String address, boolean picture) {
        HttpConnection c = null;
        InputStream in = null;
        try {
            c = (HttpConnection) Connector.open(address);
            // Caching is allowed only when the last load passed true; calling start alone keeps
            // that value.
            if (!cacheable) c.setRequestProperty("Cache-Control", "no-cache");
            if (c.getResponseCode() != HttpConnection.HTTP_OK) return null;
            in = c.openInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            byte[] bytes = out.toByteArray();
            if (picture) {
                // throws where the answer is no picture
                Image.createImage(bytes, 0, bytes.length);
            }
            return bytes;
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (c != null) c.close();
            } catch (Exception e) {
            }
        }
    }
}
