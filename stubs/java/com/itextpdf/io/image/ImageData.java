/*
 * Stand-in for iText 7's com.itextpdf.io.image.ImageData (iText's licence rules it out here):
 * the encoded picture, decoded when the page is drawn (see com.itextpdf.layout.Document).
 */
package com.itextpdf.io.image;

public class ImageData {
    public final byte[] bytes;

    ImageData(byte[] bytes) {
        this.bytes = bytes;
    }
}
