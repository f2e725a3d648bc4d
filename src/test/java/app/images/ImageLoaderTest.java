/*
 * Tests ImageLoader's caching by path. A 3 by 2 PNG written to a temporary directory is loaded as
 * an image and as a default icon, then deleted, and later loads must return the same objects. A
 * path in the temporary directory with no file behind it must give null.
 */
package app.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.junit.Test;

public class ImageLoaderTest{

  @Test
  public void loadsFromDiskThenFromCache() throws Exception{
    File dir=Files.createTempDirectory("images").toFile();
    File file=new File(dir,"dot.png");
    ImageIO.write(new BufferedImage(3,2,BufferedImage.TYPE_INT_RGB),"png",file);

    Image img=ImageLoader.loadImage("test",file.getPath());
    ImageIcon icon=ImageLoader.loadDefaultIcon(file.getPath());
    assertNotNull(img);
    assertEquals(3,icon.getIconWidth());
    assertEquals(2,icon.getIconHeight());

    // With the file gone only the cache can answer.
    file.delete();
    dir.delete();
    // assertSame checks identity, so a fresh decode would fail even with equal pixels.
    assertSame(img,ImageLoader.loadImage("test",file.getPath()));
    assertSame(icon.getImage(),ImageLoader.loadDefaultImage(file.getPath()));
  }

  @Test
  public void missingFileGivesNull(){
    String path=new File(System.getProperty("java.io.tmpdir"),"no-such-image.png").getPath();
    assertNull(ImageLoader.loadDefaultImage(path));
    assertNull(ImageLoader.loadIcon("test",path));
  }
}
