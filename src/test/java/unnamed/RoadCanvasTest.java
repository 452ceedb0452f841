/*
 * Reflection reaches RoadCanvas's private fields through get and set, so the tests can place
 * hazards, read lane and shot state and set the frame delay. Lanes, hazards and vehicles are
 * indexed 0 to 6, and the frog stays on the row of laneY[3]. Frames advance only when a test calls
 * frames, which keeps positions and collisions deterministic between assertions.
 */
package unnamed;

import static org.junit.Assert.*;

import com.bigmonsterapps.primary.Midlet;

import java.lang.reflect.Field;
import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator without a window, stops its frame timer once it has run,
 * then steps frames itself and drives the game screen through its key and pointer handlers.
 */
public class RoadCanvasTest {
    private Midlet midlet;
    private RoadCanvas canvas;
    private Frog frog;
    private Hazard[] hazards;

    @Before
    public void startGame() throws Exception {
        Headless.main(new String[] {"--usesystemclassloader", "com.bigmonsterapps.primary.Midlet"});
        midlet = (Midlet) MIDletBridge.getCurrentMIDlet();
        canvas = midlet.canvas_Game;
        // Waits up to 300 × 10 ms for adTicks to leave 0, which shows the timer has run at least
        // one frame, so startShows can assert that ticks are above 0.
        for (int i = 0; i < 300 && (Integer) get(canvas, "adTicks") == 0; i++) Thread.sleep(10);
        ((Timer) get(canvas, "timer")).cancel();
        // Timer.cancel lets a task that is already running finish, so this pause keeps a late
        // timer frame from racing the test's own frames.
        Thread.sleep(200);
        frog = canvas.frog;
        hazards = (Hazard[]) get(canvas, "hazards");
    }

    /**
     * getDeclaredField looks only at fields declared by the owner's own runtime class, not
     * inherited ones. Primitive values come back boxed, hence the Integer and Boolean casts.
     */
    private static Object get(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * setInt accepts only int fields; any other field type throws.
     */
    private static void set(Object owner, String name, int value) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.setInt(owner, value);
    }

    /**
     * Each update call is one game frame, run on the test thread now that the timer is gone.
     */
    private void frames(int count) throws MediaException {
        for (int i = 0; i < count; i++) canvas.update();
    }

    @Test
    public void startShowsTheGameWithMusicAndFrames() throws Exception {
        assertSame(canvas, Display.getDisplay(midlet).getCurrent());
        assertEquals(0, RoadCanvas.state);
        assertEquals(Player.STARTED, canvas.sound.backgroundMusic.getState());
        assertTrue((Integer) get(canvas, "adTicks") > 0);
        assertTrue(canvas.clock.ticks > 0);
        // loadScaled gives the asked sizes: two frog frames of a ninth of the screen height
        assertEquals(2, frog.sprites[0].getRawFrameCount());
        assertEquals(canvas.height / 9, frog.sprites[0].getHeight());
    }

    @Test
    public void upAndTheLeftArrowScrollTheLanesOneSlotEachWay() throws Exception {
        // Moves every hazard to x 0, away from the frog's centred spot, so the scroll cannot end
        // the game.
        for (int i = 0; i < 7; i++) set(hazards[i], "x", 0);
        int[] rest = RoadCanvas.laneY.clone();
        canvas.keyPressed(-1);
        canvas.keyPressed(-2); // refused while the lanes scroll the other way
        canvas.pointerPressed(1, 1); // the left arrow too
        frames(8);
        // After eight frames each lane rests where the next one did. For example, lane 6 takes
        // rest[0] and lane 2 takes rest[3], the frog's row.
        for (int j = 0; j < 7; j++) assertEquals(rest[(j + 1) % 7], RoadCanvas.laneY[j]);
        assertEquals(6, get(canvas, "laneIndex"));
        canvas.pointerPressed(1, 1);
        frames(8);
        assertArrayEquals(rest, RoadCanvas.laneY);
        assertEquals(0, get(canvas, "laneIndex"));
        assertEquals(0, RoadCanvas.state);
    }

    @Test
    public void selectFiresAShotThatBlastsTheHazardInItsPath() throws Exception {
        set(hazards[2], "x", frog.x);
        canvas.keyPressed(-5);
        frames(3);
        assertTrue((Integer) get(hazards[2], "x") != frog.x);
        assertTrue((Integer) get(canvas.backdrop, "shotY") < 0);
        assertEquals(0, RoadCanvas.state);
    }

