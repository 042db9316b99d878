/*
 * Plays Gravity and Towers mode games: each test sets the mode in Preferences, starts a game,
 * pauses to place a bar and fill cells by reflection, steers with keys and checks the board after
 * a clear.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

// Gravity and Towers mode, chosen in Preferences
public class ModesTest {

    @BeforeClass
    public static void start() {
        Host.start("memory");
    }

    @Test
    public void inGravityModeThePieceRisesAndAFullTopRowClears() {
        Host.setPreferences("1", "Gravity", "Yes");
        Host.startGame();
        int spawnY = Host.pieceY();
        Host.waitFor(() -> Host.pieceY() > spawnY);
        Host.pause();
        Host.uprightPiece(3, 5);
        int[][] board = Host.fillRowBesideTheBar(14);
        Host.resume();
        // With reverse set to Yes, DOWN rotates the bar instead of moving it.
        Host.key(Canvas.DOWN);
        Host.waitFor(Host::lying);
        Host.key(Canvas.FIRE);
        Host.waitFor(Host::upright);
        for (int y = 6; y <= 11; y++) {
            Host.key(Canvas.UP);
            int expected = y;
            Host.waitFor(() -> Host.pieceY() == expected);
        }
        // At y = 11 the bar fills rows 11 to 14, so a further step collides, lands it and
        // completes row 14.
        Host.key(Canvas.UP);
        Host.waitFor(() -> Host.<Integer>get("totalScore") == 10);
        // Clearing row 14 shifts the rows below it one toward the top, moving the bar's cells from
        // rows 11 to 13 into 12 to 14.
        assertArrayEquals(new int[] {0, 1, 1, 1}, new int[] {board[4][11], board[4][12], board[4][13], board[4][14]});
        assertEquals(0, board[0][14] + board[9][14]);
        Host.exitGame();
    }

    @Test
    public void reverseUpDownSwapsTheKeyThatRotates() {
        Host.setPreferences("1", "Gravity", "No");
        Host.startGame();
        Host.pause();
        Host.uprightPiece(3, 5);
        Host.resume();
        Host.key(Canvas.UP);
        Host.waitFor(Host::lying);
        Host.key(Canvas.DOWN);
        Host.waitFor(() -> Host.pieceY() == 6);
        Host.exitGame();
    }

    @Test
    public void inTowersModeAFullColumnClearsAndTheColumnsBeyondCloseUp() {
        Host.setPreferences("1", "Towers");
        Host.startGame();
        Host.pause();
        Host.uprightPiece(1, 6);
        int[][] board = Host.get("board");
        for (int row = 0; row < 5; row++) {
            board[2][row] = 3;
        }
        board[3][0] = 5;
        board[9][0] = 6;
        Host.resume();
        Host.key(Canvas.DOWN);
        Host.waitFor(() -> Host.pieceY() == 5);
        Host.key(Canvas.DOWN);
        Host.waitFor(() -> Host.<Integer>get("totalScore") == 10);
        // Column 2 clears and the columns beyond move one left: column 3's 5 lands in column 2,
        // column 9's 6 in column 8.
        assertArrayEquals(new int[] {5, 0, 6, 0}, new int[] {board[2][0], board[2][1], board[8][0], board[9][0]});
        Host.exitGame();
    }
}
