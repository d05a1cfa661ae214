package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Wraps record store calls so failures are printed and returned as null, 0 or a negative code
 * instead of thrown.
 * <p>
 * Over them it keeps keyed records: a store name and a fixed id (100..117) name one record.
 * RMS ids are handed out in order from 1, so a store is padded with empty records up to the id it
 * needs; a deleted record is kept as an empty one. A written record keeps its data after a leading
 * byte, so one written with no data (a saved list of nothing) still exists and reads back empty.
 */
public class RecordStoreHelper {
    /**
     * Returns null on any failure, including a missing store when allowCreate is false.
     */
    public static RecordStore openStore(String nameRS, boolean allowCreate) {
        try {
            return RecordStore.openRecordStore(nameRS, allowCreate);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void closeStore(RecordStore rs) {
        try {
            rs.closeRecordStore();
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static byte[] readRecord(RecordStore rs, int id) {
        byte[] buf = null;
        try {
            buf = rs.getRecord(id);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return buf;
    }

    /**
     * Returns 0 on success, -1 if the store is not open, -2 if it is full, -3 for any other
     * RecordStoreException. The subclass catches must stay before RecordStoreException, or they
     * become unreachable and will not compile.
     */
    public static int writeRecord(RecordStore rs, int id, byte[] buf, int off, int len) {
        try {
            rs.setRecord(id, buf, off, len);
            return 0;
        } catch (RecordStoreNotOpenException e) {
            e.printStackTrace();
            return -1;
        } catch (RecordStoreFullException e) {
            e.printStackTrace();
            return -2;
        } catch (RecordStoreException e) {
            e.printStackTrace();
            return -3;
        }
    }

    public static int writeRecord(RecordStore rs, int id, byte[] buf) {
        // buf.length is read outside the try, so a null buf throws here rather than returning a
        // code.
        return writeRecord(rs, id, buf, 0, buf.length);
    }

    /**
     * Returns the new record id, or the same negative codes; record ids start at 1, so they never
     * clash with a code.
     */
    public static int addRecord(RecordStore rs, byte[] buf, int off, int len) {
        try {
            return rs.addRecord(buf, off, len);
        } catch (RecordStoreNotOpenException e) {
            e.printStackTrace();
            return -1;
        } catch (RecordStoreFullException e) {
            e.printStackTrace();
            return -2;
        } catch (RecordStoreException e) {
            e.printStackTrace();
            return -3;
        }
    }

    public static int addRecord(RecordStore rs, byte[] buf) {
        return addRecord(rs, buf, 0, buf.length);
    }

    public static int getRecordCount(RecordStore rs) {
        try {
            // A failure returns 0, the same as an empty store.
            return rs.getNumRecords();
        } catch (Throwable e) {
            e.printStackTrace();
            return 0;
        }
    }
    public static void deleteStore(String nameRS) {
        try {
            System.out.println("delete nameRS"+nameRS);
            RecordStore.deleteRecordStore(nameRS);
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static boolean exists(String store, int id) {
        byte[] data = read(store, id);
        return data != null;
    }

    /** The record's data, or null when it is absent or empty. */
    public static byte[] read(String store, int id) {
        RecordStore rs = openStore(store, true);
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
            closeStore(rs);
        }
    }

    public static void write(String store, int id, byte[] data) {
        RecordStore rs = openStore(store, true);
        if (rs == null)
            return;
        try {
            while (rs.getNextRecordID() <= id)
                addRecord(rs, new byte[0]);
            // null data deletes: the record is left empty
            byte[] record = new byte[data == null ? 0 : data.length + 1];
            if (data != null) {
                record[0] = 1;
                System.arraycopy(data, 0, record, 1, data.length);
            }
            writeRecord(rs, id, record);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeStore(rs);
        }
    }

    /** Sets a flag record. */
    public static void write(String store, int id) {
        write(store, id, new byte[]{1});
    }

    public static void delete(String store, int id) {
        if (exists(store, id))
            write(store, id, null);
    }

    /** Each call opens and closes its store, so there is nothing left to write back. */
    public static void close(String store) {
    }
}
