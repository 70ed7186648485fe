/*
 * Plays games to the end to test the name form and the ranking. loseTheLastLife sets the coins,
 * lives and health, lets the nearest enemy take the last point, and refuses the revive SMS. It
 * then lets the paused game play on until the name form appears. ranking opens the ranking Form
 * from the main menu and joins its items into one string. The test checks name entry, cancel, the
 * order of the table, and that the scores reach record store "score".
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class GameOverTest {
    private final Game game = Game.toMenu();
    private final GameCanvas canvas = game.canvas;

    private String ranking() {
        game.choose(canvas.mainMenu, 3);
        Game.waitFor("the ranking", 2000, () -> game.current() == canvas.rankingForm && canvas.rankingForm != null);
        Form form = canvas.rankingForm;
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < form.size(); ++i) {
            text.append(((StringItem) form.get(i)).getText());
        }
        game.command(form, canvas.rankingBackCommand);
        game.waitForMenu();
        return text.toString();
    }

    /**
     * Plays a game down to its last life with the coins given, lets an enemy empty the health bar,
     * declines the revive SMS (which costs the last life) and waits for the name form.
     */
    private Form loseTheLastLife(int coins) {
        game.newGame();
        assertNotNull("an enemy in play", game.nearestEnemy());
        // The coins become the score: 100 ranks first here, and the later 50 ranks second.
        canvas.money = coins;
        canvas.player.lives = 1;
        canvas.player.health = 1;
        Game.waitFor("the revive prompt", 20000, () -> {
            game.standInReach();
            return game.current() == canvas.overlay;
        });
        assertEquals(1, canvas.overlay.subState);
        // Key -7 declines the revive. The game comes back paused, with the life not yet spent and
        // health refilled to 12.
        game.serially(() -> canvas.overlay.keyPressed(-7));
        Game.waitFor("the game, paused", 2000, () -> game.current() == canvas);
        assertEquals(22, canvas.state);
        assertEquals(1, canvas.player.lives);
        assertEquals(12, canvas.player.health);
        // Key -7 on the paused canvas lets play go on. The loop keeps the player within reach
        // until the enemy takes the health and the last life.
        game.press(-7);
        Game.waitFor("the name form", 20000, () -> {
            if (canvas.state == 11) {
                game.standInReach();
            }
            return game.current() == canvas.nameForm && canvas.nameForm != null;
        });
        assertEquals(0, canvas.player.lives);
        return canvas.nameForm;
    }

    private void enter(Form form, String name) {
        // setString runs on the event thread, like every other change to the form.
        game.serially(() -> ((TextField) form.get(0)).setString(name));
        game.command(form, canvas.okCommand);
    }

    @Test
    public void aScoreAboveFifthPlaceIsNamedRankedAndKept() {
        // The empty table shows five places and no "null".
        String empty = ranking();
        // Each line holds a place number, a run of spaces, and then the name; an empty name leaves
        // only the spaces.
        assertEquals("序      姓名\n1        \n2        \n3        \n4        \n5        \n", empty);

        Form form = loseTheLastLife(100);
        // Fewer than three characters keep the form up.
        enter(form, "AB");
        game.frames(2);
        assertSame(form, game.current());
        enter(form, "ABC");
        game.waitForMenu();

        // Cancel ranks the score under "___".
        form = loseTheLastLife(50);
        game.command(form, canvas.cancelCommand);
        game.waitForMenu();

        assertEquals("序      姓名\n1        ABC\n2        ___\n3        \n4        \n5        \n", ranking());
        // The next run reads the table back from its record store.
        ScoreStore next = new ScoreStore();
        game.serially(next::load);
        // The record keeps the ranking's order: 100 above 50, and the untouched places at 0.
        assertEquals("100 50 0 0 0", next.values[0] + " " + next.values[1] + " " + next.values[2] + " " + next.values[3] + " " + next.values[4]);
        assertEquals("ABC", next.names[0]);
        assertEquals("___", next.names[1]);

        // A score not above fifth place ends at the main menu with no form.
        loseTheLastLifeWithoutScore();
    }

    private void loseTheLastLifeWithoutScore() {
        game.newGame();
        // With no lives the game ends at once, and this score does not beat fifth place's 0, so no
        // name form appears.
        canvas.player.lives = 0;
        game.waitForMenu();
        assertFalse(canvas.state == 99);
    }
}
