/*
 * Stand-in for com.sun.image.codec.jpeg.JPEGEncodeParam (dropped from the JDK
 * after Java 6): the quality SnapshotCanvas asks for.
 */
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam
{
    float quality = 0.75f;

    public void setQuality(float quality, boolean forceBaseline)
    {
        // forceBaseline is ignored here, unlike the JDK class, which then restricts the tables to
        // baseline values.
        this.quality = quality;
    }

    public float getQuality()
    {
        return quality;
    }
}
