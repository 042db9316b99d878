import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// Numbers and characters from text, and a copy of a region of the back buffer
public final class StringUtil {

    // The number written in s; text that holds no number gives 0
    public static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // The character code at i; a position outside the text counts 0
    public static int charAt(String s, int i) {
        if (i < 0 || i >= s.length()) {
            return 0;
        }
        return s.charAt(i);
    }

    // A copy of that region of FrutrixCanvas.backBuffer
    public static Image grabRegion(int x, int y, int w, int h) {
        return Image.createImage(FrutrixCanvas.backBuffer, x, y, w, h, Sprite.TRANS_NONE);
    }
}
