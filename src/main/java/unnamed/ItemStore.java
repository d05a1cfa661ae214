/*
 * Keeps one integer count per item in the inventory record store, reading, writing and deleting a
 * record per item.
 */
package unnamed;

/**
 * Counts of the bag's items, kept in the inventory record store (item i in record i + 1).
 */
public class ItemStore {

    public int getCount(int item) {
        byte[] data = RecordStoreHelper.read(RecordNames.inventory, item + 1);
        // A null read counts as 0, so an item that was never written, or was deleted by reset,
        // reports an empty count.
        return data == null ? 0 : ByteUtil.bytesToInt(data);
    }

    public void setCount(int item, int count) {
        RecordStoreHelper.write(RecordNames.inventory, item + 1, ByteUtil.intToBytes(count));
    }

    public void reset() {
        // Only items 0 to 4 are cleared, which are records 1 to 5.
        for (int item = 0; item < 5; item++)
            RecordStoreHelper.delete(RecordNames.inventory, item + 1);
    }

    /**
     * Told when an item is taken from the bag; the count itself is lowered by the shop.
     */
    public static void onItemUsed(byte item) {
        Logger.log("item used " + item);
    }
}
