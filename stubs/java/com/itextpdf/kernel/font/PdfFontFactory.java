/*
 * Stand-in for iText 7's com.itextpdf.kernel.font.PdfFontFactory. iText serves its Asian fonts
 * (STSong-Light and the like) from a resource jar; here each name is a TrueType font kept under
 * that name beside these classes (com/itextpdf/fonts/<name>.ttf on the class path). The
 * encoding (a CMap such as UniGB-UCS2-H) needs nothing: text is embedded as Unicode glyphs.
 */
package com.itextpdf.kernel.font;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PdfFontFactory {
    public static PdfFont createFont(String name, String encoding) throws IOException {
        InputStream in = PdfFontFactory.class.getResourceAsStream("/com/itextpdf/fonts/" + name + ".ttf");
        if (in == null) {
            throw new IOException("Font not found: " + name);
        }
        try (InputStream font = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[65536];
            for (int n; (n = font.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new PdfFont(out.toByteArray());
        }
    }
}
