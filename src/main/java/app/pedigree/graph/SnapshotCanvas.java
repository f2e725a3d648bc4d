/*
 * Off-screen Java 3D canvas that renders the scene into an image of a requested size and saves it
 * as a JPEG. When clear is true, renderToFile waits for rendering and writes at once. Otherwise it
 * sets saveOnSwap so postSwap writes after the frame swaps. filePath and saveOnSwap are the state
 * shared between these two paths, and the deferred path writes without grayscale conversion.
 */
package app.pedigree.graph;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.media.j3d.Canvas3D;
import javax.media.j3d.ImageComponent;
import javax.media.j3d.ImageComponent2D;
import javax.media.j3d.Screen3D;

class SnapshotCanvas extends Canvas3D
{		
	boolean saveOnSwap = false;
	String  filePath;
		
	public SnapshotCanvas(GraphicsConfiguration config)
	{
		// The true argument makes this an off-screen canvas, which setOffScreenBuffer and
		// renderOffScreenBuffer need.
		super(config, true);		
	}
	
	public BufferedImage toGrayscale(BufferedImage image)
	{
		ColorSpace cs = ColorSpace.getInstance(ColorSpace.CS_GRAY);		
		ColorConvertOp cop = new ColorConvertOp(cs, null);		
		return cop.filter(image, null);
	}
	
	public void renderToFile(String filePath, Dimension size, boolean clear, boolean grey) 
	{
		this.filePath = filePath;
		
		if (!clear) 
		{
			saveOnSwap = true;
		}
		
		BufferedImage bImage = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
				
		ImageComponent2D image = new ImageComponent2D(ImageComponent.FORMAT_RGB, bImage);		
		// Read capability lets writeJpeg fetch the pixels back with getImage.
		image.setCapability(ImageComponent2D.ALLOW_IMAGE_READ);
		
		setSize(new Dimension(size.width, size.height));
		Screen3D screen = this.getScreen3D();
		screen.setSize(new Dimension(size.width, size.height));
		// physical size in metres, one pixel at 90 dpi
		screen.setPhysicalScreenHeight(0.00028222222222222223 * size.height);
		screen.setPhysicalScreenWidth(0.00028222222222222223 * size.width);		
		
		this.setOffScreenBuffer(image);
		this.renderOffScreenBuffer();		
		
		if (clear) 
		{
			this.waitForOffScreenRendering();					
			writeJpeg(grey);
		}
	}
	
	@Override
	public void postSwap()
	{	
		// deferred save: write the image once the off-screen frame is done
		if (saveOnSwap)
		{
			// The superclass hook runs only when a save is pending, and the flag is reset after
			// one write so later swaps do not overwrite the file.
			super.postSwap();			
			writeJpeg(false);
			saveOnSwap = false;
		}
	}
	
	void writeJpeg(boolean grey) 
	{
		BufferedImage bImage = this.getOffScreenBuffer().getImage();
		
		// The check is case-sensitive, so "out" becomes "out.jpg" while "a.JPG" becomes
		// "a.JPG.jpg".
		if (!filePath.endsWith(".jpg")) 
		{
			filePath += ".jpg";
		}		
		
		try (FileOutputStream out = new FileOutputStream(filePath))
		{
			JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out);
								
			// The conversion makes a new image; the off-screen buffer itself stays in colour.
			if (grey)
				bImage = toGrayscale(bImage);			
			
			JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(bImage);
			// Sets the highest quality setting.
			param.setQuality(1.0f, false);
			encoder.setJPEGEncodeParam(param);
			encoder.encode(bImage);
		} 
		catch (IOException ex) 
		{
			// Write errors are printed and not rethrown, so the caller gets no signal that the
			// save failed.
			System.out.println(ex);
		}
	}	
}
