package unnamed;

import javax.microedition.rms.RecordStore;

/**
 * Keyed records over MIDP record stores: a store name and a fixed id (100..117) name one record.
 * RMS ids are handed out in order from 1, so a store is padded with empty records up to the id it
 * needs; a deleted record is kept as an empty one, and only a record with data exists.
 */
public class RecordStore2 {

    public static boolean exists(String store, int id) {
        byte[] data = read(store, id);
        return data != null;
    }

    public static boolean hasRecord(String store, int id) {
        return exists(store, id);
    }

    public static boolean contains(String store, int id) {
        return exists(store, id);
    }

    public static boolean isSet(String store, int id) {
        return exists(store, id);
    }

    /** The record's data, or null when it is absent or empty. */
    public static byte[] read(String store, int id) {
        RecordStore rs = RecordStoreHelper.openStore(store, true);
        if (rs == null)
            return null;
        try {
            if (id >= rs.getNextRecordID())
                return null;
            byte[] data = rs.getRecord(id);
            return data == null || data.length == 0 ? null : data;
        } catch (Exception e) {
            return null;
        } finally {
            RecordStoreHelper.closeStore(rs);
        }
    }

    public static byte[] readRecord(String store, int id) {
        return read(store, id);
    }

    public static byte[] loadRecord(String store, int id) {
        return read(store, id);
    }

    public static void write(String store, int id, byte[] data) {
        RecordStore rs = RecordStoreHelper.openStore(store, true);
        if (rs == null)
            return;
        try {
            while (rs.getNextRecordID() <= id)
                RecordStoreHelper.addRecord(rs, new byte[0]);
            RecordStoreHelper.writeRecord(rs, id, data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            RecordStoreHelper.closeStore(rs);
        }
    }

    /** Sets a flag record. */
    public static void write(String store, int id) {
        write(store, id, new byte[]{1});
    }

    public static void writeRecord(String store, int id, byte[] data) {
        write(store, id, data);
    }

    public static void delete(String store, int id) {
        if (exists(store, id))
            write(store, id, new byte[0]);
    }

    public static void deleteRecord(String store, int id) {
        delete(store, id);
    }

    public static void remove(String store, int id) {
        delete(store, id);
    }

    public static void clear(String store, int id) {
        delete(store, id);
    }

    /** Wipes a whole store. */
    public static void clear(String store) {
        deleteStore(store);
    }

    public static void deleteStore(String store) {
        RecordStoreHelper.deleteStore(store);
    }

    /** Each call opens and closes its store, so there is nothing left to write back. */
    public static void close(String store) {
    }

    public static void commit(String store) {
        close(store);
    }
}
