/*
 * Stand-in for iText 7's com.itextpdf.layout.element.Text: a run of text with its font, size,
 * colour and (simulated) bold.
 */
package com.itextpdf.layout.element;

import com.itextpdf.kernel.colors.DeviceRgb;
import com.itextpdf.kernel.font.PdfFont;

public class Text {
    public final String text;
    public PdfFont font;
    public float fontSize = 12;
    public DeviceRgb color = new DeviceRgb(0, 0, 0);
    public boolean bold;

    public Text(String text) {
        this.text = text;
    }

    public Text setFont(PdfFont font) {
        this.font = font;
        return this;
    }

    public Text setFontSize(float fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public Text setFontColor(DeviceRgb color) {
        this.color = color;
        return this;
    }

    public Text setBold() {
        bold = true;
        return this;
    }
}
