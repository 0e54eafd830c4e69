/*
 * Holds one link's URL with its text offsets and column/line bounds, tied to its owning ITextArea.
 */
package com.melsarel.ui;

    class ITextArea$Link {
        String url;
        int start;
        int end;
        int[] lineBounds;
        int[] endBounds;
        final ITextArea owner;

        public ITextArea$Link(ITextArea owner) {
            this.owner = owner;
        }
    }
