/*
 * Tests drive the game's title menu through the Host helper. One game is started for the whole
 * class, so every test shares its display and its in-memory records. Each test presses a menu
 * command, waits until the expected text is on screen, checks it, and then returns to the title.
 * That return lets each test begin at the title whatever order the tests run in.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

// The title screen and the screens of its menu, each left by its Back command
public class TitleMenuTest {

    @BeforeClass
    public static void start() {
        // Runs once for the class, so every test works with this one running game and its stored
        // records.
        Host.start("memory");
    }

    @Test
    public void titleScreenOffersTheMenu() {
        assertSame(FrutrixCanvas.canvas, FW.currentDisplayable);
        // The game adds the title's commands one by one, so each is waited for
        for (String label : new String[] {"Start", "Preferences", "Registration", "Highscores", "Help", "About", "Exit"}) {
            Host.waitFor(() -> Host.command(label) != null);
        }
    }

    @Test
    public void helpShowsEachPage() {
        Host.press("Help");
        Host.waitFor(() -> Host.showing("Frutrix : Help|Overview:"));
        // Each pair holds a command to press and text its page must then show, ending back on the
        // overview.
        String[][] pages = {{"How to play", "How to play?"}, {"Preferences", "Reverse Up/Down"},
            {"Registration", "The unregistered version"}, {"Overview", "Overview:"}};
        for (String[] page : pages) {
            Host.press(page[0]);
            Host.waitFor(() -> Host.showing(page[1]));
        }
        // Going back to the title lets the next test find the menu commands again.
        Host.backToTitle();
    }

    @Test
    public void aboutShowsItsPage() {
        Host.press("About");
        Host.waitFor(() -> Host.showing("Frutrix: About|About:"));
        assertTrue(Host.showing("Thank you for playing Frutrix v1.2."));
        Host.backToTitle();
    }

    @Test
    public void highscoresShowTheTenStoredEntriesBestFirst() {
        Host.press("Highscores");
        Host.waitFor(() -> Host.showing("Frutrix: Highscores"));
        // The screen text puts a bar before each item, so the expected text is built the same way.
        StringBuilder expected = new StringBuilder("Frutrix: Highscores");
        for (int rank = 1; rank <= 10; rank++) {
            // The score falls by ten per rank: rank 1 gives 110 - 10 = 100 and rank 10 gives 10.
            expected.append("|").append(rank).append(". Name:frutrix Score:").append(110 - rank * 10).append(" \n");
        }
        assertEquals(expected.toString(), Host.screen());
        Host.backToTitle();
    }

    @Test
    public void registrationCountsTheTrialDownAndRefusesAWrongCode() {
        Host.press("Registration");
        Host.waitFor(() -> Host.showing("Frutrix: Trial version|Enter Code:|You have 14 days remaining."));
        Host.type("252");
        // This reads the form's first item, the code field, to see what the typed keys produced.
        assertEquals("aja", ((TextField) ((Form) FW.currentDisplayable).get(0)).getString());
        Host.press("Done");
        Host.waitFor(() -> Host.showing("Frutrix: Unregistered|Code is incorrect"));
        Host.press("OK");
        Host.waitFor(() -> Host.showing("You have 14 days remaining."));
        // The first registration record still reads "0" after the refused code.
        assertEquals("0", Host.records("frutrix2_registration")[0]);
        Host.backToTitle();
    }
}
