/*
 * Stand-in for iText 7's com.itextpdf.layout.Document (iText's licence rules it out here). It lays
 * paragraphs out top to bottom with 36 pt margins, wrapping text at the right margin and starting
 * a new page when one is full, and draws them with pdfbox-android, which runs on a phone. Fonts
 * are embedded (subset); characters the font lacks are left out.
 */
package com.itextpdf.layout;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.itextpdf.kernel.font.PdfFont;
import com.itextpdf.kernel.geom.PageSize;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.layout.element.Image;
import com.itextpdf.layout.element.Paragraph;
import com.itextpdf.layout.element.Text;
import com.itextpdf.layout.properties.TextAlignment;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.font.PDType0Font;
import com.tom_roush.pdfbox.pdmodel.graphics.image.LosslessFactory;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;
import com.tom_roush.pdfbox.pdmodel.graphics.state.RenderingMode;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

public class Document {
    private static final float MARGIN = 36;
    private static final float LEADING = 1.35f;
    private final PdfDocument pdf;
    private final PageSize size;
    private final Map<PdfFont, PDType0Font> fonts = new HashMap<>();
    private PDPageContentStream page;
    private float y;

    /**
     * immediateFlush is ignored here, and each paragraph is drawn as soon as it is added; in iText
     * the flag decides whether content is flushed at once or kept for relayout.
     */
    public Document(PdfDocument pdf, PageSize size, boolean immediateFlush) {
        this.pdf = pdf;
        this.size = size;
        try {
            newPage();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Document add(Paragraph paragraph) {
        try {
            boolean drawn = false;
            for (Object element : paragraph.elements) {
                drawn |= element instanceof Image ? draw((Image) element) : draw((Text) element, paragraph.alignment);
            }
            // An empty paragraph still takes one line.
            if (!drawn) {
                y -= 12 * LEADING;
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    public void close() {
        try {
            page.close();
            pdf.document.save(pdf.writer.out);
            pdf.document.close();
            pdf.writer.out.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private float contentWidth() {
        return size.getWidth() - 2 * MARGIN;
    }

    private void newPage() throws IOException {
        if (page != null) {
            page.close();
        }
        PDPage next = new PDPage(new PDRectangle(size.getWidth(), size.getHeight()));
        pdf.document.addPage(next);
        page = new PDPageContentStream(pdf.document, next);
        y = size.getHeight() - MARGIN;
    }

    /** Starts a new page when the next height does not fit; blank lines alone start none. */
    private void makeRoom(float height) throws IOException {
        if (y - height < MARGIN) {
            newPage();
        }
    }

    private boolean draw(Text text, TextAlignment alignment) throws IOException {
        // A Text with no font is dropped here, whereas iText falls back to its default font,
        // Helvetica.
        if (text.font == null || text.text.trim().isEmpty()) {
            return false;
        }
        PDType0Font font = fonts.get(text.font);
        if (font == null) {
            font = PDType0Font.load(pdf.document, new ByteArrayInputStream(text.font.ttf));
            fonts.put(text.font, font);
        }
        float leading = text.fontSize * LEADING;
        for (String raw : text.text.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < raw.length(); i += Character.charCount(raw.codePointAt(i))) {
                String c = new String(Character.toChars(raw.codePointAt(i)));
                try {
                    font.encode(c);
                } catch (IllegalArgumentException missingGlyph) {
                    continue;
                }
                // Lines break between any two characters here, while iText breaks Latin text at
                // spaces and hyphens.
                if (line.length() > 0 && width(font, line + c, text.fontSize) > contentWidth()) {
                    drawLine(font, text, line.toString(), leading, alignment);
                    line.setLength(0);
                }
                line.append(c);
            }
            drawLine(font, text, line.toString(), leading, alignment);
        }
        return true;
    }

    private static float width(PDType0Font font, String s, float fontSize) throws IOException {
        return font.getStringWidth(s) / 1000 * fontSize;
    }

    private void drawLine(PDType0Font font, Text text, String line, float leading, TextAlignment alignment) throws IOException {
        if (!line.isEmpty()) {
            makeRoom(leading);
            float x = MARGIN;
            if (alignment == TextAlignment.CENTER) {
                x += (contentWidth() - width(font, line, text.fontSize)) / 2;
            }
            page.beginText();
            page.setFont(font, text.fontSize);
            page.setNonStrokingColor(text.color.red, text.color.green, text.color.blue);
            if (text.bold) {
                page.setStrokingColor(text.color.red, text.color.green, text.color.blue);
                page.setLineWidth(text.fontSize / 30);
                page.setRenderingMode(RenderingMode.FILL_STROKE);
            } else {
                page.setRenderingMode(RenderingMode.FILL);
            }
            page.newLineAtOffset(x, y - text.fontSize);
            page.showText(line);
            page.endText();
        }
        y -= leading;
    }

    private boolean draw(Image image) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeByteArray(image.data.bytes, 0, image.data.bytes.length);
        if (bitmap == null) {
            return false;
        }
        PDImageXObject picture = LosslessFactory.createFromImage(pdf.document, bitmap);
        float width = Math.min(image.width > 0 ? image.width : bitmap.getWidth(), contentWidth());
        float height = width * bitmap.getHeight() / bitmap.getWidth();
        float room = size.getHeight() - 2 * MARGIN;
        if (height > room) {
            width = width * room / height;
            height = room;
        }
        makeRoom(height);
        float x = image.alignment == TextAlignment.CENTER ? MARGIN + (contentWidth() - width) / 2 : MARGIN;
        page.drawImage(picture, x, y - height, width, height);
        y -= height;
        return true;
    }
}
