package com.melsarel.ui;

import java.awt.Rectangle;

/**
 * getBounds has the signature of Component.getBounds, so an AWT component meets it through
 * inheritance.
 */
public interface ResizableSummary
{
    /**
     * Get the current layout offset rectangle of the summary object.
     *
     * @return Rectangle current layout offset rectangle
     */
    public abstract Rectangle getBounds();

    /**
     * Get the current horizontal scale for the summary object.
     *
     * @return float current horizontal scale
     */
    float getScaleX();

    /**
     * Get the current vertical scale for the summary object.
     *
     * @return float current vertical scale
     */
    float getScaleY();
}
