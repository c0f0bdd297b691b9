/*
 * Stand-in for iText 7's com.itextpdf.kernel.font.PdfFont: the TrueType file of the font, embedded
 * into each document that uses it (see com.itextpdf.layout.Document).
 */
package com.itextpdf.kernel.font;

public class PdfFont {
    public final byte[] ttf;

    PdfFont(byte[] ttf) {
        this.ttf = ttf;
    }
}
