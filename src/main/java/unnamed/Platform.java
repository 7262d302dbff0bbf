package unnamed;

public final class Platform {
    public static ScreenHost canvas;
    public static int screenWidth;
    public static int checksum = 1;
    static int progress;
    static int progressTotal;
    // a low-memory phone keeps the bundled skins and menus in the record store
    private static boolean lowMemory = "true".equals(System.getProperty("low.memory"));
    private static boolean storedJarImages;

    public static void setProgressTotal(int total) {
        progressTotal = total;
        progress = 0;
    }

    public static void addProgress(int count) {
        progress += count;
    }

    public static void updateProgress() {
        canvas.repaint();
        // Paints at once instead of when the caller returns.
        canvas.serviceRepaints();
    }

    public static boolean shouldStoreJarImages() {
        // True only on a low-memory phone whose store does not yet hold the skins.
        return lowMemory && !hasStoredJarImages();
    }

    public static boolean hasStoredJarImages() {
        // A found result is kept; a miss is looked up again on each call.
        if (lowMemory && !storedJarImages) {
            // the first skin stands for them all
            storedJarImages = ResourceStore.load("img_jar_54") != null;
        }
        return storedJarImages;
    }
}
