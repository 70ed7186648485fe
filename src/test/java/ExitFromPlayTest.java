/*
 * Item 3 of the in-play menu must end the MIDlet the same way the main menu's exit does.
 */
import org.junit.Test;

public class ExitFromPlayTest {
    @Test
    public void exitFromTheInPlayMenuEndsTheMidlet() {
        Game game = Game.toMenu();
        game.newGame();
        game.inPlayMenu(3);
        ExitTest.exits(game);
    }
}
