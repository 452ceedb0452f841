package unnamed;

import com.bigmonsterapps.primary.ImageLoader;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.MediaException;

/**
 * The layer between the lanes and the traffic. It scrolls with the lanes by offsetY, and it
 * carries the frog's shot. width and height are the screen's.
 */
final class Backdrop {
    private static final int SHOT_LENGTH = 8;
    int width;
    int height;
    RoadCanvas canvas;
    int offsetY;
    private Image layer;
    private int shotX;
    /**
     * Top of the flying shot; below 0 when no shot flies
     */
    private int shotY = -1;

    Backdrop(RoadCanvas canvas) {
        this.canvas = canvas;
    }

    final void init() {
        layer = ImageLoader.loadScaled("/game/backdrop.png", width, height);
        reset();
    }

    final void reset() {
        offsetY = 0;
        shotY = -1;
    }

    /**
     * Moves the shot up the screen until it leaves it
     */
    final void update() {
        // The shot climbs a twentieth of the screen a frame, 16 px on a 320 px screen, and only
        // while the game runs; once its top passes 0 it is gone.
        if (shotY >= 0 && RoadCanvas.state == 0) shotY -= height / 20;
    }

    /**
     * The layer is drawn twice, one screen apart, so the scroll wraps
     */
    final void paint(Graphics g) {
        // Java's % keeps the sign of offsetY, and the next line shifts positive results, so top
        // stays in (-height, 0]; for height 320 and offsetY 400, top is -240 and the second copy
        // starts at 80.
        int top = offsetY % height;
        if (top > 0) top -= height;
        g.drawImage(layer, 0, top, Graphics.TOP | Graphics.LEFT);
        g.drawImage(layer, 0, top + height, Graphics.TOP | Graphics.LEFT);
        if (shotY >= 0) {
            g.setColor(255, 255, 0);
            g.fillRect(shotX - 1, shotY, 3, SHOT_LENGTH);
        }
    }

    /**
     * Launches a shot from the frog while the game runs and no shot flies
     */
    final void fire() {
        if (RoadCanvas.state != 0 || shotY >= 0) return;
        Frog frog = canvas.frog;
        shotX = frog.x + frog.sprites[frog.spriteIndex].getWidth() / 2;
        shotY = frog.y;
        try {
            canvas.sound.play(SoundPlayer.PING);
        } catch (MediaException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Whether the flying shot reaches target; a shot that does is spent
     */
    final boolean blasts(Sprite target) {
        // The shot is column shotX from shotY to shotY + SHOT_LENGTH; it hits when that overlaps
        // the target's box.
        if (shotY < 0 || shotX < target.getX() || shotX >= target.getX() + target.getWidth()
                || shotY >= target.getY() + target.getHeight() || shotY + SHOT_LENGTH <= target.getY()) return false;
        // Spending the shot means one shot blasts at most one target.
        shotY = -1;
        return true;
    }

    final void release() {
        layer = null;
    }
}
