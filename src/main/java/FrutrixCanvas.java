/*
 * Runs a block-stacking puzzle game on a MIDP GameCanvas. run loops through the main menu, game
 * rounds and form-based screens, while the static drawing methods paint the board, score panel and
 * next-piece preview for paint to show. Almost all state lives in static fields shared by every
 * method, so order matters: initDefaults sets labels and board size before syncPreferences,
 * loadRegistration and loadHighscores read or seed their record stores, and computeLayout needs
 * boardColumns and boardRows before it divides. Key codes pass from the event thread to the game
 * thread through FW.postKeyCode and FW.takeKeyCode, and each screen waits for its command by
 * polling FW.pendingCommand. During play, move lands a blocked piece into board, clears lines or
 * towers for the current mode, spawns the next piece from pieceSequence and marks the cached board
 * image for redraw. Flags use -1 for true and 0 for false, so a test such as ~x != 0 holds exactly
 * when x is 0.
 */
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

// Main canvas of Frutrix: menus, screens, board drawing and the game loop
public final class FrutrixCanvas extends GameCanvas implements Runnable {

    // Member variables
    private static Random random;                // Number generator
    /**
     * Image that paint copies to the screen; computeLayout, showMainMenu and the drawing methods
     * read its width and height, so it must be set before run reaches its first screen.
     */
    public static Image backBuffer;
    /**
     * Canvas that the static drawing methods repaint and that screens return to with
     * Display.setCurrent; the first repaint dereferences it, so it must be set before run starts
     * drawing.
     */
    public static FrutrixCanvas canvas;
    /**
     * Graphics every drawing method draws through; colour and font persist between calls, so each
     * fill or text draw is preceded by the colour it needs.
     */
    public static Graphics graphics;
    /**
     * Reset to 0 in run; key input during play goes through FW.takeKeyCode instead of this field.
     */
    public static int keyCode;
    /**
     * Scratch array whose slot 0 serves as the loop index of run's setup loops; no other slot is
     * read in this class.
     */
    private static int loopCounter[];
    /**
     * With bgGreen and bgBlue, the board background colour; showPreferences sets all three from
     * backgroundIndex, and they are stored as preference records 4 to 6.
     */
    private static int bgRed;
    private static int bgGreen;
    private static int bgBlue;
    /**
     * Set to -1 when Exit is chosen on the main menu; it ends run's outer loop, after which
     * preferences are rewritten and the MIDlet is destroyed.
     */
    private static int exitFlag;
    /**
     * -1 when settled cells changed, so drawBoard must repaint them and recapture boardImage;
     * drawBoard sets it back to 0 once the capture is taken.
     */
    private static int boardDirty;
    /**
     * Pieces landed since the last level-up; move compares it against levelThreshold after each
     * landing.
     */
    private static int piecesThisLevel;
    /**
     * 4 by 4 box of the falling piece, indexed [column - 1][row - 1] with box row 4 drawn highest;
     * a non-zero entry is a colour code, and the box is placed on the board at pieceX, pieceY.
     */
    private static int currentPiece[][];
    /**
     * Cached picture of the board area with settled cells; drawBoard draws it back while
     * boardDirty is 0 instead of repainting every cell.
     */
    private static Image boardImage;
    /**
     * Piece types 0 to 6 in spawn order; generateSequence fills indices 0 to 300 and spawnPiece
     * wraps its index back to 0 at 300.
     */
    private static int pieceSequence[];
    private static Command aboutCommand;
    private static Command backCommand;
    /**
     * Labels indexed by difficulty 0 to 4, filled in initDefaults and shown in the score panel and
     * preferences.
     */
    private static String difficultyNames[];
    /**
     * Labels indexed by backgroundIndex 0 to 2.
     */
    private static String backgroundNames[];
    /**
     * Column offset of the piece box: box column c sits on board column pieceX + c, so pieceX 3
     * puts box columns 1 to 4 on board columns 4 to 7.
     */
    private static int pieceX;
    /**
     * Pixel size of one board cell, chosen by computeLayout so the whole board fits in the play
     * area.
     */
    private static int cellSize;
    /**
     * Row offset of the piece box: box row r sits on board row pieceY + r, and board row 1 is
     * drawn at the bottom of the screen.
     */
    private static int pieceY;
    /**
     * Command last taken by the game loop; a quit is rewritten to exitCommand here so that the
     * restart loop ends too.
     */
    private static Command lastCommand;
    /**
     * Command most recently taken by a screen's wait loop; screens set it back to nullCommand when
     * they leave so the next screen does not match an old value.
     */
    private static Command currentCommand;
    /**
     * Difficulty per highscore slot; slots 1 to 10 are stored, and slot 11 holds the finished game
     * while updateHighscores sorts.
     */
    private static int highscoreDifficulties[];
    /**
     * Index into pieceSequence of the next piece to spawn, kept in 0 to 299 by the wrap in
     * spawnPiece.
     */
    private static int sequenceIndex;
    /**
     * 0 (Easiest) to 4 (Hardest); it weights randomPieceType, sets levelThreshold at round start
     * and multiplies the score in drawScorePanel.
     */
    private static int difficulty;
    /**
     * Work copy used by compactColumn, allocated with the same shape as board.
     */
    private static int columnScratch[][];
    /**
     * Row step of an automatic drop: -1 moves toward row 1 at the bottom, 1 in Gravity mode moves
     * toward the top row.
     */
    private static int gravityDir;
    /**
     * 0 on the first pass of each showMainMenu call, when the menu commands are created and added;
     * -1 on later passes so they are not added twice.
     */
    private static int menuShown;
    private static Command startCommand;
    /**
     * Current level, 1 to 20; it is also the starting level stored in preferences, because run
     * restores the starting value after each game.
     */
    private static int level;
    /**
     * Board width in cells, set to 10 by initDefaults; board and columnScratch are allocated with
     * 10 columns, so this must not exceed that.
     */
    private static int boardColumns;
    /**
     * Board height in cells, set to 15 by initDefaults and bounded by the 15 rows allocated for
     * board and columnScratch.
     */
    private static int boardRows;
    private static Command exitCommand;
    /**
     * Settled cells, indexed [column - 1][row - 1] with row 1 at the bottom; 0 is empty and other
     * values are colour codes.
     */
    private static int board[][];
    /**
     * Day of the year recorded at first run; daysSinceInstall measures the trial from it.
     */
    private static int installDay;
    private static Command helpBackCommand;
    /**
     * Names of the 11 highscore slots; only slots 1 to 10 are written to the store.
     */
    private static String highscoreNames[];
    /**
     * Scores of the highscore slots, kept in descending order by updateHighscores.
     */
    private static int highscoreScores[];
    /**
     * 1 Standard, 2 Gravity, 3 Towers; it chooses the drop direction, the spawn row, the clearing
     * rule in move and the Up and Down mapping in handleKeys.
     */
    private static int gameMode;
    /**
     * -1 while a round runs; move sets it to 0 when a freshly spawned piece does not fit, which
     * ends the round with the game over screen.
     */
    private static int playing;
    /**
     * -1 while the player has frozen the game; the loop then skips keys and drops but still reads
     * commands, so Unfreeze can be chosen.
     */
    private static int frozen;
    /**
     * Milliseconds between automatic drops, (20 - level) * 25: 475 at level 1 and 0 at level 20.
     */
    private static int frameDelay;
    /**
     * 0 when the player answered Yes to reversing controls, 1 for No; in Gravity mode 0 makes Down
     * rotate and Up step, 1 swaps them.
     */
    private static int reverseControls;
    private static Command highscoresCommand;
    private static Command helpCommand;
    private static Command preferencesTabCommand;
    /**
     * Text lines for the About and Help forms, set by index and cleared as they are appended; a
     * single slash entry is shown as the separator image.
     */
    private static String helpLines[];
    /**
     * Landed pieces needed for the next level; 61 at Easiest down to 21 at Hardest when a round
     * starts, then one fewer after each level-up.
     */
    private static int levelThreshold;
    /**
     * Level reached per highscore slot, moved with its score when the table is sorted.
     */
    private static int highscoreLevels[];
    /**
     * Main menu outcome: 1 starts a round, 99 means no round is played (Exit or an expired trial),
     * and run sets it back to 0 after a round.
     */
    private static int state;
    /**
     * Random index into words, drawn again on every drawScorePanel call.
     */
    private static int wordIndex;
    /**
     * Short phrases for the score panel; initDefaults fills indices 0 to 21.
     */
    private static String words[];
    private static Command doneCommand;
    /**
     * Month lengths filled on each dayOfYear call.
     */
    private static int daysInMonth[];
    private static Command nullCommand;
    /**
     * Vertical anchor in the side panel; drawScorePanel leaves it at the top of the next-piece
     * preview, which drawNextPiece paints from.
     */
    private static int panelY;
    private static Command freezeCommand;
    private static Command okCommand;
    private static Command overviewCommand;
    private static Command howToPlayCommand;
    /**
     * Name entered for the last qualifying highscore.
     */
    private static String playerName;
    /**
     * Width in pixels of the left side panel, taken from boardX before drawing.
     */
    private static int panelWidth;
    /**
     * Horizontal centre of the side panel, stored by drawScorePanel and used by drawNextPiece to
     * centre the preview.
     */
    private static int scoreX;
    private static int defaultRed;
    private static int defaultGreen;
    private static int defaultBlue;
    /**
     * 0 Black, 1 White, 2 Surprise; selects the background colour set in showPreferences.
     */
    private static int backgroundIndex;
    /**
     * -1 after the player picks Exit on the game over screen, which stops the restart loop in run.
     */
    private static int exitChosen;
    /**
     * Raw points for cleared lines or towers in this round; drawScorePanel turns them into
     * totalScore.
     */
    private static int pointsEarned;
    /**
     * Record 1 of the registration store as a number; 99 means registered.
     */
    private static int registrationState;
    private static Command quitCommand;
    private static Command settingsCommand;
    private static Command preferencesCommand;
    private static Command registrationCommand;
    private static Command registrationTabCommand;
    /**
     * Type 0 to 6 of the falling piece; type 0 is the square, which never rotates and steps in the
     * drop direction on both Up and Down.
     */
    private static int pieceType;
    /**
     * Width for the board: three quarters of the back buffer, the rest left for the side panel.
     */
    private static int playAreaWidth;
    /**
     * One pixel less than the back buffer height; board rows and the game over text are placed
     * against it.
     */
    private static int playAreaHeight;
    /**
     * Left pixel edge of the board; the board is right-aligned, so this is the buffer width minus
     * the board width.
     */
    private static int boardX;
    /**
     * Vertical margin under the board: a fifth of the height the board leaves unused in the play
     * area.
     */
    private static int boardTopOffset;
    /**
     * Next free row per column after compactColumn, indexed directly by the 1-based column number.
     */
    private static int columnHeights[];
    /**
     * Time of the last automatic drop from System.currentTimeMillis cut to int; run treats a
     * negative difference as a wrapped clock.
     */
    private static int lastTick;
    /**
     * 4 by 4 shape of the upcoming piece for the preview, laid out like currentPiece but with its
     * own orientation for some types.
     */
    private static int nextPiece[][];
    private static Image separatorImage;
    /**
     * Shown score, recomputed from pointsEarned, difficulty and level; the highscore table ranks
     * this value.
     */
    private static int totalScore;
    /**
     * Labels indexed by gameMode - 1.
     */
    private static String modeNames[];
    /**
     * Scaled title image drawn by the main menu.
     */
    private static Image titleImage;
    /**
     * Labels indexed by reverseControls: 0 Yes, 1 No.
     */
    private static String yesNoNames[];

    // Constructor
    public FrutrixCanvas() {
        // Passing false keeps key events flowing to keyPressed, which forwards them to FW rather
        // than relying on getKeyStates polling.
        super(false);
        setFullScreenMode(true);
    }

