/*
 * Runs the game screen: it owns seven vehicles, lanes and hazards plus the frog, backdrop, clock
 * and sounds, and drives them from a timer. start loads media and images, lays out lane positions,
 * initialises every entity and schedules a FrameTask that calls update every frameDelay
 * milliseconds; update advances entities, scrolls the lanes and repaints synchronously. Key and
 * pointer handlers set scroll flags, fire, or switch the static state (0 playing, 1 paused, 2
 * over, 3 billboard), which update, paint and Lane.scroll read. Lane positions live in the static
 * laneY array shared with Lane.
 */
package unnamed;

import com.bigmonsterapps.primary.ImageLoader;
import com.bigmonsterapps.primary.Midlet;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

public final class RoadCanvas extends Canvas {   
    private Midlet midlet;
    private Timer timer; 
    public SoundPlayer sound;
    public int width;
    public int height;
    
    public GameClock clock;
    public Frog frog;   
    Backdrop backdrop;  
    /**
     * Timer period in milliseconds, read when start schedules the FrameTask; update lowers it
     * later, which changes the ad interval, the rate passed to the banner and the frog sprite
     * rule, but not the period already scheduled.
     */
    private int frameDelay = 60;
    private Lane[] lanes;
    
    private Vehicle[] vehicles = new Vehicle[7];
    private Hazard[] hazards = new Hazard[7];
    
    private Image arrowImage;
    private Sprite leftButton;
    private Sprite rightButton;
    private Sprite fireButton;
    
	public static int scrollOffset = 0;
	private boolean scrollingRight;
	private boolean scrollingLeft;
	/**
	 * Rest positions the lanes scroll away from; laneY holds current positions, both indexed by
	 * lane.
	 */
	private static int[] laneTargetY; 
	public static int[] laneY;
	private int adTicks = 0;

	/**
	 * Lane to re-randomize after the next scroll boundary; stepped down on right scrolls and up on
	 * left, wrapping within 0 to 6.
	 */
	private static int laneIndex=0;
    /**
     * 0 means playing; static so Lane.scroll can read it.
     */
    public static  int state=0;
    private static int STATE_PAUSED=1;
    private static int STATE_OVER=2;
    private static int STATE_BILLBOARD=3;
    
    public RoadCanvas(Midlet midlet) {
        setFullScreenMode(true);
        width = getWidth();
        height = getHeight(); 
        
        this.midlet = midlet;
        clock = new GameClock(this);
        frog = new Frog(this);
        backdrop = new Backdrop(this);  
        
        for(int i=0;i<vehicles.length;i++) vehicles[i] = new Vehicle(this, i);
        lanes = new Lane[7];
       for(int i=0;i<lanes.length;i++) lanes[i] = new Lane(this, i);
       for(int i=0;i<hazards.length;i++) hazards[i] = new Hazard(this, i);
       
       
       sound = new SoundPlayer(this);       
    }
        
