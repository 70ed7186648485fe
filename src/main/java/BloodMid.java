/*
 * Entry point for the game: the first startApp creates the one GameCanvas, bound to this MIDlet,
 * and every startApp puts it on the display. The public gameCanvas field stays null until that
 * first call, and pause and destroy do nothing here.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: shows GameCanvas, which runs the whole game and ends the program itself through
 * notifyDestroyed.
 */
public final class BloodMid extends MIDlet {
    public GameCanvas gameCanvas;

    // startApp runs again after a pause, so the canvas is built only once.
    public final void startApp() {
        if (this.gameCanvas == null) {
            this.gameCanvas = new GameCanvas(this);
        }
        Display.getDisplay(this).setCurrent(this.gameCanvas);
    }

    public final void pauseApp() {
    }

    public final void destroyApp(final boolean unconditional) {
    }
}
