import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

// Text records in the phone's record stores; the store's checked exceptions are caught here
public final class RecordStoreUtil {

    // Opens the store, creating it when missing
    public static RecordStore openStore(String name) {
        try {
            return RecordStore.openRecordStore(name, true);
        } catch (RecordStoreException e) {
            throw new RuntimeException(e.toString());
        }
    }

    // The id the next record gets: 1 for a new store with no records yet
    public static int recordCount(RecordStore rs) {
        try {
            return rs.getNumRecords() + 1;
        } catch (RecordStoreException e) {
            throw new RuntimeException(e.toString());
        }
    }

    public static void addRecord(RecordStore rs, String value) {
        try {
            byte[] data = value.getBytes();
            rs.addRecord(data, 0, data.length);
        } catch (RecordStoreException e) {
            throw new RuntimeException(e.toString());
        }
    }

    // Record id (from 1) as text
    public static String getRecord(RecordStore rs, int id) {
        try {
            byte[] data = rs.getRecord(id);
            return data == null ? "" : new String(data);
        } catch (RecordStoreException e) {
            throw new RuntimeException(e.toString());
        }
    }

    public static void setRecord(RecordStore rs, String value, int id) {
        try {
            byte[] data = value.getBytes();
            rs.setRecord(id, data, 0, data.length);
        } catch (RecordStoreException e) {
            throw new RuntimeException(e.toString());
        }
    }

    public static void closeStore(RecordStore rs) {
        try {
            rs.closeRecordStore();
        } catch (RecordStoreException e) {
            throw new RuntimeException(e.toString());
        }
    }

    // Deletes the store; a store that does not exist is no error
    public static void clearStore(String name) {
        try {
            RecordStore.deleteRecordStore(name);
        } catch (RecordStoreNotFoundException e) {
            return;
        } catch (RecordStoreException e) {
            throw new RuntimeException(e.toString());
        }
    }
}
