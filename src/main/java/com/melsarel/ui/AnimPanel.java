/*
 * Shows an animation from a background thread that hands image frames one at a time to the
 * inherited setImage, sleeping delay milliseconds between frames. start2 launches the thread and
 * stop only clears the running flag. The loop checks live() after each frame, so it ends within
 * about one delay. The order of frames depends on mode: random, forward, backward or ping-pong. On
 * exit the image is cleared and the parent repaints the panel's bounds.
 */
package com.melsarel.ui;

import java.awt.Image;
import java.awt.Rectangle;

public class AnimPanel extends ImgPanel implements Runnable {

    public static int MODE_RANDOM = 1;
    public static int MODE_FORWARD = 2;
    public static int MODE_BACKWARD = 3;
    public static int MODE_PINGPONG = 4;

    Image[] frames;
    int mode = MODE_FORWARD;
    int delay = 200;
    /**
     * Volatile because the animation thread reads it while callers of stop and start2 write it
     * from other threads.
     */
    volatile boolean running = false;
    private volatile Thread animator;

    public AnimPanel(Image[] images, int mode) {
        super();
        frames = images;
        this.mode = mode;

        setOpaque(true);
    }

    /**
     * Returns at once when already running. Otherwise a fresh thread replaces animator, and any
     * thread left from an earlier stop and start2 pair sees that it is no longer animator and
     * leaves its loop.
     */
    public void start2() {
        if (running)
            return;
        running = true;
        animator = new Thread(this, "AnimPanel");
        animator.start();
    }

    private boolean live() {
        return running && animator == Thread.currentThread();
    }

    public void setFrames(Image[] images) {
        frames = images;
    }

    public void stop() {
        running = false;
    }

    public void setDelay(int d) {
        delay = d;
    }

    public boolean isRunning() {
        return running;
    }

    public void run() {
        System.out.println("-------------------- Animation started --------------------");

        while (live()) {
            // Random mode draws any index on each step, so the same frame can show twice in a row.
            if (mode == MODE_RANDOM) {
                int i = (int) (Math.random() * frames.length);
                setImage(frames[i]);
                pause(delay);
            } else {
                if ((mode == MODE_FORWARD || mode == MODE_PINGPONG) && live())
                    for (int i = 0; i < frames.length; i++) {
                        setImage(frames[i]);
                        pause(delay);
                        if (!live())
                            break;
                    }
                if (mode == MODE_BACKWARD && live())
                    for (int i = frames.length - 1; i >= 0; i--) {
                        setImage(frames[i]);
                        pause(delay);
                        if (!live())
                            break;
                    }
                // The reverse pass runs from the second-to-last frame down to the second, so the
                // end frames are not shown twice. With 4 frames the order is 0,1,2,3,2,1, then 0
                // again.
                if (mode == MODE_PINGPONG && live())
                    for (int i = frames.length - 2; i > 0; i--) {
                        setImage(frames[i]);
                        pause(delay);
                        if (!live())
                            break;
                    }
            }

        }
        // Clearing the image and repainting the parent's area under this panel removes the last
        // frame from the screen.
        setImage((Image) null);
        invalidate();
        Rectangle r = getBounds();
        if (getParent() != null)
            getParent().repaint(r.x, r.y, r.width, r.height);
        System.out.println("-------------------- Animation stop --------------------");
    }

    /**
     * Any exception from sleep, including an interrupt, is swallowed and only ends the pause
     * early.
     */
    void pause(int millis) {
        try {
            Thread.sleep(millis);
        } catch (Exception _ex) {
        }
    }
}