    public final void start() throws MediaException {       
        clock.prepare();
        
        frog.spriteIndex = 0;
        frog.width = frog.canvas.getWidth();
        frog.height = frog.canvas.getHeight();
        
        try {
            // A load or prefetch failure is ignored; players created so far stay set and the rest
            // are skipped.
            sound.backgroundMusic = Manager.createPlayer(sound.getClass().getResourceAsStream("/background_Music.mid"), "audio/midi");
            sound.backgroundMusic.prefetch();
            // A loop count of -1 repeats the music indefinitely.
            sound.backgroundMusic.setLoopCount(-1);
            sound.bangSound = Manager.createPlayer(sound.getClass().getResourceAsStream("/bang_Music.wav"), "audio/x-wav");
            sound.bangSound.prefetch();
            sound.blastSound = Manager.createPlayer(sound.getClass().getResourceAsStream("/blast_Music.wav"), "audio/x-wav");
            sound.blastSound.prefetch();
            sound.pingSound = Manager.createPlayer(sound.getClass().getResourceAsStream("/ping_Music.wav"), "audio/x-wav");
            sound.pingSound.prefetch();
        } catch (IOException ex) {
        } catch (MediaException ex) {
        }
        SoundPlayer.enabled = true;
        
        backdrop.width = backdrop.canvas.getWidth();
        backdrop.height = backdrop.canvas.getHeight();
        
        // Buttons are a quarter of the screen width square; one arrow image rotated 90 and 270
        // degrees serves both directions.
        arrowImage = ImageLoader.loadScaled("/game/arrow.png", width / 4, width / 4);
        fireButton = new Sprite(ImageLoader.loadScaled("/game/fire_button.png", width / 4, width / 4));
        leftButton = new Sprite(arrowImage);
        leftButton.setTransform(Sprite.TRANS_ROT90);
        rightButton = new Sprite(arrowImage);
        rightButton.setTransform(Sprite.TRANS_ROT270);
        
        laneIndex=0;
        
        for(int i=0;i<vehicles.length;i++) {
            vehicles[i].width = vehicles[i].canvas.getWidth();
        }
       	for(int i=0;i<lanes.length;i++) lanes[i].init();
        
        for(int i=0;i<hazards.length;i++) {
            hazards[i].width = hazards[i].canvas.getWidth();
        }

        state=0;
        // With height 320 and a 50-pixel banner, start is -50 + 26 = -24 and lanes sit at -24, 29,
        // 82, 135, 188, 241, 294.
        laneY = new int[7];
        laneTargetY = new int[7];
        // set the top position of the first lane sprite, the others follow height/6 apart
        int startPosition = -Midlet.company_Banner.getHeight() + height/12;
        for(int i=0; i<7; i++) {
        	laneY[i] = startPosition;
        	laneTargetY[i] = laneY[i];
        	startPosition += height/6;
        }
        // Runs after lanes[i].init, which creates the kind array that loadSprites fills through
        // shuffleTiles.
        initEntities();

		Display.getDisplay(midlet).setCurrent(midlet.canvas_Game);

		sound.play(SoundPlayer.MUSIC);
		
		// Cancelling any earlier timer keeps a repeated start from running two frame loops at
		// once.
		if(timer != null) {
			timer.cancel();
			timer = null;
		}
		if(timer == null) {
			timer = new Timer();
			timer.schedule(new FrameTask(this), 50, frameDelay);
		}
    }
    /**
     * Returns to a fresh game without reloading media or touching the timer: lane positions and
     * laneIndex return to start values, each entity resets, lane kinds are reshuffled and play
     * resumes with music.
     */
    private void restart() {
    	//reset Lane y values
        int startPosition = -Midlet.company_Banner.getHeight() + height/12;
        for(int i=0; i<7; i++) {
        	laneY[i] = startPosition;
        	laneTargetY[i] = laneY[i];
        	startPosition += height/6;
        }
    	laneIndex=0;
        clock.reset();
        frog.reset();
        backdrop.reset();
                
        for(int i=0;i<vehicles.length;i++) vehicles[i].reset();        
        for(int i=0;i<lanes.length;i++) lanes[i].shuffleTiles();
        for(int i=0;i<hazards.length;i++) hazards[i].reset();   
        
        state=0;      
        
        try{
        sound.play(SoundPlayer.MUSIC);
        }catch (MediaException ex){
        	ex.printStackTrace();
        }
    }
    
    private void initEntities() {
        frog.init();
        backdrop.init();
        clock.init();
        for(int i=0;i<vehicles.length;i++) vehicles[i].init(i);        
        for(int i=0;i<lanes.length;i++) lanes[i].loadSprites(i);
        for(int i=0;i<hazards.length;i++) hazards[i].init(i);        
    }
        
