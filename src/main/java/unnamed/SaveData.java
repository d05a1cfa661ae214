package unnamed;

/**
 * The player's bag, saved in record 110: the item in hand, the shoe, three further bytes and the
 * three key flags.
 */
public class SaveData {

    /**
     * Record 110 is 8 bytes: flags at 0 to 2, then item, shoe, posY, facing and speed. shoe and
     * posY stay -1 when no record was found.
     */
    private int item = 0;
    private byte shoe = -1;
    private byte posY = -1;
    private byte facing = 0;
    private byte speed = 0;
    private boolean[] flags = new boolean[3];

    /**
     * Loads the save record immediately if one exists.
     */
    public SaveData() {
        if (RecordStoreHelper.exists(GameData.store, 110)) {
            load();
        }
    }

    /**
     * Sets the item in hand.
     */
    public void setItem(int item) {
        this.item = item;
    }

    /**
     * Returns the item in hand.
     */
    public int getItem() {
        return item;
    }

    /**
     * Sets the shoe: -1 none, 0 canvas shoes, 1 sport shoes.
     */
    public void setShoe(byte shoe) {
        this.shoe = shoe;
    }

    /**
     * Returns the shoe.
     */
    public int getShoe() {
        return shoe;
    }

    /**
     * Returns the stored row value.
     */
    public int getPosY() {
        return posY;
    }

    /**
     * Returns the raw flag array.
     */
    public boolean[] getFlags() {
        return flags;
    }

    /**
     * Returns true when the given flag is set.
     */
    public boolean isFlagSet(int id) {
        return flags[id];
    }

    /**
     * Sets a flag slot.
     */
    public void setFlag(int id, boolean value) {
        flags[id] = value;
    }

    /**
     * Reads the save record and deletes it.
     */
    private void load() {
        // Reading deletes the record, so the data survives only one construction of SaveData
        // unless save() is called again.
        byte[] data = RecordStoreHelper.read(GameData.store, 110);
        for (int i = 0; i < 3; i++) {
            flags[i] = data[i] == 1;
        }
        item = data[3];
        shoe = data[4];
        posY = data[5];
        facing = data[6];
        speed = data[7];
        RecordStoreHelper.delete(GameData.store, 110);
    }

    /**
     * Writes the current save state to the record store.
     */
    public void save() {
        byte[] buf = new byte[8];
        buf[0] = flags[0] ? (byte) 1 : 0;
        buf[1] = flags[1] ? (byte) 1 : 0;
        buf[2] = flags[2] ? (byte) 1 : 0;
        // item is cut to one signed byte: 200 is stored and read back as -56.
        buf[3] = (byte) item;
        buf[4] = shoe;
        buf[5] = posY;
        buf[6] = facing;
        buf[7] = speed;
        RecordStoreHelper.write(GameData.store, 110, buf);
    }

    /**
     * Deletes the save record and its store.
     */
    public void clear() {
        // The store is deleted only when record 110 exists.
        if (RecordStoreHelper.exists(GameData.store, 110)) {
            RecordStoreHelper.delete(GameData.store, 110);
            RecordStoreHelper.deleteStore(GameData.store);
        }
    }
}
