package com.melsarel.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Helpers shared by HTMLLabel and ITextAreaHTML for the small HTML subset they render.
 */
public class HTMLTools {

    /**
     * The tokens the parsers split their text on: tag brackets and line breaks.
     */
    public static boolean isDelimiter(String token) {
        return token.equals("<") || token.equals(">") || token.equals("\n") || token.equals("\r");
    }

    public static String codeToString(int code) {
        if (Character.isSupplementaryCodePoint(code)) {
            return new String(Character.toChars(code));
        }
        return String.valueOf((char) code);
    }

    /**
     * Parses a hex colour value such as "E96D33" (Tag has already dropped the leading '#').
     */
    public static int parseColor(String value) {
        return Integer.parseInt(value, 16);
    }

    /**
     * Replaces the named entities amp, lt, gt, quot, apos and nbsp and the numeric ones (&#233; or
     * &#xE9;). Anything else is left as it is.
     */
    public static String decodeEntities(String text) {
        StringBuffer result = new StringBuffer();
        int start = 0;
        int amp = text.indexOf('&');

        while (amp != -1) {
            int semi = text.indexOf(';', amp);
            if (semi == -1) {
                break;
            }
            String entity = text.substring(amp + 1, semi);
            String decoded = null;

            if (entity.equals("amp")) {
                decoded = "&";
            } else if (entity.equals("lt")) {
                decoded = "<";
            } else if (entity.equals("gt")) {
                decoded = ">";
            } else if (entity.equals("quot")) {
                decoded = "\"";
            } else if (entity.equals("apos")) {
                decoded = "'";
            } else if (entity.equals("nbsp")) {
                decoded = "\u00a0";
            } else if (entity.startsWith("#x") || entity.startsWith("#X")) {
                try {
                    decoded = codeToString(Integer.parseInt(entity.substring(2), 16));
                } catch (NumberFormatException e) {
                }
            } else if (entity.startsWith("#")) {
                try {
                    decoded = codeToString(Integer.parseInt(entity.substring(1)));
                } catch (NumberFormatException e) {
                }
            }

            if (decoded != null) {
                result.append(text.substring(start, amp));
                result.append(decoded);
                start = semi + 1;
            }
            amp = text.indexOf('&', amp + 1);
        }
        result.append(text.substring(start));

        return result.toString();
    }

    /**
     * Splits text into words and single separators (a space or the spaceCode character) and adds a
     * TextElement for each, starting at x = indent. The row top (spacing) is the one of the last
     * element when it is on the same source line, one element height below it on a new line, and
     * the given spacing for the first element. Elements inside a link are also added to links,
     * marked selected and carry the href as tooltip. Returns the x after the last element.
     */
    public static int addElements(Vector elements, Vector links, Font font, FontMetrics fm, Color color,
            String text, int indent, int spacing, int lineNumber, boolean inLink, String linkHref, int spaceCode) {
        StringTokenizer tokenizer = new StringTokenizer(text, " " + codeToString(spaceCode), true);

        if (elements.size() > 0) {
            TextElement last = (TextElement) elements.lastElement();
            spacing = last.getSpacing();
            if (last.index != lineNumber) {
                spacing += last.height;
            }
        }

        while (tokenizer.hasMoreTokens()) {
            TextElement el = new TextElement();
            el.text = tokenizer.nextToken();
            el.font = font;
            el.color = color;
            el.index = lineNumber;
            el.width = fm.stringWidth(el.text);
            el.height = fm.getMaxAscent() + fm.getMaxDescent();
            el.setIndent(indent);
            el.setSpacing(spacing);
            // the distance to the next element
            el.setGap(el.width);

            if (inLink) {
                el.selected = true;
                el.tooltip = linkHref;
                links.addElement(el);
            }
            elements.addElement(el);
            indent += el.width;
        }

        return indent;
    }

    /**
     * Drops the tags, turns br into a line break and decodes the entities.
     */
    public static String toPlainText(String html) {
        StringBuffer result = new StringBuffer();
        StringTokenizer tokenizer = new StringTokenizer(html, "<>", true);

        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();

            if (token.equals("<")) {
                if (tokenizer.hasMoreTokens() && new Tag(tokenizer.nextToken()).getName().equals("br")) {
                    result.append("\n");
                }
            } else if (!token.equals(">")) {
                result.append(decodeEntities(token));
            }
        }

        return result.toString();
    }
}
