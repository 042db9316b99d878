/*
 * Checks the game's rules through reflection while it waits on the title screen: collisions of a
 * placed bar, rotations undone on collision, the score formula and the default records of new
 * stores.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

// The rules that the games rest on, checked while the game waits on its title screen
public class RulesTest {

    @BeforeClass
    public static void start() {
        Host.start("memory");
    }

    /**
     * Moves the piece and asks the game whether it fits: -1 when it does, 0 when it collides.
     */
    private static int fits(int x, int y) {
        Host.set("pieceX", x);
        Host.set("pieceY", y);
        return (Integer) Host.call("fits");
    }

    @Test
    public void aPieceCollidesWithTheWallsTheFloorTheTopAndSettledCells() {
        Host.uprightPiece(0, 0);
        int[][] board = Host.get("board");
        board[5][7] = 2;
        // The bar sits in column x + 1 and rows y to y + 3 of a 10 by 15 board: fits(4, 4) puts it
        // in column 5, rows 4 to 7, onto the settled cell at [5][7].
        assertArrayEquals(new int[] {-1, 0, -1, 0, -1, 0, 0, -1, 0},
            new int[] {fits(-1, 0), fits(-2, 0), fits(8, 0), fits(9, 0),
                fits(0, 11), fits(0, 12), fits(0, -1), fits(3, 3), fits(4, 4)});
        // The cell is emptied again so later tests see the board unchanged.
        board[5][7] = 0;
    }

    @Test
    public void aRotationThatWouldCollideIsUndone() {
        // At x = -1 the bar is in column 0, so lying it would reach column -1.
        Host.uprightPiece(-1, 5);
        Host.call("rotateClockwise");
        assertEquals(true, Host.upright());
        Host.call("rotateCounterClockwise");
        assertEquals(true, Host.upright());
        Host.set("pieceX", 3);
        Host.call("rotateClockwise");
        assertEquals(true, Host.lying());
    }

    @Test
    public void theScoreIsPointsTimesTenTimesDifficultyPlusOneTimesLevel() {
        Host.set("pointsEarned", 3);
        Host.set("difficulty", 2);
        Host.set("level", 4);
        Host.call("drawScorePanel");
        assertEquals(3 * 10 * 3 * 4, (int) Host.<Integer>get("totalScore"));
    }

    @Test
    public void aNewStoreGetsTheDefaultRecords() {
        int today = (Integer) Host.call("dayOfYear");
        String[] registration = Host.records("frutrix2_registration");
        assertArrayEquals(new String[] {"0", String.valueOf(today)}, new String[] {registration[0], registration[1]});
        assertEquals(3, registration.length);
        assertArrayEquals(new String[] {"1", "0", "0", "0", "0", "0", "1", "0"}, Host.records("frutrix_preferences"));
        String[] highscores = Host.records("frutrix_highscore");
        assertEquals(40, highscores.length);
        for (int rank = 1; rank <= 10; rank++) {
            assertArrayEquals(new String[] {"frutrix", String.valueOf(110 - rank * 10), "1", "1"},
                java.util.Arrays.copyOfRange(highscores, rank * 4 - 4, rank * 4));
        }
    }
}
