package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Counts the frames played and paints the time played. It advances itself in paint, one tick a
 * frame while the game runs.
 */
final class GameClock {
    /**
     * The frame timer's period in ms at the start; ticks are counted at that pace
     */
    private static final int FRAME_MS = 60;
    public int ticks;
    private RoadCanvas canvas;
    private Font font;

    GameClock(RoadCanvas canvas) {
        this.canvas = canvas;
    }

    final void prepare() {
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    }

    final void init() {
        ticks = 0;
    }

    final void reset() {
        init();
    }

    final void paint(Graphics g) {
        // Counting in paint means frames painted while paused or after game over add no time.
        if (RoadCanvas.state == 0) ticks++;
        // At 60 ms a tick, 1000 ticks give 60 s, shown as 1:00; 250 ticks give 15 s, shown as
        // 0:15.
        int seconds = ticks * FRAME_MS / 1000;
        String time = seconds / 60 + (seconds % 60 < 10 ? ":0" : ":") + seconds % 60;
        g.setFont(font);
        g.setColor(0, 0, 0);
        g.fillRect(canvas.width - font.stringWidth(time) - 4, 0, font.stringWidth(time) + 4, font.getHeight());
        g.setColor(255, 255, 255);
        g.drawString(time, canvas.width - 2, 0, Graphics.TOP | Graphics.RIGHT);
    }

    final void release() {
        font = null;
    }
}
