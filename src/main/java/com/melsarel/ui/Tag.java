/*
 * Parses a short tag string into a name and at most one attribute name and value. Each constructor
 * stores the text and calls parse once, and the getters return what it found. Any part the text
 * lacks stays an empty string, so empty text leaves all three empty.
 */
package com.melsarel.ui;

import java.util.StringTokenizer;

public class Tag
{
    private String text = "";
    private String name = "";
    private String attributeName = "";
    private String attributeValue = "";

    Tag()
    {
        text = "";
        parse();
    }

    Tag(String text)
    {
        this.text = text;
        parse();
    }

    public String getName()
    {
        return name;
    }

    public String getAttributeName()
    {
        return attributeName;
    }

    public String getAttributeValue()
    {
        return attributeValue;
    }

    public void parse()
    {
        StringTokenizer tk = new StringTokenizer(this.text);
        if (tk.hasMoreTokens()){
            name = tk.nextToken();

            // A first token that ends in '>' loses its first and last characters, so "<b>" gives
            // the name "b".
            if (name.charAt(name.length()-1) == '>') {
                name = name.substring(1, name.length()-1);
            }
            
            if (tk.hasMoreTokens()){
                this.attributeName = tk.nextToken();

                // Splits on both '=' and '"' characters, so x="#y" yields "x" and then "#y", which
                // becomes the value "y".
                StringTokenizer tk1 = new StringTokenizer(this.attributeName, "=\"");
                if (tk1.hasMoreTokens()){
                    this.attributeName = tk1.nextToken();

                    if (tk1.hasMoreTokens()){
                        String tmp = tk1.nextToken();
                        if (tmp.charAt(0) == '#'){
                            this.attributeValue = tmp.substring(1);
                        } else {
                            this.attributeValue = tmp;
                        }
                    }
                }
            }
        }
    }
}
