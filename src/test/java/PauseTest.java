/*
 * Checks that the right soft key (-7) toggles between play state 11 and pause state 22. It also
 * checks that another Displayable made current pauses the game, and that the pause lasts after the
 * canvas returns until -7 is pressed.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Form;

import org.junit.Test;

public class PauseTest {
    @Test
    public void theRightSoftKeyPausesAndResumesAndHidingThePlayPauses() {
        Game game = Game.toMenu();
        GameCanvas canvas = game.canvas;
        game.newGame();
        game.press(-7);
        assertEquals(22, canvas.state);
        // Paused, the game stands still and takes no moves; only the right soft key resumes.
        game.press(GameCanvas.KEY_NUM6);
        game.frames(3);
        // The player starts at x 10, so KEY_NUM6 held for three frames while x stays at 10 shows
        // that the pause freezes moves.
        assertEquals(10, canvas.player.x);
        // Neither the left soft key nor KEY_NUM1 may leave state 22.
        game.press(-6);
        game.press(GameCanvas.KEY_NUM1);
        assertEquals(22, canvas.state);
        // Released before resuming, so the held 6 cannot move the player once play restarts.
        game.release(GameCanvas.KEY_NUM6);
        game.press(-7);
        assertEquals(11, canvas.state);

        // Another screen over the game (a call, a message) pauses it too.
        game.serially(() -> game.display.setCurrent(new Form("call")));
        Game.waitFor("the pause", 2000, () -> canvas.state == 22);
        game.serially(() -> game.display.setCurrent(canvas));
        Game.waitFor("the canvas", 2000, () -> game.current() == canvas);
        // Two frames with the canvas back show that regaining the screen does not resume play on
        // its own.
        game.frames(2);
        assertEquals(22, canvas.state);
        game.press(-7);
        assertEquals(11, canvas.state);
    }
}
