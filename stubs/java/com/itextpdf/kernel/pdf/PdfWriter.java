/*
 * Stand-in for iText 7's com.itextpdf.kernel.pdf.PdfWriter: where the finished PDF goes.
 */
package com.itextpdf.kernel.pdf;

import java.io.OutputStream;

public class PdfWriter {
    public final OutputStream out;

    public PdfWriter(OutputStream out) {
        this.out = out;
    }
}
