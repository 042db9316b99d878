import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

// The MIDlet the phone starts: sets up the shared state and runs the game on a thread of its own
public final class Frutrix extends MIDlet implements CommandListener {

    protected void startApp() {
        if (FW.midlet != null) {
            FW.paused = 0;
            return;
        }
        FW.midlet = this;
        FW.form = new Form("");
        FW.form.setCommandListener(this);
        FrutrixCanvas canvas = new FrutrixCanvas();
        FrutrixCanvas.canvas = canvas;
        canvas.setCommandListener(this);
        // In full-screen mode MicroEmulator hands the soft keys to the canvas as key codes, so no Command could be reached
        canvas.setFullScreenMode(false);
        FrutrixCanvas.backBuffer = Image.createImage(canvas.getWidth(), canvas.getHeight());
        FrutrixCanvas.graphics = FrutrixCanvas.backBuffer.getGraphics();
        new Thread(canvas).start();
    }

    protected void pauseApp() {
        FW.paused = -1;
    }

    protected void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    public void commandAction(final Command command, Displayable displayable) {
        // Posted behind the host's pending screen events: MicroEmulator reads a screen's commands while showing it,
        // and its event thread dies when the game thread removes one meanwhile
        Display.getDisplay(this).callSerially(new Runnable() {
            public void run() {
                FW.postCommand(command);
            }
        });
    }
}
