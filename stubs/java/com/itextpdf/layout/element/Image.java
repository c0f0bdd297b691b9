/*
 * Stand-in for iText 7's com.itextpdf.layout.element.Image: a picture drawn at a given width, its
 * height following the aspect ratio.
 */
package com.itextpdf.layout.element;

import com.itextpdf.io.image.ImageData;
import com.itextpdf.layout.properties.TextAlignment;

public class Image {
    public final ImageData data;
    public float width;
    public TextAlignment alignment = TextAlignment.LEFT;

    public Image(ImageData data) {
        this.data = data;
    }

    public Image setWidth(float width) {
        this.width = width;
        return this;
    }

    public Image setTextAlignment(TextAlignment alignment) {
        this.alignment = alignment;
        return this;
    }
}
