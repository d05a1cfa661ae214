/*
 * Turns resource paths into images or byte arrays, appending ".png" to every path whether an image
 * or raw bytes are wanted.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Loads images and raw bytes from the classpath; paths name a PNG without its ".png".
 */
public class Assets {
    public static Image loadImage(String path) {
        try {
            return Image.createImage(path + ".png");
        } catch (IOException e) {
            // A missing image is fatal: the checked IOException becomes an unchecked
            // RuntimeException naming the path.
            throw new RuntimeException("missing image " + path);
        }
    }

    public static byte[] loadBytes(String path) {
        InputStream in = Assets.class.getResourceAsStream(path + ".png");
        // A missing resource, or a read failure, gives null rather than an exception.
        if (in == null)
            return null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // The data is read in 1 KB chunks until read returns 0 or -1.
            for (int n; (n = in.read(buf)) > 0; )
                out.write(buf, 0, n);
            in.close();
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    public static Image createImage(byte[] data) {
        return Image.createImage(data, 0, data.length);
    }
}
