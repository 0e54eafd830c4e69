package com.melsarel.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;

/**
 * This class contains the information for a text element
 *
 */
public class TextElement extends Component {

        /**
         * Fields are public. Callers set font and text directly, then call updateWidth and
         * updateHeight.
         */
        public Font font;
        public Color color;

        private int indent = 0;
        private int spacing = 0;
        private int gap = 0;

        public String text;
        public int index = 0;
        public int width = 0;
        public int height = 0;

        public boolean selected;
        public String tooltip;

        /**
         * This flag is separate from Component's own enabled state. setItemEnabled does not change
         * isEnabled().
         */
        private boolean enabled = true;
        private boolean pressed = false;


        /**
         * Requires font and text to be set. The pixel width is cached, so call this again after
         * changing either.
         */
        public void updateWidth()
        {
            this.width = super.getFontMetrics(this.font).stringWidth(this.text);
        }

        public int getTextWidth()
        {
            return this.width;
        }


        /**
         * Uses max ascent plus max descent. Font leading is not included.
         */
        public void updateHeight()
        {
            FontMetrics fontMetrics = super.getFontMetrics(this.font);
            this.height = fontMetrics.getMaxAscent() + fontMetrics.getMaxDescent();
        }

        public int getTextHeight()
        {
            return this.height;
        }

        /*************************************************************** 
         * Returns a copy of this TextElement 
         * 
         * @return Object 
         ***************************************************************/ 
        @Override
        public Object clone() 
        { 
                // Shallow copy: font, color, text and tooltip are shared references. gap, enabled
                // and pressed are copied as well.
                TextElement clone = new TextElement();

                clone.font = this.font;
                clone.color = this.color;
                clone.indent = this.indent;
                clone.spacing = this.spacing;
                clone.text = this.text;
                clone.index = this.index;
                clone.width = this.width;
                clone.height = this.height;
                clone.selected = this.selected;
                clone.tooltip = this.tooltip;
                clone.gap = this.gap;
                clone.enabled = this.enabled;
                clone.pressed = this.pressed;

                return clone;
        }

    /*************************************************************** 
     * Returns true if this TextElement is enabled
     * 
     * @return boolean 
     ***************************************************************/  
     public boolean isItemEnabled(){
         return this.enabled;
     }


    /*************************************************************** 
     * Sets the enabled state of this TextElement to the given state
     * 
     * @param enabled New enabled state 
     ***************************************************************/  
     public void setItemEnabled(boolean enabled){
         this.enabled = enabled;
     }


    /*************************************************************** 
     * Returns true if this TextElement is in a pressed state
     * 
     * @return boolean 
     ***************************************************************/  
     public boolean isPressed(){
         return this.pressed;
     }


    /*************************************************************** 
     * Sets the pressed state of this TextElement
     * 
     * @param pressed New pressed state
     ***************************************************************/  
     public void setPressed(boolean pressed){
         this.pressed = pressed;
     }


        public int getIndent() {
                return this.indent;
        }

        public void setIndent(int indent) {
                this.indent = indent;
        }

        public int getSpacing() {
                return this.spacing;
        }

        public void setSpacing(int spacing) {
                this.spacing = spacing;
        }

       /**
        * Retrieves the gap of this element.
        * @return the gap
        */
        public int getGap() { return this.gap; }

      /**
        *  Specifies the gap of this element.  The default value is 0.
        *  @param gap  the gap
        */
        public void setGap(int gap) { this.gap = gap; }


}
