/*
 * Stand-in for iText 7's com.itextpdf.layout.element.Paragraph: text runs and pictures, laid out
 * by com.itextpdf.layout.Document.
 */
package com.itextpdf.layout.element;

import com.itextpdf.layout.properties.TextAlignment;

import java.util.ArrayList;
import java.util.List;

public class Paragraph {
    /** Text and Image elements in order. */
    public final List<Object> elements = new ArrayList<>();
    public TextAlignment alignment = TextAlignment.LEFT;

    public Paragraph() {
    }

    public Paragraph(String text) {
        add(text);
    }

    public Paragraph(Text text) {
        elements.add(text);
    }

    public Paragraph add(Image image) {
        elements.add(image);
        return this;
    }

    public Paragraph add(String text) {
        elements.add(new Text(text));
        return this;
    }

    public Paragraph setTextAlignment(TextAlignment alignment) {
        this.alignment = alignment;
        return this;
    }
}
