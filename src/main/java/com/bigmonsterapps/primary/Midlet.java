package com.bigmonsterapps.primary;

import ads.AdBanner;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.RoadCanvas;

/**
 * The start: loads the house banner, creates the small ad and opens the game screen
 */
public final class Midlet extends MIDlet {
    /**
     * The house banner, a strip at the bottom of the screen. Its height is the banner height
     * everywhere, so it is loaded before the canvas.
     */
    public static Image company_Banner;
    public RoadCanvas canvas_Game;
    public AdBanner adSmall;

    protected final void startApp() throws MIDletStateChangeException {
        // MIDP calls startApp again on every resume after a pause; the canvas check keeps that
        // from loading everything again.
        if (canvas_Game != null) return;
        try {
            company_Banner = Image.createImage("/company_Banner.png");
            adSmall = new AdBanner();
            canvas_Game = new RoadCanvas(this);
            canvas_Game.start();
        } catch (Exception ex) {
            // Any failure in setup is passed on as the state-change exception, so the MIDlet does
            // not start.
            throw new MIDletStateChangeException(ex.toString());
        }
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
    }

    /**
     * Draws the banner with its top centre at x,y; with billboard set, also over the middle of
     * the screen on a dark panel.
     */
    public final void paintAdBanner(Graphics g, int x, int y, boolean billboard, int fps) {
        g.drawImage(company_Banner, x, y, Graphics.TOP | Graphics.HCENTER);
        if (billboard) {
            int height = canvas_Game.height;
            g.setColor(0, 0, 0);
            // The dark panel is the middle third of the screen: for height 300, rows 100 to 199,
            // with the banner centred on row 150.
            g.fillRect(0, height / 3, canvas_Game.width, height / 3);
            g.drawImage(company_Banner, x, height / 2, Graphics.VCENTER | Graphics.HCENTER);
        }
    }

    /**
     * The player chose the ad
     */
    public final void AdAction() {
        adSmall.click();
    }

    /**
     * Game over: the ad network's in-app billboard
     */
    public final void InAppBillboard() {
        adSmall.billboard();
    }

    /**
     * 1 = exit the game
     */
    public final void callToProcessing(int action) {
        if (action == 1) {
            // notifyDestroyed does not call destroyApp itself, so it is called first.
            destroyApp(true);
            notifyDestroyed();
        }
    }
}
