import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

// State shared by the MIDlet, the host's event thread and the game thread
public final class FW {

    public static Frutrix midlet;
    public static Form form;
    public static Displayable currentDisplayable;
    public static volatile int paused;
    // Written by the host's event thread, read by the game thread
    public static volatile Command pendingCommand;

    // Posts a command from the host's event thread
    public static synchronized void postCommand(Command command) {
        pendingCommand = command;
    }

    // Clears the pending command only while it is still the one just read
    public static synchronized void clearCommand(Command command) {
        if (pendingCommand == command) {
            pendingCommand = null;
        }
    }

    // Stores a key press from the host's event thread for the game thread
    public static synchronized void postKeyCode(int code) {
        FrutrixCanvas.keyCode = code;
    }

    // Takes the stored key press, so that one pressed meanwhile waits for the next turn
    public static synchronized int takeKeyCode() {
        int code = FrutrixCanvas.keyCode;
        FrutrixCanvas.keyCode = 0;
        return code;
    }
}
