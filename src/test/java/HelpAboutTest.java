/*
 * Walks the screens that need no play: the loading image, help and about. Each is left through its
 * back command to the main menu, and help's text is checked for its key lines.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class HelpAboutTest {
    @Test
    public void anyKeySkipsTheLoadingImageAndHelpAndAboutGoBackToTheMainMenu() {
        Game game = Game.start();
        GameCanvas canvas = game.canvas;
        Game.waitFor("the loading image", 5000, () -> canvas.state == 1);
        game.press(GameCanvas.KEY_STAR);
        // The state is already 17 when press returns, because the key is handled inside that same
        // serial call.
        assertEquals(17, canvas.state);
        game.waitForMenu();

        game.choose(canvas.mainMenu, 2);
        Game.waitFor("help", 2000, () -> game.current() == canvas.helpForm && canvas.helpForm != null);
        String help = ((StringItem) canvas.helpForm.get(0)).getText();
        assertTrue(help, help.contains("键盘中1为拳攻击") && help.contains("右键为暂停"));
        game.command(canvas.helpForm, canvas.backCommand);
        game.waitForMenu();

        game.choose(canvas.mainMenu, 4);
        Game.waitFor("about", 2000, () -> game.current() == canvas.aboutForm && canvas.aboutForm != null);
        assertEquals("关于", canvas.aboutForm.getTitle());
        game.command(canvas.aboutForm, canvas.aboutBackCommand);
        game.waitForMenu();
    }
}
