/*
 * Starts the game from scratch and, with no key pressed, records each distinct canvas state until
 * the main menu is current. State 17 is split by loadStep 1 to 5. The test then checks that order
 * and the six menu labels.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import javax.microedition.lcdui.List;

import org.junit.Test;

public class StartTest {
    @Test
    public void loadingAndLogoLeadToTheMainMenu() {
        Game game = Game.start();
        ArrayList<String> seen = new ArrayList<>();
        // No key is pressed: the loading image runs its 15 frames, then loading 20 to 100 %.
        Game.waitFor("the main menu", 15000, () -> {
            // A step is recorded only when it differs from the last one, so repeated frames add
            // nothing. A loadStep of 0 or 6 counts as plain state17.
            String step = game.canvas.state == 17 && game.canvas.loadStep > 0 && game.canvas.loadStep < 6 ? "load" + game.canvas.loadStep : "state" + game.canvas.state;
            if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(step)) {
                seen.add(step);
            }
            return game.current() == game.canvas.mainMenu;
        });
        assertEquals("[state1, state17, load1, load2, load3, load4, load5, state15, state4]", seen.toString());
        List menu = game.canvas.mainMenu;
        String[] items = new String[menu.size()];
        for (int i = 0; i < items.length; ++i) {
            items[i] = menu.getString(i);
        }
        assertArrayEquals(new String[] {"开始游戏", "读取进度", "帮助", "排行榜", "关于", "退出游戏"}, items);
    }
}
