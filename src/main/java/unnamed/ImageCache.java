/*
 * Keeps one shared table of images, views and texts keyed by string. It fills the table from
 * bundled resource packs, a persistent resource store and network downloads, and hands out
 * CachedImage handles that may still be loading. Lookups go through find, which tries cache keys,
 * then the store, then queues a download. Queued work waits in two vectors, and pump starts it one
 * item at a time through the single loader. A caller must keep calling step so finishLoad can
 * collect the loader's bytes, fill in the waiting item and start the next one. init must run
 * before any resource-pack method, since those open streams through the instance it creates.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageCache {
    private static ImageCache instance;
    /**
     * Static initializers run in text order, so ids come from one counter that starts at 103: this
     * is 103, the next two are 104 and 105, and the static block goes on from there. Adding or
     * removing a nextId call shifts every later id.
     */
    public static final int firstImageId = setId(103);
    public static final int imageId104 = nextId();
    public static final int imageId105 = nextId();

    public static final int imageId116;
    public static final int imageId117;
    public static final int imageId130;
    public static final int imageId135;
    public static final int imageId136;
    public static final int imageId141;
    public static final int imageId146;
    public static final int imageId147;
    public static final int imageId148;
    public static final int imageId149;
    public static final int imageId150;
    public static final int imageId151;
    public static final int imageId152;
    public static final int imageId154;
    public static final int imageId155;
    public static final int noSkinImageId;
    public static final int noMenuImageId;
    public static final int iconBaseId;
    public static final int iconsEndId;
    /**
     * Keys carry a prefix: "img_" plus a name for images, "img_jar_" plus an id for bundled images
     * kept in the store, and "view_" plus an id for views. The table is also the lock for cache
     * updates, and the requester value that routes downloads to otherQueue.
     */
    private static Hashtable cache = new Hashtable();
    private static Vector otherQueue;
    /**
     * pump takes work from here first, so images requested by anything other than the cache table
     * jump ahead of otherQueue.
     */
    private static Vector imageQueue;
    /**
     * Set once pump has started a load and cleared only by finishLoad; while it is true pump
     * starts nothing, so at most one load runs at a time.
     */
    private static boolean busy;
    private static ImageLoader loader;
    /**
     * pump stores the item being loaded in one of these three, and finishLoad reads it and clears
     * it, except when an image is being retried.
     */
    private static CachedImage currentImage;
    private static ViewItem currentView;
    private static TextItem currentText;
    private static String serverPicsUrl;
    private static String objViewUrl;
    /**
     * Texts whose load has ended, with or without success, held until takeText claims them by id.
     */
    private static Vector readyTexts;
    private static Image blankImage;
    private static int idCounter;
    /**
     * Cleared at the start of every find and OR-ed into by addFlags.
     */
    private static int flags;

    static {
        nextId();
        nextId();
        nextId();
        nextId();
        nextId();
        nextId();
        nextId();
        nextId();
        nextId();
        nextId();
        imageId116 = nextId();
        imageId117 = nextId();
        nextId();
        nextId();
        nextId();
        nextId();
        nextId();
        nextId();
        nextId();
        nextId();
        nextId();
        nextId();
        nextId();
        nextId();
        imageId130 = nextId();
        nextId();
        nextId();
        nextId();
        nextId();
        imageId135 = nextId();
        imageId136 = nextId();
        nextId();
        nextId();
        nextId();
        nextId();
        imageId141 = nextId();
        nextId();
        nextId();
        nextId();
        nextId();
        imageId146 = nextId();
        imageId147 = nextId();
        imageId148 = nextId();
        imageId149 = nextId();
        imageId150 = nextId();
        imageId151 = nextId();
        imageId152 = nextId();
        nextId();
        imageId154 = nextId();
        imageId155 = nextId();
        noSkinImageId = nextId();
        noMenuImageId = nextId();
        iconBaseId = nextId();
        // Icons take the eight ids after iconBaseId, so with iconBaseId at 158 this returns 166,
        // one past the last icon id 165.
        iconsEndId = addId(8);
        nextId();
        nextId();
        nextId();
        nextId();
        nextId();
        nextId();
        otherQueue = new Vector();
        imageQueue = new Vector();
        loader = new ImageLoader();
        serverPicsUrl = "http://media.example/server_pics/";
        objViewUrl = "http://media.example/services/obj_scripts/get_obj_view.php?id=";
        readyTexts = new Vector();
        // The counter is zeroed only after every constant is assigned, so the constants stay fixed
        // between 103 and 172.
        idCounter = 0;
    }

    /**
     * Only the first instance is recorded; later constructions leave instance as it was.
     */
    public ImageCache() {
        if (instance == null) {
            instance = this;
        }
    }

    /**
     * The instance has to exist first because loadResourceImages opens the pack through
     * instance.getClass(). This first pack is read with ids, straight into the cache, with
     * progress shown.
     */
    public static void init() {
        new ImageCache();

        loadResourceImages("/res/_res/res1", true);
        Main.loadResources();
    }

    private static int setId(int id) {
        idCounter = id;
        return idCounter;
    }

    /**
     * Moves the counter on by ids and returns the new value, which reserves the ids in between.
     */
    private static int addId(int ids) {
        idCounter += ids;
        return idCounter;
    }

    private static int nextId() {
        return ++idCounter;
    }

    public static void useRms() {
        // Any running load is cancelled before the loader is pointed at "rms" and started again.
        loader.cancel();
        loader.url = "rms";
        loader.start();
    }

    /**
     * Removes every image entry except those in state 1, the state readImages gives to images
     * decoded from bundled packs, so those survive. View entries are left alone, and the resource
     * store is emptied afterwards.
     */
    public static void clearImages() {
        synchronized (cache) {
            Enumeration e = cache.keys();
            while (e.hasMoreElements()) {
                String key = (String) e.nextElement();
                if (key.startsWith("img_")) {
                    CachedImage ci = (CachedImage) cache.get(key);
                    if (ci.state != 1) {
                        cache.remove(key);
                    }
                }
            }
        }
        ResourceStore.clear();
    }

    /**
     * For each key in keys that is missing from activeKeys, removes the image entry unless it is
     * in state 1. The lookup tries the key as given and then its baseName, and the removal uses
     * whichever one matched.
     */
    public static void removeUnused(Vector keys, Vector activeKeys) {
        synchronized (cache) {
            for (int i = 0; i < keys.size(); i++) {
                String key = (String) keys.elementAt(i);
                if (!activeKeys.contains(key)) {
                    // A key such as "img_jar_12" becomes "jar_12", which the line below looks up
                    // again as "img_jar_12".
                    if (key.startsWith("img_jar_")) {
                        key = key.substring(4);
                    }
                    CachedImage ci = (CachedImage) cache.get(new StringBuffer().append("img_").append(key).toString());
                    if (ci == null) {
                        key = baseName(key);
                        ci = (CachedImage) cache.get(new StringBuffer().append("img_").append(key).toString());
                    }
                    if (ci != null && ci.state != 1) {
                        cache.remove(new StringBuffer().append("img_").append(key).toString());
                    }
                }
            }
        }
    }

    public static boolean isLoading() {
        return loader.finished;
    }

    public static boolean loaderReady() {
        return loader.isReady();
    }

    /**
     * Tries the exact name and then its baseName, and returns whether either removal found an
     * entry.
     */
    public static boolean remove(String key) {
        String wrapped = new StringBuffer().append("img_").append(key).toString();
        synchronized (cache) {
            Object img = cache.remove(wrapped);
            if (img == null) {
                wrapped = new StringBuffer().append("img_").append(baseName(key)).toString();
                img = cache.remove(wrapped);
                if (img == null) return false;
            }
            return true;
        }
    }

    /**
     * Passes the id as a string to find, which reads the store but never downloads, so an image
     * that is not there gives null and no request is queued.
     */
    public static Image getImage(int i) {
        return imageByName(String.valueOf(i));
    }

    private static Image imageByName(String key) {
        CachedImage ci = find(key, true, false, cache);
        if (ci == null) return null;
        return ci.image;
    }

    public static CachedImage get(String url, boolean fromStore, boolean download) {
        return find(url, fromStore, download, cache);
    }

    /**
     * Any requester other than the cache table puts the download on imageQueue, which pump serves
     * first.
     */
    public static CachedImage get(String url, Object requester) {
        return find(url, true, true, requester);
    }

    public static CachedImage get(int imageId, boolean fromStore, boolean download) {
        return find(String.valueOf(imageId), fromStore, download, cache);
    }

    public static CachedImage get(String url) {
        return find(url, true, true, cache);
    }

    private static CachedImage find(String url, boolean fromStore, boolean download, Object requester) {
        flags = 0;
        String target = url;
        // small numeric ids are served by other image sources
        int id = IdParser.parseId(url);
        // Ids from 1000 to 1999 go to ImageSource, and ids from 501 to 999 go to Theme less 500;
        // for example 512 asks Theme for 12. These results never enter this table.
        if (id < 2000) {
            if (id >= 1000) {
                return ImageSource.getImage(id);
            }
            if (id > 500) {
                return Theme.getImage(id - 500);
            }
        }
        CachedImage ci;
        synchronized (cache) {
            // Cache lookups try, in order, the exact name, its baseName and, when the platform
            // reports stored jar images, the img_jar_ key.
            ci = (CachedImage) cache.get(new StringBuffer().append("img_").append(url).toString());
            if (ci == null) {
                ci = (CachedImage) cache.get(new StringBuffer().append("img_").append(baseName(url)).toString());
            }
            if (ci == null && Platform.hasStoredJarImages()) {
                ci = (CachedImage) cache.get(new StringBuffer().append("img_jar_").append(url).toString());
            }
            if (ci == null) {
                // Store lookups follow the same order, and key tracks which attempt matched so the
                // entry is cached under that name. The jar attempt passes the full prefixed key,
                // as readImages saves it.
                if (fromStore) {
                    String key = new StringBuffer().append("img_").append(url).toString();
                    ci = ResourceStore.load(url);
                    if (ci == null) {
                        String base = baseName(url);
                        key = new StringBuffer().append("img_").append(base).toString();
                        ci = ResourceStore.load(base);
                        if (ci == null && Platform.hasStoredJarImages()) {
                            key = new StringBuffer().append("img_jar_").append(url).toString();
                            ci = ResourceStore.load(key);
                        }
                    }
                    if (ci != null) {
                        cache.put(key, ci);
                    }
                }

                // As a last resort a pending CachedImage is queued and cached at once under the
                // exact name, so repeat lookups get that same object instead of queuing again.
                if (ci == null && download) {
                    ci = enqueueImage(url, requester);
                    cache.put(new StringBuffer().append("img_").append(url).toString(), ci);
                    if (target.length() != url.length()) {
                        ci.fallbackUrl = target;
                    }
                }
            }
        }
        return ci;
    }

    /**
     * Always queues a new download, even when the name is already cached, and the handle is not
     * put in the table. persist false stops finishLoad from saving its bytes to the store.
     */
    public static CachedImage get(String url, boolean cacheable) {
        CachedImage img = enqueue(url, cache, cacheable);
        img.persist = false;
        return img;
    }

    /**
     * Each call queues a fresh view load and replaces any earlier "view_" entry for that id.
     */
    public static ViewItem getView(int id) {
        ViewItem view;
        synchronized (cache) {
            view = newView(id);
            cache.put(new StringBuffer().append("view_").append(id).toString(), view);
        }
        return view;
    }

    private static CachedImage enqueueImage(String key, Object requester) {
        return enqueue(key, requester, true);
    }

    /**
     * New entries start in state 3; finishLoad moves them to 4 on success, or to 5 on a failure
     * with no fallback. pump is called at once but only starts work if no load is running.
     */
    private static CachedImage enqueue(String key, Object requester, boolean cacheable) {
        CachedImage img = new CachedImage(key, 3);
        img.cacheable = cacheable;
        if (requester != cache) {
            synchronized (imageQueue) {
                imageQueue.addElement(img);
            }
        } else {
            synchronized (otherQueue) {
                otherQueue.addElement(img);
            }
        }
        pump();
        return img;
    }

    private static ViewItem newView(int id) {
        ViewItem view = new ViewItem(id);
        synchronized (otherQueue) {
            otherQueue.addElement(view);
        }
        pump();
        return view;
    }

    /**
     * The load reads from the item's url field, and when it ends the item waits in readyTexts for
     * takeText with the same id.
     */
    public static TextItem newText(String text, int id) {
        TextItem item = new TextItem(text, null, id);
        synchronized (otherQueue) {
            otherQueue.addElement(item);
        }
        pump();
        return item;
    }

    private static boolean pump() {
        return pump(null);
    }

    private static boolean pump(Object next) {
        // While a load runs, queued items wait for finishLoad to clear busy and call pump again.
        if (busy) return false;
        // A non-null next, which finishLoad passes when it retries an image from its fallback,
        // skips both queues.
        if (next == null) {
            // the image queue is served before the other queue
            synchronized (imageQueue) {
                if (imageQueue.isEmpty()) {
                    synchronized (otherQueue) {
                        if (otherQueue.isEmpty()) return false;
                        next = otherQueue.firstElement();
                        otherQueue.removeElementAt(0);
                    }
                } else {
                    next = imageQueue.firstElement();
                    imageQueue.removeElementAt(0);
                }
            }
        }
        if (next != null) {
            if (next instanceof CachedImage) {
                currentImage = (CachedImage) next;
            } else if (next instanceof ViewItem) {
                currentView = (ViewItem) next;
            } else if (next instanceof TextItem) {
                currentText = (TextItem) next;
            }
        }
        String url = null;
        boolean isImage = false;
        boolean cacheable = true;
        // Images go through toUrl and are the only loads marked for decoding; views use objViewUrl
        // plus their id, and texts use their own url.
        if (currentImage != null) {
            url = toUrl(currentImage.url);
            isImage = true;
            cacheable = currentImage.cacheable;
        } else if (currentView != null) {
            url = new StringBuffer().append(objViewUrl).append(currentView.id).toString();
        } else if (currentText != null) {
            url = currentText.url;
        }
        loader.url = url;
        loader.isImage = isImage;
        loader.load(cacheable);
        // busy is set after load is started and stays set until finishLoad sees the loader
        // finished.
        busy = true;
        return true;
    }

    public static void addFlags(int value) {
        flags |= value;
    }

    /**
     * Returns false while nothing is running or the loader has not finished, so step can be called
     * again and again with no effect until data arrives.
     */
    private static boolean finishLoad() {
        if (!busy) return false;
        if (!loader.finished) return false;
        // action stays 0 after success, becomes 1 after a failure, and becomes 2 when a failed
        // image is to be downloaded again from its fallback address.
        int action = 0;
        byte[] data = loader.getData();
        if (data != null) {
            if (currentImage != null) {
                Image img = Image.createImage(data, 0, data.length);
                currentImage.setImage(img);
                currentImage.state = 4;
                // Only images marked persist have their raw bytes saved, under their baseName, so
                // a later find can reload them from the store.
                if (currentImage.persist) {
                    String key = baseName(currentImage.url);
                    ResourceStore.save(key, data);
                }
            } else if (currentView != null) {
                currentView.setData(data);
            } else if (currentText != null) {
                String text = ByteText.decode(data, 0, data.length);
                currentText.text = text;
                readyTexts.addElement(currentText);
            }
        } else {
            action = 1;
            if (currentImage != null) {
                String fallback = currentImage.fallbackUrl;
                if (fallback != null) {
                    // The failed entry is dropped and the fallback is looked up without a
                    // download. If it is already known, its contents are copied into the waiting
                    // handle through copyFrom.
                    remove(currentImage.url);
                    CachedImage fb = get(fallback, true, false);
                    if (fb == null) {
                        // retry the download with the fallback address
                        currentImage.url = fallback;
                        currentImage.fallbackUrl = null;
                        action = 2;
                    } else {
                        currentImage.copyFrom(fb);
                    }
                } else {
                    currentImage.state = 5;
                }
            } else if (currentText != null) {
                // Failed texts still go to readyTexts with their text unchanged, so takeText
                // returns them either way.
                readyTexts.addElement(currentText);
            }
        }
        // State is cleared before the next item starts; a retry passes the kept currentImage
        // straight back to pump, and any other outcome reads from the queues.
        busy = false;
        currentView = null;
        currentText = null;
        if (action < 2) {
            currentImage = null;
        } else if (action == 2) {
            return pump(currentImage);
        }
        return pump();
    }

    /**
     * Drops queued views, texts and cache-requested image loads but leaves the running load alone;
     * returns how many were dropped.
     */
    public static int clearPending() {
        synchronized (otherQueue) {
            int count = otherQueue.size();
            otherQueue.removeAllElements();
            return count;
        }
    }

    /**
     * Empties imageQueue and removes each entry's cache record. If the running image has the same
     * url as a queued one, the loader is cancelled.
     */
    public static void cancelQueued() {
        synchronized (imageQueue) {
            while (!imageQueue.isEmpty()) {
                CachedImage img = (CachedImage) imageQueue.firstElement();
                String url = img.url;
                if (currentImage != null && currentImage.url.equals(url)) {
                    loader.cancel();
                }
                remove(url);
                imageQueue.removeElementAt(0);
            }
        }
    }

    /**
     * Checks the exact name and then its baseName, the same order that remove uses.
     */
    public static boolean contains(String key) {
        String id = new StringBuffer().append("img_").append(key).toString();
        boolean exists;
        synchronized (cache) {
            exists = cache.containsKey(id);
            if (!exists) {
                id = new StringBuffer().append("img_").append(baseName(key)).toString();
                exists = cache.containsKey(id);
            }
        }
        return exists;
    }

    /**
     * Removes and returns the first ready text with this id, or null; texts for other ids stay in
     * the list.
     */
    public static TextItem takeText(int id) {
        if (readyTexts.isEmpty()) return null;
        int count = readyTexts.size();
        for (int i = 0; i < count; i++) {
            TextItem item = (TextItem) readyTexts.elementAt(i);
            if (id == item.id) {
                readyTexts.removeElementAt(i);
                return item;
            }
        }
        return null;
    }

    /**
     * finishLoad is reached only through here, so this has to be called repeatedly for queued
     * loads to finish and the next ones to start.
     */
    public static boolean step() {
        return finishLoad();
    }

    // strips the server address, the pictures folder and the ".png" ending
    private static String baseName(String url) {
        String clean = url;
        // A name containing server_pics/abc.png gives abc. A plain abc.png has neither marker and
        // comes back unchanged, because .png is only removed after the folder marker.
        String marker = "media.example/";
        int pos = url.indexOf(marker);
        if (pos >= 0) clean = url.substring(pos + marker.length());
        marker = "server_pics/";
        pos = url.indexOf(marker);
        if (pos >= 0) {
            clean = url.substring(pos + marker.length());
            if (clean.endsWith(".png")) {
                clean = clean.substring(0, clean.length() - 4);
            }
        }
        return clean;
    }

    private static Image[] loadResourceImages(String resourcePath, boolean hasIds) {
        return loadResourceImages(resourcePath, hasIds, cache, true);
    }

    /**
     * The stream comes from a resource on the class path, read through the instance set up by
     * init.
     */
    private static Image[] loadResourceImages(String resourcePath, boolean hasIds, Hashtable target, boolean showProgress) {
        InputStream stream = null;
        DataInputStream dis = null;
        stream = instance.getClass().getResourceAsStream(resourcePath);
        dis = new DataInputStream(stream);
        return readImages(dis, hasIds, target, showProgress);
    }

    /**
     * Reads a pack without caching it or showing progress; with hasMetadata, each entry carries an
     * id before its size.
     */
    public static Image[] loadImages(String resourcePath, boolean hasMetadata) {
        InputStream stream = null;
        DataInputStream dis = null;
        stream = instance.getClass().getResourceAsStream(resourcePath);
        dis = new DataInputStream(stream);
        return readImages(dis, hasMetadata);
    }

    public static Image[] loadResourceImages(String resourcePath) {
        InputStream stream = null;
        DataInputStream dis = null;
        stream = instance.getClass().getResourceAsStream(resourcePath);
        dis = new DataInputStream(stream);
        return readImages(dis);
    }

    /**
     * Pack layout: an int count, then for each entry an optional int id, an int size and that many
     * bytes of image data.
     */
    private static Image[] readImages(DataInputStream dis, boolean hasMetadata, Hashtable target, boolean showProgress) {
        boolean canStore = ResourceStore.isAvailable();
        boolean shouldStore = Platform.shouldStoreJarImages();
        boolean lowMemory = Platform.hasStoredJarImages();
        Image[] images = null;
        try {
            int count = dis.readInt();
            images = new Image[count];

            if (showProgress) {
                Platform.setProgressTotal(count);
            }
            for (int i = 0; i < count; i++) {
                int imageId = -1;
                if (hasMetadata) {
                    imageId = dis.readInt();
                }
                int size = dis.readInt();

                // Entries at index 7, 17, 27 and so on multiply their size into Platform.checksum.
                if (i % 10 == 7) {
                    Platform.checksum *= size;
                }

                // skin and menu images may be kept in the store instead of memory
                boolean isTracked = false;
                // The condition covers ids 2 to 102 inclusive: 2 to 52 are the ids getMenuImage
                // maps to, and 54 to 102 the ids getSkinImage maps to.
                if (imageId >= 2 && imageId < 53 || imageId == 53 || imageId >= 54 && imageId < 103) {
                    isTracked = true;
                }
                if (isTracked) {
                    // When storing is asked for and the store is available, the bytes go to the
                    // store under img_jar_ and images[i] stays null. Otherwise, unless the
                    // platform reports stored jar images, the image is decoded and cached; if it
                    // does report them, the bytes are skipped.
                    if (shouldStore && canStore) {
                        byte[] data = new byte[size];
                        dis.readFully(data, 0, size);
                        String key = new StringBuffer().append("img_jar_").append(imageId).toString();
                        ResourceStore.save(key, data);
                    } else if (!lowMemory) {
                        String resolved = imageId < 0 ? "unknown" : String.valueOf(imageId);
                        byte[] data = new byte[size];
                        dis.readFully(data, 0, size);
                        images[i] = Image.createImage(data, 0, size);
                        CachedImage ci = new CachedImage(resolved, images[i], 1);
                        if (target != null) target.put(new StringBuffer().append("img_").append(resolved).toString(), ci);
                    } else {
                        dis.skipBytes(size);
                    }
                } else {
                    byte[] data = new byte[size];
                    dis.readFully(data, 0, size);
                    images[i] = Image.createImage(data, 0, size);
                    if (target != null) {
                        // Entries without ids are all cached under "img_unknown", so each one
                        // replaces the one before it.
                        String resolved = imageId < 0 ? "unknown" : String.valueOf(imageId);
                        CachedImage ci = new CachedImage(resolved, images[i], 1);
                        target.put(new StringBuffer().append("img_").append(resolved).toString(), ci);
                    }
                }

                if (showProgress) {
                    Platform.addProgress(1);
                    Platform.updateProgress();
                }
            }
        } catch (IOException e) {
        }
        try {
            dis.close();
        } catch (IOException e) {
        }
        // blankImage is created again after every pack read, and applyBlank relies on at least one
        // read having run.
        createBlankImage();

        return images;
    }

    private static Image[] readImages(DataInputStream dis, boolean hasMetadata) {
        return readImages(dis, hasMetadata, null, false);
    }

    /**
     * In this layout all sizes come first: an int count, count size ints, then the image bytes in
     * the same order.
     */
    public static Image[] readImages(DataInputStream dis) {
        Image[] images = null;
        try {
            int count = dis.readInt();
            images = new Image[count];
            int[] sizes = new int[count];
            for (int i = 0; i < count; i++) {
                sizes[i] = dis.readInt();
            }
            for (int i = 0; i < count; i++) {
                byte[] data = new byte[sizes[i]];
                dis.readFully(data, 0, sizes[i]);
                images[i] = Image.createImage(data, 0, sizes[i]);
            }
        } catch (IOException e) {
        }
        return images;
    }
    
    /**
     * Uses the same sizes-first layout but decodes only the entry at index and skips the earlier
     * ones. An index of 0 or less decodes the first entry, and an index at or past count returns
     * null.
     */
    public static Image readImage(DataInputStream dis, int index) {
    	Image img = null;
        try {
            int count = dis.readInt();
            int[] sizes = new int[count];
            for (int i = 0; i < count; i++) {
                sizes[i] = dis.readInt();
            }
            for (int i = 0; i < count; i++) {
            	if (i >= index) {
                	byte[] data = new byte[sizes[i]];
                    dis.readFully(data, 0, sizes[i]);
                    img = Image.createImage(data, 0, sizes[i]);
                    break;
            	} else {
            		dis.skipBytes(sizes[i]);
            	}
            }
        } catch (IOException e) {
        }
        return img;
    }

    /**
     * Skin numbers 1 to 49 map to ids 54 to 102; for example 3 becomes 56. The no-skin id is
     * looked up without the store or a download, so it is never fetched.
     */
    public static CachedImage getSkinImage(int skinId) {
        if (skinId == noSkinImageId) {
            return get(skinId, false, false);
        } else {
            if (skinId > 0 && skinId <= 49) {
                skinId = 54 + skinId - 1;
            }
            return get(skinId, true, true);
        }
    }

    /**
     * Menu numbers 1 to 51 map to ids 2 to 52; for example 5 becomes 6. The no-menu id is never
     * read from the store or downloaded.
     */
    public static CachedImage getMenuImage(int menuId) {
        if (menuId == noMenuImageId) {
            return get(menuId, false, false);
        } else {
            if (menuId > 0 && menuId <= 51) {
                menuId = 2 + menuId - 1;
            }
            return get(menuId, true, true);
        }
    }

    private static void createBlankImage() {
        blankImage = Image.createImage(1, 1);
    }

    /**
     * Only version 1 swaps in the 1x1 blank image; any other version leaves target unchanged.
     */
    public static void applyBlank(CachedImage target, int version) {
        if (target == null) return;
        if (version == 1) {
            target.setImage(blankImage);
        }
    }

    /**
     * Keys 0 to 7 pick the eight ids from iconBaseId up; other keys, and icons not yet loaded,
     * draw nothing.
     */
    public static void drawIcon(Graphics g, int x, int y, int anchor, int key) {
        if (key < 0 || key > 7) return;
        Image icon = getImage(iconBaseId + key);
        if (icon == null) return;
        g.drawImage(icon, x, y, anchor);
    }

    /**
     * A name with no dot gets ".png" added, and one not starting with "http" is prefixed with
     * serverPicsUrl. For example, abc becomes serverPicsUrl plus abc.png.
     */
    public static String toUrl(String raw) {
        String url = raw;
        if (url.indexOf(".") < 0) {
            url = new StringBuffer().append(url).append(".png").toString();
        }
        if (!url.startsWith("http")) {
            url = new StringBuffer().append(serverPicsUrl).append(url).toString();
        }
        return url;
    }
}
