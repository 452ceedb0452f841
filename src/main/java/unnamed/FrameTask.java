/*
 * Each timer tick runs one game frame through the canvas update; a media error is printed, not
 * thrown, so ticks continue.
 */
package unnamed;

import java.util.TimerTask;

import javax.microedition.media.MediaException;

/**
 * Takes care of the game loop
 *
 */
final class FrameTask extends TimerTask {
	private RoadCanvas canvas;
	FrameTask(RoadCanvas canvas) {
		this.canvas = canvas;
	}
	public void run() {
        try {
			canvas.update();
		} catch (MediaException e) {			
			e.printStackTrace();
		}
	}
	
}
