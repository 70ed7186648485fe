/*
 * Checks movement and strikes on the canvas. Each direction, on both the number keys and the codes
 * -1 to -4, moves the player a fixed step per frame while held and stops on release. The walking
 * state is 4 facing right, 5 facing left and 2 moving up or down. The limits of the play area and
 * the one-shot punch and kick are checked as well.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MoveTest {
    private final Game game = Game.toMenu();
    private final Enemy player = game.canvas.player;

    /** Holds a key, checks the player moves by step each frame while held, and stops on release. */
    private void heldKeyMoves(int key, boolean horizontal, int step, int state) {
        int before = horizontal ? player.x : player.y;
        game.press(key);
        game.frames(3);
        int moved = (horizontal ? player.x : player.y) - before;
        // Three held frames must give at least two steps in the key's direction, and only whole
        // steps. For example, with step -8 and moved -16, (-16)(-8) = 128 ≥ 2·64 = 128, and -16 %
        // -8 = 0.
        assertTrue("moved " + moved + " with key " + key, moved * step >= 2 * step * step && moved % step == 0);
        assertEquals(state, player.state);
        game.release(key);
        // Two frames after release let the last step land; the position read then must stay the
        // same over two more frames.
        game.frames(2);
        int stopped = horizontal ? player.x : player.y;
        game.frames(2);
        assertEquals(stopped, horizontal ? player.x : player.y);
        assertEquals(0, player.state);
    }

    @Test
    public void heldKeysMoveUntilReleasedAndStrikesAreOneShot() {
        game.newGame();
        heldKeyMoves(GameCanvas.KEY_NUM6, true, 8, 4);
        assertEquals(0, player.facing);
        heldKeyMoves(-3, true, -8, 5);
        assertEquals(1, player.facing);
        heldKeyMoves(-4, true, 8, 4);
        heldKeyMoves(GameCanvas.KEY_NUM4, true, -8, 5);
        heldKeyMoves(GameCanvas.KEY_NUM8, false, 4, 2);
        heldKeyMoves(-1, false, -4, 2);
        heldKeyMoves(-2, false, 4, 2);
        heldKeyMoves(GameCanvas.KEY_NUM2, false, -4, 2);

        // Up stops at 100, down at 124, left 5 px from the screen's edge.
        game.hold(GameCanvas.KEY_NUM2, 8);
        assertEquals(100, player.y);
        game.hold(GameCanvas.KEY_NUM8, 10);
        assertEquals(124, player.y);
        game.hold(GameCanvas.KEY_NUM4, 10);
        // The player can end up to 5 px right of the view's left edge, or just past that edge,
        // down to -2.
        assertTrue(player.x - game.canvas.cameraX <= 5 && player.x - game.canvas.cameraX > -3);

        // Releasing any movement key stops the player, even another one than is held.
        game.press(GameCanvas.KEY_NUM6);
        game.frames(2);
        game.release(GameCanvas.KEY_NUM2);
        game.frames(2);
        int x = player.x;
        game.frames(2);
        assertEquals(x, player.x);

        // 1 punches and 3 kicks, once each, then the player stands again.
        StringBuilder states = new StringBuilder();
        game.press(GameCanvas.KEY_NUM1);
        watch(states);
        assertEquals("0 6 0", states.toString().trim());
        states.setLength(0);
        game.press(GameCanvas.KEY_NUM3);
        watch(states);
        assertEquals("0 7 0", states.toString().trim());
    }

    private void watch(StringBuilder states) {
        // Samples the state every 5 ms for 800 ms and records only the changes, so a strike shows
        // as its own state between two 0s.
        int last = -1;
        long end = System.currentTimeMillis() + 800;
        while (System.currentTimeMillis() < end) {
            if (player.state != last) {
                last = player.state;
                states.append(last).append(' ');
            }
            Game.sleep(5);
        }
    }
}
