/*
 * Plays Standard mode games, each left for the title screen: steering a placed bar to clear the
 * bottom row, stopping the fall by Freeze and by the host's pause, and ending games on a stack to
 * check the level reset and the highscore table.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

// Games in the default Standard mode, each left for the title screen
public class StandardGameTest {

    @BeforeClass
    public static void start() {
        Host.start("memory");
    }

    @Test
    public void thePieceFallsMovesAndRotatesAndAFullBottomRowClears() {
        Host.startGame();
        int spawnY = Host.pieceY();
        Host.waitFor(() -> Host.pieceY() < spawnY);
        Host.pause();
        Host.uprightPiece(3, 8);
        // The bar at x = 3 fills column 4, rows 8 to 11, the one gap left in row 0.
        int[][] board = Host.fillRowBesideTheBar(0);
        Host.resume();
        Host.key(Canvas.LEFT);
        Host.waitFor(() -> Host.<Integer>get("pieceX") == 2);
        Host.key(Canvas.RIGHT);
        Host.waitFor(() -> Host.<Integer>get("pieceX") == 3);
        Host.key(Canvas.UP);
        Host.waitFor(Host::lying);
        Host.key(Canvas.FIRE);
        Host.waitFor(Host::upright);
        for (int y = 7; y >= 0; y--) {
            Host.key(Canvas.DOWN);
            int expected = y;
            Host.waitFor(() -> Host.pieceY() == expected);
        }
        // One more step down collides with the floor, lands the bar and completes row 0, scoring
        // 10.
        Host.key(Canvas.DOWN);
        Host.waitFor(() -> Host.<Integer>get("totalScore") == 10);
        // Row 0 clears and the rows above drop one, so the bar's cells from rows 1 to 3 now fill 0
        // to 2.
        assertArrayEquals(new int[] {1, 1, 1, 0, 0}, new int[] {board[4][0], board[4][1], board[4][2], board[4][3], board[4][4]});
        assertEquals(0, board[0][0] + board[9][0]);
        Host.exitGame();
    }

    @Test
    public void freezeStopsThePieceAndUnfreezeLetsItGoOn() {
        Host.startGame();
        Host.press("Freeze");
        Host.waitFor(() -> Host.command("UnFreeze") != null);
        int frozenY = Host.pieceY();
        Host.sleep(1200);
        assertEquals(frozenY, Host.pieceY());
        Host.press("UnFreeze");
        Host.waitFor(() -> Host.pieceY() < frozenY);
        Host.exitGame();
    }

    @Test
    public void noPieceFallsWhileTheHostHasPausedTheGame() {
        Host.startGame();
        // The host's pauseApp marks the game paused; resuming through startApp clears the mark, as
        // the MIDlet is already set up.
        Host.pause();
        int pausedY = Host.pieceY();
        Host.sleep(1200);
        assertEquals(pausedY, Host.pieceY());
        Host.resume();
        Host.waitFor(() -> Host.pieceY() < pausedY);
        Host.exitGame();
    }

    // Ends the game on the given score: columns 0 to 8 filled from row 5 up, the bar in column 9 on the floor
    // lands, and the next piece has no room at the spawn point
    private static void endTheGameOn(int score) {
        Host.pause();
        Host.uprightPiece(8, 0);
        int[][] board = Host.get("board");
        // Columns 0 to 8 are full from row 4 up, so the bar landing in column 9 on rows 0 to 3
        // completes no row.
        for (int column = 0; column < 9; column++) {
            for (int row = 4; row < 15; row++) {
                board[column][row] = 3;
            }
        }
        Host.set("totalScore", score);
        Host.resume();
        Host.key(Canvas.DOWN);
    }

    @Test
    public void aNewGameAfterTheLevelRoseStartsAtTheStartingLevel() {
        Host.startGame();
        // One piece short of the level threshold, so landing the bar raises the level to 2.
        Host.set("piecesThisLevel", Host.<Integer>get("levelThreshold") - 1);
        endTheGameOn(0);
        Host.waitFor(() -> Host.command("Restart") != null);
        assertEquals(2, (int) Host.<Integer>get("level"));
        Host.press("Restart");
        Host.waitFor(() -> Host.command("Freeze") != null);
        assertArrayEquals(new int[] {1, 61}, new int[] {Host.<Integer>get("level"), Host.<Integer>get("levelThreshold")});
        // A level raised by hand is reset to the starting level when the game is left.
        Host.set("level", 5);
        Host.exitGame();
        assertEquals(1, (int) Host.<Integer>get("level"));
    }

    @Test
    public void aStackAtTheSpawnPointEndsTheGameAndAQualifyingScoreIsEntered() {
        Host.startGame();
        endTheGameOn(55);
        Host.waitFor(() -> Host.showing("Frutrix: Highscore|Congratulations"));
        // Keys 5, 2, 5 typed by multi-tap give "jaj"; no key follows itself, so none cycles on to
        // another letter.
        Host.type("525");
        assertEquals("jaj", ((TextField) ((Form) FW.currentDisplayable).get(1)).getString());
        Host.press("OK");
        Host.waitFor(() -> Host.command("Restart") != null);
        int[] scores = Host.get("highscoreScores");
        // 55 goes in between 60 and 50 at rank 6, pushing 10 off the end.
        assertArrayEquals(new int[] {100, 90, 80, 70, 60, 55, 50, 40, 30, 20}, java.util.Arrays.copyOf(scores, 10));
        String[] stored = Host.records("frutrix_highscore");
        assertEquals("jaj", Host.<String[]>get("highscoreNames")[5]);
        // With four records per rank, rank 6's name and score are records 20 and 21.
        assertEquals("jaj 55", stored[20] + " " + stored[21]);
        assertEquals("100", stored[1]);

        Host.press("Restart");
        Host.waitFor(() -> Host.command("Freeze") != null);
        assertNotEquals(0, Host.pieceY());
        endTheGameOn(25);
        Host.press("OK");
        Host.waitFor(() -> Host.command("Restart") != null);
        stored = Host.records("frutrix_highscore");
        // OK without typing a name stores "unknown"; 25 beats the lowest 20 and takes rank 10,
        // records 36 and 37.
        assertEquals("unknown 25", stored[36] + " " + stored[37]);

        // A score equal to the table's lowest asks for no name and leaves the table as it was
        Host.press("Restart");
        Host.waitFor(() -> Host.command("Freeze") != null);
        endTheGameOn(25);
        Host.waitFor(() -> Host.command("Restart") != null);
        assertArrayEquals(stored, Host.records("frutrix_highscore"));
        Host.exitGame();
    }
}
