/*
 * Reads image files into AWT images and keeps each one in a static map keyed by namespace and
 * filename, so later requests for an image already loaded skip the disk; the icon helpers wrap
 * these images and pass null through when loading fails.
 */
package app.images;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.swing.ImageIcon;

/**
Image Loader, loads images from disk or from cache
*/
public class ImageLoader{

  private static HashMap cache=new HashMap();
  private static Image readImage(InputStream stream){
    try{
      ByteArrayOutputStream bos=new ByteArrayOutputStream();
      byte buffer[]=new byte[4096];
      while(true){
        // read returns -1 at end of stream and may fill only part of the buffer, so just r bytes
        // are copied.
        int r=stream.read(buffer);
        if(r==-1){
          break;
        }
        bos.write(buffer,0,r);
      }
      bos.close();
      return Toolkit.getDefaultToolkit().createImage(bos.toByteArray());
    }
    catch(IOException t){
    }
    return null;
  }

  public static Image loadDefaultImage(String filename){
    return loadImage("default",filename);
  }
  public static Image loadImage(String space,String filename){
    Image img=null;
    // The same filename under two different spaces is read and cached separately.
    String key=space+"|"+ImageLoader.class.getName()+"|"+filename;
    img=(Image)cache.get(key);
    if(img==null){
      try{
        FileInputStream local=new FileInputStream(filename);
        img=readImage(local);
        cache.put(key,img);
        local.close();
      }
      catch(IOException ioe){
        // Reached when the file cannot be opened, for example when it does not exist.
        return null;
      }
    }
    return img;
  }
  public static ImageIcon loadDefaultIcon(String filename){
    return loadIcon("default",filename);
  }
  public static ImageIcon loadIcon(String space,String filename){
    return toIcon(loadImage(space,filename));
  }
  public static ImageIcon toIcon(Image img){
    if(img==null){
      return null;
    }
    return new ImageIcon(img);
  }
}
