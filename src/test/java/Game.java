/*
 * Drives the game as a player would. start launches MicroEmulator headless with record stores in
 * memory, finds the BloodMid it started, and wraps that MIDlet's canvas and display. Every input,
 * and every read of the lists, sprites or stores, goes through serially, so it never runs
 * alongside the 150 ms game loop. The higher-level moves (fight, standInReach, clearLevel and
 * defeat) are built from press, hold and frames, and waitFor repeats them until a condition holds.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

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
        // Loading the game through the system class loader lets the instanceof check and the cast
        // below match the test's own BloodMid class.
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "BloodMid"});
        final BloodMid[] found = new BloodMid[1];
        // The wait also requires the canvas, because startApp builds it and the Game constructor
        // copies the reference only once.
        waitFor("BloodMid to start", 10000, () -> MIDletBridge.getCurrentMIDlet() instanceof BloodMid
                && (found[0] = (BloodMid) MIDletBridge.getCurrentMIDlet()).gameCanvas != null);
        return new Game(found[0]);
    }

    /** Starts the game and skips the loading image, then waits for the main menu. */
    static Game toMenu() {
        Game game = start();
        // Key 5 is sent only once state 1, the loading image, is up, since that screen is the one
        // that takes a key to skip ahead.
        game.waitFor("the loading image", 5000, () -> game.canvas.state == 1);
        game.press(GameCanvas.KEY_NUM5);
        game.waitForMenu();
        return game;
    }

    void waitForMenu() {
        waitFor("the main menu", 10000, () -> canvas.state == 4 && current() == canvas.mainMenu);
    }

    Displayable current() {
        return display.getCurrent();
    }

    /** Runs on the display's event thread, between two frames. */
    void serially(Runnable action) {
        // The lock and the flag outlive the callback, so the test thread can wait for the action
        // to finish.
        final Object done = new Object();
        final boolean[] ran = new boolean[1];
        // callSerially queues the action on the event thread, the same thread that delivers keys
        // and paints, so game state never changes in the middle of a frame.
        display.callSerially(() -> {
            action.run();
            synchronized (done) {
                ran[0] = true;
                done.notifyAll();
            }
        });
        synchronized (done) {
            // The wait runs in 100 ms slices for up to 5 s. The flag, not the wake-up, ends the
            // loop, so a notify sent before this wait began is still seen.
            long end = System.currentTimeMillis() + 5000;
            while (!ran[0] && System.currentTimeMillis() < end) {
                try {
                    done.wait(100);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        // An action that threw never sets ran, so its failure shows up here as this timeout.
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

    /** Picks an item of a List and selects it, as the phone's select key does. */
    void choose(List list, int index) {
        serially(() -> {
            // Selecting an item fires no command by itself, so the List's select command is passed
            // to the canvas by hand.
            list.setSelectedIndex(index, true);
            canvas.commandAction(List.SELECT_COMMAND, list);
        });
    }

    void command(Displayable screen, Command command) {
        serially(() -> canvas.commandAction(command, screen));
    }

    /** Waits about n frames of the game's 150 ms loop. */
    void frames(int n) {
        // The extra 20 ms lets the last of the n frames run; for example, 3 frames wait 470 ms.
        sleep(150L * n + 20);
    }

    /** Starts a new game from the main menu and waits for play on level 0. */
    void newGame() {
        choose(canvas.mainMenu, 0);
        // State 11 alone is not enough here; started and enemiesSorted must also be set before the
        // tests look for enemies.
        waitFor("play", 5000, () -> canvas.state == 11 && canvas.started && canvas.enemiesSorted);
    }

    /** Holds a key for about n frames, as a player keeps a direction down. */
    void hold(int key, int n) {
        press(key);
        frames(n);
        release(key);
    }

    /** The nearest enemy in play, or null when none is left on the screen. */
    Enemy nearestEnemy() {
        Enemy nearest = null;
        // Taken between two frames: paint sorts the list by emptying and refilling it.
        Object[][] taken = new Object[1][];
        serially(() -> {
            taken[0] = new Object[canvas.sprites.size()];
            canvas.sprites.copyInto(taken[0]);
        });
        Object[] sprites = taken[0];
        for (Object sprite : sprites) {
            Enemy enemy = (Enemy) sprite;
            // Sprites of type 0 are skipped. A candidate must be alive and lie less than
            // screenWidth + 10 px right of cameraX, and it replaces the current pick when its x
            // distance from the player is smaller.
            if (enemy.type != 0 && enemy.alive && enemy.x - canvas.cameraX < canvas.screenWidth + 10
                    && (nearest == null || Math.abs(enemy.x - canvas.player.x) < Math.abs(nearest.x - canvas.player.x))) {
                nearest = enemy;
            }
        }
        return nearest;
    }

    /**
     * One move of a player who fights: steps into line with the enemy, then into reach, then
     * punches (a bare-handed punch hits from 10 px behind to 23 px ahead, within 8 px of depth).
     */
    void fight(Enemy enemy) {
        Enemy player = canvas.player;
        int dx = enemy.x - player.x;
        int dy = enemy.y - player.y;
        // Depth comes first: more than 6 px away, the player steps up with 2 or down with 8, but
        // never past the 100 and 124 limits, where holding the key would not move.
        if (dy < -6 && player.y > 100) {
            hold(GameCanvas.KEY_NUM2, 1);
        } else if (dy > 6 && player.y < 124) {
            hold(GameCanvas.KEY_NUM8, 1);
        } else if (dx > 20) {
            hold(GameCanvas.KEY_NUM6, 1);
        } else if (dx < -8) {
            hold(GameCanvas.KEY_NUM4, 1);
        } else {
            // Key 1 is pressed without a release, since a punch plays once per press, as MoveTest
            // shows.
            press(GameCanvas.KEY_NUM1);
            frames(1);
        }
    }

    /**
     * Stands where the nearest enemy can strike: level with it or just above, and at most 10 px
     * left of it. Returns true once there.
     */
    boolean standInReach() {
        Enemy player = canvas.player;
        Enemy enemy = nearestEnemy();
        int dx = enemy.x - player.x;
        int dy = enemy.y - player.y;
        // The player is in place when dy is 0 to 8 and dx is 0 to 10. For example, dy 0 with dx 14
        // holds 6 for one frame, and dx -3 holds 4.
        if (dy < 0 || dy > 8) {
            hold(dy < 0 ? GameCanvas.KEY_NUM2 : GameCanvas.KEY_NUM8, 1);
        } else if (dx < 0 || dx > 10) {
            hold(dx < 0 ? GameCanvas.KEY_NUM4 : GameCanvas.KEY_NUM6, 1);
        } else {
            // Once in place, one idle frame lets the enemy act before true is returned.
            frames(1);
            return true;
        }
        return false;
    }

    /** Fights every enemy of the level and walks on until the shop opens. */
    void clearLevel() {
        waitFor("the end of the level", 40000, () -> {
            // Outside play (state 11) the loop stops moving and succeeds only on state 32. Any
            // other state, such as a prompt, keeps it waiting until it times out.
            if (canvas.state != 11) {
                return canvas.state == 32;
            }
            Enemy enemy = nearestEnemy();
            if (enemy != null) {
                fight(enemy);
            } else {
                // With no enemy on screen, the player walks right for two frames to go on through
                // the level.
                hold(GameCanvas.KEY_NUM6, 2);
            }
            return false;
        });
    }

    /** Stores progress as an earlier run of the game left it: record 1 of "mpp", level then lives. */
    void savedProgress(int level, int lives) {
        serially(() -> {
            try {
                RecordStore store = RecordStore.openRecordStore("mpp", true);
                // Level comes first, then lives, one byte each; ChargeSuccessTest reads the same
                // layout back as [0, 3].
                byte[] record = {(byte) level, (byte) lives};
                // The store is created on first use. Its first added record is record 1, which
                // later calls overwrite.
                if (store.getNumRecords() == 0) {
                    store.addRecord(record, 0, 2);
                } else {
                    store.setRecord(1, record, 0, 2);
                }
                store.closeRecordStore();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Record 1 of a record store, as the game wrote it. */
    byte[] record(String name) {
        byte[][] read = new byte[1][];
        serially(() -> {
            try {
                // With false, a store the game never wrote fails the test here instead of reading
                // as empty.
                RecordStore store = RecordStore.openRecordStore(name, false);
                read[0] = store.getRecord(1);
                store.closeRecordStore();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        return read[0];
    }

    /** Fights one enemy until it has fallen for good. */
    void defeat(Enemy enemy, long millis) {
        waitFor("the enemy to fall", millis, () -> {
            // While the enemy is in state 13 or 14 (14 is the fall that FightTest records as
            // down), the player waits instead of stepping or punching.
            if (enemy.state != 14 && enemy.state != 13) {
                fight(enemy);
            }
            return !enemy.alive;
        });
    }

    /** Opens the in-play menu with the left soft key and picks one of its items. */
    void inPlayMenu(int item) {
        press(-6);
        waitFor("the in-play menu", 2000, () -> current() == canvas.subMenu && canvas.subMenu != null);
        choose(canvas.subMenu, item);
    }

    interface Condition {
        boolean holds();
    }

    static void waitFor(String what, long millis, Condition condition) {
        long end = System.currentTimeMillis() + millis;
        // The condition runs on the test thread, and the deadline is checked only after it fails.
        // A condition that itself plays frames, such as one that calls fight, can therefore
        // overrun millis by its own length.
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            sleep(10);
        }
    }

    static void sleep(long millis) {
        // Turns an interrupt into a test failure, so callers need not declare it.
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
