/*
 * Stand-in for iText 7's com.itextpdf.io.source.ByteArrayOutputStream.
 */
package com.itextpdf.io.source;

public class ByteArrayOutputStream extends java.io.ByteArrayOutputStream {
    public ByteArrayOutputStream(int size) {
        super(size);
    }
}
