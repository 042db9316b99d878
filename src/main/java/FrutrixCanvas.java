import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

// Main canvas of Frutrix: menus, screens, board drawing and the game loop
public final class FrutrixCanvas extends GameCanvas implements Runnable {

    // Member variables
    private static Random random;                // Number generator
    public static Image backBuffer;
    public static FrutrixCanvas canvas;
    public static Graphics graphics;
    public static int keyCode;
    private static int loopCounter[];
    private static int bgRed;
    private static int bgGreen;
    private static int bgBlue;
    private static int exitFlag;
    private static int boardDirty;
    private static int piecesThisLevel;
    private static int currentPiece[][];
    private static Image boardImage;
    private static int pieceSequence[];
    private static Command aboutCommand;
    private static Command backCommand;
    private static String difficultyNames[];
    private static String backgroundNames[];
    private static int pieceX;
    private static int cellSize;
    private static int pieceY;
    private static Command lastCommand;
    private static Command currentCommand;
    private static int highscoreDifficulties[];
    private static int sequenceIndex;
    private static int difficulty;
    private static int columnScratch[][];
    private static int gravityDir;
    private static int menuShown;
    private static Command startCommand;
    private static int level;
    private static int boardColumns;
    private static int boardRows;
    private static Command exitCommand;
    private static int board[][];
    private static int installDay;
    private static Command helpBackCommand;
    private static String highscoreNames[];
    private static int highscoreScores[];
    private static int gameMode;
    private static int playing;
    private static int frozen;
    private static int frameDelay;
    private static int reverseControls;
    private static Command highscoresCommand;
    private static Command helpCommand;
    private static Command preferencesTabCommand;
    private static String helpLines[];
    private static int levelThreshold;
    private static int highscoreLevels[];
    private static int state;
    private static int wordIndex;
    private static String words[];
    private static Command doneCommand;
    private static int daysInMonth[];
    private static Command nullCommand;
    private static int panelY;
    private static Command freezeCommand;
    private static Command okCommand;
    private static Command overviewCommand;
    private static Command howToPlayCommand;
    private static String playerName;
    private static int panelWidth;
    private static int scoreX;
    private static int defaultRed;
    private static int defaultGreen;
    private static int defaultBlue;
    private static int backgroundIndex;
    private static int exitChosen;
    private static int pointsEarned;
    private static int registrationState;
    private static Command quitCommand;
    private static Command settingsCommand;
    private static Command preferencesCommand;
    private static Command registrationCommand;
    private static Command registrationTabCommand;
    private static int pieceType;
    private static int playAreaWidth;
    private static int playAreaHeight;
    private static int boardX;
    private static int boardTopOffset;
    private static int columnHeights[];
    private static int lastTick;
    private static int nextPiece[][];
    private static Image separatorImage;
    private static int totalScore;
    private static String modeNames[];
    private static Image titleImage;
    private static String yesNoNames[];

    // Constructor
    public FrutrixCanvas() {
        super(false);
        setFullScreenMode(true);
    }

    // Paint the screen
    public void paint(Graphics g) {
        g.drawImage(backBuffer, 0, 0, 20);
    }

    public void run() {
        try {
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
            board = new int[10][15];
            columnScratch = new int[10][15];
            currentPiece = new int[4][4];
            nextPiece = new int[4][4];
            highscoreNames = new String[13];
            for (loopCounter[0] = 0; loopCounter[0] <= 12; loopCounter[0]++) {
                highscoreNames[loopCounter[0]] = new String();
            }
            highscoreScores = new int[13];
            highscoreDifficulties = new int[13];
            highscoreLevels = new int[13];
            boardImage = Image.createImage(1, 1);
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
            freezeCommand = new Command(new String(), 1, 1);
            quitCommand = new Command(new String(), 1, 1);
            lastCommand = new Command(new String(), 1, 1);
            settingsCommand = new Command(new String(), 1, 1);
            doneCommand = new Command(new String(), 1, 1);
            new Command(new String(), 1, 1);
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
            new Command(new String(), 1, 1);
            new Command(new String(), 1, 1);
            currentCommand = new Command(new String(), 1, 1);
            exitCommand = new Command(new String(), 1, 1);
            registrationCommand = new Command(new String(), 1, 1);
            startCommand = new Command(new String(), 1, 1);
            preferencesCommand = new Command(new String(), 1, 1);
            nullCommand = new Command(new String(), 1, 1);
            backCommand = new Command(new String(), 1, 1);
            okCommand = new Command(new String(), 1, 1);
            overviewCommand = new Command(new String(), 1, 1);
            new Command(new String(), 1, 1);
            howToPlayCommand = new Command(new String(), 1, 1);
            new Command(new String(), 1, 1);
            preferencesTabCommand = new Command(new String(), 1, 1);
            registrationTabCommand = new Command(new String(), 1, 1);
            helpBackCommand = new Command(new String(), 1, 1);
            daysInMonth = new int[12];
            playerName = new String();
            titleImage = Image.createImage(1, 1);
            separatorImage = Image.createImage(1, 1);
            FW.form.setTitle("Frutrix: Loading");
            Display.getDisplay(FW.midlet).setCurrent(FW.form);
            FW.currentDisplayable = FW.form;
            FW.form.setTitle("Frutrix: Loading");
            initDefaults();
            separatorImage = Image.createImage("/seperate.png");
            loadRegistration();
            syncPreferences();
            loadHighscores();
            do {
                computeLayout();
                showMainMenu();
                panelWidth = boardX - 2;
                boardX--;
                currentCommand = nullCommand;
                if (gameMode == 2) {
                    gravityDir = 1;
                } else {
                    gravityDir = -1;
                }
                boardDirty = -1;
                graphics.setFont(Font.getDefaultFont());
                random = new Random();
                sequenceIndex = 0;
                generateSequence();
                if (state != 99) {
                    freezeCommand = new Command("Freeze", 1, 1);
                    quitCommand = new Command("Exit", 7, 1);
                    int startingLevel = level;
                    do {
                        level = startingLevel;
                        levelThreshold = 21 + (4 - difficulty) * 10;
                        boardDirty = -1;
                        panelWidth = boardX;
                        computeLayout();
                        graphics.setFont(Font.getDefaultFont());
                        drawBoardBackground();
                        piecesThisLevel = 0;
                        drawBoard();
                        pointsEarned = 0;
                        drawScorePanel();
                        frameDelay = (20 - level) * 25;
                        pieceX = (boardColumns - 4) / 2;
                        playing = -1;
                        frozen = 0;
                        if (gameMode == 2) {
                            pieceY = 1;
                        } else {
                            pieceY = boardRows - 4;
                        }
                        spawnPiece();
                        lastTick = (int) System.currentTimeMillis();
                        drawBoard();
                        FW.currentDisplayable.addCommand(quitCommand);
                        FW.currentDisplayable.addCommand(freezeCommand);
                        do {
                            if ((~FW.paused & ~frozen) != 0) {
                                handleKeys();
                                int now = (int) System.currentTimeMillis();
                                // Drop the piece once the frame delay has passed or the clock wrapped
                                if (now - lastTick > frameDelay | now - lastTick < 0) {
                                    move(0, gravityDir);
                                    lastTick = now;
                                }
                            }
                            Command command = FW.pendingCommand;
                            FW.clearCommand(command);
                            lastCommand = command;
                            if (command == freezeCommand) {
                                if ((frozen ^= 0xffffffff) != 0) {
                                    FW.currentDisplayable.removeCommand(freezeCommand);
                                    freezeCommand = new Command("UnFreeze", 1, 1);
                                    FW.currentDisplayable.addCommand(freezeCommand);
                                } else {
                                    FW.currentDisplayable.removeCommand(freezeCommand);
                                    freezeCommand = new Command("Freeze", 1, 1);
                                    FW.currentDisplayable.addCommand(freezeCommand);
                                }
                            }
                            if (lastCommand == settingsCommand) {
                                frozen = -1;
                                showPreferences();
                            }
                        } while (playing == -1 && lastCommand != quitCommand);
                        if (lastCommand == quitCommand) {
                            lastCommand = exitCommand;
                        }
                        if (~playing != 0) {
                            exitChosen = showGameOver();
                        }
                    } while (lastCommand != exitCommand && exitChosen == 0);
                    level = startingLevel;
                    lastCommand = nullCommand;
                    state = 0;
                }
                FW.currentDisplayable.removeCommand(freezeCommand);
                FW.currentDisplayable.removeCommand(quitCommand);
            } while (exitFlag == 0);
            RecordStoreUtil.clearStore("frutrix_preferences");
            syncPreferences();
            FW.midlet.destroyApp(true);
            return;
        } catch (Exception exception) {
            return;
        }
    }

    // Handle a key press
    public void keyPressed(int i) {
        FW.postKeyCode(i);
    }

    // Handle a key release
    public void keyReleased(int i) {
    }

