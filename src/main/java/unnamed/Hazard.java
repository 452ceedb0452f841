package unnamed;

import com.bigmonsterapps.primary.ImageLoader;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.MediaException;

/**
 * An obstacle lying on its lane at the lane's live Y. The frog must not hop onto it; the frog's
 * shot blasts it, and it then lies elsewhere on its lane.
 */
final class Hazard {
    int width;
    RoadCanvas canvas;
    private int lane;
    private int x;
    private Sprite sprite;
    private Random random = new Random();

    Hazard(RoadCanvas canvas, int lane) {
        this.canvas = canvas;
        this.lane = lane;
    }

    final void init(int lane) {
        this.lane = lane;
        int size = canvas.height / 10;
        sprite = new Sprite(ImageLoader.loadScaled("/game/hazard.png", size, size));
        reset();
    }

    final void reset() {
        moveTo(random.nextInt(width));
    }

    /**
     * Lies at newX, wrapped into the screen, or half a screen on when that is over the frog
     */
    private void moveTo(int newX) {
        int room = width - sprite.getWidth();
        // For a non-negative newX, x stays in 0 to room - 1, so the sprite stays fully on screen.
        x = newX % room;
        place();
        if (touchesFrog()) {
            // The shifted spot is not checked again.
            x = (x + width / 2) % room;
            place();
        }
    }

    final void update() throws MediaException {
        if (RoadCanvas.state != 0) return;
        // Lane Y changes while the lanes scroll, so the sprite is placed again before any
        // collision test.
        place();
        if (canvas.backdrop.blasts(sprite)) {
            canvas.sound.play(SoundPlayer.BLAST);
            // After a blast it moves on by a quarter to three quarters of the screen before
            // wrapping, 60 to 179 px on a 240 px screen.
            moveTo(x + width / 4 + random.nextInt(width / 2));
        } else if (touchesFrog()) {
            canvas.sound.play(SoundPlayer.BANG);
            canvas.endGame();
        }
    }

    private boolean touchesFrog() {
        // false asks for a bounding-box test, not a pixel test.
        return sprite.collidesWith(canvas.frog.sprites[canvas.frog.spriteIndex], false);
    }

    final void paint(Graphics g) {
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
