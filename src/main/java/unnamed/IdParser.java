package unnamed;

public final class IdParser {
    // the number that the key is, -1 where it is none
    public static int parseId(String key) {
        try {
            // A key of "-1" also gives -1, the same as none.
            return Integer.parseInt(key);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
