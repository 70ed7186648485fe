import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs BloodMid in MicroEmulator without a window, as the README's start command does with one,
 * and drives it as a player: keys on the canvas, commands on the Lists and Forms. MicroEmulator
 * keeps static state, so each test class (a JVM of its own) starts the game once.
 */
final class Game {
    final BloodMid midlet;
    final GameCanvas canvas;
    final Display display;

    private Game(BloodMid midlet) {
        this.midlet = midlet;
        this.canvas = midlet.gameCanvas;
        this.display = Display.getDisplay(midlet);
    }

    static Game start() {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "BloodMid"});
        final BloodMid[] found = new BloodMid[1];
        waitFor("BloodMid to start", 10000, () -> MIDletBridge.getCurrentMIDlet() instanceof BloodMid
                && (found[0] = (BloodMid) MIDletBridge.getCurrentMIDlet()).gameCanvas != null);
        return new Game(found[0]);
    }

    /** Starts the game and skips the loading image, then waits for the main menu. */
    static Game toMenu() {
        Game game = start();
        game.waitFor("the loading image", 5000, () -> game.canvas.state == 1);
        game.press(GameCanvas.KEY_NUM5);
        game.waitForMenu();
        return game;
    }

    void waitForMenu() {
        waitFor("the main menu", 10000, () -> current() == canvas.mainMenu);
    }

    Displayable current() {
        return display.getCurrent();
    }

    /** Runs on the display's event thread, between two frames. */
    void serially(Runnable action) {
        final Object done = new Object();
        final boolean[] ran = new boolean[1];
        display.callSerially(() -> {
            action.run();
            synchronized (done) {
                ran[0] = true;
                done.notifyAll();
            }
        });
        synchronized (done) {
            long end = System.currentTimeMillis() + 5000;
            while (!ran[0] && System.currentTimeMillis() < end) {
                try {
                    done.wait(100);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        if (!ran[0]) {
            throw new AssertionError("the event thread did not run the action");
        }
    }

    void press(int key) {
        serially(() -> canvas.keyPressed(key));
    }

    void release(int key) {
        serially(() -> canvas.keyReleased(key));
    }

    /** Presses a key and lets it go a frame later, as a quick tap does. */
    void tap(int key) {
        press(key);
        frames(1);
        release(key);
    }

    /** Picks an item of a List and selects it, as the phone's select key does. */
    void choose(List list, int index) {
        serially(() -> {
            list.setSelectedIndex(index, true);
            canvas.commandAction(List.SELECT_COMMAND, list);
        });
    }

    void command(Displayable screen, Command command) {
        serially(() -> canvas.commandAction(command, screen));
    }

    /** Waits about n frames of the game's 150 ms loop. */
    void frames(int n) {
        sleep(150L * n + 20);
    }

    /** Starts a new game from the main menu and waits for play on level 0. */
    void newGame() {
        choose(canvas.mainMenu, 0);
        waitFor("play", 5000, () -> canvas.state == 11 && canvas.started && canvas.enemiesSorted);
    }

    interface Condition {
        boolean holds();
    }

    static void waitFor(String what, long millis, Condition condition) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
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
}