    @Test
    public void aVehicleReachingTheFrogEndsTheGameAndATapRestarts() throws Exception {
        for (int i = 0; i < 200 && RoadCanvas.state == 0; i++) canvas.update();
        assertEquals(2, RoadCanvas.state);
        assertEquals(1, midlet.adSmall.billboards);
        canvas.keyPressed(-1); // refused at game over
        assertFalse(((Boolean) get(canvas, "scrollingRight")).booleanValue());
        canvas.pointerReleased(1, 1);
        assertEquals(0, RoadCanvas.state);
    }

    @Test
    public void selectAfterGameOverLaysTheLanesOutAgainAndResetsEveryPart() throws Exception {
        for (int i = 0; i < 7; i++) set(hazards[i], "x", 0);
        int[] rest = RoadCanvas.laneY.clone();
        canvas.keyPressed(-1);
        frames(8);
        set(hazards[2], "x", frog.x);
        frames(1);
        assertEquals(2, RoadCanvas.state);
        canvas.keyReleased(-5);
        assertEquals(0, RoadCanvas.state);
        assertArrayEquals(rest, RoadCanvas.laneY);
        assertEquals(0, canvas.clock.ticks);
        // Lane 3 is odd, so its speed is -(1 + 3 % 3) = -1. Vehicle.reset therefore puts it at x =
        // width.
        assertEquals(canvas.width, get(((Vehicle[]) get(canvas, "vehicles"))[3], "x"));
        frames(1);
        assertEquals(0, RoadCanvas.state);
    }

    @Test
    public void pauseStopsTheMusicAndTheClockUntilResumed() throws Exception {
        Player music = canvas.sound.backgroundMusic;
        canvas.keyReleased(-6);
        assertEquals(1, RoadCanvas.state);
        // Stopping a started Player returns it to PREFETCHED, so pausing means the music is
        // stopped, not closed.
        assertEquals(Player.PREFETCHED, music.getState());
        int ticks = canvas.clock.ticks;
        frames(3);
        assertEquals(ticks, canvas.clock.ticks);
        canvas.keyReleased(-5);
        assertEquals(0, RoadCanvas.state);
        assertEquals(Player.STARTED, music.getState());
        canvas.pointerReleased(1, canvas.height - 1); // the PAUSE tab
        assertEquals(1, RoadCanvas.state);
        canvas.pointerReleased(1, 1);
        assertEquals(0, RoadCanvas.state);
        canvas.hideNotify();
        assertEquals(1, RoadCanvas.state);
    }

    @Test
    public void nothingCollidesOrFiresUnlessTheGameRuns() throws Exception {
        canvas.keyReleased(-6);
        set(hazards[3], "x", frog.x);
        canvas.pointerPressed(canvas.width - 1, 1); // the fire button
        frames(2);
        assertEquals(1, RoadCanvas.state);
        assertTrue((Integer) get(canvas.backdrop, "shotY") < 0);
        canvas.keyReleased(-5);
        frames(1);
        assertEquals(2, RoadCanvas.state);
    }

    @Test
    public void rightSoftKeyWhilePausedEndsTheMidlet() throws Exception {
        // callToProcessing(1) calls notifyDestroyed, which changes the emulator's current MIDlet.
        canvas.keyReleased(-7); // only while paused
        assertSame(midlet, MIDletBridge.getCurrentMIDlet());
        canvas.keyReleased(-6);
        canvas.keyReleased(-7);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void bannerAndBillboardPassClicksAndRefreshesToTheAdNetwork() throws Exception {
        canvas.keyPressed(-3);
        assertEquals(3, RoadCanvas.state);
        frames(1);
        canvas.keyReleased(-5);
        assertEquals(1, midlet.adSmall.clicks);
        canvas.pointerReleased(1, 1);
        assertEquals(0, RoadCanvas.state);
        canvas.pointerReleased(canvas.width - 1, canvas.height - 1); // the strip beside PAUSE
        assertEquals(3, RoadCanvas.state);
        assertEquals(2, midlet.adSmall.clicks);
        frames(300);
        assertEquals(1, midlet.adSmall.refreshes);
    }

    @Test
    public void every500TicksTheFrameDelayDropsAndTheFrogSpeedsUp() throws Exception {
        set(canvas, "frameDelay", 55);
        // Two frames carry the clock past 500 ticks, and the test expects the delay to fall from
        // 55 to 50 and the frog to switch to its second sprite.
        canvas.clock.ticks = 499;
        frames(2);
        assertEquals(50, get(canvas, "frameDelay"));
        assertEquals(1, frog.spriteIndex);
    }
}
