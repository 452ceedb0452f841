package com.bigmonsterapps.primary;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Loads image resources at the size the screen asks for
 */
public final class ImageLoader {

    /**
     * The image resource at path, scaled to w x h by nearest neighbour, alpha kept. A missing
     * resource throws an unchecked exception.
     */
    public static Image loadScaled(String path, int w, int h) {
        Image source;
        try {
            source = Image.createImage(path);
        } catch (IOException ex) {
            throw new RuntimeException(path + ": " + ex.getMessage());
        }
        int sw = source.getWidth();
        int sh = source.getHeight();
        int[] pixels = new int[sw * sh];
        source.getRGB(pixels, 0, sw, 0, 0, sw, sh);
        int[] scaled = new int[w * h];
        for (int y = 0; y < h; y++) {
            // Source column is x * sw / w, multiplied before dividing so the integer ratio isn't
            // floored away; for sw 100 and w 40, x 10 reads column 25.
            for (int x = 0; x < w; x++) scaled[y * w + x] = pixels[(y * sh / h) * sw + x * sw / w];
        }
        return Image.createRGBImage(scaled, w, h, true);
    }
}
