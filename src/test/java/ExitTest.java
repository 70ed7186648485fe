/*
 * Checks that exit shows an image for a while before the MIDlet is destroyed. The exits helper,
 * shared with ExitFromPlayTest, watches exitTimer and MicroEmulator's current MIDlet.
 */
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    /** Shows the exit image for about 20 frames, then the MIDlet is destroyed. */
    static void exits(Game game) {
        Game.waitFor("the exit image", 2000, () -> game.canvas.exitTimer > 1);
        assertSame(game.midlet, MIDletBridge.getCurrentMIDlet());
        // After twelve more frames the timer is past 10 and the MIDlet is still current, so
        // destruction only comes later in the timer's run.
        game.frames(12);
        assertTrue(game.canvas.exitTimer > 10);
        assertSame(game.midlet, MIDletBridge.getCurrentMIDlet());
        Game.waitFor("the MIDlet to be destroyed", 5000, () -> MIDletBridge.getCurrentMIDlet() != game.midlet);
        assertNotSame(game.midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void exitFromTheMainMenuShowsTheExitImageThenEndsTheMidlet() {
        Game game = Game.toMenu();
        game.choose(game.canvas.mainMenu, 5);
        exits(game);
    }
}
