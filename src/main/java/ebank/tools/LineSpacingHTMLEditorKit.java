package ebank.tools;

import java.net.URL;

import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.ParagraphView;

/**
 * HTML editor kit, amelynek bekezdései a megadott sorközzel jelennek meg.
 */
public class LineSpacingHTMLEditorKit extends HTMLEditorKit {

    /** Sorköz a sormagasság arányában, pl. 0.25f egy negyed sor. */
    private float lineSpacing;
    /**
     * Az üzenet képének kulcsa a dokumentum "imageCache" tárában; a képet a panel maga rajzolja.
     */
    private URL imageUrl;

    public LineSpacingHTMLEditorKit(float lineSpacing, URL imageUrl) {
        this.lineSpacing = lineSpacing;
        this.imageUrl = imageUrl;
    }

    public ViewFactory getViewFactory() {
        return new HTMLFactory() {
            public View create(Element elem) {
                View view = super.create(elem);
                if (view instanceof ParagraphView) {
                    return new ParagraphView(elem) {
                        protected void setPropertiesFromAttributes() {
                            super.setPropertiesFromAttributes();
                            setLineSpacing(lineSpacing);
                        }
                    };
                }
                return view;
            }
        };
    }
}
