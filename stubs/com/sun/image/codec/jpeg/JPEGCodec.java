/*
 * Stand-in for com.sun.image.codec.jpeg.JPEGCodec, which the JDK dropped after
 * Java 6 and no registry serves. Only the member SnapshotCanvas calls; the
 * encoder hands on to javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

public class JPEGCodec
{
    public static JPEGImageEncoder createJPEGEncoder(OutputStream out)
    {
        return new JPEGImageEncoder(out);
    }
}
