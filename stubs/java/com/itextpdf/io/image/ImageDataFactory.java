/*
 * Stand-in for iText 7's com.itextpdf.io.image.ImageDataFactory: wraps PNG or JPEG bytes.
 */
package com.itextpdf.io.image;

public class ImageDataFactory {
    public static ImageData create(byte[] bytes) {
        return new ImageData(bytes);
    }
}
