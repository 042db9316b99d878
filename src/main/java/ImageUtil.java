/*
 * Scales an image by nearest pixel: each target pixel copies the source pixel at its proportional
 * position, and alpha is kept.
 */
import javax.microedition.lcdui.Image;

// Image scaling
public final class ImageUtil {

    // The image scaled to width x height, nearest pixel, keeping transparency
    public static Image scale(Image source, int width, int height) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        int[] sourcePixels = new int[sourceWidth * sourceHeight];
        source.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Flooring keeps indexes inside the source: scaling 10 rows to 20, y = 7 gives row 7 *
            // 10 / 20 = 3.
            int row = y * sourceHeight / height * sourceWidth;
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = sourcePixels[row + x * sourceWidth / width];
            }
        }
        return Image.createRGBImage(pixels, width, height, true);
    }
}