    // Paint the screen
    public void paint(Graphics g) {
        // Only copies the finished frame; all drawing happens on the game thread, which then calls
        // repaint and serviceRepaints.
        g.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    public void run() {
        // Any exception leaves run through the catch below and ends the thread without reaching
        // destroyApp.
        try {
            // Allocates every shared array and a placeholder for each Command before any screen
            // runs, since later methods read these static fields without null checks.
            random = new Random();
            loopCounter = new int[25];
            keyCode = 0;
            bgRed = 0;
            bgGreen = 0;
            bgBlue = 0;
            exitChosen = 0;
            exitFlag = 0;
            boardDirty = 0;
            columnHeights = new int[16];
            pointsEarned = 0;
            level = 0;
            piecesThisLevel = 0;
            levelThreshold = 0;
            panelY = 0;
            lastTick = 0;
            totalScore = 0;
            boardColumns = 0;
            boardRows = 0;
            // Label arrays are sized 7, while initDefaults fills indices 0 to 4 for difficulty, 0
            // to 2 for background and 0 to 1 for yes and no.
            difficultyNames = new String[7];
            for (loopCounter[0] = 0; loopCounter[0] <= 6; loopCounter[0]++) {
                difficultyNames[loopCounter[0]] = new String();
            }
            backgroundNames = new String[7];
            for (loopCounter[0] = 0; loopCounter[0] <= 6; loopCounter[0]++) {
                backgroundNames[loopCounter[0]] = new String();
            }
            yesNoNames = new String[7];
            for (loopCounter[0] = 0; loopCounter[0] <= 6; loopCounter[0]++) {
                yesNoNames[loopCounter[0]] = new String();
            }
            // Sized 10 by 15 to match boardColumns and boardRows from initDefaults; larger values
            // there would index past these arrays.
            board = new int[10][15];
            columnScratch = new int[10][15];
            currentPiece = new int[4][4];
            nextPiece = new int[4][4];
            // Highscore slots at indices 0 to 10 are used: ten stored entries plus one for the
            // game just finished.
            highscoreNames = new String[13];
            for (loopCounter[0] = 0; loopCounter[0] <= 12; loopCounter[0]++) {
                highscoreNames[loopCounter[0]] = new String();
            }
            highscoreScores = new int[13];
            highscoreDifficulties = new int[13];
            highscoreLevels = new int[13];
            boardImage = Image.createImage(1, 1);
            // Only indices 0 to 300 receive types, and spawnPiece wraps its index at 300.
            pieceSequence = new int[401];
            helpLines = new String[36];
            for (loopCounter[0] = 0; loopCounter[0] <= 35; loopCounter[0]++) {
                helpLines[loopCounter[0]] = new String();
            }
            pieceX = 0;
            pieceY = 0;
            registrationState = 0;
            installDay = 0;
            cellSize = 0;
            panelWidth = 0;
            pieceType = 0;
            gameMode = 0;
            gravityDir = 0;
            reverseControls = 0;
            playAreaWidth = 0;
            playAreaHeight = 0;
            boardX = 0;
            boardTopOffset = 0;
            sequenceIndex = 0;
            scoreX = 0;
            playing = 0;
            frameDelay = 0;
            state = 0;
            wordIndex = 0;
            difficulty = 0;
            backgroundIndex = 0;
            // Placeholder Commands give the identity comparisons in the loops a non-null target
            // until the real commands are created.
            freezeCommand = new Command(new String(), 1, 1);
            quitCommand = new Command(new String(), 1, 1);
            lastCommand = new Command(new String(), 1, 1);
            settingsCommand = new Command(new String(), 1, 1);
            doneCommand = new Command(new String(), 1, 1);
            frozen = 0;
            menuShown = 0;
            modeNames = new String[4];
            for (loopCounter[0] = 0; loopCounter[0] <= 3; loopCounter[0]++) {
                modeNames[loopCounter[0]] = new String();
            }
            words = new String[23];
            for (loopCounter[0] = 0; loopCounter[0] <= 22; loopCounter[0]++) {
                words[loopCounter[0]] = new String();
            }
            highscoresCommand = new Command(new String(), 1, 1);
            helpCommand = new Command(new String(), 1, 1);
            aboutCommand = new Command(new String(), 1, 1);
            currentCommand = new Command(new String(), 1, 1);
            exitCommand = new Command(new String(), 1, 1);
            registrationCommand = new Command(new String(), 1, 1);
            startCommand = new Command(new String(), 1, 1);
            preferencesCommand = new Command(new String(), 1, 1);
            nullCommand = new Command(new String(), 1, 1);
            backCommand = new Command(new String(), 1, 1);
            okCommand = new Command(new String(), 1, 1);
            overviewCommand = new Command(new String(), 1, 1);
            howToPlayCommand = new Command(new String(), 1, 1);
            preferencesTabCommand = new Command(new String(), 1, 1);
            registrationTabCommand = new Command(new String(), 1, 1);
            helpBackCommand = new Command(new String(), 1, 1);
            daysInMonth = new int[12];
            playerName = new String();
            titleImage = Image.createImage(1, 1);
            separatorImage = Image.createImage(1, 1);
            // Shows the shared form with a loading title while the separator image and record
            // stores are read.
            FW.form.setTitle("Frutrix: Loading");
            Display.getDisplay(FW.midlet).setCurrent(FW.form);
            FW.currentDisplayable = FW.form;
            FW.form.setTitle("Frutrix: Loading");
            // initDefaults must come before syncPreferences: on a fresh store its defaults are the
            // values written, otherwise the stored values overwrite them.
            initDefaults();
            separatorImage = Image.createImage("/seperate.png");
            loadRegistration();
            syncPreferences();
            loadHighscores();
            do {
                // computeLayout runs on each pass so the menu and board coordinates match the
                // buffer; showMainMenu returns only once state is 1 or 99.
                computeLayout();
                showMainMenu();
                // Side panel width for this pass; the round below recomputes boardX through
                // computeLayout and takes panelWidth from it again.
                panelWidth = boardX - 2;
                boardX--;
                currentCommand = nullCommand;
                // Gravity mode drops toward the top row, the other modes toward row 1 at the
                // bottom.
                if (gameMode == 2) {
                    gravityDir = 1;
                } else {
                    gravityDir = -1;
                }
                boardDirty = -1;
                graphics.setFont(Font.getDefaultFont());
                // A fresh generator and sequence each time the menu returns, generated after the
                // menu so a difficulty changed in Preferences shapes the piece weights.
                random = new Random();
                sequenceIndex = 0;
                generateSequence();
                // state 99 means Exit or an expired trial, so no round is played and the outer
                // loop either ends or shows the menu again.
                if (state != 99) {
                    freezeCommand = new Command("Freeze", Command.SCREEN, 1);
                    quitCommand = new Command("Exit", Command.EXIT, 1);
                    // Restarts replay from the starting level, and level is set back after the
                    // loop so the value saved on exit is the starting level, not the level
                    // reached.
                    int startingLevel = level;
                    do {
                        level = startingLevel;
                        // Example: Easiest (0) needs 21 + 4 * 10 = 61 landed pieces for the first
                        // level-up, Hardest (4) needs 21.
                        levelThreshold = 21 + (4 - difficulty) * 10;
                        boardDirty = -1;
                        panelWidth = boardX;
                        computeLayout();
                        graphics.setFont(Font.getDefaultFont());
                        // Also zeroes the board array, so a restart begins with an empty board.
                        drawBoardBackground();
                        piecesThisLevel = 0;
                        drawBoard();
                        // Zeroed before drawScorePanel so the panel starts at a score of 0.
                        pointsEarned = 0;
                        drawScorePanel();
                        frameDelay = (20 - level) * 25;
                        // (10 - 4) / 2 = 3 centres the 4-wide box over board columns 4 to 7.
                        pieceX = (boardColumns - 4) / 2;
                        playing = -1;
                        frozen = 0;
                        // Spawn offset: 1 puts Gravity pieces on rows 2 to 5 near the bottom,
                        // while boardRows - 4 = 11 puts the others on rows 12 to 15 at the top.
                        if (gameMode == 2) {
                            pieceY = 1;
                        } else {
                            pieceY = boardRows - 4;
                        }
                        // spawnPiece also advances sequenceIndex and paints the preview of the
                        // piece after this one.
                        spawnPiece();
                        // Starting the drop clock here gives the first piece a full frameDelay
                        // before its first automatic step.
                        lastTick = (int) System.currentTimeMillis();
                        drawBoard();
                        FW.currentDisplayable.addCommand(quitCommand);
                        FW.currentDisplayable.addCommand(freezeCommand);
                        do {
                            // Both flags hold 0 or -1, so ~FW.paused & ~frozen is non-zero only
                            // when neither is set; paused or frozen, the loop only handles
                            // commands.
                            if ((~FW.paused & ~frozen) != 0) {
                                handleKeys();
                                int now = (int) System.currentTimeMillis();
                                // Drop the piece once the frame delay has passed or the clock wrapped
                                if (now - lastTick > frameDelay | now - lastTick < 0) {
                                    move(0, gravityDir);
                                    lastTick = now;
                                }
                            }
                            // Each command read is passed to FW.clearCommand before it is handled
                            // in this pass.
                            Command command = FW.pendingCommand;
                            FW.clearCommand(command);
                            lastCommand = command;
                            if (command == freezeCommand) {
                                // XOR with all ones flips frozen between 0 and -1; the command is
                                // then replaced by one whose label offers the opposite action.
                                if ((frozen ^= 0xffffffff) != 0) {
                                    FW.currentDisplayable.removeCommand(freezeCommand);
                                    freezeCommand = new Command("UnFreeze", Command.SCREEN, 1);
                                    FW.currentDisplayable.addCommand(freezeCommand);
                                } else {
                                    FW.currentDisplayable.removeCommand(freezeCommand);
                                    freezeCommand = new Command("Freeze", Command.SCREEN, 1);
                                    FW.currentDisplayable.addCommand(freezeCommand);
                                }
                            }
                            if (lastCommand == settingsCommand) {
                                frozen = -1;
                                showPreferences();
                            }
                        } while (playing == -1 && lastCommand != quitCommand);
                        // Quit is turned into exitCommand so the restart loop below ends along
                        // with the round.
                        if (lastCommand == quitCommand) {
                            lastCommand = exitCommand;
                        }
                        // playing is 0 only when a spawned piece could not fit; a quit leaves it
                        // at -1, so the game over screen and highscore update are skipped.
                        if (~playing != 0) {
                            exitChosen = showGameOver();
                        }
                    } while (lastCommand != exitCommand && exitChosen == 0);
                    level = startingLevel;
                    // Cleared so the next menu visit starts without the last round's command or
                    // state.
                    lastCommand = nullCommand;
                    state = 0;
                }
                // Removes the in-game commands before the menu adds its own to the canvas.
                FW.currentDisplayable.removeCommand(freezeCommand);
                FW.currentDisplayable.removeCommand(quitCommand);
            } while (exitFlag == 0);
            // Deleting the store makes syncPreferences treat it as new and write the current
            // values; this is the only place in the class where changed preferences are saved.
            RecordStoreUtil.clearStore("frutrix_preferences");
            syncPreferences();
            FW.midlet.destroyApp(true);
            return;
        } catch (Exception exception) {
            return;
        }
    }

    // Handle a key press
    public void keyPressed(int code) {
        // Only hands the code to FW; the game thread picks it up in handleKeys through
        // FW.takeKeyCode, so no drawing runs on the event thread.
        FW.postKeyCode(code);
    }

    // Handle a key release
    public void keyReleased(int code) {
    }

    // Show the trial expired screen
    private static void showTrialExpired() {
        FW.form = new Form(new String());
        FW.form.setCommandListener(FW.midlet);
        Display.getDisplay(FW.midlet).setCurrent(FW.form);
        FW.currentDisplayable = FW.form;
        Display.getDisplay(FW.midlet).setCurrent(FW.form);
        FW.currentDisplayable = FW.form;
        // A second fresh form receives the text and the Back command; the first one only holds the
        // display meanwhile.
        FW.form = new Form(new String());
        FW.form.setCommandListener(FW.midlet);
        FW.currentDisplayable = FW.form;
        FW.form.setTitle("Frutrix: Trial Expired");
        // Each line ends with carriage return and newline so the form puts the next string on its
        // own line; the same pattern is used in the other text screens.
        String line1 = new StringBuffer().append("Sorry your trial has expired.").append('\r').toString();
        String line2 = new StringBuffer().append(line1).append('\n').toString();
        FW.form.append(line2);
        String line3 = new StringBuffer().append("Please register Frutrix at wap.examplesoft.example.").append('\r').toString();
        String line4 = new StringBuffer().append(line3).append('\n').toString();
        FW.form.append(line4);
        String line5 = new StringBuffer().append("Thank you,").append('\r').toString();
        String line6 = new StringBuffer().append(line5).append('\n').toString();
        FW.form.append(line6);
        String line7 = new StringBuffer().append("Sam.").append('\r').toString();
        String line8 = new StringBuffer().append(line7).append('\n').toString();
        FW.form.append(line8);
        // Type 2 is Command.BACK.
        backCommand = new Command("Back", 2, 1);
        FW.currentDisplayable.addCommand(backCommand);
        // Shown once it is built: MicroEmulator reads its commands and gives focus as it shows it
        Display.getDisplay(FW.midlet).setCurrent(FW.form);
        Command command;
        // Waits until Back is chosen; any other command is read, cleared and ignored.
        do {
            command = FW.pendingCommand;
            FW.clearCommand(command);
            currentCommand = command;
        } while (command != backCommand);
        FW.currentDisplayable.removeCommand(backCommand);
        currentCommand = nullCommand;
        // Returns to the canvas, which the main menu loop repaints on its next pass.
        Display.getDisplay(FW.midlet).setCurrent(canvas);
        FW.currentDisplayable = canvas;
    }

    // Show the about screen
    private static void showAbout() {
        FW.form = new Form(new String());
        FW.form.setCommandListener(FW.midlet);
        Display.getDisplay(FW.midlet).setCurrent(FW.form);
        FW.currentDisplayable = FW.form;
        Display.getDisplay(FW.midlet).setCurrent(FW.form);
        FW.currentDisplayable = FW.form;
        // Lines are placed by index, and unset indices such as 4 stay empty, so the build loop
        // below skips them.
        helpLines[1] = String.valueOf('/');
        String line1 = new StringBuffer().append("About:").append('\r').toString();
        String line2 = new StringBuffer().append(line1).append('\n').toString();
        helpLines[2] = line2;
        helpLines[3] = "Thank you for playing Frutrix v1.2. This program was produced by Examplesoft software - polishing your mind. ";
        helpLines[5] = "All content, images and intellectual property, with the exception of the Tetris elements (c) Examplesoft 2006.";
        helpLines[6] = "We pride ourselves on the quality of our products. If something goes wrong send us an email and we will fix it.";
        String line3 = new StringBuffer().append("More versions coming soon. Keep your eyes open for more products. ").append('\r').toString();
        String line4 = new StringBuffer().append(line3).append('\n').toString();
        helpLines[7] = line4;
        String line5 = new StringBuffer().append("Most importantly have fun.").append('\r').toString();
        String line6 = new StringBuffer().append(line5).append('\n').toString();
        helpLines[8] = line6;
        String line7 = new StringBuffer().append("Cheers,").append('\r').toString();
        String line8 = new StringBuffer().append(line7).append('\n').toString();
        helpLines[9] = line8;
        String line9 = new StringBuffer().append("Sam").append('\r').toString();
        String line10 = new StringBuffer().append(line9).append('\n').toString();
        helpLines[10] = line10;
        helpLines[11] = String.valueOf('/');
        String line11 = new StringBuffer().append("Website: examplesoft.example/web").append('\r').toString();
        String line12 = new StringBuffer().append(line11).append('\n').toString();
        helpLines[12] = line12;
        helpLines[13] = String.valueOf('/');
        String line13 = new StringBuffer().append("WapSite: wap.examplesoft.example").append('\r').toString();
        String line14 = new StringBuffer().append(line13).append('\n').toString();
        helpLines[14] = line14;
        helpLines[15] = String.valueOf('/');
        String line15 = new StringBuffer().append("Email: contact@examplesoft.example").append('\r').toString();
        String line16 = new StringBuffer().append(line15).append('\n').toString();
        helpLines[16] = line16;
        helpLines[17] = String.valueOf('/');
        String line17 = new StringBuffer().append("PS:  We also have free Wallpapers and ringtones.").append('\r').toString();
        String line18 = new StringBuffer().append(line17).append('\n').toString();
        helpLines[18] = line18;
        helpLines[19] = String.valueOf('/');
        FW.form = new Form(new String());
        FW.form.setCommandListener(FW.midlet);
        FW.currentDisplayable = FW.form;
        FW.form.setTitle("Frutrix: About");
        // "/" lines become separator images, other non-empty lines are shown as text
        for (int m = 1; m <= 21; m++) {
            if (helpLines[m].compareTo("") != 0 & helpLines[m].compareTo(String.valueOf('/')) != 0) {
                String line19 = helpLines[m];
                String line20 = new StringBuffer().append("").append(line19).toString();
                String line21 = new StringBuffer().append(line20).append("").toString();
                FW.form.append(line21);
            }
            if (helpLines[m].compareTo(String.valueOf('/')) == 0) {
                FW.form.append(separatorImage);
            }
            // Clearing each line after use leaves helpLines blank for the next About or Help page,
            // which set only the indices they need.
            helpLines[m] = "";
        }

        // Here Back is a Command.BACK with priority 5.
        backCommand = new Command("Back", Command.BACK, 5);
        FW.currentDisplayable.addCommand(backCommand);
        // Shown once it is built: MicroEmulator reads its commands and gives focus as it shows it
        Display.getDisplay(FW.midlet).setCurrent(FW.form);
        Command command;
        do {
            command = FW.pendingCommand;
            FW.clearCommand(command);
            currentCommand = command;
        } while (command != backCommand);
        FW.currentDisplayable.removeCommand(backCommand);
        currentCommand = nullCommand;
        Display.getDisplay(FW.midlet).setCurrent(canvas);
        FW.currentDisplayable = canvas;
    }

    // Ask for the player's name
    private static String askPlayerName() {
        FW.form = new Form(new String());
        FW.form.setCommandListener(FW.midlet);
        FW.currentDisplayable = FW.form;
        // helpCommand is reused for the OK button; showMainMenu creates a fresh Help command on
        // its next first pass, so this reuse does not reach the menu.
        helpCommand = new Command("OK", Command.OK, 1);
        FW.currentDisplayable.addCommand(helpCommand);
        FW.form.setTitle("Frutrix: Highscore");
        FW.form.append("Congratulations you have qualified for the highscore table");
        // Adds a text field of at most 10 characters with any input; the value returned is what
        // getText reads the entry back with.
        int nameField = PromptUtil.prompt("Please enter your name :", "", 10, TextField.ANY);
        // Shown once it is built: MicroEmulator reads its commands and gives focus as it shows it
        Display.getDisplay(FW.midlet).setCurrent(FW.form);
        Command command;
        do {
            command = FW.pendingCommand;
            FW.clearCommand(command);
            currentCommand = command;
        } while (command != helpCommand);
        FW.currentDisplayable.removeCommand(helpCommand);
        currentCommand = nullCommand;
        String name;
        // An empty entry is stored as unknown, the same name slot 11 was given before asking.
        if (PromptUtil.getText(nameField).compareTo("") == 0) {
            name = new String("unknown");
        } else {
            String input = PromptUtil.getText(nameField);
            name = new String(input);
        }

        // Hands the display back to the canvas before the game over screen continues.
        Display.getDisplay(FW.midlet).setCurrent(canvas);
        FW.currentDisplayable = canvas;
        return name;
    }

    // Update highscores
    private static void updateHighscores() {
        // Slot 11 (index 10) holds the finished game so the sort below can place it among the ten
        // stored entries.
        highscoreScores[11 - 1] = totalScore;
        highscoreDifficulties[11 - 1] = difficulty;
        highscoreLevels[11 - 1] = level;
        int qualified = 0;
        highscoreNames[11 - 1] = "unknown";
        // Qualifying needs a strictly higher score than at least one stored entry; a score equal
        // to the lowest stored score does not qualify.
        for (int i = 1; i <= 10; i++) {
            if (totalScore > highscoreScores[i - 1]) {
                qualified = -1;
            }
        }

        // The name is asked only for a qualifying score; otherwise slot 11 keeps unknown and
        // nothing is written.
        if (qualified != 0) {
            String name = playerName = new String(askPlayerName());
            highscoreNames[11 - 1] = name;
        }
        if (qualified != 0) {
            // Over all 11 by 11 index pairs, slots i and j swap whenever slot j scores below slot
            // i; this full double pass leaves scores descending, with names, difficulties and
            // levels moving along. Example: stored 100 down to 10 plus 55 in slot 11 ends as 100,
            // 90, 80, 70, 60, 55, 50, 40, 30, 20, with 10 in slot 11.
            for (int i = 1; i <= 11; i++) {
                for (int j = 1; j <= 11; j++) {
                    if (highscoreScores[j - 1] < highscoreScores[i - 1]) {
                        String nameA = new String(highscoreNames[j - 1]);
                        int scoreA = highscoreScores[j - 1];
                        String nameB = new String(highscoreNames[i - 1]);
                        int scoreB = highscoreScores[i - 1];
                        highscoreNames[j - 1] = nameB;
                        highscoreScores[j - 1] = scoreB;
                        highscoreNames[i - 1] = nameA;
                        highscoreScores[i - 1] = scoreA;
                        int difficultyA = highscoreDifficulties[j - 1];
                        int levelA = highscoreLevels[j - 1];
                        highscoreDifficulties[j - 1] = highscoreDifficulties[i - 1];
                        highscoreLevels[j - 1] = highscoreLevels[i - 1];
                        highscoreDifficulties[i - 1] = difficultyA;
                        highscoreLevels[i - 1] = levelA;
                    }
                }
            }

            // The store is cleared and rewritten whole: four records per slot (name, score,
            // difficulty, level) for slots 1 to 10, so the entry left in slot 11 drops out.
            RecordStoreUtil.clearStore("frutrix_highscore");
            RecordStore rs;
            RecordStoreUtil.recordCount(rs = RecordStoreUtil.openStore("frutrix_highscore"));
            for (int j = 1; j <= 10; j++) {
                RecordStoreUtil.addRecord(rs, highscoreNames[j - 1]);
                int score = highscoreScores[j - 1];
                RecordStoreUtil.addRecord(rs, new StringBuffer().append(score).toString());
                int scoreDifficulty = highscoreDifficulties[j - 1];
                RecordStoreUtil.addRecord(rs, new StringBuffer().append(scoreDifficulty).toString());
                int scoreLevel = highscoreLevels[j - 1];
                RecordStoreUtil.addRecord(rs, new StringBuffer().append(scoreLevel).toString());
            }
            RecordStoreUtil.closeStore(rs);
        }
    }

    // Load highscores, writing default entries into a new store
    private static void loadHighscores() {
        RecordStore rs;
        // A record count of 1 is the case treated as a new store, which is seeded with ten entries
        // scoring 100 down to 10.
        if (RecordStoreUtil.recordCount(rs = RecordStoreUtil.openStore("frutrix_highscore")) == 1) {
            // rank counts down while j counts up, so the first group written and slot 1 both hold
            // score 100.
            int rank = 10;
            for (int j = 1; j <= 10; j++) {
                RecordStoreUtil.addRecord(rs, "frutrix");
                RecordStoreUtil.addRecord(rs, new StringBuffer().append(rank * 10).toString());
                RecordStoreUtil.addRecord(rs, new StringBuffer().append(1).toString());
                RecordStoreUtil.addRecord(rs, new StringBuffer().append(1).toString());
                highscoreNames[rank - 1] = "frutrix";
                highscoreScores[j - 1] = rank * 10;
                rank--;
            }
        } else {
            // Records are 1-based and grouped in fours per slot; group starts 1, 5, ..., 37 fill
            // slots 1 to 10, so the store must hold at least 40 records.
            int record = 1;
            int slot = 1;
            do {
                String name = RecordStoreUtil.getRecord(rs, record);
                highscoreNames[slot - 1] = name;
                highscoreScores[slot - 1] = StringUtil.parseInt(RecordStoreUtil.getRecord(rs, record + 1));
                highscoreDifficulties[slot - 1] = StringUtil.parseInt(RecordStoreUtil.getRecord(rs, record + 2));
                highscoreLevels[slot - 1] = StringUtil.parseInt(RecordStoreUtil.getRecord(rs, record + 3));
                slot++;
                record += 4;
            } while (record <= 39);
        }
        RecordStoreUtil.closeStore(rs);
    }

    // Show the highscores
    private static void showHighscores() {
        FW.form = new Form(new String());
        FW.form.setCommandListener(FW.midlet);
        FW.currentDisplayable = FW.form;
        FW.form.setTitle("Frutrix: Highscores");
        // Each row reads like 1. Name:frutrix Score:100, one per stored slot.
        for (int j = 1; j <= 10; j++) {
            String s = new StringBuffer().append(j).toString();
            String s1 = new StringBuffer().append(s).append(". Name:").toString();
            String s2 = highscoreNames[j - 1];
            String s3 = new StringBuffer().append(s1).append(s2).toString();
            s1 = new StringBuffer().append(s3).append(" Score:").toString();
            int score = highscoreScores[j - 1];
            s2 = new StringBuffer().append(score).toString();
            s3 = new StringBuffer().append(s1).append(s2).toString();
            s1 = new StringBuffer().append(s3).append(' ').toString();
            s3 = new StringBuffer().append(s1).append('\n').toString();
            FW.form.append(s3);
        }

        // Back here is a Command.EXIT with priority 5.
        backCommand = new Command("Back", Command.EXIT, 5);
        FW.currentDisplayable.addCommand(backCommand);
        // Shown once it is built: MicroEmulator reads its commands and gives focus as it shows it
        Display.getDisplay(FW.midlet).setCurrent(FW.form);
        Command command;
        do {
            command = FW.pendingCommand;
            FW.clearCommand(command);
            currentCommand = command;
        } while (command != backCommand);
        FW.currentDisplayable.removeCommand(backCommand);
        currentCommand = nullCommand;
    }

    // Return the day of the year
    private static int dayOfYear() {
        // Every month starts at 31 days; February and the 30-day months are set below.
        for (int i = 1; i <= 12; i++) {
            daysInMonth[i - 1] = 31;
        }

        Calendar cal1 = Calendar.getInstance();
        // Field 1 is Calendar.YEAR; the current time is cut to whole seconds through an int before
        // use.
        cal1.setTime(new Date((long) (int) (System.currentTimeMillis() / 1000) * 1000));
        int year = cal1.get(1);
        daysInMonth[2 - 1] = 28;
        // A year divisible by 4 gets a 29-day February.
        if (year % 4 == 0) {
            daysInMonth[2 - 1] = 29;
        }
        daysInMonth[9 - 1] = 30;
        daysInMonth[4 - 1] = 30;
        daysInMonth[6 - 1] = 30;
        daysInMonth[11 - 1] = 30;
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(new Date((long) (int) (System.currentTimeMillis() / 1000) * 1000));
        // Field 2 is Calendar.MONTH, counted from 0, so the loop adds the lengths of the months
        // before the current one.
        int month = cal2.get(2);
        int days = 0;
        for (int j = 1; j <= month; j++) {
            days += daysInMonth[j - 1];
        }

        Calendar cal3 = Calendar.getInstance();
        cal3.setTime(new Date((long) (int) (System.currentTimeMillis() / 1000) * 1000));
        // Field 5 is Calendar.DAY_OF_MONTH. Example: the 5th of March in a year with a 28-day
        // February gives 31 + 28 + 5 = 64.
        return days + cal3.get(5);
    }

    // Load registration record, creating it on first run
    private static void loadRegistration() {
        RecordStore rs;
        // The registration store holds three records: 1 the state (99 once registered), 2 the
        // install day of the year, 3 an expiry day.
        int count = RecordStoreUtil.recordCount(rs = RecordStoreUtil.openStore("frutrix2_registration"));
        registrationState = 0;
        // On first run record 1 starts at 0 and record 2 is today's day of the year.
        if (count == 1) {
            RecordStoreUtil.clearStore("frutrix_registration");
            RecordStoreUtil.addRecord(rs, String.valueOf('0'));
            int today = dayOfYear();
            RecordStoreUtil.addRecord(rs, new StringBuffer().append(today).toString());
            int expiryDay;
            // Expiry is 14 days on, wrapped past day 365: installing on day 360 stores 374 - 365 =
            // 9.
            if ((expiryDay = dayOfYear() + 14) > 365) {
                expiryDay -= 365;
            }
            RecordStoreUtil.addRecord(rs, new StringBuffer().append(expiryDay).toString());
        }
        registrationState = StringUtil.parseInt(RecordStoreUtil.getRecord(rs, 1));
        installDay = StringUtil.parseInt(RecordStoreUtil.getRecord(rs, 2));
        // Record 3 is parsed but not kept; the trial is measured from installDay in
        // daysSinceInstall.
        StringUtil.parseInt(RecordStoreUtil.getRecord(rs, 3));
        RecordStoreUtil.closeStore(rs);
    }

    // Check whether app is registered; returns -1 if so, else 0
    private static int isRegistered() {
        int registered = 0;
        // Once the state is 99 the store is no longer read; until then each call refreshes
        // registrationState from record 1.
        if (registrationState != 99) {
            RecordStore rs;
            registrationState = StringUtil.parseInt(RecordStoreUtil.getRecord(rs = RecordStoreUtil.openStore("frutrix2_registration"), 1));
            RecordStoreUtil.closeStore(rs);
            registered = 0;
        }
        // Only a state of 99 counts as registered; any other stored value returns 0.
        if (registrationState == 99) {
            registered = -1;
        }
        return registered;
    }

    // Check if trial expired; returns -1 if so, else 0
    private static int isTrialExpired() {
        RecordStore rs;
        StringUtil.parseInt(RecordStoreUtil.getRecord(rs = RecordStoreUtil.openStore("frutrix2_registration"), 3));
        RecordStoreUtil.closeStore(rs);
        int expired = 0;
        // Expired from day 14 on: installed on day 100, the trial still runs on day 113 and has
        // expired on day 114.
        if (daysSinceInstall() >= 14) {
            expired = -1;
        }
        return expired;
    }

    // Generate the piece sequence
    private static void generateSequence() {
        // Each entry comes from randomPieceType, so the type weights follow the difficulty set
        // when this runs.
        pieceSequence[0] = randomPieceType();
        for (int j = 0; j <= 300; j++) {
            pieceSequence[j] = randomPieceType();
        }
    }

    // Set colour to white
    private static void useWhiteColour() {
        graphics.setColor(255, 255, 255);
    }

    // Set colour to background
    private static void useBackgroundColour() {
        graphics.setColor(bgRed, bgGreen, bgBlue);
    }

    // Sum character values of a string
    private static int sumCharCodes(String s) {
        // Adds the values StringUtil.charAt gives for each index the loop visits; showRegistration
        // compares the total in its code check.
        int sum = 0;
        for (int i = 0; s.length() >= i; i++) {
            sum += StringUtil.charAt(s, i);
        }
        return sum;
    }

    // Return days since install
    private static int daysSinceInstall() {
        int days;
        // A negative difference means the year turned since install: installed on day 360, day 5
        // gives 5 - 360 + 365 = 10.
        if ((days = dayOfYear() - installDay) < 0) {
            days += 365;
        }
        return days;
    }

    // Show the registration form
    private static void showRegistration() {
        // Shows the current form while the registration form is built below.
        Display.getDisplay(FW.midlet).setCurrent(FW.form);
        FW.currentDisplayable = FW.form;
        // The title reflects registration status when the screen opens.
        String regStatus = new String("Trial version");
        if (isRegistered() != 0) {
            regStatus = new String("Registered");
        }

        // Rebuilt on every pass, so a rejected code brings back a fresh entry form.
        do {
            FW.form = new Form(new String());
            FW.form.setCommandListener(FW.midlet);
            FW.currentDisplayable = FW.form;
            String title = new StringBuffer().append("Frutrix: ").append(regStatus).toString();
            FW.form.setTitle(title);
            // Types 2 and 4 are Command.BACK and Command.OK.
            backCommand = new Command("Back", 2, 2);
            doneCommand = new Command("Done", 4, 1);
            FW.currentDisplayable.addCommand(backCommand);
            FW.currentDisplayable.addCommand(doneCommand);
            int codeField;
            // Unregistered: a code field of up to 20 characters plus the trial status; registered:
            // only a thank-you line.
            if (~isRegistered() != 0) {
                codeField = PromptUtil.prompt("Enter Code:", "", 20, 0);
                if (isTrialExpired() == -1) {
                    FW.form.append("Please register, your trial has expired.");
                } else {
                    // Example: installed 3 days ago shows You have 11 days remaining.
                    int remaining = 14 - daysSinceInstall();
                    String line3 = new StringBuffer().append(remaining).toString();
                    String line4 = new StringBuffer().append("You have ").append(line3).toString();
                    String line5 = new StringBuffer().append(line4).append(" days remaining.").toString();
                    FW.form.append(line5);
                }
            } else {
                codeField = FW.form.append("Thanks for Registering");
            }
            // Shown once it is built: MicroEmulator reads its commands and gives focus as it shows it
            Display.getDisplay(FW.midlet).setCurrent(FW.form);
            Command command;
            // Ends on Done or Back; any other command is read, cleared and ignored.
            do {
                command = FW.pendingCommand;
                FW.clearCommand(command);
                currentCommand = command;
            } while (command != doneCommand && currentCommand != backCommand);
            // A code is accepted when its character values add up to 600
            if (sumCharCodes(PromptUtil.getText(codeField)) == 600 & ~isRegistered() != 0) {
                FW.form = new Form(new String());
                FW.form.setCommandListener(FW.midlet);
                FW.currentDisplayable = FW.form;
                RecordStore rs;
                registrationState = StringUtil.parseInt(RecordStoreUtil.getRecord(rs = RecordStoreUtil.openStore("frutrix2_registration"), 1));
                installDay = StringUtil.parseInt(RecordStoreUtil.getRecord(rs, 2));
                StringUtil.parseInt(RecordStoreUtil.getRecord(rs, 3));
                // Record 1 becomes 99, which isRegistered treats as registered from then on;
                // registrationState is also set so this session knows without reading the store.
                RecordStoreUtil.setRecord(rs, "99", 1);
                RecordStoreUtil.closeStore(rs);
                registrationState = 99;
                FW.form.setTitle("Frutrix: Registered");
                codeField = FW.form.append("Thanks for Registering");
                doneCommand = new Command("OK", 4, 1);
                FW.currentDisplayable.addCommand(doneCommand);
                // Shown once it is built: MicroEmulator reads its commands and gives focus as it shows it
                Display.getDisplay(FW.midlet).setCurrent(FW.form);
                Command confirm;
                do {
                    confirm = FW.pendingCommand;
                    FW.clearCommand(confirm);
                    currentCommand = confirm;
                } while (confirm != doneCommand);
            }
            // Reached when Done was chosen while unregistered and the code fails the check; after
            // OK, currentCommand is doneCommand, so the outer loop builds the entry form again.
            if (currentCommand != backCommand & sumCharCodes(PromptUtil.getText(codeField)) != 600 & ~isRegistered() != 0) {
                FW.form = new Form(new String());
                FW.form.setCommandListener(FW.midlet);
                FW.currentDisplayable = FW.form;
                FW.form.setTitle("Frutrix: Unregistered");
                FW.form.append("Code is incorrect");
                doneCommand = new Command("OK", 4, 1);
                FW.currentDisplayable.addCommand(doneCommand);
                // Shown once it is built: MicroEmulator reads its commands and gives focus as it shows it
                Display.getDisplay(FW.midlet).setCurrent(FW.form);
                Command confirm;
                do {
                    confirm = FW.pendingCommand;
                    FW.clearCommand(confirm);
                    currentCommand = confirm;
                } while (confirm != doneCommand);
                currentCommand = doneCommand;
            }
        } while (!(currentCommand == backCommand | registrationState == 99 | isRegistered() != 0));
        // The screen's commands are removed and a blank form takes the display; the main menu loop
        // puts the canvas back.
        FW.currentDisplayable.removeCommand(backCommand);
        FW.currentDisplayable.removeCommand(doneCommand);
        currentCommand = nullCommand;
        FW.form = new Form(new String());
        FW.form.setCommandListener(FW.midlet);
        Display.getDisplay(FW.midlet).setCurrent(FW.form);
        FW.currentDisplayable = FW.form;
    }

    // Show the help screen
    private static void showHelp() {
        // page 0 is Overview, 1 Preferences, 2 How to play and 3 Registration; help opens on the
        // overview.
        int page = 0;
        FW.form = new Form(new String());
        FW.form.setCommandListener(FW.midlet);
        Display.getDisplay(FW.midlet).setCurrent(FW.form);
        FW.currentDisplayable = FW.form;
        Display.getDisplay(FW.midlet).setCurrent(FW.form);
        FW.currentDisplayable = FW.form;
        do {
            if (page == 0) {
                helpLines[1] = String.valueOf('/');
                String s1 = new StringBuffer().append("Overview:").append('\r').toString();
                String s2 = new StringBuffer().append(s1).append('\n').toString();
                helpLines[2] = s2;
                // This page leaves indices 4 and 26 to 28 unset; the build loop skips empty
                // entries, so they leave no gap on screen.
                helpLines[3] = "Thanks for playing Frutrix 1.2. From the main screen you can access Help, change ";
                helpLines[5] = "Preferences, find out About the author, Register the program or Start a new game.";
                helpLines[6] = "";
                helpLines[7] = String.valueOf('/');
                s1 = new StringBuffer().append("Help:").append('\r').toString();
                s2 = new StringBuffer().append(s1).append('\n').toString();
                helpLines[8] = s2;
                helpLines[9] = "Shows this screen.";
                helpLines[10] = String.valueOf('/');
                s1 = new StringBuffer().append("Preferences:").append('\r').toString();
                s2 = new StringBuffer().append(s1).append('\n').toString();
                helpLines[11] = s2;
                helpLines[12] = "Allows you to set the mode, difficulty, background colour and the starting level.";
                helpLines[13] = "";
                helpLines[14] = String.valueOf('/');
                s1 = new StringBuffer().append("Registration:").append('\r').toString();
                s2 = new StringBuffer().append(s1).append('\n').toString();
                helpLines[15] = s2;
                helpLines[16] = "Allows you to register the program. The Trial version will only function for 14 days.";
                helpLines[17] = "";
                helpLines[18] = String.valueOf('/');
                s1 = new StringBuffer().append("About:").append('\r').toString();
                s2 = new StringBuffer().append(s1).append('\n').toString();
                helpLines[19] = s2;
                helpLines[20] = "About the author, new versions and future applications.  Links to the Examplesoft wapsite, website and email.";
                helpLines[21] = "";
                helpLines[22] = String.valueOf('/');
                s1 = new StringBuffer().append("Start:").append('\r').toString();
                s2 = new StringBuffer().append(s1).append('\n').toString();
                helpLines[23] = s2;
                helpLines[24] = "Allows you to start a new game.";
                helpLines[25] = String.valueOf('/');
                s1 = new StringBuffer().append("Highscores:").append('\r').toString();
                s2 = new StringBuffer().append(s1).append('\n').toString();
                helpLines[29] = s2;
                helpLines[30] = "Allows you to see the highscore table.";
                helpLines[31] = String.valueOf('/');
            }
            if (page == 1) {
                helpLines[1] = String.valueOf('/');
                String s3 = new StringBuffer().append("Preferences:").append('\r').toString();
                String s4 = new StringBuffer().append(s3).append('\n').toString();
                helpLines[2] = s4;
                s3 = new StringBuffer().append("Mode:").append('\r').toString();
                s4 = new StringBuffer().append(s3).append('\n').toString();
                helpLines[3] = s4;
                s3 = new StringBuffer().append("Select Standard mode to play classic Frutrix.").append('\r').toString();
                helpLines[4] = s3;
                s3 = new StringBuffer().append("Select Gravity mode to play upside down Frutrix.").append('\r').toString();
                helpLines[5] = s3;
                s3 = new StringBuffer().append("Select Tower Mode to play tower-building Frutrix.").append('\r').toString();
                helpLines[6] = s3;
                helpLines[7] = String.valueOf('/');
                s3 = new StringBuffer().append("Difficulty:").append('\r').toString();
                s4 = new StringBuffer().append(s3).append('\n').toString();
                helpLines[8] = s4;
                s3 = new StringBuffer().append("Easiest - Blocks are selected which will fit very easily. Levels will advance very slowly, and you will score less for the line/s your clear.").append('\r').toString();
                s4 = new StringBuffer().append(s3).append('\n').toString();
                helpLines[9] = s4;
                s3 = new StringBuffer().append("Easy - Blocks are selected which will easily fit. Levels will advance slowly, and you will score less for the line/s your clear.").append('\r').toString();
                s4 = new StringBuffer().append(s3).append('\n').toString();
                helpLines[10] = s4;
                s3 = new StringBuffer().append("Medium - Blocks are selected randomly. Levels will advance normally, and you will score a standard amount for the line/s your clear.").append('\r').toString();
                s4 = new StringBuffer().append(s3).append('\n').toString();
                helpLines[11] = s4;
                s3 = new StringBuffer().append("Hard - Blocks are selected which are hard to fit. Levels will advance more quickly, and you will score more for the line/s your clear.").append('\r').toString();
                s4 = new StringBuffer().append(s3).append('\n').toString();
                helpLines[12] = s4;
                s3 = new StringBuffer().append("Hardest - Blocks are selected which are very hard to fit. Levels will advance very quickly, and you will score far more for the line/s your clear.").append('\r').toString();
                s4 = new StringBuffer().append(s3).append('\n').toString();
                helpLines[13] = s4;
                helpLines[14] = String.valueOf('/');
                s3 = new StringBuffer().append("Background Colour:").append('\r').toString();
                s4 = new StringBuffer().append(s3).append('\n').toString();
                helpLines[15] = s4;
                helpLines[16] = "Black - The standard background colour.";
                helpLines[17] = "White - Select a white background.";
                helpLines[18] = "Surprise - Randomly selects a background colour.";
                helpLines[19] = String.valueOf('/');
                s3 = new StringBuffer().append("Reverse Up/Down controls in gravity mode:").append('\r').toString();
                s4 = new StringBuffer().append(s3).append('\n').toString();
                helpLines[20] = s4;
                helpLines[21] = "Select Yes - if you want to use the down button to rotate blocks in gravity mode.";
                helpLines[22] = String.valueOf('/');
                s3 = new StringBuffer().append("Level:").append('\r').toString();
                s4 = new StringBuffer().append(s3).append('\n').toString();
                helpLines[23] = s4;
                helpLines[24] = "Choose a starting level: from 1 to 20";
                helpLines[25] = String.valueOf('/');
            }
            if (page == 2) {
                helpLines[1] = String.valueOf('/');
                String s5 = new StringBuffer().append("How to play?").append('\r').toString();
                String s6 = new StringBuffer().append(s5).append('\n').toString();
                helpLines[2] = s6;
                helpLines[3] = String.valueOf('/');
                s5 = new StringBuffer().append("Standard mode:").append('\r').toString();
                s6 = new StringBuffer().append(s5).append('\n').toString();
                helpLines[4] = s6;
                helpLines[5] = "Fruity blocks fall from the top of the screen.  You must guide each block with the direction buttons";
                helpLines[6] = "so that a solid line of fruit is formed at the bottom of the screen. Once you have made a line of fruit";
                s5 = new StringBuffer().append("it will disapear. The game ends when the fruit touch the top of the screen. ").append('\r').toString();
                s6 = new StringBuffer().append(s5).append('\n').toString();
                helpLines[7] = s6;
                helpLines[8] = String.valueOf('/');
                s5 = new StringBuffer().append("Gravity mode:").append('\r').toString();
                s6 = new StringBuffer().append(s5).append('\n').toString();
                helpLines[9] = s6;
                helpLines[10] = "Fruity blocks fly from the bottom of the screen.  You must guide each block with the direction buttons";
                helpLines[11] = "so that a solid line of fruit is formed at the top of the screen. You can rotate the block, by pressing the";
                helpLines[12] = "up key or the down key depending upon the preferences. Once you have made a line of fruit it will disapear.";
                s5 = new StringBuffer().append("The game ends when the fruit touch the bottom of the screen. ").append('\r').toString();
                s6 = new StringBuffer().append(s5).append('\n').toString();
                helpLines[13] = s6;
                helpLines[14] = String.valueOf('/');
                s5 = new StringBuffer().append("Towers mode:").append('\r').toString();
                s6 = new StringBuffer().append(s5).append('\n').toString();
                helpLines[15] = s6;
                helpLines[16] = "Fruity blocks fall from the top of the screen.  You must guide each block with the direction buttons";
                helpLines[17] = "so that a solid vertical line of fruit is formed from the bottom of the screen.  You can rotate the block, ";
                s5 = new StringBuffer().append("by pressing the up key. Once you have made a tower of fruit 9 high it will disapear. The game ends ").append('\r').toString();
                s6 = new StringBuffer().append(s5).append('\n').toString();
                helpLines[18] = s6;
                helpLines[19] = "when the fruit touch the top of the screen. ";
                helpLines[21] = String.valueOf('/');
            }
            if (page == 3) {
                helpLines[1] = String.valueOf('/');
                String s7 = new StringBuffer().append("Registration:").append('\r').toString();
                String s8 = new StringBuffer().append(s7).append('\n').toString();
                helpLines[2] = s8;
                s7 = new StringBuffer().append("If the program is unregistered, trial version will appear in the title bar.  You will be told how many days left in your trial.").append('\r').toString();
                helpLines[3] = s7;
                helpLines[4] = "The unregistered version, entitles you to try the game for 14 days.";
                helpLines[5] = "To register enter your registration code.  If it is correct then \"Thanks for registering\" will appear on screen. If it is incorrect ";
                helpLines[6] = "then \"Code Incorrect\" will appear on screen. ";
                helpLines[8] = String.valueOf('/');
            }
            // A new form per page; the page commands are created and added to it on each pass.
            FW.form = new Form(new String());
            FW.form.setCommandListener(FW.midlet);
            FW.currentDisplayable = FW.form;
            FW.form.setTitle("Frutrix : Help");
            // Indices 1 to 32 cover every line the pages set, and each is cleared after use so the
            // next page starts empty.
            for (int line = 1; line <= 32; line++) {
                if (helpLines[line].compareTo("") != 0 & helpLines[line].compareTo(String.valueOf('/')) != 0) {
                    String s9 = helpLines[line];
                    String s10 = new StringBuffer().append("").append(s9).toString();
                    String s11 = new StringBuffer().append(s10).append("").toString();
                    FW.form.append(s11);
                }
                if (helpLines[line].compareTo(String.valueOf('/')) == 0) {
                    FW.form.append(separatorImage);
                }
                helpLines[line] = "";
            }

            overviewCommand = new Command("Overview", Command.OK, 1);
            howToPlayCommand = new Command("How to play", Command.SCREEN, 2);
            preferencesTabCommand = new Command("Preferences", Command.SCREEN, 3);
            registrationTabCommand = new Command("Registration", Command.SCREEN, 4);
            helpBackCommand = new Command("Back", Command.EXIT, 5);
            FW.currentDisplayable.addCommand(overviewCommand);
            FW.currentDisplayable.addCommand(howToPlayCommand);
            FW.currentDisplayable.addCommand(preferencesTabCommand);
            FW.currentDisplayable.addCommand(registrationTabCommand);
            FW.currentDisplayable.addCommand(helpBackCommand);
            // Shown once it is built: MicroEmulator reads its commands and gives focus as it shows it
            Display.getDisplay(FW.midlet).setCurrent(FW.form);
            Command command;
            do {
                command = FW.pendingCommand;
                FW.clearCommand(command);
                currentCommand = command;
            } while (command != overviewCommand && currentCommand != howToPlayCommand && currentCommand != preferencesTabCommand
                    && currentCommand != registrationTabCommand && currentCommand != helpBackCommand);
            // Maps the chosen command to a page; Back leaves page as it was and ends the loop.
            if (currentCommand == overviewCommand) {
                page = 0;
            }
            if (currentCommand == howToPlayCommand) {
                page = 2;
            }
            if (currentCommand == preferencesTabCommand) {
                page = 1;
            }
            if (currentCommand == registrationTabCommand) {
                page = 3;
            }
        } while (currentCommand != helpBackCommand);
        // Removes the page commands before the display returns to the canvas.
        FW.currentDisplayable.removeCommand(overviewCommand);
        FW.currentDisplayable.removeCommand(howToPlayCommand);
        FW.currentDisplayable.removeCommand(preferencesTabCommand);
        FW.currentDisplayable.removeCommand(registrationTabCommand);
        FW.currentDisplayable.removeCommand(helpBackCommand);
        currentCommand = nullCommand;
        Display.getDisplay(FW.midlet).setCurrent(canvas);
        FW.currentDisplayable = canvas;
    }

    // Show the main menu
    private static void showMainMenu() throws java.io.IOException {
        menuShown = 0;
        // Purple (109, 0, 255) is the shared screen colour, also used for the side panel and the
        // game over shadow.
        graphics.setColor(109, 0, 255);
        graphics.fillRect(0, 0, backBuffer.getWidth(), backBuffer.getHeight());
        do {
            Display.getDisplay(FW.midlet).setCurrent(canvas);
            FW.currentDisplayable = canvas;
            // The title is reloaded and scaled to the back buffer size on each pass of the menu
            // loop.
            titleImage = ImageUtil.scale(Image.createImage("/title6.png"), backBuffer.getWidth(), backBuffer.getHeight());
            graphics.setColor(250, 250, 250);
            graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            String text = new String("Frutrix by Examplesoft");
            // Centres the credit line across the buffer and sets it one font height above the
            // bottom of the play area.
            int textX = backBuffer.getWidth() / 2 - graphics.getFont().stringWidth(text) / 2;
            int textY = playAreaHeight - graphics.getFont().getHeight();
            // The credit is drawn white with a dark copy one pixel down and right, only when the
            // scaled title is wider than the play area; the title image is drawn at 0, 0
            // afterwards.
            if (playAreaWidth < titleImage.getWidth()) {
                graphics.setColor(255, 255, 255);
                graphics.drawString(text, textX, textY, Graphics.TOP | Graphics.LEFT);
                graphics.setColor(0, 9, 0);
                graphics.drawString(text, textX + 1, textY + 1, Graphics.TOP | Graphics.LEFT);
                graphics.setColor(0, 0, 0);
                graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            }
            graphics.drawImage(titleImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            canvas.repaint();
            canvas.serviceRepaints();
            currentCommand = nullCommand;
            // menuShown is 0 only on the first pass of this call, so the seven commands are
            // created and added once and kept on later passes.
            if (~menuShown != 0) {
                exitCommand = new Command("Exit", Command.EXIT, 3);
                startCommand = new Command("Start", Command.SCREEN, 1);
                preferencesCommand = new Command("Preferences", Command.SCREEN, 2);
                registrationCommand = new Command("Registration", Command.SCREEN, 3);
                highscoresCommand = new Command("Highscores", Command.SCREEN, 4);
                helpCommand = new Command("Help", Command.SCREEN, 5);
                aboutCommand = new Command("About", Command.SCREEN, 6);
                FW.currentDisplayable.addCommand(exitCommand);
                FW.currentDisplayable.addCommand(startCommand);
                FW.currentDisplayable.addCommand(preferencesCommand);
                FW.currentDisplayable.addCommand(registrationCommand);
                FW.currentDisplayable.addCommand(highscoresCommand);
                FW.currentDisplayable.addCommand(helpCommand);
                FW.currentDisplayable.addCommand(aboutCommand);
            }
            Command command;
            // Waits for one of the seven menu commands; others are read, cleared and ignored.
            do {
                command = FW.pendingCommand;
                FW.clearCommand(command);
                currentCommand = command;
            } while (command != helpCommand && currentCommand != aboutCommand && currentCommand != highscoresCommand
                    && currentCommand != registrationCommand && currentCommand != exitCommand
                    && currentCommand != startCommand && currentCommand != preferencesCommand);
            // Both checks return 0 or -1: a round starts when registered, or when
            // ~isTrialExpired() is -1, meaning the trial still runs.
            if (currentCommand == startCommand & (isRegistered() | ~isTrialExpired()) != 0) {
                state = 1;
            }
            // Unregistered with an expired trial: the trial screen is shown and state 99 skips the
            // round in run, which returns to the menu since exitFlag stays 0.
            if (currentCommand == startCommand & (~isRegistered() & isTrialExpired()) != 0) {
                showTrialExpired();
                state = 99;
            }
            if (currentCommand == preferencesCommand) {
                showPreferences();
            }
            if (currentCommand == highscoresCommand) {
                showHighscores();
            }
            if (currentCommand == aboutCommand) {
                showAbout();
            }
            if (currentCommand == helpCommand) {
                showHelp();
            }
            if (currentCommand == registrationCommand) {
                showRegistration();
            }
            // Exit sets both flags, so run skips the round and leaves its outer loop.
            if (currentCommand == exitCommand) {
                state = 99;
                exitFlag = -1;
            }
            // The menu repeats after every subscreen until state says a round starts or none will.
            menuShown = -1;
        } while (state != 1 && state != 99);
        FW.currentDisplayable.removeCommand(exitCommand);
        FW.currentDisplayable.removeCommand(startCommand);
        FW.currentDisplayable.removeCommand(preferencesCommand);
        FW.currentDisplayable.removeCommand(registrationCommand);
        FW.currentDisplayable.removeCommand(highscoresCommand);
        FW.currentDisplayable.removeCommand(helpCommand);
        FW.currentDisplayable.removeCommand(aboutCommand);
        menuShown = 0;
        // Points both image fields at the small separator image, so the scaled title and the last
        // board capture are no longer referenced here.
        titleImage = separatorImage;
        boardImage = separatorImage;
    }

    // Show game over screen; returns -1 if the player chose Exit, else 0
    private static int showGameOver() {
        // The in-game commands go first so Freeze and Exit are not offered while the message
        // shows.
        FW.currentDisplayable.removeCommand(freezeCommand);
        FW.currentDisplayable.removeCommand(quitCommand);
        graphics.setColor(255, 255, 255);
        graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        String message = new String();
        int messageIndex;
        // Masking the sign bit keeps the remainder in 0 to 20, which picks the message below.
        if ((messageIndex = (random.nextInt() & 0x7fffffff) % 21) == 0) {
            message = new String("The End.");
        }
        if (messageIndex == 1) {
            message = new String("Doh !");
        }
        if (messageIndex == 2) {
            message = new String("Blimey");
        }
        if (messageIndex == 3) {
            message = new String("Grrrrr");
        }
        if (messageIndex == 4) {
            message = new String("Oh No");
        }
        if (messageIndex == 5) {
            String s2 = new StringBuffer().append("It").append('\'').toString();
            String s3 = new StringBuffer().append(s2).append("s Over").toString();
            message = new String(s3);
        }
        if (messageIndex == 6) {
            message = new String("Game Ends");
        }
        if (messageIndex == 7) {
            message = new String("Fin");
        }
        if (messageIndex == 8) {
            message = new String("You lost");
        }
        if (messageIndex == 9) {
            message = new String("Game Game Over");
        }
        if (messageIndex == 10) {
            message = new String("Drats !");
        }
        if (messageIndex == 11) {
            message = new String("Darn those fruit");
        }
        if (messageIndex == 12) {
            message = new String("Double vision?");
        }
        if (messageIndex == 13) {
            String s4 = new StringBuffer().append("Why didn").append('\'').toString();
            String s5 = new StringBuffer().append(s4).append("t you win?").toString();
            message = new String(s5);
        }
        if (messageIndex == 14) {
            message = new String("Distracted?");
        }
        if (messageIndex == 15) {
            message = new String("Ding dong");
        }
        if (messageIndex == 16) {
            message = new String("Bling bling");
        }
        if (messageIndex == 17) {
            message = new String("Max says bye bye");
        }
        if (messageIndex == 18) {
            message = new String("Is there any hope?");
        }
        if (messageIndex == 19) {
            message = new String("Kittens !");
        }
        if (messageIndex == 20) {
            message = new String("But,your fans?");
        }
        if (messageIndex == 21) {
            message = new String("Fight like a robot.");
        }
        String shown = new String(message);
        // The purple copy one pixel up and left, with the white copy drawn over it, gives the
        // message a shadow; both are centred on the buffer width and play area height.
        graphics.setColor(109, 0, 255);
        int x = (backBuffer.getWidth() - graphics.getFont().stringWidth(shown)) / 2;
        int y = (playAreaHeight - graphics.getFont().getHeight()) / 2;
        graphics.drawString(shown, x - 1, y - 1, Graphics.TOP | Graphics.LEFT);
        graphics.setColor(109, 0, 255);
        graphics.setColor(255, 255, 255);
        x = (backBuffer.getWidth() - graphics.getFont().stringWidth(shown)) / 2;
        y = (playAreaHeight - graphics.getFont().getHeight()) / 2;
        graphics.drawString(shown, x, y, Graphics.TOP | Graphics.LEFT);
        canvas.repaint();
        canvas.serviceRepaints();
        // Highscores are updated before Restart and Exit appear, so a name prompt, if any, comes
        // first.
        updateHighscores();
        Command restart = new Command("Restart", Command.SCREEN, 1);
        Command exit = new Command("Exit", Command.EXIT, 1);
        FW.currentDisplayable.addCommand(restart);
        FW.currentDisplayable.addCommand(exit);
        FW.currentDisplayable.removeCommand(freezeCommand);
        FW.currentDisplayable.removeCommand(quitCommand);
        Command pending;
        Command chosen;
        // Waits until FW.pendingCommand is non-null; Exit returns -1 and any other command counts
        // as Restart.
        do {
            pending = FW.pendingCommand;
            FW.clearCommand(pending);
            chosen = pending;
        } while (pending == null);
        int quit;
        if (chosen == exit) {
            quit = -1;
        } else {
            quit = 0;
        }
        FW.currentDisplayable.removeCommand(restart);
        FW.currentDisplayable.removeCommand(exit);
        return quit;
    }

    // Calculate the layout
    private static void computeLayout() {
        // Example on a 240 by 320 buffer: width 180, height 319, cells min(180 / 10, 319 / 15) =
        // min(18, 21) = 18, boardX 240 - 180 = 60, boardTopOffset (319 - 270) / 5 = 9.
        playAreaWidth = backBuffer.getWidth() - backBuffer.getWidth() / 4;
        playAreaHeight = backBuffer.getHeight() - 1;
        // Divides by boardColumns and boardRows, so initDefaults must have set them before the
        // first call.
        int widthCellSize = playAreaWidth / boardColumns;
        int heightCellSize;
        // Use the smaller of the two fitting cell sizes
        if ((heightCellSize = playAreaHeight / boardRows) > widthCellSize) {
            cellSize = widthCellSize;
        } else {
            cellSize = heightCellSize;
        }
        // Right-aligns the board against the buffer's right edge; the space to its left is the
        // side panel.
        boardX = backBuffer.getWidth() - cellSize * boardColumns;
        boardTopOffset = (playAreaHeight - cellSize * boardRows) / 5;
    }

    // Draw the board background and clear the board
    private static void drawBoardBackground() {
        // Fills the strip right of the board width and the side panel in purple, then outlines the
        // whole buffer in white.
        graphics.setColor(109, 0, 255);
        graphics.fillRect(boardColumns * cellSize, 0, backBuffer.getWidth(), backBuffer.getHeight() - 1);
        graphics.fillRect(0, 0, panelWidth, backBuffer.getHeight() - 1);
        useBackgroundColour();
        graphics.drawRect(boardColumns * cellSize, 0, backBuffer.getWidth(), backBuffer.getHeight() - 1);
        useWhiteColour();
        graphics.drawRect(0, 0, backBuffer.getWidth() - 1, backBuffer.getHeight() - 1);
        // Zeroes every board cell, which is how a new round or restart begins empty.
        for (int column = 1; column <= boardColumns; column++) {
            for (int row = 1; row <= boardRows; row++) {
                board[column - 1][row - 1] = 0;
            }
        }
    }

    // Draw the score panel
    private static void drawScorePanel() {
        // Picks a new random phrase on every call, so it changes with each cleared line and
        // level-up.
        wordIndex = (random.nextInt() & 0x7fffffff) % 21;
        graphics.setColor(109, 0, 255);
        graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        useWhiteColour();
        graphics.drawRect(0, 0, panelWidth, backBuffer.getHeight() - 1);
        int centreX = (boardX - 3) / 2;
        String label = new String("Score");
        int width = graphics.getFont().stringWidth(label);
        int fontHeight = graphics.getFont().getHeight();
        graphics.setColor(109, 0, 255);
        // Clears the score and level area, and a one-line strip at panelY + 7 font heights using
        // panelY as left by the previous call (0 on the very first).
        graphics.fillRect(1, 1, panelWidth - 1, fontHeight * 5);
        graphics.fillRect(1, panelY + fontHeight * 7, panelWidth - 1, fontHeight);
        graphics.setColor(255, 255, 255);
        graphics.drawString(label, (centreX - width / 2) + 1, boardTopOffset, Graphics.TOP | Graphics.LEFT);
        int scoreY = boardTopOffset + fontHeight;
        // Score is pointsEarned times ten times a value from difficulty + 1 times a value from
        // level, each passed through RandomUtil.toFixed and wholePart; if that round trip returns
        // its input, 3 points at difficulty 1 and level 2 give 3 * 20 * 2 = 120. Totals from
        // 999999999 up are reduced by 999999999 once.
        if ((totalScore = pointsEarned * (10 * RandomUtil.wholePart(RandomUtil.toFixed(difficulty + 1))) * RandomUtil.wholePart(RandomUtil.toFixed(level))) >= 999999999) {
            totalScore -= 999999999;
        }
        String text = new StringBuffer().append(totalScore).toString();
        width = graphics.getFont().stringWidth(text) / 2;
        graphics.drawString(new StringBuffer().append(totalScore).toString(), (centreX - width) + 1, scoreY - 2, Graphics.TOP | Graphics.LEFT);
        label = new String("Level");
        width = graphics.getFont().stringWidth(label);
        fontHeight = graphics.getFont().getHeight();
        graphics.drawString(label, centreX - width / 2, (boardTopOffset + fontHeight + fontHeight) + 2, Graphics.TOP | Graphics.LEFT);
        text = new StringBuffer().append(level).toString();
        width = graphics.getFont().stringWidth(text) / 2;
        int shift = 0;
        // Two-digit levels are shifted 2 pixels left to stay centred.
        if (new StringBuffer().append(level).toString().length() > 1) {
            shift = 2;
        }
        graphics.drawString(new StringBuffer().append(level).toString(), centreX - width / 2 - shift,
                boardTopOffset + fontHeight + fontHeight + fontHeight, Graphics.TOP | Graphics.LEFT);
        fontHeight = graphics.getFont().getHeight();
        // panelY first anchors the difficulty label and the phrase below the level, then moves up
        // to boardTopOffset + 4 font heights + 2 for the preview. Example with font height 12 and
        // offset 9: 71, then 59.
        panelY = boardTopOffset + fontHeight * 5 + 2;
        text = difficultyNames[difficulty];
        label = new String(text);
        width = graphics.getFont().stringWidth(label);
        fontHeight = graphics.getFont().getHeight();
        graphics.drawString(label, centreX - width / 2, (panelY + fontHeight * 7) + 2, Graphics.TOP | Graphics.LEFT);
        text = words[wordIndex];
        label = new String(text);
        width = graphics.getFont().stringWidth(label);
        fontHeight = graphics.getFont().getHeight();
        graphics.drawString(label, centreX - width / 2, panelY + fontHeight * 6, Graphics.TOP | Graphics.LEFT);
        panelY = boardTopOffset + (fontHeight << 2) + 2;
        // Saves the panel centre for drawNextPiece.
        scoreX = centreX;
    }

    // Draw the board and the falling piece
    private static void drawBoard() {
        try {
            int red = 0;
            int green = 0;
            int blue = 0;
            useBackgroundColour();
            // Repaints the board area in the background colour with a white frame before any
            // cells.
            graphics.fillRect(boardX, 0, boardColumns * cellSize, backBuffer.getHeight() - 1);
            useWhiteColour();
            graphics.drawRect(boardX - 1, 0, boardColumns * cellSize + 1, backBuffer.getHeight() - 1);
            // Redraw the settled cells only when the board changed, otherwise reuse the cached image
            if (boardDirty == -1) {
                // Paints every settled cell; empty cells show the background filled above.
                for (int column = 1; column <= boardColumns; column++) {
                    for (int row = 1; row <= boardRows; row++) {
                        if (board[column - 1][row - 1] != 0) {
                            int cellColumn = column;
                            int cellRow = row;
                            int cell = board[column - 1][row - 1];
                            // Colour codes 1 to 8 map to fixed RGB values; red, green and blue
                            // live outside the loop, so any other non-zero code keeps the previous
                            // cell's colour.
                            if (cell == 1) {
                                red = 255;
                                blue = 0;
                                green = 0;
                            }
                            if (cell == 2) {
                                red = 128;
                                blue = 64;
                                green = 0;
                            }
                            if (cell == 3) {
                                red = 255;
                                blue = 186;
                                green = 0;
                            }
                            if (cell == 4) {
                                red = 128;
                                blue = 128;
                                green = 0;
                            }
                            if (cell == 5) {
                                red = 255;
                                blue = 255;
                                green = 27;
                            }
                            if (cell == 6) {
                                red = 233;
                                blue = 31;
                                green = 116;
                            }
                            if (cell == 8) {
                                red = 0;
                                blue = 0;
                                green = 0;
                            }
                            if (cell == 7) {
                                red = 233;
                                blue = 62;
                                green = 180;
                            }
                            cellColumn--;
                            int cellX = boardX + cellColumn * cellSize;
                            // Row 1 is drawn lowest: with playAreaHeight 319, offset 9 and cell
                            // size 18, row 1 sits at y 292 and row 15 at y 40.
                            int cellY = playAreaHeight - boardTopOffset - cellRow * cellSize;
                            graphics.setColor(red, green, blue);
                            // Each cell is a full circle in its colour plus a half-diameter circle
                            // at its top-left with red and blue halved; code 1 takes the code 6
                            // colour for that highlight.
                            graphics.fillArc(cellX, cellY, cellSize, cellSize, 0, 360);
                            if (cell == 1) {
                                red = 233;
                                blue = 31;
                                green = 116;
                            }
                            graphics.setColor(red / 2, green, blue / 2);
                            graphics.fillArc(cellX, cellY, cellSize / 2, cellSize / 2, 0, 360);
                        }
                    }
                }

                // The capture starts one pixel left of the board to include the frame line,
                // matching where the cached image is drawn back below.
                boardDirty = 0;
                boardImage = StringUtil.grabRegion(boardX - 1, 0, boardColumns * cellSize + 1, backBuffer.getHeight());
            } else {
                graphics.drawImage(boardImage, boardX - 1, 0, Graphics.TOP | Graphics.LEFT);
            }
            // The falling piece is drawn over the board on every call, so it never goes into
            // boardImage.
            for (int column = 1; column <= 4; column++) {
                for (int row = 1; row <= 4; row++) {
                    if (currentPiece[column - 1][row - 1] != 0) {
                        int boardColumn = column + pieceX;
                        int boardRow = row + pieceY;
                        int cell = currentPiece[column - 1][row - 1];
                        // Piece colours restart at 0 for each cell, unlike the board loop above.
                        int pieceRed = 0;
                        int pieceGreen = 0;
                        int pieceBlue = 0;
                        if (cell == 1) {
                            pieceRed = 255;
                        }
                        if (cell == 2) {
                            pieceRed = 128;
                            pieceBlue = 64;
                        }
                        if (cell == 3) {
                            pieceRed = 255;
                            pieceBlue = 186;
                            pieceGreen = 0;
                        }
                        if (cell == 4) {
                            pieceRed = 128;
                            pieceBlue = 128;
                            pieceGreen = 0;
                        }
                        if (cell == 5) {
                            pieceRed = 255;
                            pieceBlue = 255;
                            pieceGreen = 27;
                        }
                        if (cell == 6) {
                            pieceRed = 233;
                            pieceBlue = 31;
                            pieceGreen = 116;
                        }
                        if (cell == 8) {
                            pieceRed = 0;
                            pieceBlue = 0;
                            pieceGreen = 0;
                        }
                        if (cell == 7) {
                            pieceRed = 233;
                            pieceBlue = 62;
                            pieceGreen = 180;
                        }
                        boardColumn--;
                        int cellX = boardX + boardColumn * cellSize;
                        int cellY = playAreaHeight - boardTopOffset - boardRow * cellSize;
                        graphics.setColor(pieceRed, pieceGreen, pieceBlue);
                        graphics.fillArc(cellX, cellY, cellSize, cellSize, 0, 360);
                        if (cell == 1) {
                            pieceRed = 233;
                            pieceBlue = 31;
                            pieceGreen = 116;
                        }
                        graphics.setColor(pieceRed / 2, pieceGreen, pieceBlue / 2);
                        graphics.fillArc(cellX, cellY, cellSize / 2, cellSize / 2, 0, 360);
                    }
                }
            }

            graphics.setColor(255, 255, 255);
            // Redraws the white right border that the board fill can cover.
            graphics.drawLine(backBuffer.getWidth() - 1, 0, backBuffer.getWidth() - 1, backBuffer.getHeight() - 1);
            canvas.repaint();
            canvas.serviceRepaints();
            // A 5 ms pause after each frame; InterruptedException or any other failure is passed
            // on unchecked through rethrow.
            Thread.sleep(5);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Generate a random piece type, weighted by difficulty
    private static int randomPieceType() {
        int type = 0;
        // Masking the sign bit keeps the roll in 1 to 100.
        int roll = (random.nextInt() & 0x7fffffff) % 100 + 1;
        int found = 0;
        // Ranges overlap at their edges and found makes the first match win: at Easiest a roll of
        // 28 fits the first two ranges and gives type 0. Shares are types 0 and 1 at 28 each, 2
        // and 3 at 4, 4 and 5 at 6, and 6 at 24 percent.
        if (difficulty == 0) {
            type = 0;
            if (roll > 0 && roll < 29) {
                type = 0;
                found = -1;
            }
            if (found == 0 && roll > 27 && roll < 57) {
                type = 1;
                found = -1;
            }
            if (found == 0 && roll > 56 && roll < 61) {
                type = 2;
                found = -1;
            }
            if (found == 0 && roll > 59 && roll < 65) {
                type = 3;
                found = -1;
            }
            if (found == 0 && roll > 63 && roll < 71) {
                type = 4;
                found = -1;
            }
            if (found == 0 && roll > 69 && roll < 77) {
                type = 5;
                found = -1;
            }
            if (found == 0 && roll > 76 && roll < 101) {
                type = 6;
                found = -1;
            }
        }
        // Easy shares: types 0 and 1 at 20 each, 2 and 3 at 5, 4 and 5 at 15, and 6 at 20 percent.
        if (difficulty == 1) {
            type = 1;
            if (roll > 0 && roll < 21) {
                type = 0;
                found = -1;
            }
            if (found == 0 && roll > 19 && roll < 41) {
                type = 1;
                found = -1;
            }
            if (found == 0 && roll > 39 && roll < 46) {
                type = 2;
                found = -1;
            }
            if (found == 0 && roll > 45 && roll < 51) {
                type = 3;
                found = -1;
            }
            if (found == 0 && roll > 49 && roll < 66) {
                type = 4;
                found = -1;
            }
            if (found == 0 && roll > 64 && roll < 81) {
                type = 5;
                found = -1;
            }
            if (found == 0 && roll > 79 && roll < 101) {
                type = 6;
                found = -1;
            }
        }
        // Medium shares: types 0, 1, 2 and 5 at 14 each, 3 at 13, 4 at 15 and 6 at 16 percent.
        if (difficulty == 2) {
            type = 6;
            if (roll > 0 && roll < 15) {
                type = 0;
                found = -1;
            }
            if (found == 0 && roll > 13 && roll < 29) {
                type = 1;
                found = -1;
            }
            if (found == 0 && roll > 28 && roll < 43) {
                type = 2;
                found = -1;
            }
            if (found == 0 && roll > 41 && roll < 56) {
                type = 3;
                found = -1;
            }
            if (found == 0 && roll > 55 && roll < 71) {
                type = 4;
                found = -1;
            }
            if (found == 0 && roll > 69 && roll < 85) {
                type = 5;
                found = -1;
            }
            if (found == 0 && roll > 84 && roll < 101) {
                type = 6;
                found = -1;
            }
        }
        // Hard shares: types 0 and 1 at 10 each, 2 and 3 at 20, 4 and 5 at 15, and 6 at 10
        // percent.
        if (difficulty == 3) {
            type = 3;
            if (roll > 0 && roll < 11) {
                type = 0;
                found = -1;
            }
            if (found == 0 && roll > 9 && roll < 21) {
                type = 1;
                found = -1;
            }
            if (found == 0 && roll > 19 && roll < 41) {
                type = 2;
                found = -1;
            }
            if (found == 0 && roll > 39 && roll < 61) {
                type = 3;
                found = -1;
            }
            if (found == 0 && roll > 59 && roll < 76) {
                type = 4;
                found = -1;
            }
            if (found == 0 && roll > 74 && roll < 91) {
                type = 5;
                found = -1;
            }
            if (found == 0 && roll > 89 && roll < 101) {
                type = 6;
                found = -1;
            }
        }
        // Hardest shares: types 0 and 1 at 4 each, 2 and 3 at 27, 4 and 5 at 14, and 6 at 10
        // percent.
        if (difficulty == 4) {
            type = 4;
            if (roll > 0 && roll < 5) {
                type = 0;
                found = -1;
            }
            if (found == 0 && roll > 4 && roll < 9) {
                type = 1;
                found = -1;
            }
            if (found == 0 && roll > 7 && roll < 36) {
                type = 2;
                found = -1;
            }
            if (found == 0 && roll > 34 && roll < 63) {
                type = 3;
                found = -1;
            }
            if (found == 0 && roll > 61 && roll < 77) {
                type = 4;
                found = -1;
            }
            if (found == 0 && roll > 75 && roll < 91) {
                type = 5;
                found = -1;
            }
            if (found == 0 && roll > 89 && roll < 101) {
                type = 6;
            }
        }
        // Any difficulty outside 0 to 4 returns type 0.
        return type;
    }

    // Draw the preview of the next piece in the side panel
    private static void drawNextPiece() {
        int red = 0;
        int blue = 0;
        int green = 0;
        int index;
        // Mirrors the wrap in spawnPiece, so an index of 300 reads entry 0.
        if (sequenceIndex == 300) {
            index = 0;
        } else {
            index = sequenceIndex;
        }
        int type = pieceSequence[index];
        int colour = type;
        // Type 0 uses colour code 7; other types use their own number as their colour.
        if (type == 0) {
            colour = 7;
        }
        // Preview cells use [column - 1][row - 1] with row 4 highest, as in currentPiece; here
        // type 0 fills columns 1 and 2 of rows 2 and 3.
        if (type == 0) {
            nextPiece[1 - 1][4 - 1] = 0;
            nextPiece[2 - 1][4 - 1] = 0;
            nextPiece[3 - 1][4 - 1] = 0;
            nextPiece[4 - 1][4 - 1] = 0;
            nextPiece[1 - 1][3 - 1] = colour;
            nextPiece[2 - 1][3 - 1] = colour;
            nextPiece[3 - 1][3 - 1] = 0;
            nextPiece[4 - 1][3 - 1] = 0;
            nextPiece[1 - 1][2 - 1] = colour;
            nextPiece[2 - 1][2 - 1] = colour;
            nextPiece[3 - 1][2 - 1] = 0;
            nextPiece[4 - 1][2 - 1] = 0;
            nextPiece[1 - 1][1 - 1] = 0;
            nextPiece[2 - 1][1 - 1] = 0;
            nextPiece[3 - 1][1 - 1] = 0;
            nextPiece[4 - 1][1 - 1] = 0;
        }
        if (type == 1) {
            nextPiece[1 - 1][4 - 1] = 0;
            nextPiece[2 - 1][4 - 1] = colour;
            nextPiece[3 - 1][4 - 1] = 0;
            nextPiece[4 - 1][4 - 1] = 0;
            nextPiece[1 - 1][3 - 1] = 0;
            nextPiece[2 - 1][3 - 1] = colour;
            nextPiece[3 - 1][3 - 1] = 0;
            nextPiece[4 - 1][3 - 1] = 0;
            nextPiece[1 - 1][2 - 1] = 0;
            nextPiece[2 - 1][2 - 1] = colour;
            nextPiece[3 - 1][2 - 1] = 0;
            nextPiece[4 - 1][2 - 1] = 0;
            nextPiece[1 - 1][1 - 1] = 0;
            nextPiece[2 - 1][1 - 1] = colour;
            nextPiece[3 - 1][1 - 1] = 0;
            nextPiece[4 - 1][1 - 1] = 0;
        }
        if (type == 2) {
            nextPiece[1 - 1][4 - 1] = colour;
            nextPiece[2 - 1][4 - 1] = 0;
            nextPiece[3 - 1][4 - 1] = 0;
            nextPiece[4 - 1][4 - 1] = 0;
            nextPiece[1 - 1][3 - 1] = colour;
            nextPiece[2 - 1][3 - 1] = colour;
            nextPiece[3 - 1][3 - 1] = 0;
            nextPiece[4 - 1][3 - 1] = 0;
            nextPiece[1 - 1][2 - 1] = 0;
            nextPiece[2 - 1][2 - 1] = colour;
            nextPiece[3 - 1][2 - 1] = 0;
            nextPiece[4 - 1][2 - 1] = 0;
            nextPiece[1 - 1][1 - 1] = 0;
            nextPiece[2 - 1][1 - 1] = 0;
            nextPiece[3 - 1][1 - 1] = 0;
            nextPiece[4 - 1][1 - 1] = 0;
        }
        if (type == 3) {
            nextPiece[1 - 1][4 - 1] = 0;
            nextPiece[2 - 1][4 - 1] = colour;
            nextPiece[3 - 1][4 - 1] = 0;
            nextPiece[4 - 1][4 - 1] = 0;
            nextPiece[1 - 1][3 - 1] = colour;
            nextPiece[2 - 1][3 - 1] = colour;
            nextPiece[3 - 1][3 - 1] = 0;
            nextPiece[4 - 1][3 - 1] = 0;
            nextPiece[1 - 1][2 - 1] = colour;
            nextPiece[2 - 1][2 - 1] = 0;
            nextPiece[3 - 1][2 - 1] = 0;
            nextPiece[4 - 1][2 - 1] = 0;
            nextPiece[1 - 1][1 - 1] = 0;
            nextPiece[2 - 1][1 - 1] = 0;
            nextPiece[3 - 1][1 - 1] = 0;
            nextPiece[4 - 1][1 - 1] = 0;
        }
        if (type == 4) {
            nextPiece[1 - 1][4 - 1] = colour;
            nextPiece[2 - 1][4 - 1] = 0;
            nextPiece[3 - 1][4 - 1] = 0;
            nextPiece[4 - 1][4 - 1] = 0;
            nextPiece[1 - 1][3 - 1] = colour;
            nextPiece[2 - 1][3 - 1] = 0;
            nextPiece[3 - 1][3 - 1] = 0;
            nextPiece[4 - 1][3 - 1] = 0;
            nextPiece[1 - 1][2 - 1] = colour;
            nextPiece[2 - 1][2 - 1] = colour;
            nextPiece[3 - 1][2 - 1] = 0;
            nextPiece[4 - 1][2 - 1] = 0;
            nextPiece[1 - 1][1 - 1] = 0;
            nextPiece[2 - 1][1 - 1] = 0;
            nextPiece[3 - 1][1 - 1] = 0;
            nextPiece[4 - 1][1 - 1] = 0;
        }
        if (type == 5) {
            nextPiece[1 - 1][4 - 1] = 0;
            nextPiece[2 - 1][4 - 1] = colour;
            nextPiece[3 - 1][4 - 1] = 0;
            nextPiece[4 - 1][4 - 1] = 0;
            nextPiece[1 - 1][3 - 1] = 0;
            nextPiece[2 - 1][3 - 1] = colour;
            nextPiece[3 - 1][3 - 1] = 0;
            nextPiece[4 - 1][3 - 1] = 0;
            nextPiece[1 - 1][2 - 1] = colour;
            nextPiece[2 - 1][2 - 1] = colour;
            nextPiece[3 - 1][2 - 1] = 0;
            nextPiece[4 - 1][2 - 1] = 0;
            nextPiece[1 - 1][1 - 1] = 0;
            nextPiece[2 - 1][1 - 1] = 0;
            nextPiece[3 - 1][1 - 1] = 0;
            nextPiece[4 - 1][1 - 1] = 0;
        }
        if (type == 6) {
            nextPiece[1 - 1][4 - 1] = 0;
            nextPiece[2 - 1][4 - 1] = 0;
            nextPiece[3 - 1][4 - 1] = 0;
            nextPiece[4 - 1][4 - 1] = 0;
            nextPiece[1 - 1][3 - 1] = 0;
            nextPiece[2 - 1][3 - 1] = colour;
            nextPiece[3 - 1][3 - 1] = 0;
            nextPiece[4 - 1][3 - 1] = 0;
            nextPiece[1 - 1][2 - 1] = colour;
            nextPiece[2 - 1][2 - 1] = colour;
            nextPiece[3 - 1][2 - 1] = colour;
            nextPiece[4 - 1][2 - 1] = 0;
            nextPiece[1 - 1][1 - 1] = 0;
            nextPiece[2 - 1][1 - 1] = 0;
            nextPiece[3 - 1][1 - 1] = 0;
            nextPiece[4 - 1][1 - 1] = 0;
        }
        // Clears a strip five preview cells tall from panelY; the preview cell size comes from
        // cellSize and a random value through RandomUtil, recomputed for each use below.
        graphics.setColor(109, 0, 255);
        int clearScale = RandomUtil.randomBetween(1, 50000);
        graphics.fillRect(1, panelY, panelWidth - 1, 5 * RandomUtil.wholePart(RandomUtil.addFixed(RandomUtil.toFixed(cellSize), clearScale)));
        for (int column = 1; column <= 4; column++) {
            for (int row = 1; row <= 4; row++) {
                if (nextPiece[column - 1][row - 1] != 0) {
                    int previewColumn = column + 1;
                    int cell = nextPiece[column - 1][row - 1];
                    if (cell == 1) {
                        red = 255;
                        green = 0;
                        blue = 0;
                    }
                    if (cell == 2) {
                        red = 128;
                        blue = 64;
                        green = 0;
                    }
                    if (cell == 3) {
                        red = 255;
                        blue = 186;
                        green = 0;
                    }
                    if (cell == 4) {
                        red = 128;
                        blue = 128;
                        green = 0;
                    }
                    if (cell == 5) {
                        red = 255;
                        blue = 255;
                        green = 27;
                    }
                    if (cell == 6) {
                        red = 233;
                        blue = 31;
                        green = 116;
                    }
                    if (cell == 8) {
                        red = 0;
                        blue = 0;
                        green = 0;
                    }
                    if (cell == 7) {
                        red = 233;
                        blue = 62;
                        green = 180;
                    }
                    // 6 - (row + 1) flips the rows: box row 4 draws at preview row 1, the top, and
                    // box row 1 at preview row 4.
                    int previewRow = 6 - (row + 1);
                    previewColumn--;
                    int cellScale = RandomUtil.randomBetween(1, 50000);
                    int previewCellSize = RandomUtil.wholePart(RandomUtil.addFixed(RandomUtil.toFixed(cellSize), cellScale));
                    // Places columns around the panel centre: x = scoreX + indent + (column - 2.5)
                    // * size.
                    int offsetX = previewCellSize * 5 / 2 - previewColumn * previewCellSize;
                    int indent = previewCellSize / 2;
                    // Types 6 and 1 use a 1-pixel indent instead of half a cell.
                    if (type == 6 | type == 1) {
                        indent = 1;
                    }
                    graphics.setColor(red, green, blue);
                    graphics.fillArc((indent + scoreX) - offsetX, panelY + previewRow * previewCellSize, previewCellSize, previewCellSize, 0, 360);
                    if (cell == 1) {
                        red = 233;
                        blue = 31;
                        green = 116;
                    }
                    graphics.setColor(red / 2, green, blue / 2);
                    graphics.fillArc((indent + scoreX) - offsetX, panelY + previewRow * previewCellSize, previewCellSize / 2, previewCellSize / 2, 0, 360);
                }
            }
        }

        graphics.setColor(255, 255, 255);
        int lineScale = RandomUtil.randomBetween(1, 50000);
        // Draws the white panel edge alongside the preview height.
        graphics.drawLine(0, panelY, 0, panelY + 5 * RandomUtil.wholePart(RandomUtil.addFixed(RandomUtil.toFixed(cellSize), lineScale)));
    }

    // Spawn the next piece of the sequence as the current piece
    private static void spawnPiece() {
        // Copies the next type from pieceSequence into currentPiece at its spawn orientation,
        // which differs from the preview for some types.
        int type = pieceSequence[sequenceIndex];
        pieceType = type;
        int colour = type;
        if (type == 0) {
            colour = 7;
        }
        // Type 0: a 2 by 2 square in box columns 2 and 3, rows 3 and 4.
        if (pieceType == 0) {
            currentPiece[1 - 1][4 - 1] = 0;
            currentPiece[2 - 1][4 - 1] = colour;
            currentPiece[3 - 1][4 - 1] = colour;
            currentPiece[4 - 1][4 - 1] = 0;
            currentPiece[1 - 1][3 - 1] = 0;
            currentPiece[2 - 1][3 - 1] = colour;
            currentPiece[3 - 1][3 - 1] = colour;
            currentPiece[4 - 1][3 - 1] = 0;
            currentPiece[1 - 1][2 - 1] = 0;
            currentPiece[2 - 1][2 - 1] = 0;
            currentPiece[3 - 1][2 - 1] = 0;
            currentPiece[4 - 1][2 - 1] = 0;
            currentPiece[1 - 1][1 - 1] = 0;
            currentPiece[2 - 1][1 - 1] = 0;
            currentPiece[3 - 1][1 - 1] = 0;
            currentPiece[4 - 1][1 - 1] = 0;
        }
        // Type 1: box column 2, rows 1 to 4.
        if (pieceType == 1) {
            currentPiece[1 - 1][4 - 1] = 0;
            currentPiece[2 - 1][4 - 1] = colour;
            currentPiece[3 - 1][4 - 1] = 0;
            currentPiece[4 - 1][4 - 1] = 0;
            currentPiece[1 - 1][3 - 1] = 0;
            currentPiece[2 - 1][3 - 1] = colour;
            currentPiece[3 - 1][3 - 1] = 0;
            currentPiece[4 - 1][3 - 1] = 0;
            currentPiece[1 - 1][2 - 1] = 0;
            currentPiece[2 - 1][2 - 1] = colour;
            currentPiece[3 - 1][2 - 1] = 0;
            currentPiece[4 - 1][2 - 1] = 0;
            currentPiece[1 - 1][1 - 1] = 0;
            currentPiece[2 - 1][1 - 1] = colour;
            currentPiece[3 - 1][1 - 1] = 0;
            currentPiece[4 - 1][1 - 1] = 0;
        }
        // Type 2 cells, as (column, row): (2, 4), (2, 3), (3, 3), (3, 2).
        if (pieceType == 2) {
            currentPiece[1 - 1][4 - 1] = 0;
            currentPiece[2 - 1][4 - 1] = colour;
            currentPiece[3 - 1][4 - 1] = 0;
            currentPiece[4 - 1][4 - 1] = 0;
            currentPiece[1 - 1][3 - 1] = 0;
            currentPiece[2 - 1][3 - 1] = colour;
            currentPiece[3 - 1][3 - 1] = colour;
            currentPiece[4 - 1][3 - 1] = 0;
            currentPiece[1 - 1][2 - 1] = 0;
            currentPiece[2 - 1][2 - 1] = 0;
            currentPiece[3 - 1][2 - 1] = colour;
            currentPiece[4 - 1][2 - 1] = 0;
            currentPiece[1 - 1][1 - 1] = 0;
            currentPiece[2 - 1][1 - 1] = 0;
            currentPiece[3 - 1][1 - 1] = 0;
            currentPiece[4 - 1][1 - 1] = 0;
        }
        // Type 3 cells: (3, 4), (2, 3), (3, 3), (2, 2).
        if (pieceType == 3) {
            currentPiece[1 - 1][4 - 1] = 0;
            currentPiece[2 - 1][4 - 1] = 0;
            currentPiece[3 - 1][4 - 1] = colour;
            currentPiece[4 - 1][4 - 1] = 0;
            currentPiece[1 - 1][3 - 1] = 0;
            currentPiece[2 - 1][3 - 1] = colour;
            currentPiece[3 - 1][3 - 1] = colour;
            currentPiece[4 - 1][3 - 1] = 0;
            currentPiece[1 - 1][2 - 1] = 0;
            currentPiece[2 - 1][2 - 1] = colour;
            currentPiece[3 - 1][2 - 1] = 0;
            currentPiece[4 - 1][2 - 1] = 0;
            currentPiece[1 - 1][1 - 1] = 0;
            currentPiece[2 - 1][1 - 1] = 0;
            currentPiece[3 - 1][1 - 1] = 0;
            currentPiece[4 - 1][1 - 1] = 0;
        }
        // Type 4 cells: (2, 4), (2, 3), (2, 2), (3, 2).
        if (pieceType == 4) {
            currentPiece[1 - 1][4 - 1] = 0;
            currentPiece[2 - 1][4 - 1] = colour;
            currentPiece[3 - 1][4 - 1] = 0;
            currentPiece[4 - 1][4 - 1] = 0;
            currentPiece[1 - 1][3 - 1] = 0;
            currentPiece[2 - 1][3 - 1] = colour;
            currentPiece[3 - 1][3 - 1] = 0;
            currentPiece[4 - 1][3 - 1] = 0;
            currentPiece[1 - 1][2 - 1] = 0;
            currentPiece[2 - 1][2 - 1] = colour;
            currentPiece[3 - 1][2 - 1] = colour;
            currentPiece[4 - 1][2 - 1] = 0;
            currentPiece[1 - 1][1 - 1] = 0;
            currentPiece[2 - 1][1 - 1] = 0;
            currentPiece[3 - 1][1 - 1] = 0;
            currentPiece[4 - 1][1 - 1] = 0;
        }
        // Type 5 cells: (3, 4), (3, 3), (2, 2), (3, 2).
        if (pieceType == 5) {
            currentPiece[1 - 1][4 - 1] = 0;
            currentPiece[2 - 1][4 - 1] = 0;
            currentPiece[3 - 1][4 - 1] = colour;
            currentPiece[4 - 1][4 - 1] = 0;
            currentPiece[1 - 1][3 - 1] = 0;
            currentPiece[2 - 1][3 - 1] = 0;
            currentPiece[3 - 1][3 - 1] = colour;
            currentPiece[4 - 1][3 - 1] = 0;
            currentPiece[1 - 1][2 - 1] = 0;
            currentPiece[2 - 1][2 - 1] = colour;
            currentPiece[3 - 1][2 - 1] = colour;
            currentPiece[4 - 1][2 - 1] = 0;
            currentPiece[1 - 1][1 - 1] = 0;
            currentPiece[2 - 1][1 - 1] = 0;
            currentPiece[3 - 1][1 - 1] = 0;
            currentPiece[4 - 1][1 - 1] = 0;
        }
        // Type 6 cells: (2, 3) above the row (1, 2), (2, 2), (3, 2).
        if (pieceType == 6) {
            currentPiece[1 - 1][4 - 1] = 0;
            currentPiece[2 - 1][4 - 1] = 0;
            currentPiece[3 - 1][4 - 1] = 0;
            currentPiece[4 - 1][4 - 1] = 0;
            currentPiece[1 - 1][3 - 1] = 0;
            currentPiece[2 - 1][3 - 1] = colour;
            currentPiece[3 - 1][3 - 1] = 0;
            currentPiece[4 - 1][3 - 1] = 0;
            currentPiece[1 - 1][2 - 1] = colour;
            currentPiece[2 - 1][2 - 1] = colour;
            currentPiece[3 - 1][2 - 1] = colour;
            currentPiece[4 - 1][2 - 1] = 0;
            currentPiece[1 - 1][1 - 1] = 0;
            currentPiece[2 - 1][1 - 1] = 0;
            currentPiece[3 - 1][1 - 1] = 0;
            currentPiece[4 - 1][1 - 1] = 0;
        }
        // The index wraps from 299 to 0, so entries 0 to 299 are the ones spawned.
        if (++sequenceIndex == 300) {
            sequenceIndex = 0;
        }
        // The preview shows the entry at the advanced index, the piece after this one.
        drawNextPiece();
    }

    // Compact a column so its cells sit without gaps from the first row
    private static void compactColumn(int column) {
        // Takes a 1-based column. Example: cells at rows 2 and 5 move to rows 1 and 2, and
        // columnHeights[column] ends at 3, the next free row.
        for (int row = 1; row <= boardRows; row++) {
            columnScratch[column - 1][row - 1] = 0;
        }

        // columnHeights is indexed by the 1-based column directly, so it needs boardColumns + 1
        // entries; 16 covers 10.
        columnHeights[column] = 1;
        for (int row = 1; row <= boardRows; row++) {
            if (board[column - 1][row - 1] != 0) {
                columnScratch[column - 1][columnHeights[column] - 1] = board[column - 1][row - 1];
                columnHeights[column] = columnHeights[column] + 1;
            }
        }

        for (int row = 1; row <= boardRows; row++) {
            board[column - 1][row - 1] = columnScratch[column - 1][row - 1];
        }
    }

    // Check the current piece position; returns -1 when it fits, 0 on a collision
    private static int fits() {
        // Starts at -1 and becomes 0 for any occupied box cell outside columns 1 to boardColumns,
        // outside rows 1 to boardRows, or on a taken board cell; empty box cells never collide.
        int flag = -1;
        for (int column = 1; column <= 4; column++) {
            for (int row = 1; row <= 4; row++) {
                if (currentPiece[column - 1][row - 1] != 0) {
                    int boardColumn = pieceX + column;
                    int boardRow = pieceY + row;
                    // Bounds come before the board lookup in the else-if chain, so the array index
                    // is always in range when it is read.
                    if (boardColumn <= 0) {
                        flag = 0;
                    } else if (boardColumn > boardColumns) {
                        flag = 0;
                    } else if (boardRow <= 0) {
                        flag = 0;
                    } else if (boardRow > boardRows) {
                        flag = 0;
                    } else if (board[boardColumn - 1][boardRow - 1] != 0) {
                        flag = 0;
                    }
                }
            }
        }

        return flag;
    }

    // Rotate the current piece clockwise, undoing it when it does not fit
    private static void rotateClockwise() {
        // Transposes the 4 by 4 box in place; row starts at column so each pair swaps once.
        for (int column = 1; column <= 4; column++) {
            for (int row = column; row <= 4; row++) {
                int first = currentPiece[column - 1][row - 1];
                int second = currentPiece[row - 1][column - 1];
                currentPiece[column - 1][row - 1] = second;
                currentPiece[row - 1][column - 1] = first;
            }
        }
        // Then reverses the row order within each column; transpose plus this reversal turns the
        // box a quarter turn about its centre, so the piece may shift inside the box.
        for (int column = 1; column <= 4; column++) {
            int first = currentPiece[column - 1][1 - 1];
            int second = currentPiece[column - 1][4 - 1];
            currentPiece[column - 1][1 - 1] = second;
            currentPiece[column - 1][4 - 1] = first;
            first = currentPiece[column - 1][2 - 1];
            second = currentPiece[column - 1][3 - 1];
            currentPiece[column - 1][2 - 1] = second;
            currentPiece[column - 1][3 - 1] = first;
        }
        // ~fits() != 0 means fits() returned 0; the opposite rotation is the exact inverse, so it
        // restores the earlier shape, then tests and draws it.
        if (~fits() != 0) {
            rotateCounterClockwise();
            return;
        }
        drawBoard();
    }

    // Rotate the current piece counter-clockwise, undoing it when it does not fit
    private static void rotateCounterClockwise() {
        for (int column = 1; column <= 4; column++) {
            for (int row = column; row <= 4; row++) {
                int first = currentPiece[column - 1][row - 1];
                int second = currentPiece[row - 1][column - 1];
                currentPiece[column - 1][row - 1] = second;
                currentPiece[row - 1][column - 1] = first;
            }
        }
        // Reverses the column order within each row after the same transpose, which undoes the
        // rotateClockwise steps.
        for (int row = 1; row <= 4; row++) {
            int first = currentPiece[1 - 1][row - 1];
            int second = currentPiece[4 - 1][row - 1];
            currentPiece[1 - 1][row - 1] = second;
            currentPiece[4 - 1][row - 1] = first;
            first = currentPiece[2 - 1][row - 1];
            second = currentPiece[3 - 1][row - 1];
            currentPiece[2 - 1][row - 1] = second;
            currentPiece[3 - 1][row - 1] = first;
        }
        if (~fits() != 0) {
            rotateClockwise();
            return;
        }
        drawBoard();
    }

    // Move the current piece by given offsets; a blocked vertical move lands it
    private static void move(int dx, int dy) {
        // Tries the step first and undoes it on a collision; a blocked horizontal step returns
        // without redrawing.
        pieceX += dx;
        pieceY += dy;
        if (~fits() != 0) {
            pieceX -= dx;
            pieceY -= dy;
            // Only a blocked vertical step lands the piece: its cells are copied into board at the
            // last position that fitted.
            if (dy != 0) {
                for (int column = 1; column <= 4; column++) {
                    for (int row = 1; row <= 4; row++) {
                        if (currentPiece[column - 1][row - 1] != 0) {
                            board[column + pieceX - 1][row + pieceY - 1] = currentPiece[column - 1][row - 1];
                        }
                    }
                }

                // Standard: a full row is removed by shifting every row above it down one and
                // emptying the top row; row-- checks the same index again since a new row moved
                // into it.
                if (gameMode == 1) {
                    // Points per cleared line grow 1, 3, 5, 5 and so on within one landing: three
                    // lines give 1 + 3 + 5 = 9.
                    int lineScore = 1;
                    for (int row = 1; row <= boardRows; row++) {
                        int full = -1;
                        for (int column = 1; column <= boardColumns; column++) {
                            if (board[column - 1][row - 1] == 0) {
                                full = 0;
                            }
                        }

                        if (full != 0) {
                            for (int shiftRow = row + 1; shiftRow <= boardRows; shiftRow++) {
                                for (int column = 1; column <= boardColumns; column++) {
                                    board[column - 1][(shiftRow - 1) - 1] = board[column - 1][shiftRow - 1];
                                }
                            }

                            for (int column = 1; column <= boardColumns; column++) {
                                board[column - 1][boardRows - 1] = 0;
                            }

                            pointsEarned += lineScore;
                            if (lineScore == 1) {
                                lineScore = 3;
                            } else if (lineScore >= 3) {
                                lineScore = 5;
                            }
                            drawScorePanel();
                            row--;
                        }
                    }
                }
                // Gravity: for a full row, each row from it down to row 2 takes the contents of
                // the row below it, moving the lower rows one step toward the top; scanning then
                // continues with the next row up.
                if (gameMode == 2) {
                    int lineScore = 1;
                    for (int row = 1; row <= boardRows; row++) {
                        int full = -1;
                        for (int column = 1; column <= boardColumns; column++) {
                            if (board[column - 1][row - 1] == 0) {
                                full = 0;
                            }
                        }

                        if (full != 0) {
                            int shiftRow = row;
                            do {
                                for (int column = 1; column <= boardColumns; column++) {
                                    board[column - 1][shiftRow - 1] = board[column - 1][(shiftRow - 1) - 1];
                                }
                            } while (--shiftRow != 1);

                            pointsEarned += lineScore;
                            if (lineScore == 1) {
                                lineScore = 3;
                            } else if (lineScore >= 3) {
                                lineScore = 5;
                            }
                            drawScorePanel();
                        }
                    }
                }
                // Towers: a column counts as a tower when its rows 1 to boardRows - 6, that is 1
                // to 9, are all filled.
                if (gameMode == 3) {
                    int lineScore = 1;
                    for (int column = 1; column <= boardColumns; column++) {
                        int full = -1;
                        for (int row = 1; row <= boardRows - 6; row++) {
                            if (board[column - 1][row - 1] == 0) {
                                full = 0;
                            }
                        }

                        if (full != 0) {
                            // Before the tower is removed its neighbour is compacted: the column
                            // to its left, or the one to its right when the tower stands in column
                            // 1.
                            if (column != 1) {
                                compactColumn(column - 1);
                            }
                            if (column == 1) {
                                compactColumn(column + 1);
                            }
                            // Columns to the right shift one left, the last column is emptied, and
                            // column-- rechecks the same index.
                            for (int row = 1; row <= boardRows; row++) {
                                for (int shiftColumn = column + 1; shiftColumn <= boardColumns; shiftColumn++) {
                                    board[(shiftColumn - 1) - 1][row - 1] = board[shiftColumn - 1][row - 1];
                                }
                            }

                            for (int row = 1; row <= boardRows; row++) {
                                board[boardColumns - 1][row - 1] = 0;
                            }

                            pointsEarned += lineScore;
                            if (lineScore == 1) {
                                lineScore = 3;
                            } else if (lineScore >= 3) {
                                lineScore = 5;
                            }
                            drawScorePanel();
                            column--;
                        }
                    }
                }
                // Same spawn position as at round start; frameDelay uses the level before any
                // level-up below, so a new level speeds drops from the next landing on.
                if (gameMode == 2) {
                    pieceY = 1;
                } else {
                    pieceY = boardRows - 4;
                }
                pieceX = (boardColumns - 4) / 2;
                frameDelay = (20 - level) * 25;
                spawnPiece();
                // The board changed, so drawBoard repaints the settled cells and recaptures
                // boardImage.
                boardDirty = -1;
                drawBoard();
                // Example at Easiest: 61 pieces reach level 2, then 60 more reach level 3; once
                // level passes 19 it is held at 20 with a threshold of 20.
                if (++piecesThisLevel == levelThreshold) {
                    levelThreshold--;
                    piecesThisLevel = 0;
                    level++;
                    drawScorePanel();
                    drawNextPiece();
                    if (level > 19) {
                        level = 20;
                        levelThreshold = 20;
                    }
                }
                // A new piece that does not fit ends the game
                if (~fits() != 0) {
                    playing = 0;
                }
            }
            return;
        }
        // A successful step redraws the board with the piece in its new place.
        drawBoard();
    }

    // Handle key input
    private static void handleKeys() {
        // Takes at most one pending key per call, 0 meaning none, and maps it to a game action.
        int key = FW.takeKeyCode();
        int action = key != 0 ? canvas.getGameAction(key) : 0;
        // Up rotates in Standard and Towers; in Gravity it steps in the drop direction when
        // reverseControls is 0 (Yes) and rotates when it is 1. The square never rotates, so Up
        // steps it in every mode.
        if (action == Canvas.UP) {
            if (pieceType != 0 && (gameMode == 1 || gameMode == 3)) {
                rotateClockwise();
            }
            if (pieceType != 0 && gameMode == 2 && reverseControls == 0) {
                move(0, gravityDir);
            }
            if (pieceType != 0 && gameMode == 2 && reverseControls == 1) {
                rotateClockwise();
            }
            if (pieceType == 0) {
                move(0, gravityDir);
            }
        }
        // Fire rotates the other way for every piece but the square.
        if (action == Canvas.FIRE && pieceType != 0) {
            rotateCounterClockwise();
        }
        // Down mirrors Up: it steps in Standard and Towers, and in Gravity it steps when
        // reverseControls is 1 and rotates when it is 0; the square always steps.
        if (action == Canvas.DOWN) {
            if (pieceType != 0 && (gameMode == 1 || gameMode == 3)) {
                move(0, gravityDir);
            }
            if (pieceType != 0 && gameMode == 2 && reverseControls == 1) {
                move(0, gravityDir);
            }
            if (pieceType != 0 && gameMode == 2 && reverseControls == 0) {
                rotateClockwise();
            }
            if (pieceType == 0) {
                move(0, gravityDir);
            }
        }
        // Left and right steps only move sideways; a blocked sideways step never lands the piece.
        if (action == Canvas.LEFT) {
            move(-1, 0);
        }
        if (action == Canvas.RIGHT) {
            move(1, 0);
        }
    }

    // Write preferences to a new store, otherwise read them from it
    private static void syncPreferences() {
        RecordStore rs;
        // A fresh store (count 1) gets the current values as eight records in this order;
        // otherwise they are read back by the same 1-based positions, so both lists must keep the
        // same order.
        if (RecordStoreUtil.recordCount(rs = RecordStoreUtil.openStore("frutrix_preferences")) == 1) {
            RecordStoreUtil.addRecord(rs, new StringBuffer().append(gameMode).toString());
            RecordStoreUtil.addRecord(rs, new StringBuffer().append(difficulty).toString());
            RecordStoreUtil.addRecord(rs, new StringBuffer().append(backgroundIndex).toString());
            RecordStoreUtil.addRecord(rs, new StringBuffer().append(bgRed).toString());
            RecordStoreUtil.addRecord(rs, new StringBuffer().append(bgGreen).toString());
            RecordStoreUtil.addRecord(rs, new StringBuffer().append(bgBlue).toString());
            RecordStoreUtil.addRecord(rs, new StringBuffer().append(level).toString());
            RecordStoreUtil.addRecord(rs, new StringBuffer().append(reverseControls).toString());
        } else {
            gameMode = StringUtil.parseInt(RecordStoreUtil.getRecord(rs, 1));
            difficulty = StringUtil.parseInt(RecordStoreUtil.getRecord(rs, 2));
            backgroundIndex = StringUtil.parseInt(RecordStoreUtil.getRecord(rs, 3));
            bgRed = StringUtil.parseInt(RecordStoreUtil.getRecord(rs, 4));
            bgGreen = StringUtil.parseInt(RecordStoreUtil.getRecord(rs, 5));
            bgBlue = StringUtil.parseInt(RecordStoreUtil.getRecord(rs, 6));
            // The stored level is the starting level, since run restores level after each game.
            level = StringUtil.parseInt(RecordStoreUtil.getRecord(rs, 7));
            reverseControls = StringUtil.parseInt(RecordStoreUtil.getRecord(rs, 8));
        }
        RecordStoreUtil.closeStore(rs);
    }

    // Show the preferences screen
    private static void showPreferences() {
        int standard = 0;
        int gravity = 0;
        int towers = 0;
        int easiest = 0;
        int easy = 0;
        int medium = 0;
        int hard = 0;
        int hardest = 0;
        int black = 0;
        int white = 0;
        int surprise = 0;
        int yes = 0;
        int no = 0;
        FW.form = new Form(new String());
        FW.form.setCommandListener(FW.midlet);
        FW.currentDisplayable = FW.form;
        FW.form.setTitle("Frutrix: Preferences");
        // modeNames is indexed by gameMode - 1, so gameMode must be 1 to 3 here.
        String current = modeNames[gameMode - 1];
        // Each group lists the current value first; the value returned for each label is kept so
        // its selection can be read back wherever it appears.
        int modeChoice = PromptUtil.createChoice(new StringBuffer().append("Game Mode: ").append(current).toString(), Choice.EXCLUSIVE);
        if (gameMode == 1) {
            standard = PromptUtil.addChoice(modeChoice, "Standard");
            gravity = PromptUtil.addChoice(modeChoice, "Gravity");
            towers = PromptUtil.addChoice(modeChoice, "Towers");
        }
        if (gameMode == 2) {
            gravity = PromptUtil.addChoice(modeChoice, "Gravity");
            standard = PromptUtil.addChoice(modeChoice, "Standard");
            towers = PromptUtil.addChoice(modeChoice, "Towers");
        }
        if (gameMode == 3) {
            towers = PromptUtil.addChoice(modeChoice, "Towers");
            standard = PromptUtil.addChoice(modeChoice, "Standard");
            gravity = PromptUtil.addChoice(modeChoice, "Gravity");
        }
        current = difficultyNames[difficulty];
        int difficultyChoice = PromptUtil.createChoice(new StringBuffer().append("Difficulty: ").append(current).toString(), Choice.EXCLUSIVE);
        if (difficulty == 0) {
            easiest = PromptUtil.addChoice(difficultyChoice, "Easiest");
            easy = PromptUtil.addChoice(difficultyChoice, "Easy");
            medium = PromptUtil.addChoice(difficultyChoice, "Medium");
            hard = PromptUtil.addChoice(difficultyChoice, "Hard");
            hardest = PromptUtil.addChoice(difficultyChoice, "Hardest");
        }
        if (difficulty == 1) {
            easy = PromptUtil.addChoice(difficultyChoice, "Easy");
            easiest = PromptUtil.addChoice(difficultyChoice, "Easiest");
            medium = PromptUtil.addChoice(difficultyChoice, "Medium");
            hard = PromptUtil.addChoice(difficultyChoice, "Hard");
            hardest = PromptUtil.addChoice(difficultyChoice, "Hardest");
        }
        if (difficulty == 2) {
            medium = PromptUtil.addChoice(difficultyChoice, "Medium");
            easiest = PromptUtil.addChoice(difficultyChoice, "Easiest");
            easy = PromptUtil.addChoice(difficultyChoice, "Easy");
            hard = PromptUtil.addChoice(difficultyChoice, "Hard");
            hardest = PromptUtil.addChoice(difficultyChoice, "Hardest");
        }
        if (difficulty == 3) {
            hard = PromptUtil.addChoice(difficultyChoice, "Hard");
            easiest = PromptUtil.addChoice(difficultyChoice, "Easiest");
            easy = PromptUtil.addChoice(difficultyChoice, "Easy");
            medium = PromptUtil.addChoice(difficultyChoice, "Medium");
            hardest = PromptUtil.addChoice(difficultyChoice, "Hardest");
        }
        if (difficulty == 4) {
            hardest = PromptUtil.addChoice(difficultyChoice, "Hardest");
            easy = PromptUtil.addChoice(difficultyChoice, "Easy");
            easiest = PromptUtil.addChoice(difficultyChoice, "Easiest");
            medium = PromptUtil.addChoice(difficultyChoice, "Medium");
            hard = PromptUtil.addChoice(difficultyChoice, "Hard");
        }
        current = backgroundNames[backgroundIndex];
        int backgroundChoice = PromptUtil.createChoice(new StringBuffer().append("Background Colour: ").append(current).toString(), Choice.EXCLUSIVE);
        if (backgroundIndex == 0) {
            black = PromptUtil.addChoice(backgroundChoice, "Black");
            white = PromptUtil.addChoice(backgroundChoice, "White");
            surprise = PromptUtil.addChoice(backgroundChoice, "Surprise");
        }
        if (backgroundIndex == 1) {
            white = PromptUtil.addChoice(backgroundChoice, "White");
            black = PromptUtil.addChoice(backgroundChoice, "Black");
            surprise = PromptUtil.addChoice(backgroundChoice, "Surprise");
        }
        if (backgroundIndex == 2) {
            surprise = PromptUtil.addChoice(backgroundChoice, "Surprise");
            black = PromptUtil.addChoice(backgroundChoice, "Black");
            white = PromptUtil.addChoice(backgroundChoice, "White");
        }
        // reverseControls 0 is listed as Yes and 1 as No.
        current = yesNoNames[reverseControls];
        int reverseChoice = PromptUtil.createChoice(new StringBuffer().append("Reverse Up/Down controls in gravity mode?: ").append(current).toString(), Choice.EXCLUSIVE);
        if (reverseControls == 0) {
            yes = PromptUtil.addChoice(reverseChoice, "Yes");
            no = PromptUtil.addChoice(reverseChoice, "No");
        }
        if (reverseControls == 1) {
            no = PromptUtil.addChoice(reverseChoice, "No");
            yes = PromptUtil.addChoice(reverseChoice, "Yes");
        }
        String levelString = new StringBuffer().append(level).toString();
        // Numeric field of up to 2 digits, filled with the current level.
        int levelField = PromptUtil.prompt("Starting Level", levelString, 2, TextField.NUMERIC);
        backCommand = new Command("Back", Command.EXIT, 1);
        okCommand = new Command("OK", Command.SCREEN, 1);
        currentCommand = nullCommand;
        FW.currentDisplayable.addCommand(backCommand);
        FW.currentDisplayable.addCommand(okCommand);
        // Shown once it is built: MicroEmulator reads its commands and gives focus as it shows it
        Display.getDisplay(FW.midlet).setCurrent(FW.form);
        Command command;
        do {
            command = FW.pendingCommand;
            FW.clearCommand(command);
            currentCommand = command;
        } while (command != backCommand && currentCommand != okCommand);
        // Back leaves the preferences as they were
        if (command == okCommand) {
            // Clamps the starting level to 1 to 20: 25 becomes 20 and 0 becomes 1.
            if ((level = StringUtil.parseInt(PromptUtil.getText(levelField))) > 19) {
                level = 20;
            }
            if (level < 1) {
                level = 1;
            }
            if (PromptUtil.isSelected(modeChoice, standard) != 0) {
                gameMode = 1;
            }
            if (PromptUtil.isSelected(modeChoice, gravity) != 0) {
                gameMode = 2;
            }
            if (PromptUtil.isSelected(modeChoice, towers) != 0) {
                gameMode = 3;
            }
            if (PromptUtil.isSelected(difficultyChoice, easiest) != 0) {
                difficulty = 0;
            }
            if (PromptUtil.isSelected(difficultyChoice, easy) != 0) {
                difficulty = 1;
            }
            if (PromptUtil.isSelected(difficultyChoice, medium) != 0) {
                difficulty = 2;
            }
            if (PromptUtil.isSelected(difficultyChoice, hard) != 0) {
                difficulty = 3;
            }
            if (PromptUtil.isSelected(difficultyChoice, hardest) != 0) {
                difficulty = 4;
            }
            if (PromptUtil.isSelected(backgroundChoice, black) != 0) {
                backgroundIndex = 0;
            }
            if (PromptUtil.isSelected(backgroundChoice, white) != 0) {
                backgroundIndex = 1;
            }
            if (PromptUtil.isSelected(backgroundChoice, surprise) != 0) {
                backgroundIndex = 2;
            }
            // Yes stores 0 and No stores 1, matching the order of yesNoNames.
            if (PromptUtil.isSelected(reverseChoice, yes) != 0) {
                reverseControls = 0;
            }
            if (PromptUtil.isSelected(reverseChoice, no) != 0) {
                reverseControls = 1;
            }
            currentCommand = nullCommand;
            if (backgroundIndex == 0) {
                bgRed = 0;
                bgGreen = 0;
                bgBlue = 0;
            }
            if (backgroundIndex == 1) {
                bgRed = 255;
                bgGreen = 255;
                bgBlue = 255;
            }
            // Surprise draws each component from 1 to 254, afresh each time OK is chosen with
            // Surprise selected.
            if (backgroundIndex == 2) {
                bgRed = (random.nextInt() & 0x7fffffff) % 254 + 1;
                bgGreen = (random.nextInt() & 0x7fffffff) % 254 + 1;
                bgBlue = (random.nextInt() & 0x7fffffff) % 254 + 1;
            }
        }
        // Changes are kept in memory only; run writes them to the store when the game exits.
        FW.currentDisplayable.removeCommand(backCommand);
        FW.currentDisplayable.removeCommand(okCommand);
        // A blank form takes the display; the main menu loop or the game loop redraws the canvas
        // afterwards.
        FW.form = new Form(new String());
        FW.form.setCommandListener(FW.midlet);
        Display.getDisplay(FW.midlet).setCurrent(FW.form);
        FW.currentDisplayable = FW.form;
    }

    // Initialize default values
    private static void initDefaults() {
        // Phrases for the score panel; drawScorePanel picks among indices 0 to 20.
        words[0] = "Fruity";
        words[1] = "Potatoe";
        words[2] = "Corrr";
        words[3] = "Cool";
        words[4] = "Nimble";
        words[5] = "Berry";
        words[6] = "Berry";
        words[7] = "Grrowl";
        words[8] = "Squint";
        words[9] = "Focus";
        words[10] = "Orange";
        words[11] = "Mango";
        words[12] = "Go Cat";
        words[13] = "Wow";
        words[14] = "Faster";
        words[15] = "Harder";
        words[16] = "Hehehe";
        words[17] = "Hahaha";
        words[18] = "Quicker";
        words[19] = "2 Slow";
        words[20] = "Zukes";
        words[21] = "Brill";
        modeNames[1 - 1] = "Standard";
        modeNames[2 - 1] = "Gravity";
        modeNames[3 - 1] = "Towers";
        difficultyNames[0] = "Easiest";
        difficultyNames[1] = "Easy";
        difficultyNames[2] = "Medium";
        difficultyNames[3] = "Hard";
        difficultyNames[4] = "Hardest";
        backgroundNames[0] = "Black";
        backgroundNames[1] = "White";
        backgroundNames[2] = "Surprise";
        // Board size used by every board loop and by computeLayout; it must fit the 10 by 15
        // arrays allocated in run.
        boardColumns = 10;
        boardRows = 15;
        yesNoNames[0] = "Yes";
        yesNoNames[1] = "No";
        // Defaults of Standard mode, Easiest, level 1, black background and reverseControls Yes;
        // syncPreferences writes them to a fresh store or replaces them with stored values.
        difficulty = 0;
        gameMode = 1;
        reverseControls = 0;
        level = 1;
        piecesThisLevel = 0;
        backgroundIndex = 0;
        pointsEarned = 0;
        bgRed = 0;
        bgGreen = 0;
        bgBlue = 0;
        defaultRed = 255;
        defaultGreen = 255;
        defaultBlue = 255;
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original Throwable is thrown unchanged
        // without a throws clause for it; the RuntimeException return type lets callers write
        // throw rethrow(...).
        throw (T) thrown;
    }
}