    /**
     * Draws back to front: lanes, backdrop, vehicles, hazards, frog, clock, then the ad banner and
     * buttons, then the overlay for the current state.
     */
    protected final void paint(Graphics g) {
    	
        g.setColor(255,255,255);
        g.fillRect(0, 0, width, height);
        
        
        for(int i=0;i<lanes.length;i++) lanes[i].paint(g);       
        backdrop.paint(g);        
        for(int i=0;i<vehicles.length;i++) vehicles[i].paint(g);        
        for(int i=0;i<hazards.length;i++)hazards[i].paint(g);
        frog.sprites[frog.spriteIndex].setPosition(frog.x, frog.y);
        frog.sprites[frog.spriteIndex].paint(g);
        clock.paint(g);
        
        // 1000/frameDelay is the nominal frame rate, 16 at 60 ms.
        if(state==STATE_BILLBOARD) midlet.paintAdBanner(g, width/2, height-Midlet.company_Banner.getHeight(), true, 1000/frameDelay);
        else midlet.paintAdBanner(g, width/2, height-Midlet.company_Banner.getHeight(), false, 1000/frameDelay);
        
        // Each button is painted before its position is set, so it appears where the previous
        // paint placed it.
        leftButton.paint(g);
        leftButton.setPosition(0, height - Midlet.company_Banner.getHeight() - arrowImage.getHeight());
        rightButton.paint(g);
        rightButton.setPosition(leftButton.getWidth(), height - Midlet.company_Banner.getHeight() - arrowImage.getHeight());
        fireButton.paint(g);
        fireButton.setPosition(width-fireButton.getWidth(), height - Midlet.company_Banner.getHeight() - arrowImage.getHeight());
    
        // While playing, a PAUSE box is drawn bottom left; pointerReleased treats releases in that
        // corner below the banner line as pause.
        if (state==0) {       
            Font monospace = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
            g.setColor(0, 0, 0);
            g.setFont(monospace);    
            String pause = " PAUSE ";
            g.fillRoundRect(0, height - monospace.getHeight()*2 , monospace.stringWidth(pause), 2*monospace.getHeight(), 10, 10);
            g.setColor(255, 255, 255);            
            g.drawString(pause, 0, height - (int)(monospace.getHeight()*1.5), Graphics.TOP|Graphics.LEFT);
            
        }
        else if (state==STATE_PAUSED) {                
            Font large = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
            g.setColor(255, 255, 255);
            g.setFont(large);
            g.drawString("GAME PAUSED", width/2 - large.stringWidth("GAME PAUSED")/2, (height/2)-large.getHeight(), Graphics.TOP|Graphics.LEFT);
            g.drawString("TAP/OK TO CONTINUE", width/2 - large.stringWidth("TAP/OK TO CONTINUE")/2, (height/2)+large.getHeight(), Graphics.TOP|Graphics.LEFT);
            
            // The EXIT box sits bottom right, where pointerReleased tests for exit when paused or
            // over.
            String exit = "EXIT  ";
            g.setColor(0, 0, 0);
            g.fillRoundRect(width-large.stringWidth(exit), height - large.getHeight()*2, large.stringWidth(exit), 2*large.getHeight(), 10, 10);
            g.setColor(255, 255, 255);
            g.drawString(" ".concat(exit), width-large.stringWidth(exit), height - (int)(large.getHeight()*1.5), Graphics.TOP|Graphics.LEFT);                        
            
        } else if(state==STATE_OVER) {
            Font large = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
            g.setColor(255, 255, 255);
            g.setFont(large);
            g.drawString("GAME OVER", width/2 - large.stringWidth("GAME OVER")/2, (height/2)-large.getHeight(), Graphics.TOP|Graphics.LEFT);
            g.drawString("TAP/OK TO RESTART", width/2 - large.stringWidth("TAP/OK TO RESTART")/2, (height/2)+large.getHeight(), Graphics.TOP|Graphics.LEFT);
            
            String exit = " EXIT ";
            g.setColor(0, 0, 0);
            g.fillRoundRect(width-large.stringWidth(exit), height - large.getHeight()*2, large.stringWidth(exit), 2*large.getHeight(), 10, 10);
            g.setColor(255, 255, 255);
            g.drawString(" ".concat(exit), width-large.stringWidth(exit), height - (int)(large.getHeight()*1.5), Graphics.TOP|Graphics.LEFT);                        
         
        }
    }
    
    // device key codes for the navigation, fire and soft keys
    protected final void keyPressed(int keyCode) {
        // -2 and -1 start a left or right scroll and move the frog, only while playing and not
        // while the opposite scroll runs; -3 and -4 toggle the billboard unless the game is over;
        // -5 fires in every state.
        switch (keyCode) {
        case -2:
        	if(state != STATE_OVER){
        		if(state==0) if(!scrollingRight){	
        			scrollingLeft = true;
        			frog.moveBackward();
        		} 
 
        	}
            return;
        case -1:
        	if(state != STATE_OVER){
        		if(state==0) if(!scrollingLeft){
        				scrollingRight = true; 
        				frog.moveForward();
        		}
        	}
            return;
        case -3:
        	if(state != STATE_OVER){
        		toggleBillboard();
        	}
            return;
        case -4:
        	if(state != STATE_OVER) toggleBillboard();
            return;
        case -5:
        	backdrop.fire();	                
        	return;
          
        }
    }        
    
