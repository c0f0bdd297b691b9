/*
 * Stand-in for iText 7's com.itextpdf.kernel.pdf.PdfDocument: a pdfbox-android document that is
 * saved to the writer when the layout Document closes.
 */
package com.itextpdf.kernel.pdf;

import com.tom_roush.pdfbox.pdmodel.PDDocument;

public class PdfDocument {
    public final PdfWriter writer;
    public final PDDocument document = new PDDocument();

    public PdfDocument(PdfWriter writer) {
        this.writer = writer;
    }
}
