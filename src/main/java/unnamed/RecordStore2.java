package unnamed;

import javax.microedition.rms.RecordStore;

/**
 * Keyed records over MIDP record stores: a store name and a fixed id (100..117) name one record.
 * RMS ids are handed out in order from 1, so a store is padded with empty records up to the id it
 * needs; a deleted record is kept as an empty one. A written record keeps its data after a leading
 * byte, so one written with no data (a saved list of nothing) still exists and reads back empty.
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
            if (data == null || data.length == 0)
                return null;
            byte[] value = new byte[data.length - 1];
            System.arraycopy(data, 1, value, 0, value.length);
            return value;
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
            // null data deletes: the record is left empty
            byte[] record = new byte[data == null ? 0 : data.length + 1];
            if (data != null) {
                record[0] = 1;
                System.arraycopy(data, 0, record, 1, data.length);
            }
            RecordStoreHelper.writeRecord(rs, id, record);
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
            write(store, id, null);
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