    protected final void keyReleased (int keyCode) {
    	// -6 pauses from play, -7 exits from pause, and -5 resumes, restarts or triggers the ad
    	// depending on state.
    	switch (keyCode) {
        case -6:
            if (state==0) togglePause();                  
            return; 
        case -2:
            return;
        case -1:
            return;
        case -3:
            return;
        case -4:
            return;
        case -5:
          	// Each check sees the state left by the one before; after a resume the state is 0, so
          	// the later checks fail.
          	if (state==STATE_PAUSED) togglePause();
          	if (state==STATE_OVER) restart();           
          	if (state==STATE_BILLBOARD) midlet.AdAction();
            return;
        case -7:
            if (state==STATE_PAUSED) exitGame();
            return;
        }
    }  
    
    
    protected final void pointerPressed(int x, int y) {    	
    	// Presses on the banner strip at the bottom are left to pointerReleased.
    	if (y < height - Midlet.company_Banner.getHeight()) {
    	    	
    		// Like the keys, touch starts no scroll while one goes the other way. Unlike them, it
    		// does not check the state.
    		if(x < arrowImage.getWidth() && !scrollingRight) {
    			// Touch sets only the scroll flag; the frog move methods the key handler calls are
    			// not called here.
    			scrollingLeft = true;
    		}
            if(x > (arrowImage.getWidth()) && x < (2*arrowImage.getWidth()) && !scrollingLeft) {
            	scrollingRight = true;
            }
            if(x > (width-fireButton.getWidth())) {
    		backdrop.fire();
            }
        }
    }  
    protected final void pointerDragged(int x, int y) {
    }    
	
    protected final void pointerReleased(int x, int y) {
    	// Widths of "PAUSE " and "EXIT " in a large proportional font split the banner strip into
    	// button zones.
    	Font large = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
    	// Playing: the left zone pauses, the rest of the strip shows the billboard and triggers
    	// the ad; releases above the strip do nothing.
    	if (state==0) {
    		if (x<large.stringWidth("PAUSE ") && y>height - Midlet.company_Banner.getHeight()) {
    		togglePause();
    		return;
    		}
    		else if (x>large.stringWidth("PAUSE ") && y>height - Midlet.company_Banner.getHeight()) {
    		toggleBillboard();
    		midlet.AdAction();
    		return;
    		}
    	}
    	else if (state==STATE_PAUSED) {
    		// Paused: the exit zone leaves the game, a release anywhere else resumes.
    		if (x>width-large.stringWidth("EXIT ") && y>height - Midlet.company_Banner.getHeight()) {
    			exitGame();
    			return;
    		}
    		else {
        	togglePause();
        	}
    	}
    	else if (state==STATE_BILLBOARD) {
        	toggleBillboard();
        	}
    	
    	else if (state==STATE_OVER) {
    		// Over: the exit zone leaves, anywhere else restarts.
    		if (x>width-large.stringWidth("EXIT ") && y>height - Midlet.company_Banner.getHeight()) {
    			exitGame();
    			return;
    			}
    		else {
        	restart();
        	}
    	}
           
    }

    protected final void hideNotify () {
        super.hideNotify();
          // Hiding also pauses the billboard state, since togglePause from any unpaused state sets
          // paused and stops the sound.
          if (state!=STATE_PAUSED && state!=STATE_OVER) togglePause();       
    }
  
    protected final void showNotify () {
        super.showNotify();
    }

    /**
     * After the in-app billboard call, sets the over state, in which the key handlers ignore
     * scroll and billboard keys.
     */
    public final void endGame() {
		midlet.InAppBillboard();
		state=STATE_OVER;		
    }
    
/**
 * Flips between billboard and playing; from paused it also goes to billboard, so callers check the
 * state first.
 */
private static void toggleBillboard() {
if (state==STATE_BILLBOARD) {
state=0;
}
else {
state=STATE_BILLBOARD;
}
}

    
    /**
     * From paused, resumes with music; from any other state, pauses and stops the sound.
     */
    private void togglePause() {
        if (state==STATE_PAUSED) {
            state=0;
            try{
            sound.play(SoundPlayer.MUSIC);
                }
                catch (MediaException me){
                me.printStackTrace();
                }
        }
        else {
            state=STATE_PAUSED;
            try{
            sound.stop();
            }
            catch (MediaException me){
            me.printStackTrace();
            }
        }
    }  
    

