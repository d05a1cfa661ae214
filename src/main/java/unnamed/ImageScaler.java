/*
 * Reads the source's ARGB pixels and maps each output pixel to the source pixel at (x*sw/width,
 * y*sh/height). For example, scaling 10 wide to 5 wide takes columns 0, 2, 4, 6 and 8. A width or
 * height of zero or less returns the source unchanged.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Resizes an image by nearest-neighbour sampling, keeping its alpha.
 */
public class ImageScaler {
    public static Image scale(Image src, int width, int height) {
        if (width <= 0 || height <= 0)
            return src;
        int sw = src.getWidth();
        int sh = src.getHeight();
        int[] in = new int[sw * sh];
        src.getRGB(in, 0, sw, 0, 0, sw, sh);
        int[] out = new int[width * height];
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                out[y * width + x] = in[(y * sh / height) * sw + x * sw / width];
        return Image.createRGBImage(out, width, height, true);
    }
}
