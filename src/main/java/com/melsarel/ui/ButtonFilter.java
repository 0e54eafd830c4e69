/*
 * Finds, for one row of an image, where the non-background part starts and ends. A pixel whose
 * red, green and blue add up to at least 750 counts as background. Pixels are grabbed from the
 * image field on the first getRowSpans call and cached for later calls.
 */
package com.melsarel.ui;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.PixelGrabber;

public class ButtonFilter implements IBitmapButtonFilter {

    int width;
    int height;
    int[] pixels;
    Image image;
    boolean loaded;

    void loadPixels(Image image) {
        width = image.getWidth(null);
        height = image.getHeight(null);
        pixels = new int[width * height];
        PixelGrabber pixelgrabber = new PixelGrabber(image, 0, 0, width, height, pixels, 0, width);
        try {
            pixelgrabber.grabPixels();
        } catch (InterruptedException interruptedexception) {
            loaded = false;
            return;
        }
        // 0x80 is the ABORT bit of the grab status. loaded stays false, so the next call tries the
        // grab again.
        if ((pixelgrabber.getStatus() & 0x80) != 0) {
            loaded = false;
            return;
        }
        loaded = true;
    }

    public int[] getRowSpans(int row, int firstColumn, int lastColumn, IBitmapButton button) {
        if (!loaded) {
            loadPixels(image);
        }
        Color color;
        int[] spans = new int[2];
        int i = 0;
        do {
            if (i >= width) {
                break;
            }
            color = new Color(pixels[row * width + i]);
            if (color.getBlue() + color.getRed() + color.getGreen() < 0x2ee) {
                break;
            }
            i++;
        } while (true);
        spans[0] = i;
        i = width - 1;
        do {
            if (i <= 0) {
                break;
            }
            color = new Color(pixels[row * width + i]);
            if (color.getBlue() + color.getRed() + color.getGreen() < 0x2ee) {
                break;
            }
            i--;
        } while (true);
        // spans[1] is one past the last non-background column. Example: width 10 with dark pixels
        // in columns 3 to 6 gives spans {3, 7}, while a row that is background throughout gives
        // {10, 1}.
        spans[1] = i + 1;
        return spans;
    }
}