    public final void update() throws MediaException {  
    	// Refreshes the small ad every 15000/frameDelay frames, 250 at 60 ms; as frameDelay drops
    	// the count grows, to 1500 at 10, while the timer period stays as scheduled.
    	if (adTicks < 15000 / frameDelay) adTicks++; else {midlet.adSmall.refresh(); adTicks = 0;}
    	backdrop.update();  	
    	// Whenever clock.ticks is a multiple of 500 and the last frog sprite is not yet reached,
    	// frameDelay drops by 5 down to 10, and the sprite advances only once frameDelay is below
    	// 60, so the first step changes only the delay.
    	if(clock.ticks%500==0) {
    		if (frog.spriteIndex<frog.sprites.length-1) {
    		    if(frameDelay<60) frog.spriteIndex++;
    		    if(frameDelay>10) frameDelay-=5;
    		}
    	}    
    	for(int i=0;i<vehicles.length;i++) vehicles[i].update();
    	for(int i=0;i<hazards.length;i++) hazards[i].update();
    	for(int i=0;i<lanes.length;i++) lanes[i].scroll();
        frog.sprites[0].nextFrame();
        // With height 320 lanes move 6 a frame and lane 6 trips the check after 9 frames, 54 past
        // its target; then each lane takes the next lane's target and lane 6 takes lane 0's, so
        // the lane pushed off the bottom returns at the top.
        if(scrollingRight && state==0) {// scroll lanes until a lane boundary is crossed
    		backdrop.offsetY += 6;
    		for(int i=0; i<7; i++) {
    			laneY[i] += 6;
    			// The check runs inside the loop, but only lane 6, which moves last, can trip it.
    			if(laneY[6]>laneTargetY[6]+height/6) {
    				scrollingRight = false;	    				
    				for(int j=0;j<7;j++) { // readjust Y-positions
    					if (j==6) laneY[j]=laneTargetY[0];
    					else laneY[j] = laneTargetY[j+1];
    				}
    				for(int j=0;j<7;j++) {
    					laneTargetY[j]=laneY[j];
    				}
    													
					// On the first right scroll laneIndex wraps from 0 to 6, the lane just moved
					// to the top, so its strip gets a new random kind.
					laneIndex -=1;
		    		if (laneIndex<0) laneIndex=6;    		    		
		    		lanes[laneIndex].randomizeTile(laneIndex);		    					    				
    			}
    		}
    	}
      	// Mirror of the right scroll: lane 0 is checked and moves first, so the break ends the
      	// loop once it trips, and lane 0 then takes lane 6's target at the bottom.
      	if(scrollingLeft && state==0) {// scroll lanes until a lane boundary is crossed
    		backdrop.offsetY -= 6;
    		for(int i=0; i<7; i++) {
    			laneY[i] -= 6;
    			if(laneY[0]<laneTargetY[0]-height/6) {
    				scrollingLeft = false;	    				
    				for(int j=0;j<7;j++) { // readjust Y-positions
    					if (j==0) laneY[j]=laneTargetY[6];
    					else laneY[j] = laneTargetY[j-1];
    				}
    				for(int j=0;j<7;j++) {
    					laneTargetY[j]=laneY[j];
    				}
					laneIndex +=1;
		    		if (laneIndex>6) laneIndex=0;
		    		lanes[laneIndex].randomizeTile(laneIndex); 		
		    		break;
    			}
    		}
    	}  	
    	// serviceRepaints blocks until paint has run, so each tick draws the state it just
    	// computed.
    	repaint();
        serviceRepaints();
    }
       
    /**
     * Stops the frame timer, hands control to the midlet, then drops sprite references.
     */
    private void exitGame() {
		// Cancelling first stops further scheduled update calls, which read the sprites released
		// below.
		timer.cancel();
		midlet.callToProcessing(1);
                
        for(int i=0;i<frog.sprites.length;i++) frog.sprites[i] = null;
        for(int i=0;i<vehicles.length;i++) vehicles[i].release();    
        for(int i=0;i<lanes.length;i++) lanes[i].releaseSprites();
        for(int i=0;i<hazards.length;i++) hazards[i].release();      
        clock.release();
        backdrop.release();
    }
   
}
