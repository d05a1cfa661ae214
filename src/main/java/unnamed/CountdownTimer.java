/*
 * Counts a level's remaining seconds down at 25 ticks per second and keeps a formatted text of the
 * time for render. It starts from record 101 of the game store when that record exists, and
 * otherwise from the stage limit for the saved row and column. save writes the time and the
 * partial tick count, and load reads them back and deletes the record, so a saved time is restored
 * only once. Near the end the display blinks, and it stays visible once the count reaches zero.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CountdownTimer {
    private int remaining;
    private int minutes;
    private int seconds;
    private String text = "";
    private boolean finished;
    private byte tickCounter = 0;
    private Image icon = Assets.loadImage("/images/items/clock22");
    private int textOffset = 0;
    private boolean visible = true;
    
    public CountdownTimer(Progress saveData) {
        if (RecordStoreHelper.exists(GameData.store, 101)) {
            load();
        } else {
            this.remaining = com.mg.smsgame.main.GameData.stageTimeLimits[saveData.getRow()][saveData.getCol()];
        }
        setTime(this.remaining);
    }

    public void tick() {
        if (!this.finished) {
            this.tickCounter++;
            
            // 25 ticks make one second; each second updates the text and resets the counter.
            if (this.tickCounter >= 25) {
                addTime(-1);
                setTime(this.remaining);
                this.tickCounter = 0;
                
                // Finishing needs remaining to hit exactly 0.
                if (this.remaining == 0) {
                    this.finished = true;
                    this.visible = true;
                }
            }
            
            // blink during the last seconds, until the timer has finished
            if (this.remaining <= 10 && !this.finished) {
                // Bit 1 of tickCounter toggles the display, so counters 2, 3, 6 and 7 show it and
                // 0, 1, 4 and 5 hide it.
                this.visible = (this.tickCounter & 2) != 0;
            }
        }
    }

    public void render(Graphics g, int x, int y, int anchor) {
        if (!this.visible) {
            return;
        }
        
        int centerX = x + this.icon.getWidth() / 2;
        Font.defaultFont.drawString(g, this.text, centerX, y + 2, anchor);
        
        if (this.icon != null) {
            // Anchor 24 is TOP|RIGHT. The icon's right edge therefore sits half the text width
            // left of centerX, where centred text begins.
            g.drawImage(this.icon, centerX + this.textOffset, y, 24);
        }
    }

    public void save() {
        byte[] timeBytes = ByteUtil.intToBytes(this.remaining);
        // Record layout: the remaining time's bytes start at index 0, and index 4 holds tickCounter.
        byte[] data = new byte[5];
        System.arraycopy(timeBytes, 0, data, 0, timeBytes.length);
        data[4] = this.tickCounter;
        RecordStoreHelper.write(GameData.store, 101, data);
    }

    public void load() {
        byte[] data = RecordStoreHelper.read(GameData.store, 101);
        this.remaining = ByteUtil.bytesToInt(data);
        this.tickCounter = data[4];
        // Deleting after reading makes a later construction fall back to the stage limit.
        RecordStoreHelper.delete(GameData.store, 101);
    }

    public void addTime(int seconds) {
        this.remaining += seconds;
        // Any time change forces the display visible, ending a blink-off phase.
        this.visible = true;
    }

    /**
     * 125 seconds gives "2:05". The hour form is used only above 60 minutes, so 3725 gives minutes
     * 62 and "1:02:05", while 3600 stays "60:00".
     */
    public void setTime(int totalSeconds) {
        this.minutes = totalSeconds / 60;
        this.seconds = totalSeconds % 60;
        
        if (this.minutes > 60) {
            int hours = this.minutes / 60;
            this.minutes %= 60;
            this.text = hours + (this.minutes > 9 ? ":" : ":0") + this.minutes
                + (this.seconds > 9 ? ":" : ":0") + this.seconds;
        } else {
            this.text = this.minutes + (this.seconds > 9 ? ":" : ":0") + this.seconds;
        }
        
        if (this.text != null) {
            // Negative half the text width, used by render to place the icon beside the centred
            // text.
            this.textOffset = -Font.defaultFont.stringWidth(this.text) / 2;
        }
    }

    public boolean isFinished() {
        return this.finished;
    }
}
