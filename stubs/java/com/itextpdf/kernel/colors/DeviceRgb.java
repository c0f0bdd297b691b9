/*
 * Stand-in for iText 7's com.itextpdf.kernel.colors.DeviceRgb: an RGB colour of 0-255 parts.
 */
package com.itextpdf.kernel.colors;

public class DeviceRgb {
    public final float red;
    public final float green;
    public final float blue;

    public DeviceRgb(int red, int green, int blue) {
        this.red = red / 255f;
        this.green = green / 255f;
        this.blue = blue / 255f;
    }
}
