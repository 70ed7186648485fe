/*
 * Tests the four-item List that the left soft key opens during play. Resume returns to state 11,
 * and help leads back to this menu. The main-menu item leaves play, and a coin left on the ground
 * does not carry over into the next game.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.List;

import org.junit.Test;

public class InPlayMenuTest {
    @Test
    public void theLeftSoftKeyMenuResumesShowsHelpAndLeavesForTheMainMenu() {
        Game game = Game.toMenu();
        GameCanvas canvas = game.canvas;
        game.newGame();
        game.press(-6);
        Game.waitFor("the in-play menu", 2000, () -> game.current() == canvas.subMenu && canvas.subMenu != null);
        List menu = canvas.subMenu;
        assertEquals(4, menu.size());
        assertEquals("继续游戏 帮助 返回主菜单 退出游戏", menu.getString(0) + " " + menu.getString(1) + " " + menu.getString(2) + " " + menu.getString(3));

        game.choose(menu, 0);
        Game.waitFor("play", 2000, () -> game.current() == canvas && canvas.state == 11);

        // Help opened here goes back to this menu, on the item last chosen.
        game.inPlayMenu(1);
        Game.waitFor("help", 2000, () -> game.current() == canvas.helpForm && canvas.helpForm != null);
        game.command(canvas.helpForm, canvas.backCommand);
        // This waits for a List other than the first one, because coming back from help builds the
        // menu anew with the last chosen index still selected.
        Game.waitFor("the in-play menu", 2000, () -> game.current() == canvas.subMenu && canvas.subMenu != menu);
        assertEquals(1, canvas.subMenu.getSelectedIndex());
        game.command(canvas.subMenu, canvas.backCommand);
        Game.waitFor("play", 2000, () -> game.current() == canvas && canvas.state == 11);

        // A coin left lying (one is put there) is gone in the next new game.
        game.serially(() -> canvas.bloodSpots.addElement(new int[] {60, 110, 0}));
        game.inPlayMenu(2);
        game.waitForMenu();
        assertEquals(4, canvas.state);
        game.newGame();
        assertTrue(canvas.bloodSpots.isEmpty());
    }
}