    // Show the trial expired screen
    private static void showTrialExpired() {
        FW.form = new Form(new String());
        FW.form.setCommandListener(FW.midlet);
        Display.getDisplay(FW.midlet).setCurrent(FW.form);
        FW.currentDisplayable = FW.form;
        Display.getDisplay(FW.midlet).setCurrent(FW.form);
        FW.currentDisplayable = FW.form;
        FW.form = new Form(new String());
        FW.form.setCommandListener(FW.midlet);
        FW.currentDisplayable = FW.form;
        FW.form.setTitle("Frutrix: Trial Expired");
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
        backCommand = new Command("Back", 2, 1);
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

    // Show the about screen
    private static void showAbout() {
        FW.form = new Form(new String());
        FW.form.setCommandListener(FW.midlet);
        Display.getDisplay(FW.midlet).setCurrent(FW.form);
        FW.currentDisplayable = FW.form;
        Display.getDisplay(FW.midlet).setCurrent(FW.form);
        FW.currentDisplayable = FW.form;
        helpLines[1] = String.valueOf('/');
        String line1 = new StringBuffer().append("About:").append((char) 13).toString();
        String line2 = new StringBuffer().append(line1).append((char) 10).toString();
        helpLines[2] = line2;
        helpLines[3] = "Thank you for playing Frutrix v1.2. This program was produced by Examplesoft software - polishing your mind. ";
        helpLines[5] = "All content, images and intellectual property, with the exception of the Tetris elements (c) Examplesoft 2006.";
        helpLines[6] = "We pride ourselves on the quality of our products. If something goes wrong send us an email and we will fix it.";
        String line3 = new StringBuffer().append("More versions coming soon. Keep your eyes open for more products. ").append((char) 13).toString();
        String line4 = new StringBuffer().append(line3).append((char) 10).toString();
        helpLines[7] = line4;
        String line5 = new StringBuffer().append("Most importantly have fun.").append((char) 13).toString();
        String line6 = new StringBuffer().append(line5).append((char) 10).toString();
        helpLines[8] = line6;
        String line7 = new StringBuffer().append("Cheers,").append((char) 13).toString();
        String line8 = new StringBuffer().append(line7).append((char) 10).toString();
        helpLines[9] = line8;
        String line9 = new StringBuffer().append("Sam").append((char) 13).toString();
        String line10 = new StringBuffer().append(line9).append((char) 10).toString();
        helpLines[10] = line10;
        helpLines[11] = String.valueOf('/');
        String line11 = new StringBuffer().append("Website: examplesoft.example/web").append((char) 13).toString();
        String line12 = new StringBuffer().append(line11).append((char) 10).toString();
        helpLines[12] = line12;
        helpLines[13] = String.valueOf('/');
        String line13 = new StringBuffer().append("WapSite: wap.examplesoft.example").append((char) 13).toString();
        String line14 = new StringBuffer().append(line13).append((char) 10).toString();
        helpLines[14] = line14;
        helpLines[15] = String.valueOf('/');
        String line15 = new StringBuffer().append("Email: contact@examplesoft.example").append((char) 13).toString();
        String line16 = new StringBuffer().append(line15).append((char) 10).toString();
        helpLines[16] = line16;
        helpLines[17] = String.valueOf('/');
        String line17 = new StringBuffer().append("PS:  We also have free Wallpapers and ringtones.").append((char) 13).toString();
        String line18 = new StringBuffer().append(line17).append((char) 10).toString();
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
            helpLines[m] = "";
        }

        backCommand = new Command("Back", 2, 5);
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
        helpCommand = new Command("OK", 4, 1);
        FW.currentDisplayable.addCommand(helpCommand);
        FW.form.setTitle("Frutrix: Highscore");
        FW.form.append("Congratulations you have qualified for the highscore table");
        int nameField = PromptUtil.prompt("Please enter your name :", "", 10, 0);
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
        if (PromptUtil.getText(nameField).compareTo("") == 0) {
            name = new String("unknown");
        } else {
            String input = PromptUtil.getText(nameField);
            name = new String(input);
        }

        Display.getDisplay(FW.midlet).setCurrent(canvas);
        FW.currentDisplayable = canvas;
        return name;
    }

