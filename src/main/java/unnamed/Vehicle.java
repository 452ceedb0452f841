package unnamed;

import com.bigmonsterapps.primary.ImageLoader;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.MediaException;

/**
 * Traffic: one vehicle per lane slot. It rides at its lane's live Y, so it moves with the lanes
 * when they scroll, and drives across the screen, wrapping at the edges.
 */
final class Vehicle {
    int width;
    RoadCanvas canvas;
    private int lane;
    private int x;
    private int speed;
    private Sprite sprite;

    Vehicle(RoadCanvas canvas, int lane) {
        this.canvas = canvas;
        this.lane = lane;
    }

    /**
     * Even lanes drive right and odd lanes left, 1 to 3 px a frame
     */
    final void init(int lane) {
        this.lane = lane;
        sprite = new Sprite(ImageLoader.loadScaled("/game/vehicle.png", width / 4, canvas.height / 9));
        // By lane: 0 gives +1, 1 gives -2, 2 gives +3, 3 gives -1, and so on.
        speed = (lane % 2 == 0 ? 1 : -1) * (1 + lane % 3);
        reset();
    }

    /**
     * Starts just off the edge it drives in from, away from the frog
     */
    final void reset() {
        x = speed > 0 ? -sprite.getWidth() : width;
        place();
    }

    final void update() throws MediaException {
        if (RoadCanvas.state != 0) return;
        x += speed;
        // A vehicle wraps only once fully off screen, and reappears just outside the other edge.
        if (x > width) x = -sprite.getWidth();
        else if (x < -sprite.getWidth()) x = width;
        place();
        // Bounding boxes only; a touch plays the bang and ends the game.
        if (sprite.collidesWith(canvas.frog.sprites[canvas.frog.spriteIndex], false)) {
            canvas.sound.play(SoundPlayer.BANG);
            canvas.endGame();
        }
    }

    final void paint(Graphics g) {
        // Placed again in paint because the lanes may have scrolled since update.
        place();
        sprite.paint(g);
    }

    private void place() {
        sprite.setPosition(x, RoadCanvas.laneY[lane] - sprite.getHeight() / 2);
    }

    final void release() {
        sprite = null;
    }
}
