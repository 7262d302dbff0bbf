/*
 * Keeps pictures in the record store named images, with an in-memory map from key to record id
 * filled when the store is first opened. isAvailable opens and scans lazily and gates load and
 * save; if opening or scanning throws, store stays null and the next call tries again. The public
 * methods are synchronized on the class, so the loader thread and the UI can share it.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

// pictures kept by key in the record store: each record is the key (UTF) and the picture's bytes
public final class ResourceStore {
    static RecordStore store;
    private static Hashtable recordIds = new Hashtable();

    public static synchronized boolean isAvailable() {
        if (store == null) {
            try {
                store = RecordStore.openRecordStore("images", true);
                RecordEnumeration e = store.enumerateRecords(null, null, false);
                while (e.hasNextElement()) {
                    int id = e.nextRecordId();
                    recordIds.put(record(store.getRecord(id)).readUTF(), new Integer(id));
                }
            } catch (Exception e) {
                store = null;
            }
        }
        return store != null;
    }

    private static DataInputStream record(byte[] data) {
        return new DataInputStream(new ByteArrayInputStream(data));
    }

    public static synchronized CachedImage load(String key) {
        if (!isAvailable() || !recordIds.containsKey(key)) return null;
        try {
            byte[] data = store.getRecord(((Integer) recordIds.get(key)).intValue());
            DataInputStream in = record(data);
            in.readUTF();
            // After readUTF, available() is the picture's length, so offset is where it starts:
            // key "sun" takes 2 length bytes plus 3, giving 5.
            int offset = data.length - in.available();
            // State 4 marks it like a downloaded picture.
            return new CachedImage(key, Image.createImage(data, offset, data.length - offset), 4);
        } catch (Exception e) {
            return null;
        }
    }

    public static synchronized void save(String key, byte[] data) {
        if (!isAvailable()) return;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(key);
            out.write(data);
            byte[] rec = bytes.toByteArray();
            // An existing key overwrites its record, so each key keeps one record.
            Integer id = (Integer) recordIds.get(key);
            if (id == null) {
                recordIds.put(key, new Integer(store.addRecord(rec, 0, rec.length)));
            } else {
                store.setRecord(id.intValue(), rec, 0, rec.length);
            }
        } catch (Exception e) {
        }
    }

    // frees what the open store takes in memory; the pictures stay in it
    public static synchronized void clear() {
        try {
            if (store != null) store.closeRecordStore();
        } catch (Exception e) {
        }
        // With the map cleared too, the next isAvailable reopens and rescans the store.
        store = null;
        recordIds.clear();
    }
}
