import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

// Drives the game as its host does: MicroEmulator's headless host starts the MIDlet,
// commands are posted through the MIDlet, keys pressed on the canvas, and the screen and game state are read
final class Host {

    // Starts the MIDlet on the test's own classes and waits for the title screen
    static void start(String rms) {
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"--rms", rms, "--appclassloader", "system", "Frutrix"});
        waitFor(() -> command("Start") != null);
    }

    // Exit on the title screen; the host then shows its launcher in place of the ended MIDlet
    static void exitMidlet() {
        press("Exit");
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != FW.midlet);
    }

    // A new start of the suite: a phone loads its classes anew, so the link to the ended MIDlet goes
    static void restart(String rms) {
        FW.midlet = null;
        start(rms);
    }

    // The host pauses the MIDlet, as a phone does for a call
    static void pause() {
        MIDletBridge.getMIDletAccess(FW.midlet).pauseApp();
        sleep(100);
    }

    static void resume() {
        try {
            MIDletBridge.getMIDletAccess(FW.midlet).startApp();
        } catch (MIDletStateChangeException e) {
            throw new AssertionError(e);
        }
    }

    static void startGame() {
        press("Start");
        waitFor(() -> command("Freeze") != null);
    }

    // Leaves the game for the title screen
    static void exitGame() {
        press("Exit");
        waitFor(() -> command("Start") != null);
    }

    // Opens Preferences, picks the named choices, types the starting level and presses OK
    static void setPreferences(String level, String... choices) {
        fillPreferences("OK", level, choices);
    }

    // As setPreferences, but leaves the form with the given command
    static void fillPreferences(String leaveWith, String level, String... choices) {
        press("Preferences");
        waitFor(() -> showing("Frutrix: Preferences") && command("OK") != null);
        Form form = (Form) FW.currentDisplayable;
        for (int i = 0; i < form.size(); i++) {
            Item item = form.get(i);
            if (item instanceof TextField) {
                ((TextField) item).setString(level);
            } else {
                ChoiceGroup group = (ChoiceGroup) item;
                for (int k = 0; k < group.size(); k++) {
                    for (String choice : choices) {
                        if (group.getString(k).equals(choice)) {
                            group.setSelectedIndex(k, true);
                        }
                    }
                }
            }
        }
        press(leaveWith);
        waitFor(() -> command("Start") != null);
    }

    // With the game paused: the falling piece becomes an upright bar in column x + 1 (from 0) at height y,
    // and gravity waits, so that only the keys move it
    static void uprightPiece(int x, int y) {
        int[][] piece = get("currentPiece");
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                piece[i][j] = i == 1 ? 1 : 0;
            }
        }
        set("pieceType", 1);
        set("pieceX", x);
        set("pieceY", y);
        set("frameDelay", 1000000);
        set("boardDirty", -1);
    }

    // Fills a row of the board but for column 4, the column of a bar placed at x = 3; returns the board
    static int[][] fillRowBesideTheBar(int row) {
        int[][] board = get("board");
        for (int column = 0; column < 10; column++) {
            board[column][row] = column == 4 ? 0 : 3;
        }
        return board;
    }

    static boolean upright() {
        int[][] piece = get("currentPiece");
        return piece[1][0] * piece[1][1] * piece[1][2] * piece[1][3] != 0;
    }

    static boolean lying() {
        int[][] piece = get("currentPiece");
        return piece[0][2] * piece[1][2] * piece[2][2] * piece[3][2] != 0;
    }

    static int pieceY() {
        return Host.<Integer>get("pieceY");
    }

    // Every record of a store, as text
    static String[] records(String name) {
        try {
            RecordStore rs = RecordStore.openRecordStore(name, false);
            String[] records = new String[rs.getNumRecords()];
            for (int i = 0; i < records.length; i++) {
                records[i] = new String(rs.getRecord(i + 1));
            }
            rs.closeRecordStore();
            return records;
        } catch (RecordStoreException e) {
            throw new AssertionError(e);
        }
    }

    static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out; screen: " + screen() + " x=" + get("pieceX") + " y=" + get("pieceY") + " key=" + FrutrixCanvas.keyCode + " paused=" + FW.paused + " delay=" + get("frameDelay") + " score=" + get("totalScore") + " t=" + get("pieceType"));
            }
            sleep(10);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    // The command with that label on the current screen, or null
    static Command command(String label) {
        Displayable displayable = FW.currentDisplayable;
        if (displayable == null) {
            return null;
        }
        Vector commands = (Vector) invoke(Displayable.class, displayable, "getCommands");
        for (int i = 0; i < commands.size(); i++) {
            Command command = (Command) commands.elementAt(i);
            if (command.getLabel().equals(label)) {
                return command;
            }
        }
        return null;
    }

    // Presses the soft key of that command once it is on the screen
    static void press(String label) {
        waitFor(() -> command(label) != null);
        FW.midlet.commandAction(command(label), FW.currentDisplayable);
    }

    // Types on the keypad as in the window, once the form is shown: each key goes through MicroEmulator's input
    // method to the focused text field (the same key twice in a row would be taken as multi-tap)
    static void type(String keys) {
        waitFor(() -> FW.currentDisplayable.isShown());
        J2SEInputMethod input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
        for (char key : keys.toCharArray()) {
            for (Object o : DeviceFactory.getDevice().getButtons()) {
                J2SEButton button = (J2SEButton) o;
                if (button.getKeyCode() == key) {
                    input.buttonPressed(button, '\0');
                    input.buttonReleased(button, '\0');
                    break;
                }
            }
        }
    }

    // Back from a screen of the title's menu
    static void backToTitle() {
        press("Back");
        waitFor(() -> FW.currentDisplayable == FrutrixCanvas.canvas && command("Start") != null);
    }

    // Presses the key of a game action and waits until the game has handled it
    static void key(int gameAction) {
        FrutrixCanvas.canvas.keyPressed(FrutrixCanvas.canvas.getKeyCode(gameAction));
        waitFor(() -> FrutrixCanvas.keyCode == 0);
        sleep(20);
    }

    // The title and the text of every item of the current form
    static String screen() {
        Displayable displayable = FW.currentDisplayable;
        if (!(displayable instanceof Form)) {
            return String.valueOf(displayable);
        }
        Form form = (Form) displayable;
        StringBuilder text = new StringBuilder(String.valueOf(form.getTitle()));
        for (int i = 0; i < form.size(); i++) {
            Item item = form.get(i);
            if (item instanceof StringItem) {
                text.append('|').append(((StringItem) item).getText());
            } else if (item.getLabel() != null) {
                text.append('|').append(item.getLabel());
            }
        }
        return text.toString();
    }

    // Only a screen the game has shown is read: a form is shown once it is built
    static boolean showing(String text) {
        Displayable displayable = FW.currentDisplayable;
        return displayable != null && displayable.isShown() && screen().contains(text);
    }

    @SuppressWarnings("unchecked")
    static <T> T get(String name) {
        try {
            Field field = FrutrixCanvas.class.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void set(String name, Object value) {
        try {
            Field field = FrutrixCanvas.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    // Calls a method of the game that takes ints
    static Object call(String name, int... args) {
        Class[] types = new Class[args.length];
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            types[i] = int.class;
            values[i] = args[i];
        }
        return invoke(FrutrixCanvas.class, null, name, types, values);
    }

    private static Object invoke(Class type, Object target, String name) {
        return invoke(type, target, name, new Class[0], new Object[0]);
    }

    private static Object invoke(Class type, Object target, String name, Class[] types, Object[] values) {
        try {
            Method method = type.getDeclaredMethod(name, types);
            method.setAccessible(true);
            return method.invoke(target, values);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
