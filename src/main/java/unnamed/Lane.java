/*
 * Draws one of seven horizontal strips of the playfield as grass or road, slid sideways by its own
 * offset and centred vertically on the shared RoadCanvas.laneY entry for its index. Each Lane
 * keeps its own seven-entry kind array but paints only the entry at its own index; the canvas
 * re-randomizes that entry after a scroll. init must run before loadSprites, which needs the
 * screen size and the array, and loadSprites before paint.
 */
package unnamed;

import com.bigmonsterapps.primary.ImageLoader;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Lane sprites are sized and aligned to cover the screen
 * They are shuffled around (directly by canvas)
 *
 */
public final class Lane {
    
    private int width;
    private int height;
    private int laneIndex;
    /**
     * Seven entries, 0 for grass and 1 for road; only laneKinds[laneIndex] is drawn.
     */
    private int[] laneKinds;  
    /**
     * Horizontal shift from 0 up to just below width, advanced by scroll.
     */
    private int offsetX;
    private Sprite grassSprite;
    private Sprite roadSprite;
    private RoadCanvas canvas;
    
    public Lane(RoadCanvas canvas, int laneNum) {
        this.canvas = canvas;
        laneIndex = laneNum;  
    }
    
    public final void init() {
        laneKinds = new int[7];      
        width = canvas.getWidth();
        height = canvas.getHeight();
    }

    /**
     * laneKinds: 0 = grass; 1 = road
     */
    public final void loadSprites(int index) {

                try {
                    // Both images are scaled to full screen width and a sixth of the height, the
                    // spacing the canvas keeps between lanes.
                    Image road = ImageLoader.loadScaled("/game/road.png", width, height/6);
                    roadSprite = new Sprite(road, road.getWidth(), road.getHeight());
                     Image grass = ImageLoader.loadScaled("/game/grass.png", width, height/6);
                    grassSprite = new Sprite(grass, grass.getWidth(), grass.getHeight());
                } catch (Exception ex) {}
      	        
        this.shuffleTiles();
    }
        
    public final void randomizeTile(int laneNum) {		
        // Values run 0 to 99, so even (grass) and odd (road) come up about equally often.
        int i = randomInRange(0,100); 
        if(i%2==0) laneKinds[laneNum] = 0 ;
        else laneKinds[laneNum] = 1 ;
    }
        
    /**
     * Picks each lane kind from the parity of distinct random numbers
     */
    public final void shuffleTiles() {
        Vector numbers=new Vector(100);
        int size=100;
        int counter = 0;
        // Draws until 100 distinct values are held; since randomInRange gives only 0 to 99, the
        // loop ends holding each of them once, in random order, and the first seven decide the
        // kinds.
        do { int numberFromList = randomInRange(0,100); 
             if(!numbers.contains(new Integer(numberFromList))) {
                   numbers.addElement(new Integer(numberFromList));
                   counter = counter + 1;
                    }
                      } while (counter<size);
                       for(int i=0;i<(laneKinds.length);i++) {
                            int number = Integer.parseInt(numbers.elementAt(i).toString());
                            if(number%2==0) laneKinds[i] = 0;
                            else laneKinds[i] = 1;
                                   }
    }
    
      private static int randomInRange(int lowRange, int hiRange){
		Random rand=new Random();
		int range = (hiRange - lowRange);
		// With 0 and 100, a raw -237 gives -37, flipped to 37; results lie from lowRange to
		// hiRange minus one.
		int x = rand.nextInt() % range;
		if (x < 0) x = -x;
		x = x + lowRange;
		return x;
	}
    
    protected final void paint(Graphics g) {      
        if(laneKinds[laneIndex]==0 ) {
            // paint grass tiles
            grassSprite.setPosition(offsetX, RoadCanvas.laneY[laneIndex]-(grassSprite.getHeight()/2));
            grassSprite.paint(g);
            // A second copy one sprite width to the left fills the area left of offsetX as it
            // slides right.
            grassSprite.setPosition(offsetX-roadSprite.getWidth(), RoadCanvas.laneY[laneIndex]-(grassSprite.getHeight()/2));
            grassSprite.paint(g);
            
        } else if(laneKinds[laneIndex]==1) { 
                roadSprite.setPosition(offsetX, RoadCanvas.laneY[laneIndex]-(roadSprite.getHeight()/2));
                roadSprite.paint(g);
                roadSprite.setPosition(offsetX-roadSprite.getWidth(), RoadCanvas.laneY[laneIndex]-(roadSprite.getHeight()/2));
                roadSprite.paint(g);
        }
        
    }
    
    public final void scroll() {
    	if(RoadCanvas.state == 0) {
    		// move the X offsets
    		offsetX+=5;
    		// With width 240, offsets step 0, 5, … 235, then 240 wraps to 0.
    		if(offsetX>=width) {
    			offsetX=0;
    		}
    	}
    }

    /**
     * Drops the sprite references when the game is exited
     */
    public final void releaseSprites() {
        grassSprite = null;
        roadSprite = null;
    }

}
