package unnamed;

import com.bigmonsterapps.primary.ImageLoader;

import javax.microedition.lcdui.game.Sprite;

/**
 * The player. It stays at one spot, centred on the middle lane row, and the lanes scroll under
 * it. width and height are the screen's.
 */
final class Frog {
    RoadCanvas canvas;
    int width;
    int height;
    int x;
    int y;
    /**
     * One sprite per speed level, each of two animation frames
     */
    int spriteIndex;
    Sprite[] sprites;

    Frog(RoadCanvas canvas) {
        this.canvas = canvas;
    }

    final void init() {
        // Each frame is a square a ninth of the screen height; the image is scaled to two frames
        // wide so the Sprite cuts it into two frames.
        int size = height / 9;
        String[] images = {"/game/frog.png", "/game/frog_fast.png"};
        sprites = new Sprite[images.length];
        for (int i = 0; i < sprites.length; i++) {
            sprites[i] = new Sprite(ImageLoader.loadScaled(images[i], 2 * size, size), size, size);
        }
        x = (width - size) / 2;
        y = RoadCanvas.laneY[3] - size / 2;
        reset();
    }

    final void reset() {
        moveForward();
    }

    final void moveForward() {
        face(Sprite.TRANS_NONE);
    }

    final void moveBackward() {
        face(Sprite.TRANS_ROT180);
    }

    /**
     * Turns every sprite the way the frog goes, keeping them on its spot
     */
    private void face(int transform) {
        for (int i = 0; i < sprites.length; i++) {
            sprites[i].setTransform(transform);
            // setTransform moves a Sprite so its reference pixel stays put, so the position is set
            // again after it.
            sprites[i].setPosition(x, y);
        }
    }
}
