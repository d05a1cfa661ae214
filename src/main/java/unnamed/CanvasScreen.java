/*
 * Id-0 screen base that only stores a fullRedraw flag, set through setFullRedraw.
 */
package unnamed;

/**
 * A full-screen scene.
 */
public abstract class CanvasScreen extends Screen {
    protected boolean fullRedraw;

    public CanvasScreen() {
        super(0);
    }

    public void setFullRedraw(boolean fullRedraw) {
        this.fullRedraw = fullRedraw;
    }
}
