/*
 * Stand-in for com.sun.image.codec.jpeg.JPEGImageEncoder (dropped from the JDK
 * after Java 6): writes a real JPEG at the asked quality through javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class JPEGImageEncoder
{
    private OutputStream out;
    private JPEGEncodeParam param = new JPEGEncodeParam();

    JPEGImageEncoder(OutputStream out)
    {
        this.out = out;
    }

    public JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage image)
    {
        // The image is ignored here, whereas the JDK encoder derives its default parameters from
        // the image.
        return new JPEGEncodeParam();
    }

    public void setJPEGEncodeParam(JPEGEncodeParam param)
    {
        this.param = param;
    }

    public void encode(BufferedImage image) throws IOException
    {
        // The JPEG writer takes no alpha channel, so such images are copied to RGB first.
        if (image.getColorModel().hasAlpha())
        {
            BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
            rgb.getGraphics().drawImage(image, 0, 0, null);
            image = rgb;
        }
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        ImageWriteParam writeParam = writer.getDefaultWriteParam();
        writeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        writeParam.setCompressionQuality(param.getQuality());
        ImageOutputStream stream = ImageIO.createImageOutputStream(out);
        writer.setOutput(stream);
        writer.write(null, new IIOImage(image, null, null), writeParam);
        stream.flush();
        writer.dispose();
    }
}
