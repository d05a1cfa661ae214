package unnamed;

import javax.microedition.lcdui.Graphics;

public class Camera extends Entity {

    /**
     * Indexes 0 to 3 give up, down, left and right steps in y-down screen coordinates.
     */
    public static final byte[] deltaX = new byte[]{0, 0, -1, 1};
    public static final byte[] deltaY = new byte[]{-1, 1, 0, 0};

    private TileMap target;
    /**
     * These are static: each new Camera overwrites the view size for every instance.
     */
    public static int viewWidth, viewHeight;
    private int edgeMargin;
    private int centerX, centerY;
    private int targetX, targetY;
    private int slideX, slideY;

    public Camera() {
        this(null);
    }

    public Camera(TileMap map) {
        edgeMargin = 24;
        target = map;
        viewWidth = GameCanvas.screenWidth;
        // The view is 23 pixels shorter than the screen.
        viewHeight = GameCanvas.screenHeight - 23;
        centerX = viewWidth >> 1;
        centerY = viewHeight >> 1;
    }

    public void render(Graphics g, int x, int y) {
    }

    /** Moves the map layer toward the scroll target, sharing the distance over the slide steps left. */
    public void updateScroll() {
        if (slideX > 0) {
            target.setX(target.getX() + (targetX - target.getX()) / slideX);
            slideX--;
        }
        if (slideY > 0) {
            target.setY(target.getY() + (targetY - target.getY()) / slideY);
            slideY--;
        }
    }

    /** Moves the view so {@code (mapX, mapY)} is centered, clamped to map bounds. */
    public void followPoint(int mapX, int mapY) {
        if (offsetX == mapX && offsetY == mapY) return;
        clampAndMove(mapX, mapY);
    }

    // ── Viewport / Scrolling ─────────────────────────────────────────

    /** Clamps the scroll position so the view never shows outside the map. */
    private void clampAndMove(int mapX, int mapY) {
        // Shifts the point by half the view so it lands in the middle. For example, a 240-pixel
        // view and point x 500 give a scroll of 380, set as layer x -380.
        mapX -= centerX;
        mapY -= centerY;

        // A map no wider than the view is centered instead: 200 pixels in a 240 view sits at x 20.
        if (target.getWidth() > viewWidth) {
            if (mapX < 0)
                mapX = 0;
            else if (mapX + viewWidth > target.getWidth())
                mapX = target.getWidth() - viewWidth;

            // the tile layer uses negative x for scroll
            target.setX(-mapX);
        } else
            target.setX((viewWidth - target.getWidth()) / 2);

        if (target.getHeight() > viewHeight) {
            if (mapY < 0)
                mapY = 0;
            else if (mapY + viewHeight > target.getHeight())
                mapY = target.getHeight() - viewHeight;

            target.setY(-mapY);
        } else
            target.setY((viewHeight - target.getHeight()) >> 1);
    }

    /** Returns the currently visible map region in view coordinates. */
    public Rect getViewRect() {
        // Layer positions are negated scroll offsets. Negating them again gives the map coordinate
        // of the view's top-left corner.
        return new Rect(-target.getX(), -target.getY(), viewWidth, viewHeight);
    }

    /** Centers the view on the bottom middle of the given entity. */
    public void followEntity(Entity player) {
        followPoint(player.getX() + player.getWidth() / 2, player.getY() + player.getHeight());
    }

    /** Sets the scroll target for the direction codes 96 to 99. */
    public void onKeyPressed(int keyCode) {
        switch (keyCode) {
            case 96:
                // 96 and 98 move the layer back by edgeMargin to show more of the right or bottom,
                // never past the map's far edge. 97 and 99 move it forward, never past 0. The
                // slide counter is set to 4 even when no scroll is possible.
                if (target.getX() + target.getWidth() > viewWidth) {

                    targetX = target.getX() - edgeMargin;
                    if (targetX + target.getWidth() < viewWidth)
                        targetX = viewWidth - target.getWidth();
                }
                slideX = 4;
                break;

            case 97:
                if (target.getX() < 0) {
                    targetX = target.getX() + edgeMargin;

                    if (targetX > 0) targetX = 0;
                }

                slideX = 4;
                break;

            case 98:
                if (target.getY() + target.getHeight() > viewHeight) {
                    targetY = target.getY() - edgeMargin;

                    if (targetY + target.getHeight() < viewHeight) {
                        targetY = viewHeight - target.getHeight();
                    }
                }
                slideY = 4;
                break;
            case 99:
                if (target.getY() < 0) {
                    targetY = target.getY() + edgeMargin;

                    if (targetY > 0) {
                        targetY = 0;
                    }
                }
                slideY = 4;
                break;
            default:
                break;
        }

    }

    /**
     * Sets the scroll step in pixels.
     */
    public void setEdgeMargin(int t) {
        edgeMargin = t;
    }

    /**
     * Snaps camera to current map target position.
     */
    public void snapToTarget() {
        targetX = target.getX();
        targetY = target.getY();
    }

}
