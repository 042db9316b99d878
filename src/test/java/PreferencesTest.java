/*
 * Checks preferences against a file-backed store: the values the form sets reach the game's fields
 * and its next game, Back keeps the old ones, and after the MIDlet exits a restarted MIDlet reads
 * them from the stores.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

// Preferences in the next game; preferences and highscores kept in the phone's stores from one start to the next
public class PreferencesTest {

    @BeforeClass
    public static void start() throws IOException {
        // A fresh temporary home gives the file-backed stores an empty place, so they start from
        // defaults.
        System.setProperty("user.home", Files.createTempDirectory("frutrix").toString());
        Host.start("file");
    }

    @Test
    public void changedPreferencesTakeEffectInTheNextGame() {
        Host.setPreferences("25", "Gravity");
        // A starting level of 25 is held to 20.
        assertEquals(20, (int) Host.<Integer>get("level"));
        Host.setPreferences("", "Hard", "White", "No");
        assertEquals(1, (int) Host.<Integer>get("level"));
        // Back leaves the preferences as they were
        Host.fillPreferences("Back", "9", "Towers", "Easiest", "Black", "Yes");
        assertArrayEquals(new int[] {2, 1}, new int[] {Host.<Integer>get("gameMode"), Host.<Integer>get("level")});
        Host.startGame();
        int spawnY = Host.pieceY();
        // The piece rises as in Gravity mode, the mode kept from the first call, since later calls
        // chose no mode.
        Host.waitFor(() -> Host.pieceY() > spawnY);
        int boardX = Host.get("boardX");
        int[] pixel = new int[1];
        FrutrixCanvas.backBuffer.getRGB(pixel, 0, 1, boardX + 2, FrutrixCanvas.backBuffer.getHeight() / 2, 1, 1);
        // Only the RGB bits are compared: two pixels right of boardX, halfway down, must show the
        // White background.
        assertEquals(0xffffff, pixel[0] & 0xffffff);
        assertArrayEquals(new int[] {3, 1}, new int[] {Host.<Integer>get("difficulty"), Host.<Integer>get("reverseControls")});
        Host.exitGame();
    }

    @Test
    public void exitFromTheTitleSavesThemAndTheNextStartReadsThemBack() throws ReflectiveOperationException {
        Host.setPreferences("7", "Towers", "Easy", "Black", "Yes");
        Host.exitMidlet();
        Field destroyed = javax.microedition.midlet.MIDlet.class.getDeclaredField("destroyed");
        destroyed.setAccessible(true);
        assertTrue(destroyed.getBoolean(FW.midlet));
        // After exit the store holds eight records, with Towers as 3, Easy as 1 and the level 7
        // among them.
        assertArrayEquals(new String[] {"3", "1", "0", "0", "0", "0", "7", "0"}, Host.records("frutrix_preferences"));
        Host.restart("file");
        Host.press("Preferences");
        Host.waitFor(() -> Host.showing("Frutrix: Preferences|Game Mode: Towers|Difficulty: Easy|Background Colour: Black"));
        assertTrue(Host.showing("gravity mode?: Yes|Starting Level"));
        assertEquals(7, (int) Host.<Integer>get("level"));
        int[] scores = Host.get("highscoreScores");
        // The highscore table read at restart still holds the ten default scores.
        assertArrayEquals(new int[] {100, 90, 80, 70, 60, 50, 40, 30, 20, 10}, java.util.Arrays.copyOf(scores, 10));
        Host.backToTitle();
    }
}