    // Update highscores
    private static void updateHighscores() {
        highscoreScores[11 - 1] = totalScore;
        highscoreDifficulties[11 - 1] = difficulty;
        highscoreLevels[11 - 1] = level;
        int qualified = 0;
        highscoreNames[11 - 1] = "unknown";
        for (int i = 1; i <= 10; i++) {
            if (totalScore > highscoreScores[i - 1]) {
                qualified = -1;
            }
        }

        if (qualified != 0) {
            String name = playerName = new String(askPlayerName());
            highscoreNames[11 - 1] = name;
        }
        if (qualified != 0) {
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
        if (RecordStoreUtil.recordCount(rs = RecordStoreUtil.openStore("frutrix_highscore")) == 1) {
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

        backCommand = new Command("Back", 7, 5);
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
        for (int i = 1; i <= 12; i++) {
            daysInMonth[i - 1] = 31;
        }

        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(new Date((long) (int) (System.currentTimeMillis() / 1000) * 1000));
        int year = cal1.get(1);
        daysInMonth[2 - 1] = 28;
        if (year % 4 == 0) {
            daysInMonth[2 - 1] = 29;
        }
        daysInMonth[9 - 1] = 30;
        daysInMonth[4 - 1] = 30;
        daysInMonth[6 - 1] = 30;
        daysInMonth[11 - 1] = 30;
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(new Date((long) (int) (System.currentTimeMillis() / 1000) * 1000));
        int month = cal2.get(2);
        int days = 0;
        for (int j = 1; j <= month; j++) {
            days += daysInMonth[j - 1];
        }

        Calendar cal3 = Calendar.getInstance();
        cal3.setTime(new Date((long) (int) (System.currentTimeMillis() / 1000) * 1000));
        return days + cal3.get(5);
    }

    // Load registration record, creating it on first run
    private static void loadRegistration() {
        RecordStore rs;
        int count = RecordStoreUtil.recordCount(rs = RecordStoreUtil.openStore("frutrix2_registration"));
        registrationState = 0;
        if (count == 1) {
            RecordStoreUtil.clearStore("frutrix_registration");
            RecordStoreUtil.addRecord(rs, String.valueOf('0'));
            int today = dayOfYear();
            RecordStoreUtil.addRecord(rs, new StringBuffer().append(today).toString());
            int expiryDay;
            if ((expiryDay = dayOfYear() + 14) > 365) {
                expiryDay -= 365;
            }
            RecordStoreUtil.addRecord(rs, new StringBuffer().append(expiryDay).toString());
        }
        registrationState = StringUtil.parseInt(RecordStoreUtil.getRecord(rs, 1));
        installDay = StringUtil.parseInt(RecordStoreUtil.getRecord(rs, 2));
        StringUtil.parseInt(RecordStoreUtil.getRecord(rs, 3));
        RecordStoreUtil.closeStore(rs);
    }

    // Check whether app is registered; returns -1 if so, else 0
    private static int isRegistered() {
        int registered = 0;
        if (registrationState != 99) {
            RecordStore rs;
            registrationState = StringUtil.parseInt(RecordStoreUtil.getRecord(rs = RecordStoreUtil.openStore("frutrix2_registration"), 1));
            RecordStoreUtil.closeStore(rs);
            registered = 0;
        }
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
        if (daysSinceInstall() >= 14) {
            expired = -1;
        }
        return expired;
    }

    // Generate the piece sequence
    private static void generateSequence() {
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
        int sum = 0;
        for (int i = 0; s.length() >= i; i++) {
            sum += StringUtil.charAt(s, i);
        }
        return sum;
    }

    // Return days since install
    private static int daysSinceInstall() {
        int days;
        if ((days = dayOfYear() - installDay) < 0) {
            days += 365;
        }
        return days;
    }

    // Show the registration form
    private static void showRegistration() {
        Display.getDisplay(FW.midlet).setCurrent(FW.form);
        FW.currentDisplayable = FW.form;
        String regStatus = new String("Trial version");
        if (isRegistered() != 0) {
            regStatus = new String("Registered");
        }

        do {
            FW.form = new Form(new String());
            FW.form.setCommandListener(FW.midlet);
            FW.currentDisplayable = FW.form;
            String title = new StringBuffer().append("Frutrix: ").append(regStatus).toString();
            FW.form.setTitle(title);
            backCommand = new Command("Back", 2, 2);
            doneCommand = new Command("Done", 4, 1);
            FW.currentDisplayable.addCommand(backCommand);
            FW.currentDisplayable.addCommand(doneCommand);
            int codeField;
            if (~isRegistered() != 0) {
                codeField = PromptUtil.prompt("Enter Code:", "", 20, 0);
                if (isTrialExpired() == -1) {
                    FW.form.append("Please register, your trial has expired.");
                } else {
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
        int i1 = 0;
        FW.form = new Form(new String());
        FW.form.setCommandListener(FW.midlet);
        Display.getDisplay(FW.midlet).setCurrent(FW.form);
        FW.currentDisplayable = FW.form;
        Display.getDisplay(FW.midlet).setCurrent(FW.form);
        FW.currentDisplayable = FW.form;
        do {
            if (i1 == 0) {
                helpLines[1] = String.valueOf('/');
                String s1 = new StringBuffer().append("Overview:").append((char) 13).toString();
                String s2 = new StringBuffer().append(s1).append((char) 10).toString();
                helpLines[2] = s2;
                helpLines[3] = "Thanks for playing Frutrix 1.2. From the main screen you can access Help, change ";
                helpLines[5] = "Preferences, find out About the author, Register the program or Start a new game.";
                helpLines[6] = "";
                helpLines[7] = String.valueOf('/');
                s1 = new StringBuffer().append("Help:").append((char) 13).toString();
                s2 = new StringBuffer().append(s1).append((char) 10).toString();
                helpLines[8] = s2;
                helpLines[9] = "Shows this screen.";
                helpLines[10] = String.valueOf('/');
                s1 = new StringBuffer().append("Preferences:").append((char) 13).toString();
                s2 = new StringBuffer().append(s1).append((char) 10).toString();
                helpLines[11] = s2;
                helpLines[12] = "Allows you to set the mode, difficulty, background colour and the starting level.";
                helpLines[13] = "";
                helpLines[14] = String.valueOf('/');
                s1 = new StringBuffer().append("Registration:").append((char) 13).toString();
                s2 = new StringBuffer().append(s1).append((char) 10).toString();
                helpLines[15] = s2;
                helpLines[16] = "Allows you to register the program. The Trial version will only function for 14 days.";
                helpLines[17] = "";
                helpLines[18] = String.valueOf('/');
                s1 = new StringBuffer().append("About:").append((char) 13).toString();
                s2 = new StringBuffer().append(s1).append((char) 10).toString();
                helpLines[19] = s2;
                helpLines[20] = "About the author, new versions and future applications.  Links to the Examplesoft wapsite, website and email.";
                helpLines[21] = "";
                helpLines[22] = String.valueOf('/');
                s1 = new StringBuffer().append("Start:").append((char) 13).toString();
                s2 = new StringBuffer().append(s1).append((char) 10).toString();
                helpLines[23] = s2;
                helpLines[24] = "Allows you to start a new game.";
                helpLines[25] = String.valueOf('/');
                s1 = new StringBuffer().append("Highscores:").append((char) 13).toString();
                s2 = new StringBuffer().append(s1).append((char) 10).toString();
                helpLines[29] = s2;
                helpLines[30] = "Allows you to see the highscore table.";
                helpLines[31] = String.valueOf('/');
            }
            if (i1 == 1) {
                helpLines[1] = String.valueOf('/');
                String s3 = new StringBuffer().append("Preferences:").append((char) 13).toString();
                String s4 = new StringBuffer().append(s3).append((char) 10).toString();
                helpLines[2] = s4;
                s3 = new StringBuffer().append("Mode:").append((char) 13).toString();
                s4 = new StringBuffer().append(s3).append((char) 10).toString();
                helpLines[3] = s4;
                s3 = new StringBuffer().append("Select Standard mode to play classic Frutrix.").append((char) 13).toString();
                helpLines[4] = s3;
                s3 = new StringBuffer().append("Select Gravity mode to play upside down Frutrix.").append((char) 13).toString();
                helpLines[5] = s3;
                s3 = new StringBuffer().append("Select Tower Mode to play tower-building Frutrix.").append((char) 13).toString();
                helpLines[6] = s3;
                helpLines[7] = String.valueOf('/');
                s3 = new StringBuffer().append("Difficulty:").append((char) 13).toString();
                s4 = new StringBuffer().append(s3).append((char) 10).toString();
                helpLines[8] = s4;
                s3 = new StringBuffer().append("Easiest - Blocks are selected which will fit very easily. Levels will advance very slowly, and you will score less for the line/s your clear.").append((char) 13).toString();
                s4 = new StringBuffer().append(s3).append((char) 10).toString();
                helpLines[9] = s4;
                s3 = new StringBuffer().append("Easy - Blocks are selected which will easily fit. Levels will advance slowly, and you will score less for the line/s your clear.").append((char) 13).toString();
                s4 = new StringBuffer().append(s3).append((char) 10).toString();
                helpLines[10] = s4;
                s3 = new StringBuffer().append("Medium - Blocks are selected randomly. Levels will advance normally, and you will score a standard amount for the line/s your clear.").append((char) 13).toString();
                s4 = new StringBuffer().append(s3).append((char) 10).toString();
                helpLines[11] = s4;
                s3 = new StringBuffer().append("Hard - Blocks are selected which are hard to fit. Levels will advance more quickly, and you will score more for the line/s your clear.").append((char) 13).toString();
                s4 = new StringBuffer().append(s3).append((char) 10).toString();
                helpLines[12] = s4;
                s3 = new StringBuffer().append("Hardest - Blocks are selected which are very hard to fit. Levels will advance very quickly, and you will score far more for the line/s your clear.").append((char) 13).toString();
                s4 = new StringBuffer().append(s3).append((char) 10).toString();
                helpLines[13] = s4;
                helpLines[14] = String.valueOf('/');
                s3 = new StringBuffer().append("Background Colour:").append((char) 13).toString();
                s4 = new StringBuffer().append(s3).append((char) 10).toString();
                helpLines[15] = s4;
                helpLines[16] = "Black - The standard background colour.";
                helpLines[17] = "White - Select a white background.";
                helpLines[18] = "Surprise - Randomly selects a background colour.";
                helpLines[19] = String.valueOf('/');
                s3 = new StringBuffer().append("Reverse Up/Down controls in gravity mode:").append((char) 13).toString();
                s4 = new StringBuffer().append(s3).append((char) 10).toString();
                helpLines[20] = s4;
                helpLines[21] = "Select Yes - if you want to use the down button to rotate blocks in gravity mode.";
                helpLines[22] = String.valueOf('/');
                s3 = new StringBuffer().append("Level:").append((char) 13).toString();
                s4 = new StringBuffer().append(s3).append((char) 10).toString();
                helpLines[23] = s4;
                helpLines[24] = "Choose a starting level: from 1 to 20";
                helpLines[25] = String.valueOf('/');
            }
            if (i1 == 2) {
                helpLines[1] = String.valueOf('/');
                String s5 = new StringBuffer().append("How to play?").append((char) 13).toString();
                String s6 = new StringBuffer().append(s5).append((char) 10).toString();
                helpLines[2] = s6;
                helpLines[3] = String.valueOf('/');
                s5 = new StringBuffer().append("Standard mode:").append((char) 13).toString();
                s6 = new StringBuffer().append(s5).append((char) 10).toString();
                helpLines[4] = s6;
                helpLines[5] = "Fruity blocks fall from the top of the screen.  You must guide each block with the direction buttons";
                helpLines[6] = "so that a solid line of fruit is formed at the bottom of the screen. Once you have made a line of fruit";
                s5 = new StringBuffer().append("it will disapear. The game ends when the fruit touch the top of the screen. ").append((char) 13).toString();
                s6 = new StringBuffer().append(s5).append((char) 10).toString();
                helpLines[7] = s6;
                helpLines[8] = String.valueOf('/');
                s5 = new StringBuffer().append("Gravity mode:").append((char) 13).toString();
                s6 = new StringBuffer().append(s5).append((char) 10).toString();
                helpLines[9] = s6;
                helpLines[10] = "Fruity blocks fly from the bottom of the screen.  You must guide each block with the direction buttons";
                helpLines[11] = "so that a solid line of fruit is formed at the top of the screen. You can rotate the block, by pressing the";
                helpLines[12] = "up key or the down key depending upon the preferences. Once you have made a line of fruit it will disapear.";
                s5 = new StringBuffer().append("The game ends when the fruit touch the bottom of the screen. ").append((char) 13).toString();
                s6 = new StringBuffer().append(s5).append((char) 10).toString();
                helpLines[13] = s6;
                helpLines[14] = String.valueOf('/');
                s5 = new StringBuffer().append("Towers mode:").append((char) 13).toString();
                s6 = new StringBuffer().append(s5).append((char) 10).toString();
                helpLines[15] = s6;
                helpLines[16] = "Fruity blocks fall from the top of the screen.  You must guide each block with the direction buttons";
                helpLines[17] = "so that a solid vertical line of fruit is formed from the bottom of the screen.  You can rotate the block, ";
                s5 = new StringBuffer().append("by pressing the up key. Once you have made a tower of fruit 9 high it will disapear. The game ends ").append((char) 13).toString();
                s6 = new StringBuffer().append(s5).append((char) 10).toString();
                helpLines[18] = s6;
                helpLines[19] = "when the fruit touch the top of the screen. ";
                helpLines[21] = String.valueOf('/');
            }
            if (i1 == 3) {
                helpLines[1] = String.valueOf('/');
                String s7 = new StringBuffer().append("Registration:").append((char) 13).toString();
                String s8 = new StringBuffer().append(s7).append((char) 10).toString();
                helpLines[2] = s8;
                s7 = new StringBuffer().append("If the program is unregistered, trial version will appear in the title bar.  You will be told how many days left in your trial.").append((char) 13).toString();
                helpLines[3] = s7;
                helpLines[4] = "The unregistered version, entitles you to try the game for 14 days.";
                helpLines[5] = "To register enter your registration code.  If it is correct then \"Thanks for registering\" will appear on screen. If it is incorrect ";
                helpLines[6] = "then \"Code Incorrect\" will appear on screen. ";
                helpLines[8] = String.valueOf('/');
            }
            FW.form = new Form(new String());
            FW.form.setCommandListener(FW.midlet);
            FW.currentDisplayable = FW.form;
            FW.form.setTitle("Frutrix : Help");
            for (int j1 = 1; j1 <= 32; j1++) {
                if (helpLines[j1].compareTo("") != 0 & helpLines[j1].compareTo(String.valueOf('/')) != 0) {
                    String s9 = helpLines[j1];
                    String s10 = new StringBuffer().append("").append(s9).toString();
                    String s11 = new StringBuffer().append(s10).append("").toString();
                    FW.form.append(s11);
                }
                if (helpLines[j1].compareTo(String.valueOf('/')) == 0) {
                    FW.form.append(separatorImage);
                }
                helpLines[j1] = "";
            }

            overviewCommand = new Command("Overview", 4, 1);
            howToPlayCommand = new Command("How to play", 1, 2);
            preferencesTabCommand = new Command("Preferences", 1, 3);
            registrationTabCommand = new Command("Registration", 1, 4);
            helpBackCommand = new Command("Back", 7, 5);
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
            if (currentCommand == overviewCommand) {
                i1 = 0;
            }
            if (currentCommand == howToPlayCommand) {
                i1 = 2;
            }
            if (currentCommand == preferencesTabCommand) {
                i1 = 1;
            }
            if (currentCommand == registrationTabCommand) {
                i1 = 3;
            }
        } while (currentCommand != helpBackCommand);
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
        graphics.setColor(109, 0, 255);
        graphics.fillRect(0, 0, backBuffer.getWidth(), backBuffer.getHeight());
        do {
            Display.getDisplay(FW.midlet).setCurrent(canvas);
            FW.currentDisplayable = canvas;
            (titleImage = ImageUtil.scale(Image.createImage("/title6.png"), backBuffer.getWidth(), backBuffer.getHeight())).getWidth();
            RandomUtil.randomBetween(1, 75000);
            backBuffer.getWidth();
            titleImage.getWidth();
            titleImage.getWidth();
            graphics.setColor(250, 250, 250);
            graphics.setFont(Font.getFont(64, 0, 8));
            String s = new String("Frutrix by Examplesoft");
            int k = backBuffer.getWidth() / 2 - graphics.getFont().stringWidth(s) / 2;
            int l = playAreaHeight - graphics.getFont().getHeight();
            if (playAreaWidth < titleImage.getWidth()) {
                graphics.setColor(255, 255, 255);
                graphics.drawString(s, k, l, 20);
                graphics.setColor(0, 9, 0);
                graphics.drawString(s, k + 1, l + 1, 20);
                graphics.getFont().getHeight();
                graphics.setColor(0, 0, 0);
                graphics.setFont(Font.getFont(64, 0, 8));
            }
            s = new String("by Examplesoft");
            graphics.getFont().stringWidth(s);
            graphics.getFont().getHeight();
            s = new String("Press any key");
            graphics.getFont().stringWidth(s);
            graphics.drawImage(titleImage, 0, 0, 20);
            canvas.repaint();
            canvas.serviceRepaints();
            currentCommand = nullCommand;
            if (~menuShown != 0) {
                exitCommand = new Command("Exit", 7, 3);
                startCommand = new Command("Start", 1, 1);
                preferencesCommand = new Command("Preferences", 1, 2);
                registrationCommand = new Command("Registration", 1, 3);
                highscoresCommand = new Command("Highscores", 1, 4);
                helpCommand = new Command("Help", 1, 5);
                aboutCommand = new Command("About", 1, 6);
                FW.currentDisplayable.addCommand(exitCommand);
                FW.currentDisplayable.addCommand(startCommand);
                FW.currentDisplayable.addCommand(preferencesCommand);
                FW.currentDisplayable.addCommand(registrationCommand);
                FW.currentDisplayable.addCommand(highscoresCommand);
                FW.currentDisplayable.addCommand(helpCommand);
                FW.currentDisplayable.addCommand(aboutCommand);
            }
            Command command;
            do {
                command = FW.pendingCommand;
                FW.clearCommand(command);
                currentCommand = command;
            } while (command != helpCommand && currentCommand != aboutCommand && currentCommand != highscoresCommand
                    && currentCommand != registrationCommand && currentCommand != exitCommand
                    && currentCommand != startCommand && currentCommand != preferencesCommand);
            if (currentCommand == startCommand & (isRegistered() | ~isTrialExpired()) != 0) {
                state = 1;
            }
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
            if (currentCommand == exitCommand) {
                state = 99;
                exitFlag = -1;
            }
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
        titleImage = separatorImage;
        boardImage = separatorImage;
    }

    // Show game over screen; returns -1 if the player chose Exit, else 0
    private static int showGameOver() {
        new Command(new String(), 1, 1);
        new Command(new String(), 1, 1);
        new Command(new String(), 1, 1);
        FW.currentDisplayable.removeCommand(freezeCommand);
        FW.currentDisplayable.removeCommand(quitCommand);
        graphics.setColor(255, 255, 255);
        graphics.setFont(Font.getFont(64, 1, 0));
        String s = new String();
        int i1;
        if ((i1 = (random.nextInt() & 0x7fffffff) % 21) == 0) {
            s = new String("The End.");
        }
        if (i1 == 1) {
            s = new String("Doh !");
        }
        if (i1 == 2) {
            s = new String("Blimey");
        }
        if (i1 == 3) {
            s = new String("Grrrrr");
        }
        if (i1 == 4) {
            s = new String("Oh No");
        }
        if (i1 == 5) {
            String s2 = new StringBuffer().append("It").append('\'').toString();
            String s3 = new StringBuffer().append(s2).append("s Over").toString();
            s = new String(s3);
        }
        if (i1 == 6) {
            s = new String("Game Ends");
        }
        if (i1 == 7) {
            s = new String("Fin");
        }
        if (i1 == 8) {
            s = new String("You lost");
        }
        if (i1 == 9) {
            s = new String("Game Game Over");
        }
        if (i1 == 10) {
            s = new String("Drats !");
        }
        if (i1 == 11) {
            s = new String("Darn those fruit");
        }
        if (i1 == 12) {
            s = new String("Double vision?");
        }
        if (i1 == 13) {
            String s4 = new StringBuffer().append("Why didn").append('\'').toString();
            String s5 = new StringBuffer().append(s4).append("t you win?").toString();
            s = new String(s5);
        }
        if (i1 == 14) {
            s = new String("Distracted?");
        }
        if (i1 == 15) {
            s = new String("Ding dong");
        }
        if (i1 == 16) {
            s = new String("Bling bling");
        }
        if (i1 == 17) {
            s = new String("Max says bye bye");
        }
        if (i1 == 18) {
            s = new String("Is there any hope?");
        }
        if (i1 == 19) {
            s = new String("Kittens !");
        }
        if (i1 == 20) {
            s = new String("But,your fans?");
        }
        if (i1 == 21) {
            s = new String("Fight like a robot.");
        }
        String s6 = new String(s);
        graphics.setColor(109, 0, 255);
        int j = (backBuffer.getWidth() - graphics.getFont().stringWidth(s6)) / 2;
        int k = (playAreaHeight - graphics.getFont().getHeight()) / 2;
        graphics.drawString(s6, j - 1, k - 1, 20);
        graphics.setColor(109, 0, 255);
        backBuffer.getWidth();
        graphics.getFont().stringWidth(s6);
        graphics.getFont().getHeight();
        graphics.setColor(255, 255, 255);
        j = (backBuffer.getWidth() - graphics.getFont().stringWidth(s6)) / 2;
        k = (playAreaHeight - graphics.getFont().getHeight()) / 2;
        graphics.drawString(s6, j, k, 20);
        graphics.getFont().getHeight();
        canvas.repaint();
        canvas.serviceRepaints();
        updateHighscores();
        Command command3 = new Command("Restart", 1, 1);
        Command command4 = new Command("Exit", 7, 1);
        FW.currentDisplayable.addCommand(command3);
        FW.currentDisplayable.addCommand(command4);
        FW.currentDisplayable.removeCommand(freezeCommand);
        FW.currentDisplayable.removeCommand(quitCommand);
        Command pending;
        Command command5;
        do {
            pending = FW.pendingCommand;
            FW.clearCommand(pending);
            command5 = pending;
        } while (pending == null);
        int quit;
        if (command5 == command4) {
            quit = -1;
        } else {
            quit = 0;
        }
        FW.currentDisplayable.removeCommand(command3);
        FW.currentDisplayable.removeCommand(command4);
        return quit;
    }

    // Calculate the layout
    private static void computeLayout() {
        playAreaWidth = backBuffer.getWidth() - backBuffer.getWidth() / 4;
        playAreaHeight = backBuffer.getHeight() - 1;
        int i = playAreaWidth / boardColumns;
        int j;
        // Use the smaller of the two fitting cell sizes
        if ((j = playAreaHeight / boardRows) > i) {
            cellSize = i;
        } else {
            cellSize = j;
        }
        boardX = backBuffer.getWidth() - cellSize * boardColumns;
        boardTopOffset = (playAreaHeight - cellSize * boardRows) / 5;
    }

    // Draw the board background and clear the board
    private static void drawBoardBackground() {
        graphics.setColor(109, 0, 255);
        graphics.fillRect(boardColumns * cellSize, 0, backBuffer.getWidth(), backBuffer.getHeight() - 1);
        graphics.fillRect(0, 0, panelWidth, backBuffer.getHeight() - 1);
        useBackgroundColour();
        graphics.drawRect(boardColumns * cellSize, 0, backBuffer.getWidth(), backBuffer.getHeight() - 1);
        useWhiteColour();
        graphics.drawRect(0, 0, backBuffer.getWidth() - 1, backBuffer.getHeight() - 1);
        for (int k = 1; k <= boardColumns; k++) {
            for (int l = 1; l <= boardRows; l++) {
                board[k - 1][l - 1] = 0;
            }
        }
    }

    // Draw the score panel
    private static void drawScorePanel() {
        wordIndex = (random.nextInt() & 0x7fffffff) % 21;
        graphics.setColor(109, 0, 255);
        graphics.setFont(Font.getFont(64, 0, 8));
        useWhiteColour();
        graphics.drawRect(0, 0, panelWidth, backBuffer.getHeight() - 1);
        int l1 = (boardX - 3) / 2;
        String s = new String("Score");
        int i2 = graphics.getFont().stringWidth(s);
        int j2 = graphics.getFont().getHeight();
        graphics.setColor(109, 0, 255);
        graphics.fillRect(1, 1, panelWidth - 1, j2 * 5);
        graphics.fillRect(1, panelY + j2 * 7, panelWidth - 1, j2);
        graphics.setColor(255, 255, 255);
        graphics.drawString(s, (l1 - i2 / 2) + 1, boardTopOffset, 20);
        int k2 = boardTopOffset + j2;
        if ((totalScore = pointsEarned * (10 * RandomUtil.wholePart(RandomUtil.toFixed(difficulty + 1))) * RandomUtil.wholePart(RandomUtil.toFixed(level))) >= 999999999) {
            totalScore -= 999999999;
        }
        i2 = totalScore;
        String s1 = new StringBuffer().append(i2).toString();
        i2 = graphics.getFont().stringWidth(s1) / 2;
        graphics.drawString(new StringBuffer().append(totalScore).toString(), (l1 - i2) + 1, k2 - 2, 20);
        s = new String("Level");
        i2 = graphics.getFont().stringWidth(s);
        j2 = graphics.getFont().getHeight();
        graphics.drawString(s, l1 - i2 / 2, (boardTopOffset + j2 + j2) + 2, 20);
        s1 = new StringBuffer().append(level).toString();
        i2 = graphics.getFont().stringWidth(s1) / 2;
        int shift = 0;
        if (new StringBuffer().append(level).toString().length() > 1) {
            shift = 2;
        }
        graphics.drawString(new StringBuffer().append(level).toString(), l1 - i2 / 2 - shift,
                boardTopOffset + j2 + j2 + j2, 20);
        s1 = modeNames[gameMode - 1];
        s = new String(s1);
        graphics.getFont().stringWidth(s);
        j2 = graphics.getFont().getHeight();
        panelY = boardTopOffset + j2 * 5 + 2;
        s1 = difficultyNames[difficulty];
        s = new String(s1);
        i2 = graphics.getFont().stringWidth(s);
        j2 = graphics.getFont().getHeight();
        graphics.drawString(s, l1 - i2 / 2, (panelY + j2 * 7) + 2, 20);
        s1 = words[wordIndex];
        s = new String(s1);
        i2 = graphics.getFont().stringWidth(s);
        j2 = graphics.getFont().getHeight();
        graphics.drawString(s, l1 - i2 / 2, panelY + j2 * 6, 20);
        panelY = boardTopOffset + (j2 << 2) + 2;
        scoreX = l1;
    }

    // Draw the board and the falling piece
    private static void drawBoard() {
        try {
            int red = 0;
            int green = 0;
            int blue = 0;
            useBackgroundColour();
            graphics.fillRect(boardX, 0, boardColumns * cellSize, backBuffer.getHeight() - 1);
            useWhiteColour();
            graphics.drawRect(boardX - 1, 0, boardColumns * cellSize + 1, backBuffer.getHeight() - 1);
            // Redraw the settled cells only when the board changed, otherwise reuse the cached image
            if (boardDirty == -1) {
                for (int j2 = 1; j2 <= boardColumns; j2++) {
                    for (int k2 = 1; k2 <= boardRows; k2++) {
                        if (board[j2 - 1][k2 - 1] != 0) {
                            int l2 = j2;
                            int i3 = k2;
                            int j3 = board[j2 - 1][k2 - 1];
                            if (j3 == 1) {
                                red = 255;
                                blue = 0;
                                green = 0;
                            }
                            if (j3 == 2) {
                                red = 128;
                                blue = 64;
                                green = 0;
                            }
                            if (j3 == 3) {
                                red = 255;
                                blue = 186;
                                green = 0;
                            }
                            if (j3 == 4) {
                                red = 128;
                                blue = 128;
                                green = 0;
                            }
                            if (j3 == 5) {
                                red = 255;
                                blue = 255;
                                green = 27;
                            }
                            if (j3 == 6) {
                                red = 233;
                                blue = 31;
                                green = 116;
                            }
                            if (j3 == 8) {
                                red = 0;
                                blue = 0;
                                green = 0;
                            }
                            if (j3 == 7) {
                                red = 233;
                                blue = 62;
                                green = 180;
                            }
                            l2--;
                            int k3 = boardX + l2 * cellSize;
                            int l3 = playAreaHeight - boardTopOffset - i3 * cellSize;
                            graphics.setColor(red, green, blue);
                            graphics.fillArc(k3, l3, cellSize, cellSize, 0, 360);
                            if (j3 == 1) {
                                red = 233;
                                blue = 31;
                                green = 116;
                            }
                            graphics.setColor(red / 2, green, blue / 2);
                            graphics.fillArc(k3, l3, cellSize / 2, cellSize / 2, 0, 360);
                        }
                    }
                }

                boardDirty = 0;
                boardImage = StringUtil.grabRegion(boardX - 1, 0, boardColumns * cellSize + 1, backBuffer.getHeight());
            } else {
                graphics.drawImage(boardImage, boardX - 1, 0, 20);
            }
            for (int k2 = 1; k2 <= 4; k2++) {
                for (int l2 = 1; l2 <= 4; l2++) {
                    if (currentPiece[k2 - 1][l2 - 1] != 0) {
                        int i3 = k2 + pieceX;
                        int j3 = l2 + pieceY;
                        int k3 = currentPiece[k2 - 1][l2 - 1];
                        int pieceRed = 0;
                        int pieceGreen = 0;
                        int pieceBlue = 0;
                        if (k3 == 1) {
                            pieceRed = 255;
                        }
                        if (k3 == 2) {
                            pieceRed = 128;
                            pieceBlue = 64;
                        }
                        if (k3 == 3) {
                            pieceRed = 255;
                            pieceBlue = 186;
                            pieceGreen = 0;
                        }
                        if (k3 == 4) {
                            pieceRed = 128;
                            pieceBlue = 128;
                            pieceGreen = 0;
                        }
                        if (k3 == 5) {
                            pieceRed = 255;
                            pieceBlue = 255;
                            pieceGreen = 27;
                        }
                        if (k3 == 6) {
                            pieceRed = 233;
                            pieceBlue = 31;
                            pieceGreen = 116;
                        }
                        if (k3 == 8) {
                            pieceRed = 0;
                            pieceBlue = 0;
                            pieceGreen = 0;
                        }
                        if (k3 == 7) {
                            pieceRed = 233;
                            pieceBlue = 62;
                            pieceGreen = 180;
                        }
                        i3--;
                        int j4 = boardX + i3 * cellSize;
                        int k4 = playAreaHeight - boardTopOffset - j3 * cellSize;
                        graphics.setColor(pieceRed, pieceGreen, pieceBlue);
                        graphics.fillArc(j4, k4, cellSize, cellSize, 0, 360);
                        if (k3 == 1) {
                            pieceRed = 233;
                            pieceBlue = 31;
                            pieceGreen = 116;
                        }
                        graphics.setColor(pieceRed / 2, pieceGreen, pieceBlue / 2);
                        graphics.fillArc(j4, k4, cellSize / 2, cellSize / 2, 0, 360);
                    }
                }
            }

            graphics.setColor(255, 255, 255);
            graphics.drawLine(backBuffer.getWidth() - 1, 0, backBuffer.getWidth() - 1, backBuffer.getHeight() - 1);
            canvas.repaint();
            canvas.serviceRepaints();
            Thread.sleep(5);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Generate a random piece type, weighted by difficulty
    private static int randomPieceType() {
        int i = 0;
        int j = (random.nextInt() & 0x7fffffff) % 100 + 1;
        int k = 0;
        if (difficulty == 0) {
            i = 0;
            if (j > 0 && j < 29) {
                i = 0;
                k = -1;
            }
            if (k == 0 && j > 27 && j < 57) {
                i = 1;
                k = -1;
            }
            if (k == 0 && j > 56 && j < 61) {
                i = 2;
                k = -1;
            }
            if (k == 0 && j > 59 && j < 65) {
                i = 3;
                k = -1;
            }
            if (k == 0 && j > 63 && j < 71) {
                i = 4;
                k = -1;
            }
            if (k == 0 && j > 69 && j < 77) {
                i = 5;
                k = -1;
            }
            if (k == 0 && j > 76 && j < 101) {
                i = 6;
                k = -1;
            }
        }
        if (difficulty == 1) {
            i = 1;
            if (j > 0 && j < 21) {
                i = 0;
                k = -1;
            }
            if (k == 0 && j > 19 && j < 41) {
                i = 1;
                k = -1;
            }
            if (k == 0 && j > 39 && j < 46) {
                i = 2;
                k = -1;
            }
            if (k == 0 && j > 45 && j < 51) {
                i = 3;
                k = -1;
            }
            if (k == 0 && j > 49 && j < 66) {
                i = 4;
                k = -1;
            }
            if (k == 0 && j > 64 && j < 81) {
                i = 5;
                k = -1;
            }
            if (k == 0 && j > 79 && j < 101) {
                i = 6;
                k = -1;
            }
        }
        if (difficulty == 2) {
            i = 6;
            if (j > 0 && j < 15) {
                i = 0;
                k = -1;
            }
            if (k == 0 && j > 13 && j < 29) {
                i = 1;
                k = -1;
            }
            if (k == 0 && j > 28 && j < 43) {
                i = 2;
                k = -1;
            }
            if (k == 0 && j > 41 && j < 56) {
                i = 3;
                k = -1;
            }
            if (k == 0 && j > 55 && j < 71) {
                i = 4;
                k = -1;
            }
            if (k == 0 && j > 69 && j < 85) {
                i = 5;
                k = -1;
            }
            if (k == 0 && j > 84 && j < 101) {
                i = 6;
                k = -1;
            }
        }
        if (difficulty == 3) {
            i = 3;
            if (j > 0 && j < 11) {
                i = 0;
                k = -1;
            }
            if (k == 0 && j > 9 && j < 21) {
                i = 1;
                k = -1;
            }
            if (k == 0 && j > 19 && j < 41) {
                i = 2;
                k = -1;
            }
            if (k == 0 && j > 39 && j < 61) {
                i = 3;
                k = -1;
            }
            if (k == 0 && j > 59 && j < 76) {
                i = 4;
                k = -1;
            }
            if (k == 0 && j > 74 && j < 91) {
                i = 5;
                k = -1;
            }
            if (k == 0 && j > 89 && j < 101) {
                i = 6;
                k = -1;
            }
        }
        if (difficulty == 4) {
            i = 4;
            if (j > 0 && j < 5) {
                i = 0;
                k = -1;
            }
            if (k == 0 && j > 4 && j < 9) {
                i = 1;
                k = -1;
            }
            if (k == 0 && j > 7 && j < 36) {
                i = 2;
                k = -1;
            }
            if (k == 0 && j > 34 && j < 63) {
                i = 3;
                k = -1;
            }
            if (k == 0 && j > 61 && j < 77) {
                i = 4;
                k = -1;
            }
            if (k == 0 && j > 75 && j < 91) {
                i = 5;
                k = -1;
            }
            if (k == 0 && j > 89 && j < 101) {
                i = 6;
            }
        }
        return i;
    }

    // Draw the preview of the next piece in the side panel
    private static void drawNextPiece() {
        int red = 0;
        int blue = 0;
        int green = 0;
        int i;
        if (sequenceIndex == 300) {
            i = 0;
        } else {
            i = sequenceIndex;
        }
        int k1 = pieceSequence[i];
        int k = k1;
        if (k1 == 0) {
            k = 7;
        }
        if (k1 == 0) {
            nextPiece[1 - 1][4 - 1] = 0;
            nextPiece[2 - 1][4 - 1] = 0;
            nextPiece[3 - 1][4 - 1] = 0;
            nextPiece[4 - 1][4 - 1] = 0;
            nextPiece[1 - 1][3 - 1] = k;
            nextPiece[2 - 1][3 - 1] = k;
            nextPiece[3 - 1][3 - 1] = 0;
            nextPiece[4 - 1][3 - 1] = 0;
            nextPiece[1 - 1][2 - 1] = k;
            nextPiece[2 - 1][2 - 1] = k;
            nextPiece[3 - 1][2 - 1] = 0;
            nextPiece[4 - 1][2 - 1] = 0;
            nextPiece[1 - 1][1 - 1] = 0;
            nextPiece[2 - 1][1 - 1] = 0;
            nextPiece[3 - 1][1 - 1] = 0;
            nextPiece[4 - 1][1 - 1] = 0;
        }
        if (k1 == 1) {
            nextPiece[1 - 1][4 - 1] = 0;
            nextPiece[2 - 1][4 - 1] = k;
            nextPiece[3 - 1][4 - 1] = 0;
            nextPiece[4 - 1][4 - 1] = 0;
            nextPiece[1 - 1][3 - 1] = 0;
            nextPiece[2 - 1][3 - 1] = k;
            nextPiece[3 - 1][3 - 1] = 0;
            nextPiece[4 - 1][3 - 1] = 0;
            nextPiece[1 - 1][2 - 1] = 0;
            nextPiece[2 - 1][2 - 1] = k;
            nextPiece[3 - 1][2 - 1] = 0;
            nextPiece[4 - 1][2 - 1] = 0;
            nextPiece[1 - 1][1 - 1] = 0;
            nextPiece[2 - 1][1 - 1] = k;
            nextPiece[3 - 1][1 - 1] = 0;
            nextPiece[4 - 1][1 - 1] = 0;
        }
        if (k1 == 2) {
            nextPiece[1 - 1][4 - 1] = k;
            nextPiece[2 - 1][4 - 1] = 0;
            nextPiece[3 - 1][4 - 1] = 0;
            nextPiece[4 - 1][4 - 1] = 0;
            nextPiece[1 - 1][3 - 1] = k;
            nextPiece[2 - 1][3 - 1] = k;
            nextPiece[3 - 1][3 - 1] = 0;
            nextPiece[4 - 1][3 - 1] = 0;
            nextPiece[1 - 1][2 - 1] = 0;
            nextPiece[2 - 1][2 - 1] = k;
            nextPiece[3 - 1][2 - 1] = 0;
            nextPiece[4 - 1][2 - 1] = 0;
            nextPiece[1 - 1][1 - 1] = 0;
            nextPiece[2 - 1][1 - 1] = 0;
            nextPiece[3 - 1][1 - 1] = 0;
            nextPiece[4 - 1][1 - 1] = 0;
        }
        if (k1 == 3) {
            nextPiece[1 - 1][4 - 1] = 0;
            nextPiece[2 - 1][4 - 1] = k;
            nextPiece[3 - 1][4 - 1] = 0;
            nextPiece[4 - 1][4 - 1] = 0;
            nextPiece[1 - 1][3 - 1] = k;
            nextPiece[2 - 1][3 - 1] = k;
            nextPiece[3 - 1][3 - 1] = 0;
            nextPiece[4 - 1][3 - 1] = 0;
            nextPiece[1 - 1][2 - 1] = k;
            nextPiece[2 - 1][2 - 1] = 0;
            nextPiece[3 - 1][2 - 1] = 0;
            nextPiece[4 - 1][2 - 1] = 0;
            nextPiece[1 - 1][1 - 1] = 0;
            nextPiece[2 - 1][1 - 1] = 0;
            nextPiece[3 - 1][1 - 1] = 0;
            nextPiece[4 - 1][1 - 1] = 0;
        }
        if (k1 == 4) {
            nextPiece[1 - 1][4 - 1] = k;
            nextPiece[2 - 1][4 - 1] = 0;
            nextPiece[3 - 1][4 - 1] = 0;
            nextPiece[4 - 1][4 - 1] = 0;
            nextPiece[1 - 1][3 - 1] = k;
            nextPiece[2 - 1][3 - 1] = 0;
            nextPiece[3 - 1][3 - 1] = 0;
            nextPiece[4 - 1][3 - 1] = 0;
            nextPiece[1 - 1][2 - 1] = k;
            nextPiece[2 - 1][2 - 1] = k;
            nextPiece[3 - 1][2 - 1] = 0;
            nextPiece[4 - 1][2 - 1] = 0;
            nextPiece[1 - 1][1 - 1] = 0;
            nextPiece[2 - 1][1 - 1] = 0;
            nextPiece[3 - 1][1 - 1] = 0;
            nextPiece[4 - 1][1 - 1] = 0;
        }
        if (k1 == 5) {
            nextPiece[1 - 1][4 - 1] = 0;
            nextPiece[2 - 1][4 - 1] = k;
            nextPiece[3 - 1][4 - 1] = 0;
            nextPiece[4 - 1][4 - 1] = 0;
            nextPiece[1 - 1][3 - 1] = 0;
            nextPiece[2 - 1][3 - 1] = k;
            nextPiece[3 - 1][3 - 1] = 0;
            nextPiece[4 - 1][3 - 1] = 0;
            nextPiece[1 - 1][2 - 1] = k;
            nextPiece[2 - 1][2 - 1] = k;
            nextPiece[3 - 1][2 - 1] = 0;
            nextPiece[4 - 1][2 - 1] = 0;
            nextPiece[1 - 1][1 - 1] = 0;
            nextPiece[2 - 1][1 - 1] = 0;
            nextPiece[3 - 1][1 - 1] = 0;
            nextPiece[4 - 1][1 - 1] = 0;
        }
        if (k1 == 6) {
            nextPiece[1 - 1][4 - 1] = 0;
            nextPiece[2 - 1][4 - 1] = 0;
            nextPiece[3 - 1][4 - 1] = 0;
            nextPiece[4 - 1][4 - 1] = 0;
            nextPiece[1 - 1][3 - 1] = 0;
            nextPiece[2 - 1][3 - 1] = k;
            nextPiece[3 - 1][3 - 1] = 0;
            nextPiece[4 - 1][3 - 1] = 0;
            nextPiece[1 - 1][2 - 1] = k;
            nextPiece[2 - 1][2 - 1] = k;
            nextPiece[3 - 1][2 - 1] = k;
            nextPiece[4 - 1][2 - 1] = 0;
            nextPiece[1 - 1][1 - 1] = 0;
            nextPiece[2 - 1][1 - 1] = 0;
            nextPiece[3 - 1][1 - 1] = 0;
            nextPiece[4 - 1][1 - 1] = 0;
        }
        graphics.setColor(109, 0, 255);
        int clearScale = RandomUtil.randomBetween(1, 50000);
        graphics.fillRect(1, panelY, panelWidth - 1, 5 * RandomUtil.wholePart(RandomUtil.addFixed(RandomUtil.toFixed(cellSize), clearScale)));
        for (int l2 = 1; l2 <= 4; l2++) {
            for (int k3 = 1; k3 <= 4; k3++) {
                if (nextPiece[l2 - 1][k3 - 1] != 0) {
                    int j3 = l2 + 1;
                    int j2 = nextPiece[l2 - 1][k3 - 1];
                    if (j2 == 1) {
                        red = 255;
                        green = 0;
                        blue = 0;
                    }
                    if (j2 == 2) {
                        red = 128;
                        blue = 64;
                        green = 0;
                    }
                    if (j2 == 3) {
                        red = 255;
                        blue = 186;
                        green = 0;
                    }
                    if (j2 == 4) {
                        red = 128;
                        blue = 128;
                        green = 0;
                    }
                    if (j2 == 5) {
                        red = 255;
                        blue = 255;
                        green = 27;
                    }
                    if (j2 == 6) {
                        red = 233;
                        blue = 31;
                        green = 116;
                    }
                    if (j2 == 8) {
                        red = 0;
                        blue = 0;
                        green = 0;
                    }
                    if (j2 == 7) {
                        red = 233;
                        blue = 62;
                        green = 180;
                    }
                    int i4 = 6 - (k3 + 1);
                    j3--;
                    int cellScale = RandomUtil.randomBetween(1, 50000);
                    int k4 = RandomUtil.wholePart(RandomUtil.addFixed(RandomUtil.toFixed(cellSize), cellScale));
                    int l4 = k4 * 5 / 2 - j3 * k4;
                    int l1 = k4 / 2;
                    if (k1 == 6 | k1 == 1) {
                        l1 = 1;
                    }
                    graphics.setColor(red, green, blue);
                    graphics.fillArc((l1 + scoreX) - l4, panelY + i4 * k4, k4, k4, 0, 360);
                    if (j2 == 1) {
                        red = 233;
                        blue = 31;
                        green = 116;
                    }
                    graphics.setColor(red / 2, green, blue / 2);
                    graphics.fillArc((l1 + scoreX) - l4, panelY + i4 * k4, k4 / 2, k4 / 2, 0, 360);
                }
            }
        }

        graphics.setColor(255, 255, 255);
        int lineScale = RandomUtil.randomBetween(1, 50000);
        graphics.drawLine(0, panelY, 0, panelY + 5 * RandomUtil.wholePart(RandomUtil.addFixed(RandomUtil.toFixed(cellSize), lineScale)));
    }

    // Spawn the next piece of the sequence as the current piece
    private static void spawnPiece() {
        int i = pieceSequence[sequenceIndex];
        pieceType = i;
        int j = i;
        if (i == 0) {
            j = 7;
        }
        if (pieceType == 0) {
            currentPiece[1 - 1][4 - 1] = 0;
            currentPiece[2 - 1][4 - 1] = j;
            currentPiece[3 - 1][4 - 1] = j;
            currentPiece[4 - 1][4 - 1] = 0;
            currentPiece[1 - 1][3 - 1] = 0;
            currentPiece[2 - 1][3 - 1] = j;
            currentPiece[3 - 1][3 - 1] = j;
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
        if (pieceType == 1) {
            currentPiece[1 - 1][4 - 1] = 0;
            currentPiece[2 - 1][4 - 1] = j;
            currentPiece[3 - 1][4 - 1] = 0;
            currentPiece[4 - 1][4 - 1] = 0;
            currentPiece[1 - 1][3 - 1] = 0;
            currentPiece[2 - 1][3 - 1] = j;
            currentPiece[3 - 1][3 - 1] = 0;
            currentPiece[4 - 1][3 - 1] = 0;
            currentPiece[1 - 1][2 - 1] = 0;
            currentPiece[2 - 1][2 - 1] = j;
            currentPiece[3 - 1][2 - 1] = 0;
            currentPiece[4 - 1][2 - 1] = 0;
            currentPiece[1 - 1][1 - 1] = 0;
            currentPiece[2 - 1][1 - 1] = j;
            currentPiece[3 - 1][1 - 1] = 0;
            currentPiece[4 - 1][1 - 1] = 0;
        }
        if (pieceType == 2) {
            currentPiece[1 - 1][4 - 1] = 0;
            currentPiece[2 - 1][4 - 1] = j;
            currentPiece[3 - 1][4 - 1] = 0;
            currentPiece[4 - 1][4 - 1] = 0;
            currentPiece[1 - 1][3 - 1] = 0;
            currentPiece[2 - 1][3 - 1] = j;
            currentPiece[3 - 1][3 - 1] = j;
            currentPiece[4 - 1][3 - 1] = 0;
            currentPiece[1 - 1][2 - 1] = 0;
            currentPiece[2 - 1][2 - 1] = 0;
            currentPiece[3 - 1][2 - 1] = j;
            currentPiece[4 - 1][2 - 1] = 0;
            currentPiece[1 - 1][1 - 1] = 0;
            currentPiece[2 - 1][1 - 1] = 0;
            currentPiece[3 - 1][1 - 1] = 0;
            currentPiece[4 - 1][1 - 1] = 0;
        }
        if (pieceType == 3) {
            currentPiece[1 - 1][4 - 1] = 0;
            currentPiece[2 - 1][4 - 1] = 0;
            currentPiece[3 - 1][4 - 1] = j;
            currentPiece[4 - 1][4 - 1] = 0;
            currentPiece[1 - 1][3 - 1] = 0;
            currentPiece[2 - 1][3 - 1] = j;
            currentPiece[3 - 1][3 - 1] = j;
            currentPiece[4 - 1][3 - 1] = 0;
            currentPiece[1 - 1][2 - 1] = 0;
            currentPiece[2 - 1][2 - 1] = j;
            currentPiece[3 - 1][2 - 1] = 0;
            currentPiece[4 - 1][2 - 1] = 0;
            currentPiece[1 - 1][1 - 1] = 0;
            currentPiece[2 - 1][1 - 1] = 0;
            currentPiece[3 - 1][1 - 1] = 0;
            currentPiece[4 - 1][1 - 1] = 0;
        }
        if (pieceType == 4) {
            currentPiece[1 - 1][4 - 1] = 0;
            currentPiece[2 - 1][4 - 1] = j;
            currentPiece[3 - 1][4 - 1] = 0;
            currentPiece[4 - 1][4 - 1] = 0;
            currentPiece[1 - 1][3 - 1] = 0;
            currentPiece[2 - 1][3 - 1] = j;
            currentPiece[3 - 1][3 - 1] = 0;
            currentPiece[4 - 1][3 - 1] = 0;
            currentPiece[1 - 1][2 - 1] = 0;
            currentPiece[2 - 1][2 - 1] = j;
            currentPiece[3 - 1][2 - 1] = j;
            currentPiece[4 - 1][2 - 1] = 0;
            currentPiece[1 - 1][1 - 1] = 0;
            currentPiece[2 - 1][1 - 1] = 0;
            currentPiece[3 - 1][1 - 1] = 0;
            currentPiece[4 - 1][1 - 1] = 0;
        }
        if (pieceType == 5) {
            currentPiece[1 - 1][4 - 1] = 0;
            currentPiece[2 - 1][4 - 1] = 0;
            currentPiece[3 - 1][4 - 1] = j;
            currentPiece[4 - 1][4 - 1] = 0;
            currentPiece[1 - 1][3 - 1] = 0;
            currentPiece[2 - 1][3 - 1] = 0;
            currentPiece[3 - 1][3 - 1] = j;
            currentPiece[4 - 1][3 - 1] = 0;
            currentPiece[1 - 1][2 - 1] = 0;
            currentPiece[2 - 1][2 - 1] = j;
            currentPiece[3 - 1][2 - 1] = j;
            currentPiece[4 - 1][2 - 1] = 0;
            currentPiece[1 - 1][1 - 1] = 0;
            currentPiece[2 - 1][1 - 1] = 0;
            currentPiece[3 - 1][1 - 1] = 0;
            currentPiece[4 - 1][1 - 1] = 0;
        }
        if (pieceType == 6) {
            currentPiece[1 - 1][4 - 1] = 0;
            currentPiece[2 - 1][4 - 1] = 0;
            currentPiece[3 - 1][4 - 1] = 0;
            currentPiece[4 - 1][4 - 1] = 0;
            currentPiece[1 - 1][3 - 1] = 0;
            currentPiece[2 - 1][3 - 1] = j;
            currentPiece[3 - 1][3 - 1] = 0;
            currentPiece[4 - 1][3 - 1] = 0;
            currentPiece[1 - 1][2 - 1] = j;
            currentPiece[2 - 1][2 - 1] = j;
            currentPiece[3 - 1][2 - 1] = j;
            currentPiece[4 - 1][2 - 1] = 0;
            currentPiece[1 - 1][1 - 1] = 0;
            currentPiece[2 - 1][1 - 1] = 0;
            currentPiece[3 - 1][1 - 1] = 0;
            currentPiece[4 - 1][1 - 1] = 0;
        }
        if (++sequenceIndex == 300) {
            sequenceIndex = 0;
        }
        drawNextPiece();
    }

    // Compact a column so its cells sit without gaps from the first row
    private static void compactColumn(int i) {
        for (int i1 = 1; i1 <= boardRows; i1++) {
            columnScratch[i - 1][i1 - 1] = 0;
        }

        columnHeights[i] = 1;
        for (int j1 = 1; j1 <= boardRows; j1++) {
            if (board[i - 1][j1 - 1] != 0) {
                columnScratch[i - 1][columnHeights[i] - 1] = board[i - 1][j1 - 1];
                columnHeights[i] = columnHeights[i] + 1;
            }
        }

        for (int k1 = 1; k1 <= boardRows; k1++) {
            board[i - 1][k1 - 1] = columnScratch[i - 1][k1 - 1];
        }
    }

    // Check the current piece position; returns -1 when it fits, 0 on a collision
    private static int fits() {
        int flag = -1;
        for (int j1 = 1; j1 <= 4; j1++) {
            for (int k1 = 1; k1 <= 4; k1++) {
                if (currentPiece[j1 - 1][k1 - 1] != 0) {
                    int l1 = pieceX + j1;
                    int i2 = pieceY + k1;
                    if (l1 <= 0) {
                        flag = 0;
                    } else if (l1 > boardColumns) {
                        flag = 0;
                    } else if (i2 <= 0) {
                        flag = 0;
                    } else if (i2 > boardRows) {
                        flag = 0;
                    } else if (board[l1 - 1][i2 - 1] != 0) {
                        flag = 0;
                    }
                }
            }
        }

        return flag;
    }

    // Rotate the current piece clockwise, undoing it when it does not fit
    private static void rotateClockwise() {
        for (int l = 1; l <= 4; l++) {
            for (int i1 = l; i1 <= 4; i1++) {
                int j = currentPiece[l - 1][i1 - 1];
                int k = currentPiece[i1 - 1][l - 1];
                currentPiece[l - 1][i1 - 1] = k;
                currentPiece[i1 - 1][l - 1] = j;
            }
        }
        for (int l = 1; l <= 4; l++) {
            int j = currentPiece[l - 1][1 - 1];
            int k = currentPiece[l - 1][4 - 1];
            currentPiece[l - 1][1 - 1] = k;
            currentPiece[l - 1][4 - 1] = j;
            j = currentPiece[l - 1][2 - 1];
            k = currentPiece[l - 1][3 - 1];
            currentPiece[l - 1][2 - 1] = k;
            currentPiece[l - 1][3 - 1] = j;
        }
        if (~fits() != 0) {
            rotateCounterClockwise();
            return;
        }
        drawBoard();
    }

    // Rotate the current piece counter-clockwise, undoing it when it does not fit
    private static void rotateCounterClockwise() {
        for (int l = 1; l <= 4; l++) {
            for (int i1 = l; i1 <= 4; i1++) {
                int j = currentPiece[l - 1][i1 - 1];
                int k = currentPiece[i1 - 1][l - 1];
                currentPiece[l - 1][i1 - 1] = k;
                currentPiece[i1 - 1][l - 1] = j;
            }
        }
        for (int l = 1; l <= 4; l++) {
            int j = currentPiece[1 - 1][l - 1];
            int k = currentPiece[4 - 1][l - 1];
            currentPiece[1 - 1][l - 1] = k;
            currentPiece[4 - 1][l - 1] = j;
            j = currentPiece[2 - 1][l - 1];
            k = currentPiece[3 - 1][l - 1];
            currentPiece[2 - 1][l - 1] = k;
            currentPiece[3 - 1][l - 1] = j;
        }
        if (~fits() != 0) {
            rotateClockwise();
            return;
        }
        drawBoard();
    }

    // Move the current piece by given offsets; a blocked vertical move lands it
    private static void move(int i, int j) {
        pieceX += i;
        pieceY += j;
        if (~fits() != 0) {
            pieceX -= i;
            pieceY -= j;
            if (j != 0) {
                for (int k1 = 1; k1 <= 4; k1++) {
                    for (int j2 = 1; j2 <= 4; j2++) {
                        if (currentPiece[k1 - 1][j2 - 1] != 0) {
                            board[k1 + pieceX - 1][j2 + pieceY - 1] = currentPiece[k1 - 1][j2 - 1];
                        }
                    }
                }

                if (gameMode == 1) {
                    int lineScore = 1;
                    for (int l2 = 1; l2 <= boardRows; l2++) {
                        int full = -1;
                        for (int j3 = 1; j3 <= boardColumns; j3++) {
                            if (board[j3 - 1][l2 - 1] == 0) {
                                full = 0;
                            }
                        }

                        if (full != 0) {
                            for (int k3 = l2 + 1; k3 <= boardRows; k3++) {
                                for (int l3 = 1; l3 <= boardColumns; l3++) {
                                    board[l3 - 1][(k3 - 1) - 1] = board[l3 - 1][k3 - 1];
                                }
                            }

                            for (int i4 = 1; i4 <= boardColumns; i4++) {
                                board[i4 - 1][boardRows - 1] = 0;
                            }

                            pointsEarned += lineScore;
                            if (lineScore == 1) {
                                lineScore = 3;
                            } else if (lineScore >= 3) {
                                lineScore = 5;
                            }
                            drawScorePanel();
                            l2--;
                        }
                    }
                }
                if (gameMode == 2) {
                    int lineScore = 1;
                    for (int l2 = 1; l2 <= boardRows; l2++) {
                        int full = -1;
                        for (int j3 = 1; j3 <= boardColumns; j3++) {
                            if (board[j3 - 1][l2 - 1] == 0) {
                                full = 0;
                            }
                        }

                        if (full != 0) {
                            int k3 = l2;
                            do {
                                for (int l3 = 1; l3 <= boardColumns; l3++) {
                                    board[l3 - 1][k3 - 1] = board[l3 - 1][(k3 - 1) - 1];
                                }
                            } while (--k3 != 1);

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
                if (gameMode == 3) {
                    int lineScore = 1;
                    for (int l2 = 1; l2 <= boardColumns; l2++) {
                        int full = -1;
                        for (int j3 = 1; j3 <= boardRows - 6; j3++) {
                            if (board[l2 - 1][j3 - 1] == 0) {
                                full = 0;
                            }
                        }

                        if (full != 0) {
                            if (l2 != 1) {
                                compactColumn(l2 - 1);
                            }
                            if (l2 == 1) {
                                compactColumn(l2 + 1);
                            }
                            for (int l3 = 1; l3 <= boardRows; l3++) {
                                for (int i4 = l2 + 1; i4 <= boardColumns; i4++) {
                                    board[(i4 - 1) - 1][l3 - 1] = board[i4 - 1][l3 - 1];
                                }
                            }

                            for (int j4 = 1; j4 <= boardRows; j4++) {
                                board[boardColumns - 1][j4 - 1] = 0;
                            }

                            pointsEarned += lineScore;
                            if (lineScore == 1) {
                                lineScore = 3;
                            } else if (lineScore >= 3) {
                                lineScore = 5;
                            }
                            drawScorePanel();
                            l2--;
                        }
                    }
                }
                if (gameMode == 2) {
                    pieceY = 1;
                } else {
                    pieceY = boardRows - 4;
                }
                pieceX = (boardColumns - 4) / 2;
                frameDelay = (20 - level) * 25;
                spawnPiece();
                boardDirty = -1;
                drawBoard();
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
        drawBoard();
    }

    // Handle key input
    private static void handleKeys() {
        int i = FW.takeKeyCode();
        int j = i != 0 ? canvas.getGameAction(i) : 0;
        if (j == 1) {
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
        if (j == 8 && pieceType != 0) {
            rotateCounterClockwise();
        }
        if (j == 6) {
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
        if (j == 2) {
            move(-1, 0);
        }
        if (j == 5) {
            move(1, 0);
        }
    }

    // Write preferences to a new store, otherwise read them from it
    private static void syncPreferences() {
        RecordStore rs;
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
            level = StringUtil.parseInt(RecordStoreUtil.getRecord(rs, 7));
            reverseControls = StringUtil.parseInt(RecordStoreUtil.getRecord(rs, 8));
        }
        RecordStoreUtil.closeStore(rs);
    }

    // Show the preferences screen
    private static void showPreferences() {
        int i5 = 0;
        int j5 = 0;
        int k5 = 0;
        int i6 = 0;
        int j6 = 0;
        int k6 = 0;
        int l6 = 0;
        int m6 = 0;
        int l7 = 0;
        int i8 = 0;
        int j8 = 0;
        int j9 = 0;
        int k9 = 0;
        FW.form = new Form(new String());
        FW.form.setCommandListener(FW.midlet);
        FW.currentDisplayable = FW.form;
        FW.form.setTitle("Frutrix: Preferences");
        String s = modeNames[gameMode - 1];
        int l4 = PromptUtil.createChoice(new StringBuffer().append("Game Mode: ").append(s).toString(), 1);
        if (gameMode == 1) {
            i5 = PromptUtil.addChoice(l4, "Standard");
            j5 = PromptUtil.addChoice(l4, "Gravity");
            k5 = PromptUtil.addChoice(l4, "Towers");
        }
        if (gameMode == 2) {
            j5 = PromptUtil.addChoice(l4, "Gravity");
            i5 = PromptUtil.addChoice(l4, "Standard");
            k5 = PromptUtil.addChoice(l4, "Towers");
        }
        if (gameMode == 3) {
            k5 = PromptUtil.addChoice(l4, "Towers");
            i5 = PromptUtil.addChoice(l4, "Standard");
            j5 = PromptUtil.addChoice(l4, "Gravity");
        }
        s = difficultyNames[difficulty];
        int l5 = PromptUtil.createChoice(new StringBuffer().append("Difficulty: ").append(s).toString(), 1);
        if (difficulty == 0) {
            i6 = PromptUtil.addChoice(l5, "Easiest");
            j6 = PromptUtil.addChoice(l5, "Easy");
            k6 = PromptUtil.addChoice(l5, "Medium");
            l6 = PromptUtil.addChoice(l5, "Hard");
            m6 = PromptUtil.addChoice(l5, "Hardest");
        }
        if (difficulty == 1) {
            j6 = PromptUtil.addChoice(l5, "Easy");
            i6 = PromptUtil.addChoice(l5, "Easiest");
            k6 = PromptUtil.addChoice(l5, "Medium");
            l6 = PromptUtil.addChoice(l5, "Hard");
            m6 = PromptUtil.addChoice(l5, "Hardest");
        }
        if (difficulty == 2) {
            k6 = PromptUtil.addChoice(l5, "Medium");
            i6 = PromptUtil.addChoice(l5, "Easiest");
            j6 = PromptUtil.addChoice(l5, "Easy");
            l6 = PromptUtil.addChoice(l5, "Hard");
            m6 = PromptUtil.addChoice(l5, "Hardest");
        }
        if (difficulty == 3) {
            l6 = PromptUtil.addChoice(l5, "Hard");
            i6 = PromptUtil.addChoice(l5, "Easiest");
            j6 = PromptUtil.addChoice(l5, "Easy");
            k6 = PromptUtil.addChoice(l5, "Medium");
            m6 = PromptUtil.addChoice(l5, "Hardest");
        }
        if (difficulty == 4) {
            m6 = PromptUtil.addChoice(l5, "Hardest");
            j6 = PromptUtil.addChoice(l5, "Easy");
            i6 = PromptUtil.addChoice(l5, "Easiest");
            k6 = PromptUtil.addChoice(l5, "Medium");
            l6 = PromptUtil.addChoice(l5, "Hard");
        }
        s = backgroundNames[backgroundIndex];
        int k7 = PromptUtil.createChoice(new StringBuffer().append("Background Colour: ").append(s).toString(), 1);
        if (backgroundIndex == 0) {
            l7 = PromptUtil.addChoice(k7, "Black");
            i8 = PromptUtil.addChoice(k7, "White");
            j8 = PromptUtil.addChoice(k7, "Surprise");
        }
        if (backgroundIndex == 1) {
            i8 = PromptUtil.addChoice(k7, "White");
            l7 = PromptUtil.addChoice(k7, "Black");
            j8 = PromptUtil.addChoice(k7, "Surprise");
        }
        if (backgroundIndex == 2) {
            j8 = PromptUtil.addChoice(k7, "Surprise");
            l7 = PromptUtil.addChoice(k7, "Black");
            i8 = PromptUtil.addChoice(k7, "White");
        }
        s = yesNoNames[reverseControls];
        int i9 = PromptUtil.createChoice(new StringBuffer().append("Reverse Up/Down controls in gravity mode?: ").append(s).toString(), 1);
        if (reverseControls == 0) {
            j9 = PromptUtil.addChoice(i9, "Yes");
            k9 = PromptUtil.addChoice(i9, "No");
        }
        if (reverseControls == 1) {
            k9 = PromptUtil.addChoice(i9, "No");
            j9 = PromptUtil.addChoice(i9, "Yes");
        }
        String levelString = new StringBuffer().append(level).toString();
        int l9 = PromptUtil.prompt("Starting Level", levelString, 2, 2);
        backCommand = new Command("Back", 7, 1);
        okCommand = new Command("OK", 1, 1);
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
            if ((level = StringUtil.parseInt(PromptUtil.getText(l9))) > 19) {
                level = 20;
            }
            if (level < 1) {
                level = 1;
            }
            if (PromptUtil.isSelected(l4, i5) != 0) {
                gameMode = 1;
            }
            if (PromptUtil.isSelected(l4, j5) != 0) {
                gameMode = 2;
            }
            if (PromptUtil.isSelected(l4, k5) != 0) {
                gameMode = 3;
            }
            if (PromptUtil.isSelected(l5, i6) != 0) {
                difficulty = 0;
            }
            if (PromptUtil.isSelected(l5, j6) != 0) {
                difficulty = 1;
            }
            if (PromptUtil.isSelected(l5, k6) != 0) {
                difficulty = 2;
            }
            if (PromptUtil.isSelected(l5, l6) != 0) {
                difficulty = 3;
            }
            if (PromptUtil.isSelected(l5, m6) != 0) {
                difficulty = 4;
            }
            if (PromptUtil.isSelected(k7, l7) != 0) {
                backgroundIndex = 0;
            }
            if (PromptUtil.isSelected(k7, i8) != 0) {
                backgroundIndex = 1;
            }
            if (PromptUtil.isSelected(k7, j8) != 0) {
                backgroundIndex = 2;
            }
            if (PromptUtil.isSelected(i9, j9) != 0) {
                reverseControls = 0;
            }
            if (PromptUtil.isSelected(i9, k9) != 0) {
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
            if (backgroundIndex == 2) {
                bgRed = (random.nextInt() & 0x7fffffff) % 254 + 1;
                bgGreen = (random.nextInt() & 0x7fffffff) % 254 + 1;
                bgBlue = (random.nextInt() & 0x7fffffff) % 254 + 1;
            }
        }
        FW.currentDisplayable.removeCommand(backCommand);
        FW.currentDisplayable.removeCommand(okCommand);
        FW.form = new Form(new String());
        FW.form.setCommandListener(FW.midlet);
        Display.getDisplay(FW.midlet).setCurrent(FW.form);
        FW.currentDisplayable = FW.form;
    }

    // Initialize default values
    private static void initDefaults() {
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
        boardColumns = 10;
        boardRows = 15;
        yesNoNames[0] = "Yes";
        yesNoNames[1] = "No";
        difficulty = 0;
        gameMode = 1;
        reverseControls = 0;
        level = 1;
        piecesThisLevel = 0;
        levelThreshold = 21 + (4 - difficulty) * 10;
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
        throw (T) thrown;
    }
}
