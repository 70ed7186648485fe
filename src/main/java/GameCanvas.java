/*
 * Runs the whole game inside one canvas as a state machine keyed on the byte field state. A
 * background thread sleeps 150 ms between repaint requests, and paint dispatches on state to draw
 * the splash, loading, level intro, play, shop, pause and message screens, while menus, help,
 * about, ranking and name entry are separate LCDUI screens whose commands lead back through
 * commandAction. Key handlers only record intent in fields such as moveCommand, keyHeld and
 * shopIndex, and the play branch of paint applies that intent once per frame, so all game logic
 * advances at the repaint rate. Each level reads two binary map resources, scenery rows into
 * level1Map and enemy spawn rows into objectMap; spawned enemies wait in enemies until the camera
 * section holding them is reached, then move into sprites, which also holds the player. High
 * scores pass through the Ranking arrays and ScoreStore, and saved progress (level and lives)
 * through the record store "mpp".
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

/**
 * Implements Runnable so the canvas drives its own repaint thread, and CommandListener so every
 * list and form it builds reports back to commandAction; the canvas registers itself as the
 * listener on each of them before making them current.
 */
public final class GameCanvas extends FullCanvas implements Runnable, CommandListener {
    /**
     * Kept for Display lookups in commandAction and showNameInput, and for notifyDestroyed once
     * the exit countdown in paint runs out.
     */
    public BloodMid midlet;
    /**
     * Taken from the MIDlet in the constructor; every menu and form is shown through it, and
     * setCurrent(this) brings the canvas back so paint resumes.
     */
    private Display display;
    /**
     * run keeps looping only while this field is non-null, so clearing it ends the repaint loop
     * after its current sleep.
     */
    public Thread gameThread;
    /**
     * False until the play state has loaded the player, hit and coin sheets and added the player
     * to sprites; resetGame clears it together with sprites, so a new game adds the player exactly
     * once again.
     */
    public boolean started;
    /**
     * Fixed at 128 by 128 rather than read from the canvas; clip resets, camera limits, centerX
     * and centerY and most screen layout derive from these two values.
     */
    public int screenWidth = 128;
    public int screenHeight = 128;
    /**
     * Half the screen size, set in the constructor (64 and 64 with the fixed size), and used to
     * centre text boxes and messages.
     */
    public int centerX;
    public int centerY;
    /**
     * Fetched lazily in the first paint from that call's Graphics; the mirrored drawClipped
     * overload draws through it while setting clips on the graphics field, so both must wrap the
     * same context.
     */
    public DirectGraphics directGraphics;
    public ScoreStore scores;
    /**
     * The first Graphics passed to paint is stored here and reused by helpers that take no
     * Graphics argument, such as drawDigit, drawLevelNumber, the level background drawers and the
     * pause and message boxes.
     */
    public Graphics graphics;
    /**
     * Counts frames of the end screen in state 88; at 20 the main menu follows and the counter
     * returns to 0.
     */
    public int tickCount = 0;
    /**
     * Shared frame counter for two waits: the player lying down in state 9 (more than 15 frames)
     * and the defeated boss in level 4 (more than 40 frames before state 88).
     */
    public int stepCounter = 0;
    public Image titleImage;
    /**
     * Its soundEnabled flag is set from the settings list, and stop is called when play is left
     * for the sub menu or the pause screen.
     */
    public SoundPlayer soundPlayer = new SoundPlayer();
    /**
     * One flag shared by all three weapon rows of the shop: once a weapon purchase has reached the
     * confirmation screen, every weapon row answers with state 34 until resetGame clears it or key
     * 2 declines a weapon at the confirmation screen.
     */
    public boolean hasBought;
    /**
     * Holds enemies built from objectMap that are not yet in play; the sorting step in the play
     * state moves those left of the current section end into sprites and removes them here.
     */
    public Vector enemies = new Vector();
    /**
     * Everything drawn and updated in the play state: the player (type 0) plus the active enemies.
     * sortSprites reorders it by y each frame, so an index into it is valid only within one pass.
     */
    public Vector sprites = new Vector();
    /**
     * Coin drops as int[3] { world x, y, collected flag }; collected entries stay in the vector
     * with flag 1 and are skipped when drawing and picking up, and the list is emptied on a new
     * game and before each later level.
     */
    public Vector bloodSpots = new Vector();
    /**
     * Set by a direction key press and cleared by any direction key release; while true, the play
     * state repeats the move in moveCommand on every frame, and once false the next frame returns
     * the player to idle and clears moveCommand.
     */
    public boolean keyHeld;
    public Image moneyImage;
    public List mainMenu;
    public List settingsMenu;
    public Command backCommand;
    public Command selectCommand;
    /**
     * Shared by all instances; commandAction turns these two commands into key presses -6 and -7,
     * so they behave like the left and right soft keys.
     */
    private static final Command menuCommand;
    private static final Command pauseCommand;
    public Form nameForm;
    public Form rankingForm;
    public Command rankingBackCommand;
    public TextField nameField;
    public Command okCommand;
    public Command cancelCommand;
    public List subMenu;
    public Form helpForm;
    public Form aboutForm;
    public Command aboutBackCommand;
    /**
     * Remembers the last chosen row of the sub menu, because state 5 builds a new List each time
     * it is shown and restores the selection from this value.
     */
    private int lastSubMenuIndex;
    /**
     * Shop cursor: row 0 is food and rows 1 to 3 are weapons 1 to 3. It wraps modulo 4 and picks
     * both the price check in state 32 and the purchase applied in state 29.
     */
    public int shopIndex;
    /**
     * Current screen. Values drawn by paint: 1 and 40 splash, 4 main menu, 5 sub menu, 8 about, 9
     * help, 10 level intro, 11 play, 13 settings, 15 logo, 17 loading, 21 ranking, 22 pause, 29
     * buy confirmation, 30 and 99 name entry, 31 no saved record, 32 shop, 33 not enough money, 34
     * weapon already bought, 88 end of the last level.
     */
    public byte state;
    /**
     * Frames spent on a splash state; states 1 and 40 each move on once it passes 14, that is
     * after 15 frames, and reset it to 0.
     */
    public int stateTimer;
    /**
     * Advanced once per frame in state 17; steps 1 and 2 load the HUD sheets, the progress text
     * shows 20 percent per step, and step 6 moves on to the logo state.
     */
    public int loadStep;
    /**
     * Wrapped back to 0 after 2000 by tick; state 15 measures the font on its first frame and
     * draws the logo on its second.
     */
    public int menuTick;
    /**
     * By the code this counts frames of state 15, not help screens; when it reaches 8 the main
     * menu follows, and it is not reset afterwards.
     */
    public int helpTick;
    /**
     * Makes state 17 drop the title and loading images only on its first frame.
     */
    public boolean imagesFreed;
    /**
     * True while the main menu is current and false during play; when the settings list closes,
     * true returns to the main menu (state 4) and false to the sub menu (state 5).
     */
    public boolean menuFromGame;
    /**
     * Same rule as menuFromGame, applied when the help form closes.
     */
    public boolean menuFromPause;
    /**
     * Frame counter shared by the message states 31, 33 and 34; each leaves after 16 frames (more
     * than 15) and resets it.
     */
    public int pauseTick;
    /**
     * Measured from the current font in the first frame of state 15; the pause and message boxes
     * in states 22, 33 and 34 size themselves from it, so it stays 0 until that frame has run.
     */
    public int fontHeight;
    /**
     * The name stored with a high score, or "___" when entry is cancelled. commandAction only
     * accepts an entered name whose trimmed length exceeds 2.
     */
    public String playerName;
    /**
     * handleAction stores the action code in element 0 only, and resetGame zeroes elements 0 to 4;
     * element 5 is not read or written in this class.
     */
    public int[] pendingActions;
    /**
     * Stops the play state from creating enemies from objectMap more than once per level; cleared
     * by resetGame and before each later level.
     */
    public boolean enemiesSpawned;
    /**
     * When false, the next play frame moves the enemies of the current section from enemies into
     * sprites; clearing it after levelIndex advances brings in the next group.
     */
    public boolean enemiesSorted;
    /**
     * The value ranked by insertScore; saveScores copies money into it first.
     */
    public int newScore;
    /**
     * Index 0 to 4 of the current level: it picks the map resources, the image sheets and the
     * background drawer, the intro screen shows it plus one, and saveProgress stores it. Values
     * above 4 send the intro straight to state 88.
     */
    public int level;
    /**
     * Tells saveProgress that record 1 already exists, so it overwrites instead of adding.
     */
    public boolean recordExists;
    /**
     * When false, the next play frame reads both maps for level and swaps in that level's sheets,
     * then sets it true.
     */
    public boolean levelInit;
    /**
     * Frames of the level intro; the intro ends once it exceeds 5.
     */
    public int levelTick;
    public Image logoImage;
    public Image loadingImage;
    public Image digitImage;
    public Image manImage;
    public Image backImage1;
    public Image enemyImage1;
    public Image backImage2;
    public Image backImage3;
    public Image backImage4;
    public Image enemyImage2;
    /**
     * Frame counters of the attack animations of enemy types 2, 3 and 4. Each is shared by all
     * enemies of its type rather than kept per enemy.
     */
    public int attackPhase1;
    public int attackPhase2;
    public int attackPhase3;
    public Image enemyImage3;
    public Image bossImage;
    public Image stateImage;
    public Image wordImage;
    public Image foodImage;
    public Image headImage;
    public Image handArmImage;
    public Image hitImage;
    public Image armImage;
    /**
     * The seven frames of the player's state 8 sequence as { source x, width, height } on
     * manImage. The flipped table holds the same frames measured in the mirrored sheet of width
     * 383: 383 - 120 - 22 = 241 and 383 - 142 - 25 = 216.
     */
    public int[][] manFrames;
    public int[][] manFramesFlipped;
    public int[][] hitFrames1;
    public int[][] hitFrames2;
    /**
     * Current frame of the weapon swing in player state 6; reset to 0 when the swing finishes and
     * the hit is checked.
     */
    public int hitFrame;
    public int[][] hitFrames3;
    public int[][] hitFrames4;
    public int[][] hitFrames5;
    public int[][] hitFrames6;
    /**
     * Index into manFrames during player state 8, running 0 to 6; back to 0 when the sequence
     * ends.
     */
    public int foodFrame;
    /**
     * Frame counter of the enemy knockdown (state 14), shared by all enemies; it returns to 0 when
     * it reaches 6.
     */
    public int enemyFrame;
    /**
     * Scenery rows read from "/maps/view<level>.map". The level drawers use column 0 as world x,
     * column 1 as screen y and column 2 as the tile kind.
     */
    public int[][] level1Map;
    /**
     * Spawn rows read from "/maps/ogre<level>.map": column 0 x, column 1 y, column 2 enemy type 1
     * to 4; rows with other types create nothing.
     */
    public int[][] objectMap;
    /**
     * World x of the screen's left edge; sprites, coins and scenery are drawn at world x minus
     * cameraX. It only grows, in steps of 8, while walking right.
     */
    public int cameraX;
    /**
     * Walk-cycle frame counters, each 0 to 5: A for walking right or vertically, B for walking
     * left.
     */
    public int manFrameA;
    public int manFrameB;
    /**
     * The player is an Enemy too; its type of 0 is what the play loop, the attack checks and the
     * level-end test use to tell it apart from enemies in sprites.
     */
    public Enemy player;
    /**
     * Movement or attack chosen by the last key: 1 left, 2 right, 3 up, 4 down, 5 punch, 6 kick, 0
     * none. Attacks are consumed in one frame; moves last while keyHeld is true.
     */
    public int moveCommand;
    /**
     * Enemy walk frames: A (0 to 3) is shared by types 1, 3 and 4, and B (0 to 5) is used by type
     * 2.
     */
    public int enemyFrameA;
    public int enemyFrameB;
    /**
     * World x of the right end of each of the six sections. The camera stops where the screen's
     * right edge meets the current end; each end minus 128 (48, 136, 216, 304, 384, 512) is a
     * multiple of 8, so the 8-pixel camera steps land on it exactly.
     */
    public int[] levelEnds;
    /**
     * Index into levelEnds, 0 to 5; advanced when only the player remains in sprites and walks
     * right past the middle of the screen.
     */
    public int levelIndex;
    /**
     * Coins collected, 50 each; spent in the shop, drawn as four digits in the HUD, and compared
     * with the fifth ranking score at game end.
     */
    public int money;
    /**
     * Built in the constructor with the same Display; run repaints it instead of this canvas while
     * ChargeCanvas.paused is true, and the play state reads and sets its fields to decide when to
     * show it.
     */
    public ChargeCanvas overlay;
    /**
     * Set when a game starts from the main menu; the play state compares the current time against
     * it with a limit of 45000 ms.
     */
    public long lastInputTime;
    /**
     * 0 normally; once set to 1 the exit image is drawn over every frame and the count rises by
     * one per frame, and the MIDlet is destroyed once it passes 20. While non-zero the play state
     * does not show the overlay.
     */
    public int exitTimer;
    public Image exitImage;
    /**
     * Frames the current enemy hurt pose has lasted; shared by all enemies, and the pose ends
     * after more than 2 frames.
     */
    public int hitTick;

    static {
        // Created once in the static initialiser, so the identity comparisons in commandAction
        // match the same objects for every canvas.
        menuCommand = new Command("菜单", Command.BACK, 1);
        pauseCommand = new Command("暂停", Command.BACK, 1);
    }

    /**
     * Reads a grid of little-endian 32-bit values: row count, column count, then rows times
     * columns cells in row order. A file starting 03 00 00 00 03 00 00 00 gives a 3 by 3 grid of 9
     * cells. Any exception ends the read silently, and the array field may already have been
     * replaced by then.
     */
    private void loadViewMap(int level) {
        try {
            final DataInputStream dataInputStream = new DataInputStream(this.getClass().getResourceAsStream(
                    "/maps/view" + level + ".map"));
            final byte[] rowCountBytes = new byte[4];
            dataInputStream.read(rowCountBytes, 0, 4);
            final int rowCount = readInt(rowCountBytes, 0, 4);
            final byte[] columnCountBytes = new byte[4];
            dataInputStream.read(columnCountBytes, 0, 4);
            final int columnCount = readInt(columnCountBytes, 0, 4);
            // A new array replaces the previous level's rows before any cell is read.
            this.level1Map = new int[rowCount][columnCount];
            for (int i = 0; i < rowCount; ++i) {
                for (int j = 0; j < columnCount; ++j) {
                    final byte[] cellBytes = new byte[4];
                    dataInputStream.read(cellBytes, 0, 4);
                    this.level1Map[i][j] = readInt(cellBytes, 0, 4);
                }
            }
            dataInputStream.close();
        }
        catch (Exception ex) {}
    }
    
    /**
     * Same format and handling as loadViewMap, filling objectMap from the spawn map of the level.
     */
    private void loadOgreMap(int level) {
        try {
            final DataInputStream dataInputStream = new DataInputStream(this.getClass().getResourceAsStream(
                    "/maps/ogre" + level + ".map"));
            final byte[] rowCountBytes = new byte[4];
            dataInputStream.read(rowCountBytes, 0, 4);
            final int rowCount = readInt(rowCountBytes, 0, 4);
            final byte[] columnCountBytes = new byte[4];
            dataInputStream.read(columnCountBytes, 0, 4);
            final int columnCount = readInt(columnCountBytes, 0, 4);
            this.objectMap = new int[rowCount][columnCount];
            for (int i = 0; i < rowCount; ++i) {
                for (int j = 0; j < columnCount; ++j) {
                    final byte[] cellBytes = new byte[4];
                    dataInputStream.read(cellBytes, 0, 4);
                    this.objectMap[i][j] = readInt(cellBytes, 0, 4);
                }
            }
            dataInputStream.close();
        }
        catch (Exception ex) {}
    }
    
    // Reads a little-endian unsigned value of length bytes starting at offset.
    private static int readInt(final byte[] bytes, final int offset, final int length) {
        // Works from the last byte down, adding each one and shifting left by 8 before the next,
        // so bytes {0x34, 0x12, 0x00, 0x00} give 0x12 = 18, then 18 << 8 = 4608, plus 0x34 = 4660.
        // With four bytes the top byte lands in the sign bit, so a top byte of 0x80 or more yields
        // a negative int.
        int value = 0;
        for (int i = length - 1; i >= 0; --i) {
            value += (bytes[offset + i] & 0xFF);
            if (i > 0) {
                value <<= 8;
            }
        }
        return value;
    }

    /**
     * Sets every field to its start value, builds the menus and the overlay, copies the saved
     * scores into Ranking and loads the splash and exit images, and starts the repaint thread last
     * so the first paint sees all of this in place. State 1, the loading splash, is the first
     * screen.
     */
    public GameCanvas(final BloodMid midlet) {
        final byte[] array = { 2, 74, 58, 64, 4, 0, 61, 28, -126, -88, 34, -46, 48, 38, -62, 44, 38, -62, -84, 42,
                -126, 45, 35, 2, 108, 34, -62, 108, 48, -62, -88, 34, -46, 48, 38, -62, 44, 38, -62, -84, 42, -126, 45,
                35, 2, 108, 34, -62, 108, 49, 0, 0 };
        final byte[] array2 = { 2, 74, 58, 64, 4, 0, 83, 32, -125, -116, 73, 102, 23, 97, 102, 28, 97, 102, 23, 97,
                102, 32, -29, 18, 89, -123, -40, 89, -121, 24, 89, -123, -40, 89, -120, 52, -60, -108, 97, 86, 20, 97,
                -90, 20, 97, 86, 20, 98, 13, 49, 37, 24, 85, -123, 24, 105, -123, 24, 85, -123, 24, 0 };
        // Both lists take their item texts from MenuStrings; the main menu gets selectCommand only
        // when state 4 shows it.
        this.mainMenu = new List("主菜单", List.IMPLICIT, MenuStrings.mainMenuItems, null);
        this.settingsMenu = new List("设置", List.IMPLICIT, MenuStrings.soundMenuItems, null);
        this.backCommand = new Command("返回", Command.BACK, 1);
        this.selectCommand = new Command("确定", Command.OK, 1);
        this.nameForm = null;
        this.rankingForm = null;
        this.nameField = null;
        this.okCommand = null;
        this.cancelCommand = null;
        this.lastSubMenuIndex = 0;
        this.shopIndex = 0;
        this.state = 0;
        this.stateTimer = 0;
        this.loadStep = 0;
        this.menuTick = 0;
        this.helpTick = 0;
        this.fontHeight = 0;
        this.pauseTick = 0;
        this.playerName = "";
        // Six slots, of which handleAction uses only the first.
        this.pendingActions = new int[6];
        this.newScore = 0;
        this.level = 2;
        this.levelTick = 0;
        this.attackPhase1 = 0;
        this.attackPhase2 = 0;
        this.attackPhase3 = 0;
        // Player state 8 frames in the plain sheet; each row is { source x, width, height } and is
        // used with source y 0.
        this.manFrames = new int[][] { { 120, 22, 31 }, { 142, 25, 31 }, { 167, 24, 31 }, { 191, 24, 31 }, { 215, 28, 31 }, { 243, 33, 31 }, { 276, 32, 31 } };
        this.manFramesFlipped = new int[][] { { 241, 22, 31 }, { 216, 25, 31 }, { 192, 24, 31 }, { 168, 24, 31 }, { 140, 28, 31 }, { 107, 33, 31 }, { 75, 32, 31 } };
        // Weapon swing frames on hitImage, as {source x, source y, width, height}. hitFrames1/2,
        // 5/6 and 3/4 are right- and left-facing pairs for weapon 1, 2 and 3. Left-facing x
        // values are 272 minus the right edge of the right-facing frame, e.g. 272 - (25 + 25) =
        // 222.
        this.hitFrames1 = new int[][] { { 0, 0, 25, 39 }, { 25, 0, 25, 39 }, { 50, 0, 36, 39 }, { 86, 0, 28, 39 } };
        this.hitFrames2 = new int[][] { { 247, 0, 25, 39 }, { 222, 0, 25, 39 }, { 186, 0, 36, 39 }, { 158, 0, 28, 39 } };
        this.hitFrame = 0;
        this.hitFrames3 = new int[][] { { 114, 0, 22, 39 }, { 136, 0, 27, 39 }, { 163, 0, 33, 38 } };
        this.hitFrames4 = new int[][] { { 136, 0, 22, 39 }, { 109, 0, 27, 39 }, { 76, 0, 33, 38 } };
        this.hitFrames5 = new int[][] { { 196, 0, 22, 39 }, { 218, 0, 21, 39 }, { 239, 0, 33, 39 } };
        this.hitFrames6 = new int[][] { { 54, 0, 22, 39 }, { 32, 0, 21, 39 }, { 0, 0, 33, 39 } };
        this.foodFrame = 0;
        this.enemyFrame = 0;
        this.cameraX = 0;
        this.manFrameA = 0;
        this.manFrameB = 0;
        this.moveCommand = 0;
        this.enemyFrameA = 0;
        this.enemyFrameB = 0;
        // Six section ends; see the levelEnds field for how the camera stops on them.
        this.levelEnds = new int[] { 176, 264, 344, 432, 512, 640 };
        this.levelIndex = 0;
        this.money = 0;
        this.hitTick = 0;
        this.midlet = midlet;
        // The thread is created here but started only at the end of the constructor.
        this.gameThread = new Thread(this);
        this.state = 1;
        // Same start position, x 10 and y 108, that resetGame restores.
        this.player = new Enemy(10, 108, 0, 0, 16, 31, 0);
        this.display = Display.getDisplay(midlet);
        this.overlay = new ChargeCanvas(midlet, this.display);
        this.scores = new ScoreStore();
        // 128 / 2 = 64 for both.
        this.centerX = this.screenWidth / 2;
        this.centerY = this.screenHeight / 2;
        // Must run before any ranking screen or end-of-game comparison, since those read Ranking
        // directly.
        this.loadScores();
        // A missing image leaves its field null; the catch swallows the failure and construction
        // continues.
        try {
            this.titleImage = Image.createImage("/image/monter.png");
            this.loadingImage = Image.createImage("/image/bbmf.png");
            this.logoImage = Image.createImage("/image/logo.png");
            this.exitImage = Image.createImage("/image/exit.png");
        }
        catch (Exception ex) {}
        // From here on run requests a repaint every 150 ms, and paint starts in state 1.
        this.gameThread.start();
    }

    /**
     * Each pass sleeps, asks for garbage collection, and requests a repaint of the full 128 by 128
     * area; game speed is therefore tied to this period plus the time paint takes.
     */
    public final void run() {
        while (this.gameThread != null) {
            sleepFor(150);
            // Called every frame, since the game frees image sheets often by nulling their fields.
            System.gc();
            // While the overlay is paused the canvas gets no repaint requests, so the game state
            // does not advance.
            if (ChargeCanvas.paused) {
                this.overlay.repaint();
            }
            else {
                this.repaint(0, 0, this.screenWidth, this.screenHeight);
            }
        }
    }
    
    /**
     * An interrupted sleep is swallowed and the loop just continues after a shorter wait.
     */
    private static void sleepFor(final int millis) {
        try {
            Thread.sleep(millis);
        }
        catch (Exception ex) {}
    }

    /**
     * ScoreStore.load fills its arrays, and the loop copies as many entries as Ranking.scores
     * holds; the store's arrays must be at least that long.
     */
    private void loadScores() {
        this.scores.load();
        for (int length = Ranking.scores.length, i = 0; i < length; ++i) {
            Ranking.scores[i] = this.scores.values[i];
            Ranking.names[i] = this.scores.names[i];
        }
    }
    
    /**
     * Puts the player back at the start of level 0. lives is 3, health (the bar) is 12, weapon
     * (none) is 0, and money is 0. With started and levelInit false, the next play frame reloads
     * the player sheets and the level maps.
     */
    private void resetGame() {
        // Elements 0 to 4 of pendingActions are cleared; element 5 keeps its value.
        for (int i = 0; i < 5; ++i) {
            this.pendingActions[i] = 0;
        }
        // Both lists are emptied so the next level start spawns fresh enemies from objectMap, and
        // the first section's enemies are moved into play again; coins left lying go too.
        this.enemies.removeAllElements();
        this.sprites.removeAllElements();
        this.bloodSpots.removeAllElements();
        // With both flags false, the next play frame rebuilds enemies from objectMap and moves the
        // first section's group into play.
        this.enemiesSpawned = false;
        this.enemiesSorted = false;
        // Section 0 and camera 0, so the first levelEnds value bounds scrolling again.
        this.levelIndex = 0;
        this.newScore = 0;
        this.level = 0;
        this.cameraX = 0;
        this.player.weapon = 0;
        this.player.x = 10;
        this.player.y = 108;
        this.hasBought = false;
        this.player.state = 0;
        // 12 health points draw a 48-pixel bar in the HUD.
        this.player.health = 12;
        this.money = 0;
        this.player.lives = 3;
        // levelInit false makes the next play frame reload the level 0 maps and sheets; started
        // false reloads the player sheets and re-adds the player to the just-emptied sprites.
        this.started = false;
        this.levelInit = false;
    }
    
    /**
     * Record 1 of store "mpp" holds two bytes, level then lives, as saveProgress writes them.
     * If the store does not exist, the exception is swallowed and level keeps the 0 from
     * resetGame, which handleAction turns into the "no record" screen.
     */
    private void loadProgress() {
        try {
            // Passing false means the store is not created here, so a first run without a save
            // throws and skips all the assignments below.
            final RecordStore recordStore = RecordStore.openRecordStore("mpp", false);
            final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(recordStore.getRecord(1)));
            // Set only after getRecord succeeded, so a missing record leaves recordExists false.
            this.recordExists = true;
            // readByte is signed, so stored values 0 to 127 read back unchanged.
            this.level = dataInputStream.readByte();
            this.player.lives = dataInputStream.readByte();
            recordStore.closeRecordStore();
        }
        catch (Exception ex) {}
    }
    
    /**
     * Maps a menu action code to the next state: 0 starts a new game at the level 0 intro; 1 loads
     * the saved level and lives and shows the intro, or state 31 when the loaded level is 0 or
     * nothing was loaded; 2 settings, 3 help, 4 ranking, 5 about; 6 starts the exit countdown.
     * Other codes leave state unchanged.
     */
    private void handleAction(final int action) {
        this.pendingActions[0] = action;
        switch (this.pendingActions[0]) {
            case 0: {
                this.pendingActions[0] = 0;
                this.resetGame();
                this.state = 10;
                break;
            }
            case 1: {
                this.pendingActions[0] = 0;
                this.resetGame();
                // loadProgress overwrites the level and lives that resetGame just set, so a saved
                // level of 0 counts the same as no save. Example: a record {2, 1} resumes at level
                // 2, whose intro shows 03, with 1 life.
                this.loadProgress();
                if (this.level > 0) {
                    this.state = 10;
                    break;
                }
                this.state = 31;
                break;
            }
            case 2: {
                this.state = 13;
                break;
            }
            case 3: {
                this.state = 9;
                break;
            }
            case 4: {
                this.state = 21;
                break;
            }
            case 5: {
                this.state = 8;
                break;
            }
            case 6: {
                this.exitTimer = 1;
                // Exit first resets the game through action 0 so paint runs state 10, and the exit
                // image drawn over each frame counts down to notifyDestroyed.
                this.handleAction(0);
                this.display.setCurrent(this);
                break;
            }
        }
    }
    
    /**
     * Writes level and lives as one byte each; write(int) keeps only the low 8 bits. The order
     * must match loadProgress.
     */
    public final void saveProgress() {
        // Creates the store on first use. Exceptions are swallowed, leaving recordExists as it
        // was.
        try {
            final RecordStore recordStore = RecordStore.openRecordStore("mpp", true);
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            dataOutputStream.write(this.level);
            dataOutputStream.write(this.player.lives);
            final byte[] byteArray = byteArrayOutputStream.toByteArray();
            // recordExists is set by a successful load or an earlier save; a store an earlier run
            // left holds record 1 too. In a new store, addRecord hands out record ID 1, the ID
            // that setRecord and loadProgress use.
            if (this.recordExists || recordStore.getNumRecords() > 0) {
                recordStore.setRecord(1, byteArray, 0, byteArray.length);
            }
            else {
                recordStore.addRecord(byteArray, 0, byteArray.length);
            }
            this.recordExists = true;
            recordStore.closeRecordStore();
        }
        catch (Exception ex) {}
    }
    
    /**
     * Dispatches by source screen: the main menu, the ranking form, help, settings, about and sub
     * menu each set a state and put the canvas back on screen, and the name form is handled
     * separately at the end because its commands depend on whether state is 30 or 99.
     */
    public final void commandAction(final Command command, final Displayable displayable) {
        // Both soft-key commands are replayed through keyPressed, which acts on them only in the
        // states that handle -6 and -7.
        if (command == menuCommand) {
            this.keyPressed(-6);
        }
        if (command == pauseCommand) {
            this.keyPressed(-7);
        }
        // Accepts both the implicit list selection and the explicit OK command; rows 0 to 5 are
        // new game, continue, help, ranking, about and exit.
        if (displayable == this.mainMenu && (command == List.SELECT_COMMAND || command == this.selectCommand)) {
            switch (this.mainMenu.getSelectedIndex()) {
                case 0: {
                    // Starting a game from the menu restarts the 45000 ms timer the play state
                    // checks.
                    this.lastInputTime = System.currentTimeMillis();
                    this.handleAction(0);
                    this.display.setCurrent(this);
                    this.repaint();
                    break;
                }
                case 1: {
                    this.lastInputTime = System.currentTimeMillis();
                    this.handleAction(1);
                    this.display.setCurrent(this);
                    this.repaint();
                    break;
                }
                case 2: {
                    this.state = 9;
                    this.display.setCurrent(this);
                    this.repaint();
                    break;
                }
                case 3: {
                    this.state = 21;
                    this.display.setCurrent(this);
                    this.repaint();
                    break;
                }
                case 4: {
                    this.state = 8;
                    this.display.setCurrent(this);
                    this.repaint();
                    break;
                }
                case 5: {
                    this.exitTimer = 1;
                    this.handleAction(0);
                    this.display.setCurrent(this);
                    break;
                }
            }
        }
        else if (displayable == this.rankingForm && command == this.rankingBackCommand) {
            // Ranking always returns to the main menu.
            this.state = 4;
            this.display.setCurrent(this);
            this.repaint();
        }
        else if (displayable == this.helpForm && command == this.backCommand) {
            // Help opened from the main menu (flag true) returns there; opened from the sub menu
            // during play (flag false) it returns to the sub menu.
            if (!this.menuFromPause) {
                this.state = 5;
            }
            else {
                this.state = 4;
            }
            this.display.setCurrent(this);
            this.repaint();
        }
        else if (displayable == this.settingsMenu && command == List.SELECT_COMMAND) {
            // Row 0 turns sound off and row 1 on; any other row leaves the setting as it is and
            // just closes the list.
            if (this.settingsMenu.getSelectedIndex() == 0) {
                this.soundPlayer.soundEnabled = false;
            }
            else if (this.settingsMenu.getSelectedIndex() == 1) {
                this.soundPlayer.soundEnabled = true;
            }
            else if (this.settingsMenu.getSelectedIndex() != 2) {
                this.settingsMenu.getSelectedIndex();
            }
            if (!this.menuFromGame) {
                this.state = 5;
            }
            else {
                this.state = 4;
            }
            this.display.setCurrent(this);
            this.repaint();
        }
        else if (displayable == this.settingsMenu && command == this.backCommand) {
            if (!this.menuFromGame) {
                this.state = 5;
            }
            else {
                this.state = 4;
            }
            this.display.setCurrent(this);
            this.repaint();
        }
        else if (displayable == this.aboutForm && command == this.aboutBackCommand) {
            this.state = 4;
            this.display.setCurrent(this);
            this.repaint();
        }
        else if (displayable == this.subMenu && (command == List.SELECT_COMMAND || command == this.selectCommand)) {
            // Stored before acting, so the next time state 5 rebuilds the list the same row is
            // selected.
            this.lastSubMenuIndex = this.subMenu.getSelectedIndex();
            // Sub menu rows: 0 resumes play, 1 opens help, 2 goes to the main menu, 3 exits.
            switch (this.subMenu.getSelectedIndex()) {
                case 0: {
                    this.state = 11;
                    this.display.setCurrent(this);
                    this.repaint();
                    break;
                }
                case 1: {
                    this.state = 9;
                    this.display.setCurrent(this);
                    this.repaint();
                    break;
                }
                case 2: {
                    this.state = 4;
                    this.display.setCurrent(this);
                    this.repaint();
                    break;
                }
                case 3: {
                    this.exitTimer = 1;
                    this.handleAction(0);
                    this.display.setCurrent(this);
                    break;
                }
            }
        }
        else if (displayable == this.subMenu && command == this.backCommand) {
            // Back on the sub menu resumes play, like row 0.
            this.state = 11;
            this.display.setCurrent(this);
            this.repaint();
        }
        // Checked after the chain above rather than as part of it, since the name form is not one
        // of those screens.
        if (displayable == this.nameForm) {
            if (this.state == 30) {
                if (command == this.okCommand) {
                    this.playerName = ((TextField)this.nameForm.get(0)).getString();
                    // The field allows at most 3 characters and the trimmed name must be longer
                    // than 2, so only exactly three characters with no space at either end pass; a
                    // shorter entry leaves the form on screen for another try.
                    if (this.playerName.trim().length() > 2) {
                        this.state = 27;
                        Display.getDisplay(this.midlet).setCurrent(this);
                        return;
                    }
                }
                else if (command == this.cancelCommand) {
                    // Cancel stores a placeholder name and returns to the main menu without
                    // ranking a score.
                    this.playerName = "___";
                    this.state = 4;
                    Display.getDisplay(this.midlet).setCurrent(this);
                    return;
                }
            }
            else if (this.state == 99) {
                // In state 99 both OK and cancel rank the score, OK with the entered name and
                // cancel with "___". State 4 is set first, so the canvas shows the main menu once
                // it is current again.
                if (command == this.okCommand) {
                    this.playerName = ((TextField)this.nameForm.get(0)).getString();
                    if (this.playerName.trim().length() > 2) {
                        this.state = 4;
                        this.saveScores();
                        Display.getDisplay(this.midlet).setCurrent(this);
                        return;
                    }
                }
                else if (command == this.cancelCommand) {
                    this.playerName = "___";
                    this.state = 4;
                    this.saveScores();
                    Display.getDisplay(this.midlet).setCurrent(this);
                }
            }
        }
    }
    
    /**
     * Ranking is updated first, then copied into the store and saved. The ranked value is the
     * money the game counts, taken into newScore, and playerName must already hold the entered
     * name.
     */
    private void saveScores() {
        this.newScore = this.money;
        this.insertScore();
        for (int i = 0; i < this.scores.values.length; ++i) {
            this.scores.values[i] = Ranking.scores[i];
            this.scores.names[i] = Ranking.names[i];
        }
        this.scores.save();
    }
    
    // Inserts the current score into the descending ranking table.
    private void insertScore() {
        // Finds the first slot whose score is not greater than newScore, so a tie is placed above
        // the older equal entry. Example: scores {50, 40, 30, 20, 10} and newScore 30 give i = 2;
        // 30 and 20 move down to slots 3 and 4, 10 drops off, and the new 30 goes into slot 2.
        int i;
        for (i = 0; i < Ranking.scores.length && Ranking.scores[i] > this.newScore; ++i) {}
        // State 99, the only path to saveScores, is entered only when money exceeds
        // Ranking.scores[4], so the search stops at a slot no higher than 4.
        if (i < 10) {
            for (int j = Ranking.scores.length - 1; j > i; --j) {
                Ranking.scores[j] = Ranking.scores[j - 1];
                Ranking.names[j] = Ranking.names[j - 1];
            }
            Ranking.scores[i] = this.newScore;
            Ranking.names[i] = this.playerName;
        }
    }
    
    /**
     * Called once per loading frame; loadStep 1 loads the HUD panel and the weapon-hand sheet and
     * step 2 the digit sheet, so the work is spread over two frames of the progress display. Other
     * steps load nothing.
     */
    private void loadStateImages() {
        try {
            switch (this.loadStep) {
                case 1: {
                    this.stateImage = Image.createImage("/image/state.png");
                    this.handArmImage = Image.createImage("/image/handarm.png");
                    return;
                }
                case 2: {
                    this.wordImage = Image.createImage("/image/word.png");
                    return;
                }
            }
        }
        catch (Exception ex) {}
    }
    
    /**
     * Drops every level's background and enemy sheets while keeping the player, hit, coin and HUD
     * sheets, so only one level's sheets need to be held at a time.
     */
    private void releaseImages() {
        this.backImage1 = null;
        this.backImage2 = null;
        this.backImage3 = null;
        this.backImage4 = null;
        this.enemyImage1 = null;
        this.enemyImage2 = null;
        this.enemyImage3 = null;
        this.bossImage = null;
    }
    
    /**
     * Levels 1 and 3 load the same pair of sheets, matching their shared drawLevel1 background;
     * level 4 loads the boss sheet instead of an enemy sheet. A failed load leaves the field null.
     */
    private void loadMapImages(final int level) {
        try {
            switch (level) {
                case 0: {
                    this.backImage1 = Image.createImage("/image/back.png");
                    this.enemyImage1 = Image.createImage("/image/enemy.png");
                    return;
                }
                case 1: {
                    this.backImage2 = Image.createImage("/image/back24.png");
                    this.enemyImage2 = Image.createImage("/image/enemy1.png");
                    return;
                }
                case 2: {
                    this.backImage3 = Image.createImage("/image/back3.png");
                    this.enemyImage3 = Image.createImage("/image/enemy2.png");
                    return;
                }
                case 3: {
                    this.backImage2 = Image.createImage("/image/back24.png");
                    this.enemyImage2 = Image.createImage("/image/enemy1.png");
                    return;
                }
                case 4: {
                    this.backImage4 = Image.createImage("/image/back5.png");
                    this.bossImage = Image.createImage("/image/boss.png");
                    return;
                }
            }
        }
        catch (Exception ex) {}
    }
    
    private void drawLogo(final Graphics graphics) {
        // Anchor 3 is HCENTER | VCENTER, so the logo is centred at (64, 64).
        graphics.drawImage(this.logoImage, this.screenWidth / 2, this.screenHeight / 2, 3);
    }
    
    private void tick() {
        // Frame counter for state 15, kept within 0 to 2000.
        ++this.menuTick;
        if (this.menuTick > 2000) {
            this.menuTick = 0;
        }
    }
    
    /**
     * Runs once per repaint request and serves as the game loop: it advances the current state by
     * one frame, may change state, and finally draws the exit image if the exit countdown is
     * running.
     */
    public final void paint(final Graphics graphics) {
        // The first Graphics is kept for the helpers that draw through the field, and the direct
        // graphics wrapper is made from it once.
        if (this.graphics == null) {
            this.graphics = graphics;
        }
        if (this.directGraphics == null) {
            this.directGraphics = DirectUtils.getDirectGraphics(graphics);
        }
        switch (this.state) {
            // The loading splash stays for 15 frames: stateTimer reaches 15 on the fifteenth
            // frame, which exceeds 14, and loading (state 17) begins. A key press skips it.
            case 1: {
                graphics.drawImage(this.loadingImage, this.screenWidth / 2, this.screenHeight / 2, 3);
                ++this.stateTimer;
                if (this.stateTimer > 14) {
                    this.state = 17;
                    this.stateTimer = 0;
                }
                else {
                    this.state = 1;
                    break;
                }
                break;
            }
            // Level sheets are dropped and the main menu becomes current; the canvas stays hidden
            // until a command brings it back, and both return flags mark that help and settings
            // should come back here.
            case 4: {
                this.releaseImages();
                this.mainMenu.addCommand(this.selectCommand);
                this.mainMenu.setCommandListener(this);
                this.display.setCurrent(this.mainMenu);
                this.menuFromGame = true;
                this.menuFromPause = true;
                break;
            }
            // A new list is built on each visit with the previous row selected again; its commands
            // lead back through commandAction.
            case 5: {
                (this.subMenu = new List("子菜单", List.IMPLICIT, MenuStrings.pauseMenuItems, null)).setSelectedIndex(this.lastSubMenuIndex, true);
                this.subMenu.addCommand(this.selectCommand);
                this.subMenu.addCommand(this.backCommand);
                this.subMenu.setCommandListener(this);
                this.display.setCurrent(this.subMenu);
                break;
            }
            // A new about form is built on every visit.
            case 8: {
                (this.aboutForm = new Form("关于")).append("示例软件公司\n示例游戏出品\n更多精彩游戏:\nwww.game-studio.example");
                this.aboutForm.addCommand(this.aboutBackCommand = new Command("返回", Command.BACK, 1));
                this.aboutForm.setCommandListener(this);
                this.display.setCurrent(this.aboutForm);
                break;
            }
            // A new help form is built on each visit; backCommand leads to state 5 or 4 depending
            // on menuFromPause.
            case 9: {
                (this.helpForm = new Form("帮助")).append("在游戏中玩家将扮演\n一个不良少年，打入\n黑社会内部，和敌人\n进行搏斗，从而消灭\n黑社会组织.游戏中，\n每打倒一个敌人，会\n有相应的金币掉出。\n   按键信息  \n键盘中1为拳攻击，\n3为腿攻击，2，4，\n6，8为相应的位置\n移动.左键为呼出菜\n单,右键为暂停.");
                this.helpForm.addCommand(this.backCommand);
                this.helpForm.setCommandListener(this);
                this.display.setCurrent(this.helpForm);
                break;
            }
            // Level intro: the level number plus one is shown as two digits and the play state
            // follows. For level 2 the digits are 2 / 10 = 0 and 2 % 10 + 1 = 3, so "03" is shown.
            case 10: {
                // Later levels clear these so play reloads maps and sheets and respawns enemies;
                // for level 0, resetGame already cleared them.
                if (this.level != 0) {
                    this.levelInit = false;
                    this.enemiesSpawned = false;
                }
                // The digit sheet is loaded here and dropped again by the play state, so it exists
                // only while intros are shown.
                if (this.digitImage == null) {
                    try {
                        this.digitImage = Image.createImage("/image/level.png");
                    }
                    catch (Exception ex) {}
                }
                // A level above 4 has no maps or sheets, so the game goes to the end screen
                // instead.
                if (this.level <= 4) {
                    graphics.setColor(13092807);
                    graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
                    this.drawLevelNumber(this.level / 10, this.centerX - 5, this.centerY - 10);
                    this.drawLevelNumber(this.level % 10 + 1, this.centerX + 5, this.centerY - 10);
                    ++this.levelTick;
                    // Shown for six frames. For levels after the first, the section, camera and
                    // player position are reset, and coins left lying cleared, before play resumes.
                    if (this.levelTick > 5) {
                        if (this.level <= 4) {
                            if (this.level != 0) {
                                this.levelInit = false;
                                this.enemiesSpawned = false;
                                this.enemiesSorted = false;
                                this.cameraX = 0;
                                this.player.x = 10;
                                this.player.y = 108;
                                this.player.state = 0;
                                this.levelIndex = 0;
                                this.bloodSpots.removeAllElements();
                            }
                            this.state = 11;
                        }
                        else {
                            this.state = 88;
                        }
                        this.levelTick = 0;
                    }
                }
                else {
                    this.state = 88;
                }
                break;
            }
            // One frame of play: overlay checks, weapon reach, lazy loading of sheets and maps,
            // background, enemy spawn and section sorting, drawing and updating every sprite in y
            // order, coin pickup, movement, level and game end checks, and the HUD.
            case 11: {
                // The overlay is shown in sub state 0 in three cases, none during the exit
                // countdown: recordExtra is 2; level has reached chargeCount while recordExtra is
                // negative; or more than 45000 ms have passed since lastInputTime while
                // recordExtra is 0, which also sets recordExtra to 2 and passes chargeCount to
                // updateRecord, so later frames take the first case.
                if (this.overlay.recordExtra == 2 && this.exitTimer == 0) {
                    this.overlay.subState = 0;
                    this.overlay.show();
                }
                if (this.level >= this.overlay.chargeCount && this.overlay.recordExtra < 0 && this.exitTimer == 0) {
                    this.overlay.subState = 0;
                    this.overlay.show();
                }
                if (System.currentTimeMillis() - this.lastInputTime > 45000L && this.overlay.recordExtra == 0 && this.exitTimer == 0) {
                    this.overlay.subState = 0;
                    this.overlay.show();
                    this.overlay.recordExtra = 2;
                    this.overlay.updateRecord(this.overlay.chargeCount);
                }
                // The shop sheets and the intro digit sheet are not used during play and are
                // released on each frame.
                this.headImage = null;
                this.digitImage = null;
                this.foodImage = null;
                // Clearing both flags makes help and settings return to the sub menu when opened
                // from play.
                this.menuFromGame = false;
                this.menuFromPause = false;
                // player.reach is what checkAttack measures the blow by: 23 bare-handed, and 32,
                // 28 and 30 for weapons 1 to 3. weapon is set by the shop.
                if (this.player.weapon == 0) {
                    this.player.reach = 23;
                }
                else if (this.player.weapon == 1) {
                    this.player.reach = 32;
                }
                else if (this.player.weapon == 2) {
                    this.player.reach = 28;
                }
                else if (this.player.weapon == 3) {
                    this.player.reach = 30;
                }
                // First play frame after a reset: the splash images are dropped, the player, hit
                // and coin sheets loaded, and the player joins sprites.
                if (!this.started) {
                    this.loadingImage = null;
                    this.logoImage = null;
                    try {
                        this.manImage = Image.createImage("/image/man.png");
                        this.hitImage = Image.createImage("/image/hit.png");
                        this.moneyImage = Image.createImage("/image/money.png");
                    }
                    catch (Exception ex2) {}
                    this.started = true;
                    this.sprites.addElement(this.player);
                }
                // Maps are read before the sheets are swapped; releaseImages runs in between so
                // the old level's sheets are gone before the new ones load.
                if (!this.levelInit) {
                    this.loadViewMap(this.level);
                    this.loadOgreMap(this.level);
                    this.releaseImages();
                    this.loadMapImages(this.level);
                    this.levelInit = true;
                }
                graphics.setColor(16777215);
                graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
                // Levels 1 and 3 share one background drawer; level values outside 0 to 4 draw
                // only the white fill.
                if (this.level == 0) {
                    this.drawLevel0();
                }
                else if (this.level == 1 || this.level == 3) {
                    this.drawLevel1();
                }
                else if (this.level == 2) {
                    this.drawLevel2();
                }
                else if (this.level == 4) {
                    this.drawLevel4();
                }
                // Each objectMap row with type 1 to 4 becomes one enemy; type 3 is built with 15
                // and 45 where the others get 10 and 32.
                if (!this.enemiesSpawned) {
                    for (int i = 0; i < this.objectMap.length; ++i) {
                        if (this.objectMap[i][2] == 1) {
                            this.enemies.addElement(new Enemy(this.objectMap[i][0], this.objectMap[i][1], this.objectMap[i][2], 0, 10, 32, 0));
                        }
                        if (this.objectMap[i][2] == 2) {
                            this.enemies.addElement(new Enemy(this.objectMap[i][0], this.objectMap[i][1], this.objectMap[i][2], 0, 10, 32, 0));
                        }
                        if (this.objectMap[i][2] == 3) {
                            this.enemies.addElement(new Enemy(this.objectMap[i][0], this.objectMap[i][1], this.objectMap[i][2], 0, 15, 45, 0));
                        }
                        if (this.objectMap[i][2] == 4) {
                            this.enemies.addElement(new Enemy(this.objectMap[i][0], this.objectMap[i][1], this.objectMap[i][2], 0, 10, 32, 0));
                        }
                    }
                    this.enemiesSpawned = true;
                }
                // Move enemies located before the current section end into the active sprite list.
                if (!this.enemiesSorted) {
                    // Example: with levelIndex 0 the end is 176, so an enemy at x 150 joins
                    // sprites and is marked active, while one at x 200 stays for a later section.
                    for (int j = 0; j < this.enemies.size(); ++j) {
                        if (((Enemy) this.enemies.elementAt(j)).x < this.levelEnds[this.levelIndex]) {
                            this.sprites.addElement(this.enemies.elementAt(j));
                            ((Enemy) this.enemies.elementAt(j)).active = 1;
                        }
                    }
                    // Removal runs backwards so removing an element does not shift the indexes
                    // still to be visited.
                    for (int k = this.enemies.size() - 1; k >= 0; --k) {
                        if (((Enemy) this.enemies.elementAt(k)).active == 1) {
                            this.enemies.removeElementAt(k);
                        }
                    }
                    this.enemiesSorted = true;
                }
                // Dead enemies are removed before sorting and drawing. In level 4 they are kept,
                // since the defeated boss stays in sprites to lie on screen until the end screen
                // follows.
                for (int l = 0; l < this.sprites.size(); ++l) {
                    if (!((Enemy) this.sprites.elementAt(l)).alive && this.level != 4 && ((Enemy) this.sprites.elementAt(l)).type != 0) {
                        this.sprites.removeElementAt(l);
                        --l;
                        // Prints a fixed debug line to standard output for each removal.
                        System.out.println("yichu le  00000000000");
                    }
                }
                // Only coins whose flag is still 0 are drawn, at world x minus the camera.
                for (int n = 0; n < this.bloodSpots.size(); ++n) {
                    final int[] array;
                    if ((array = (int[]) this.bloodSpots.elementAt(n))[2] == 0) {
                        this.drawClipped(this.moneyImage, array[0] - this.cameraX, array[1], 0, 0, 10, 10, graphics);
                    }
                }
                // Sorting here puts sprites lower on the screen (larger y) later in the list, so
                // they are drawn over those behind them.
                this.sortSprites();
                for (int n2 = 0; n2 < this.sprites.size(); ++n2) {
                    final Enemy enemy;
                    // Player states: 0 idle, 2 walking up or down, 4 walking right, 5 walking
                    // left, 6 punch, 7 kick, 8 the seven-frame sequence after a knockdown blow, 9
                    // knocked down, 12 hurt. The hand overlay drawn after the body shows the
                    // weapon. facing 0 is right; any other value draws mirrored.
                    if ((enemy = (Enemy) this.sprites.elementAt(n2)).type == 0) {
                        switch (enemy.state) {
                            case 0: {
                                if (enemy.facing == 0) {
                                    // Right-facing idle body at source x 80 on manImage; the
                                    // weapon overlay comes from handArmImage 15 pixels right of
                                    // the body and 9 pixels above its top, or 15 above it for
                                    // weapon 3.
                                    this.drawClipped(this.manImage, enemy.x - this.cameraX, enemy.y - 31, 80, 0, 20, 31, graphics);
                                    if (enemy.weapon == 1) {
                                        this.drawClipped(this.handArmImage, enemy.x - this.cameraX + 15, enemy.y - 31 - 9, 0, 0, 6, 27, graphics);
                                        break;
                                    }
                                    if (enemy.weapon == 2) {
                                        this.drawClipped(this.handArmImage, enemy.x - this.cameraX + 15, enemy.y - 31 - 9, 6, 0, 5, 27, graphics);
                                        break;
                                    }
                                    if (enemy.weapon == 3) {
                                        this.drawClipped(this.handArmImage, enemy.x - this.cameraX + 15, enemy.y - 31 - 15, 14, 0, 4, 27, graphics);
                                        break;
                                    }
                                    break;
                                }
                                else {
                                    // The mirrored weapon overlays use the hand sheet measured
                                    // from its right edge: with a sheet width of 18, the plain
                                    // offsets 0, 6 and 14 (widths 6, 5 and 4) become 12, 7 and 0.
                                    this.drawClipped(this.manImage, enemy.x - this.cameraX, enemy.y - 31, 283, 0, 20, 30);
                                    if (enemy.weapon == 1) {
                                        this.drawClipped(this.handArmImage, enemy.x - this.cameraX, enemy.y - 31 - 9, 12, 0, 6, 27);
                                        break;
                                    }
                                    if (enemy.weapon == 2) {
                                        this.drawClipped(this.handArmImage, enemy.x - this.cameraX, enemy.y - 31 - 9, 7, 0, 5, 27);
                                        break;
                                    }
                                    if (enemy.weapon == 3) {
                                        this.drawClipped(this.handArmImage, enemy.x - this.cameraX, enemy.y - 31 - 15, 0, 0, 4, 27);
                                        break;
                                    }
                                    break;
                                }
                            }
                            // Vertical walking uses manFrameA for the body. On frames 0 and 3, the
                            // ones the test does not list, the weapon overlay moves 1 pixel
                            // towards the body's centre and 1 pixel lower so the hand follows the
                            // step.
                            case 2: {
                                if (enemy.facing == 0) {
                                    this.drawClipped(this.manImage, enemy.x - this.cameraX, enemy.y - 31, 20 * this.manFrameA, 0, 20, 30, graphics);
                                    if (enemy.weapon == 1) {
                                        if (this.manFrameA != 1 && this.manFrameA != 2 && this.manFrameA != 4 && this.manFrameA != 5) {
                                            this.drawClipped(this.handArmImage, enemy.x - this.cameraX + 15 - 1, enemy.y - 31 - 9 + 1, 0, 0, 6, 27, graphics);
                                        }
                                        else {
                                            this.drawClipped(this.handArmImage, enemy.x - this.cameraX + 15, enemy.y - 31 - 9, 0, 0, 6, 27, graphics);
                                        }
                                    }
                                    else if (enemy.weapon == 2) {
                                        if (this.manFrameA != 1 && this.manFrameA != 2 && this.manFrameA != 4 && this.manFrameA != 5) {
                                            this.drawClipped(this.handArmImage, enemy.x - this.cameraX + 15 - 1, enemy.y - 31 - 9 + 1, 6, 0, 5, 27, graphics);
                                        }
                                        else {
                                            this.drawClipped(this.handArmImage, enemy.x - this.cameraX + 15, enemy.y - 31 - 9, 6, 0, 5, 27, graphics);
                                        }
                                    }
                                    else if (enemy.weapon == 3) {
                                        if (this.manFrameA != 1 && this.manFrameA != 2 && this.manFrameA != 4 && this.manFrameA != 5) {
                                            this.drawClipped(this.handArmImage, enemy.x - this.cameraX + 15 - 1, enemy.y - 31 - 15 + 1, 14, 0, 4, 27, graphics);
                                        }
                                        else {
                                            this.drawClipped(this.handArmImage, enemy.x - this.cameraX + 15, enemy.y - 31 - 15, 14, 0, 4, 27, graphics);
                                        }
                                    }
                                }
                                else {
                                    // Mirrored source x is 363 - 20 * frame, which is 383 - 20 *
                                    // frame - 20 for the plain frame at 20 * frame.
                                    this.drawClipped(this.manImage, enemy.x - this.cameraX, enemy.y - 31, 363 - 20 * this.manFrameA, 0, 20, 30);
                                    if (enemy.weapon == 1) {
                                        if (this.manFrameA != 1 && this.manFrameA != 2 && this.manFrameA != 4 && this.manFrameA != 5) {
                                            this.drawClipped(this.handArmImage, enemy.x - this.cameraX + 1, enemy.y - 31 - 9 + 1, 12, 0, 6, 27);
                                        }
                                        else {
                                            this.drawClipped(this.handArmImage, enemy.x - this.cameraX, enemy.y - 31 - 9, 12, 0, 6, 27);
                                        }
                                    }
                                    else if (enemy.weapon == 2) {
                                        if (this.manFrameA != 1 && this.manFrameA != 2 && this.manFrameA != 4 && this.manFrameA != 5) {
                                            this.drawClipped(this.handArmImage, enemy.x - this.cameraX + 1, enemy.y - 31 - 9 + 1, 7, 0, 5, 27);
                                        }
                                        else {
                                            this.drawClipped(this.handArmImage, enemy.x - this.cameraX, enemy.y - 31 - 9, 7, 0, 5, 27);
                                        }
                                    }
                                    else if (enemy.weapon == 3) {
                                        if (this.manFrameA != 1 && this.manFrameA != 2 && this.manFrameA != 4 && this.manFrameA != 5) {
                                            this.drawClipped(this.handArmImage, enemy.x - this.cameraX + 1, enemy.y - 31 - 15 + 1, 0, 0, 4, 27);
                                        }
                                        else {
                                            this.drawClipped(this.handArmImage, enemy.x - this.cameraX, enemy.y - 31 - 15, 0, 0, 4, 27);
                                        }
                                    }
                                }
                                // The cycle index advances once per frame while this state is
                                // drawn, running 0 to 5.
                                this.manFrameA = (this.manFrameA + 1) % 6;
                                break;
                            }
                            // Walking right is never mirrored and shares manFrameA with vertical
                            // walking, with the same 1-pixel hand shift on frames 0 and 3.
                            case 4: {
                                this.drawClipped(this.manImage, enemy.x - this.cameraX, enemy.y - 31, 20 * this.manFrameA, 0, 20, 31, graphics);
                                if (enemy.weapon == 1) {
                                    if (this.manFrameA != 1 && this.manFrameA != 2 && this.manFrameA != 4 && this.manFrameA != 5) {
                                        this.drawClipped(this.handArmImage, enemy.x - this.cameraX + 15 - 1, enemy.y - 31 - 9 + 1, 0, 0, 6, 27, graphics);
                                    }
                                    else {
                                        this.drawClipped(this.handArmImage, enemy.x - this.cameraX + 15, enemy.y - 31 - 9, 0, 0, 6, 27, graphics);
                                    }
                                }
                                else if (enemy.weapon == 2) {
                                    if (this.manFrameA != 1 && this.manFrameA != 2 && this.manFrameA != 4 && this.manFrameA != 5) {
                                        this.drawClipped(this.handArmImage, enemy.x - this.cameraX + 15 - 1, enemy.y - 31 - 9 + 1, 6, 0, 5, 27, graphics);
                                    }
                                    else {
                                        this.drawClipped(this.handArmImage, enemy.x - this.cameraX + 15, enemy.y - 31 - 9, 6, 0, 5, 27, graphics);
                                    }
                                }
                                else if (enemy.weapon == 3) {
                                    if (this.manFrameA != 1 && this.manFrameA != 2 && this.manFrameA != 4 && this.manFrameA != 5) {
                                        this.drawClipped(this.handArmImage, enemy.x - this.cameraX + 15 - 1, enemy.y - 15 - 31 + 1, 14, 0, 4, 27, graphics);
                                    }
                                    else {
                                        this.drawClipped(this.handArmImage, enemy.x - this.cameraX + 15, enemy.y - 15 - 31, 14, 0, 4, 27, graphics);
                                    }
                                }
                                this.manFrameA = (this.manFrameA + 1) % 6;
                                break;
                            }
                            // Walking left always draws mirrored and keeps its own counter,
                            // manFrameB.
                            case 5: {
                                this.drawClipped(this.manImage, enemy.x - this.cameraX, enemy.y - 31, 363 - 20 * this.manFrameB, 0, 20, 30);
                                if (enemy.weapon == 1) {
                                    if (this.manFrameB != 1 && this.manFrameB != 2 && this.manFrameB != 4 && this.manFrameB != 5) {
                                        this.drawClipped(this.handArmImage, enemy.x - this.cameraX + 1, enemy.y - 31 - 9 + 1, 12, 0, 6, 27);
                                    }
                                    else {
                                        this.drawClipped(this.handArmImage, enemy.x - this.cameraX, enemy.y - 31 - 9, 12, 0, 6, 27);
                                    }
                                }
                                else if (enemy.weapon == 2) {
                                    if (this.manFrameB != 1 && this.manFrameB != 2 && this.manFrameB != 4 && this.manFrameB != 5) {
                                        this.drawClipped(this.handArmImage, enemy.x - this.cameraX + 1, enemy.y - 31 - 9 + 1, 7, 0, 5, 27);
                                    }
                                    else {
                                        this.drawClipped(this.handArmImage, enemy.x - this.cameraX, enemy.y - 31 - 9, 7, 0, 5, 27);
                                    }
                                }
                                else if (enemy.weapon == 3) {
                                    if (this.manFrameB != 1 && this.manFrameB != 2 && this.manFrameB != 4 && this.manFrameB != 5) {
                                        this.drawClipped(this.handArmImage, enemy.x - this.cameraX + 1, enemy.y - 31 - 15 + 1, 0, 0, 4, 27);
                                    }
                                    else {
                                        this.drawClipped(this.handArmImage, enemy.x - this.cameraX, enemy.y - 31 - 15, 0, 0, 4, 27);
                                    }
                                }
                                this.manFrameB = (this.manFrameB + 1) % 6;
                                break;
                            }
                            // A punch without a weapon resolves in the frame it starts; with a
                            // weapon the swing frames play first and checkAttack runs on the last
                            // one, after 4 frames for weapon 1 and 3 frames for weapons 2 and 3.
                            case 6: {
                                if (enemy.facing == 0) {
                                    if (enemy.weapon == 0) {
                                        this.drawClipped(this.manImage, enemy.x - this.cameraX, enemy.y - 31, 167, 0, 24, 30, graphics);
                                        this.checkAttack(this.sprites, 0, 0);
                                        // checkAttack sets the player to state 8 when a blow
                                        // knocks an enemy down; that state is kept so the sequence
                                        // plays, and otherwise the player returns to idle.
                                        if (enemy.state != 8) {
                                            enemy.state = 0;
                                            break;
                                        }
                                        break;
                                    }
                                    else if (enemy.weapon == 1) {
                                        this.drawClipped(this.hitImage, enemy.x - this.cameraX, enemy.y - 31, this.hitFrames1[this.hitFrame][0], this.hitFrames1[this.hitFrame][1], this.hitFrames1[this.hitFrame][2], this.hitFrames1[this.hitFrame][3], graphics);
                                        ++this.hitFrame;
                                        if (this.hitFrame >= 4) {
                                            this.hitFrame = 0;
                                            this.checkAttack(this.sprites, 0, 0);
                                            if (enemy.state != 8) {
                                                enemy.state = 0;
                                                break;
                                            }
                                            break;
                                        }
                                        break;
                                    }
                                    else if (enemy.weapon == 2) {
                                        // The weapon 2 frames are drawn 8 pixels higher than the
                                        // others.
                                        this.drawClipped(this.hitImage, enemy.x - this.cameraX, enemy.y - 31 - 8, this.hitFrames5[this.hitFrame][0], this.hitFrames5[this.hitFrame][1], this.hitFrames5[this.hitFrame][2], this.hitFrames5[this.hitFrame][3], graphics);
                                        ++this.hitFrame;
                                        if (this.hitFrame >= 3) {
                                            this.hitFrame = 0;
                                            this.checkAttack(this.sprites, 0, 0);
                                            if (enemy.state != 8) {
                                                enemy.state = 0;
                                                break;
                                            }
                                            break;
                                        }
                                        break;
                                    }
                                    else {
                                        if (enemy.weapon != 3) {
                                            break;
                                        }
                                        this.drawClipped(this.hitImage, enemy.x - this.cameraX, enemy.y - 31, this.hitFrames3[this.hitFrame][0], this.hitFrames3[this.hitFrame][1], this.hitFrames3[this.hitFrame][2], this.hitFrames3[this.hitFrame][3], graphics);
                                        ++this.hitFrame;
                                        if (this.hitFrame >= 3) {
                                            this.hitFrame = 0;
                                            this.checkAttack(this.sprites, 0, 0);
                                            if (enemy.state != 8) {
                                                enemy.state = 0;
                                                break;
                                            }
                                            break;
                                        }
                                        break;
                                    }
                                }
                                else if (enemy.weapon == 0) {
                                    // Facing left, the bare punch is drawn 5 pixels further left
                                    // but checked with no offset, the same as facing right.
                                    this.drawClipped(this.manImage, enemy.x - this.cameraX - 5, enemy.y - 31, 192, 0, 24, 30);
                                    this.checkAttack(this.sprites, 0, 0);
                                    if (enemy.state != 8) {
                                        enemy.state = 0;
                                        break;
                                    }
                                    break;
                                }
                                else if (enemy.weapon == 1) {
                                    // The wide third frame (36 pixels against 25) is drawn 14
                                    // pixels further left so it extends in the facing direction.
                                    if (this.hitFrame != 2) {
                                        this.drawClipped(this.hitImage, enemy.x - this.cameraX, enemy.y - 31, this.hitFrames2[this.hitFrame][0], this.hitFrames2[this.hitFrame][1], this.hitFrames2[this.hitFrame][2], this.hitFrames2[this.hitFrame][3]);
                                    }
                                    else {
                                        this.drawClipped(this.hitImage, enemy.x - this.cameraX - 14, enemy.y - 31, this.hitFrames2[this.hitFrame][0], this.hitFrames2[this.hitFrame][1], this.hitFrames2[this.hitFrame][2], this.hitFrames2[this.hitFrame][3]);
                                    }
                                    ++this.hitFrame;
                                    if (this.hitFrame >= 4) {
                                        this.hitFrame = 0;
                                        // Facing left, the player's span starts 15 pixels left of
                                        // x and the enemy's is moved 10 right. Example: player x
                                        // 100 with reach 32 gives a span start of 85; an enemy at
                                        // x 70 with width 10 is tested from 80, and 85 - 80 = 5
                                        // lies within -32 to 10, so it is hit.
                                        this.checkAttack(this.sprites, 15, 10);
                                        if (enemy.state != 8) {
                                            enemy.state = 0;
                                            break;
                                        }
                                        break;
                                    }
                                    break;
                                }
                                else if (enemy.weapon == 2) {
                                    if (this.hitFrame != 2) {
                                        this.drawClipped(this.hitImage, enemy.x - this.cameraX, enemy.y - 31 - 8, this.hitFrames6[this.hitFrame][0], this.hitFrames6[this.hitFrame][1], this.hitFrames6[this.hitFrame][2], this.hitFrames6[this.hitFrame][3]);
                                    }
                                    else {
                                        // The widest left-facing weapon 2 frame is drawn 13 pixels
                                        // further left, and the check below shifts the player's
                                        // span by the same 13.
                                        this.drawClipped(this.hitImage, enemy.x - this.cameraX - 13, enemy.y - 31 - 8, this.hitFrames6[this.hitFrame][0], this.hitFrames6[this.hitFrame][1], this.hitFrames6[this.hitFrame][2], this.hitFrames6[this.hitFrame][3]);
                                    }
                                    ++this.hitFrame;
                                    if (this.hitFrame >= 3) {
                                        this.hitFrame = 0;
                                        this.checkAttack(this.sprites, 13, 10);
                                        if (enemy.state != 8) {
                                            enemy.state = 0;
                                            break;
                                        }
                                        break;
                                    }
                                    break;
                                }
                                else {
                                    if (enemy.weapon != 3) {
                                        break;
                                    }
                                    // Each left-facing weapon 3 frame is pushed further left as it
                                    // widens: 0, 9 and 16 pixels for widths 22, 27 and 33.
                                    if (this.hitFrame == 0) {
                                        this.drawClipped(this.hitImage, enemy.x - this.cameraX, enemy.y - 31, this.hitFrames4[this.hitFrame][0], this.hitFrames4[this.hitFrame][1], this.hitFrames4[this.hitFrame][2], this.hitFrames4[this.hitFrame][3]);
                                    }
                                    else if (this.hitFrame == 1) {
                                        this.drawClipped(this.hitImage, enemy.x - this.cameraX - 9, enemy.y - 31, this.hitFrames4[this.hitFrame][0], this.hitFrames4[this.hitFrame][1], this.hitFrames4[this.hitFrame][2], this.hitFrames4[this.hitFrame][3]);
                                    }
                                    else if (this.hitFrame == 2) {
                                        this.drawClipped(this.hitImage, enemy.x - this.cameraX - 16, enemy.y - 31, this.hitFrames4[this.hitFrame][0], this.hitFrames4[this.hitFrame][1], this.hitFrames4[this.hitFrame][2], this.hitFrames4[this.hitFrame][3]);
                                    }
                                    ++this.hitFrame;
                                    if (this.hitFrame >= 3) {
                                        this.hitFrame = 0;
                                        this.checkAttack(this.sprites, 13, 10);
                                        if (enemy.state != 8) {
                                            enemy.state = 0;
                                            break;
                                        }
                                        break;
                                    }
                                    break;
                                }
                            }
                            // The kick is checked in the same frame it is drawn; facing right it
                            // reaches 10 pixels past the player's width.
                            case 7: {
                                if (enemy.facing == 0) {
                                    this.drawClipped(this.manImage, enemy.x - this.cameraX, enemy.y - 31, 276, 0, 32, 31, graphics);
                                    // Kick. Each other sprite within 6 pixels of depth whose box
                                    // meets the kick, and which is not already in state 13, goes
                                    // to the hurt state and adds one to its hitsTaken. Past 5, the
                                    // enemy is knocked down (state 14) and the player enters state
                                    // 8.
                                    for (int n3 = 0; n3 < this.sprites.size(); ++n3) {
                                        if (((Enemy) this.sprites.elementAt(n3)).y - enemy.y >= -6 && ((Enemy) this.sprites.elementAt(n3)).y - enemy.y <= 6 && ((Enemy) this.sprites.elementAt(n3)).type != 0 && ((Enemy) this.sprites.elementAt(n3)).x - enemy.x >= -((Enemy) this.sprites.elementAt(n3)).width && ((Enemy) this.sprites.elementAt(n3)).x - enemy.x <= enemy.width + 10 && ((Enemy) this.sprites.elementAt(n3)).y - enemy.y >= -enemy.height && ((Enemy) this.sprites.elementAt(n3)).y - enemy.y <= ((Enemy) this.sprites.elementAt(n3)).height && ((Enemy) this.sprites.elementAt(n3)).state != 13) {
                                            ((Enemy) this.sprites.elementAt(n3)).stunned = true;
                                            ((Enemy) this.sprites.elementAt(n3)).state = 12;
                                            ++((Enemy) this.sprites.elementAt(n3)).hitsTaken;
                                            if (((Enemy) this.sprites.elementAt(n3)).hitsTaken > 5) {
                                                // The break ends the scan at the first knockdown, so
                                                // a kick knocks down at most one enemy per frame;
                                                // sprites later in the list are not hit that frame.
                                                enemy.state = 8;
                                                ((Enemy) this.sprites.elementAt(n3)).state = 14;
                                                break;
                                            }
                                        }
                                    }
                                }
                                else {
                                    // Facing left, the kick frame is drawn 5 pixels further left,
                                    // the enemy's offset is moved 12 pixels right, and the enemy
                                    // must also stand at least 6 pixels left of the player, so
                                    // only enemies on the facing side are hit.
                                    this.drawClipped(this.manImage, enemy.x - this.cameraX - 5, enemy.y - 31, 75, 0, 32, 31);
                                    for (int n4 = 0; n4 < this.sprites.size(); ++n4) {
                                        if (((Enemy) this.sprites.elementAt(n4)).y - enemy.y >= -6 && ((Enemy) this.sprites.elementAt(n4)).y - enemy.y <= 6 && ((Enemy) this.sprites.elementAt(n4)).type != 0 && ((Enemy) this.sprites.elementAt(n4)).x - enemy.x + 12 >= -((Enemy) this.sprites.elementAt(n4)).width && ((Enemy) this.sprites.elementAt(n4)).x - enemy.x + 12 <= enemy.width + 10 && ((Enemy) this.sprites.elementAt(n4)).y - enemy.y >= -enemy.height && ((Enemy) this.sprites.elementAt(n4)).y - enemy.y <= ((Enemy) this.sprites.elementAt(n4)).height && ((Enemy) this.sprites.elementAt(n4)).state != 13 && this.player.x - 6 - ((Enemy) this.sprites.elementAt(n4)).x >= 0) {
                                            ((Enemy) this.sprites.elementAt(n4)).stunned = true;
                                            ((Enemy) this.sprites.elementAt(n4)).state = 12;
                                            ++((Enemy) this.sprites.elementAt(n4)).hitsTaken;
                                            if (((Enemy) this.sprites.elementAt(n4)).hitsTaken > 5) {
                                                enemy.state = 8;
                                                ((Enemy) this.sprites.elementAt(n4)).state = 14;
                                                break;
                                            }
                                        }
                                    }
                                }
                                // Unless a knockdown started state 8, the kick lasts one frame.
                                if (enemy.state != 8) {
                                    enemy.state = 0;
                                }
                                break;
                            }
                            // Plays the seven manFrames frames, one per paint; after the frame at
                            // index 6, foodFrame becomes 7, is reset, and the player is idle
                            // again. Facing left, the frames are drawn 7 pixels further left.
                            case 8: {
                                if (enemy.facing == 0) {
                                    this.drawClipped(this.manImage, enemy.x - this.cameraX, enemy.y - 31, this.manFrames[this.foodFrame][0], 0, this.manFrames[this.foodFrame][1], this.manFrames[this.foodFrame][2], graphics);
                                }
                                else {
                                    this.drawClipped(this.manImage, enemy.x - this.cameraX - 7, enemy.y - 31, this.manFramesFlipped[this.foodFrame][0], 0, this.manFramesFlipped[this.foodFrame][1], this.manFramesFlipped[this.foodFrame][2]);
                                }
                                ++this.foodFrame;
                                if (this.foodFrame <= 6) {
                                    break;
                                }
                                this.foodFrame = 0;
                                enemy.state = 0;
                                break;
                            }
                            case 9: {
                                // The lying pose is drawn 15 pixels left of x and 6 pixels lower
                                // than the standing poses.
                                if (enemy.facing == 0) {
                                    this.drawClipped(this.manImage, enemy.x - this.cameraX - 15, enemy.y - 25, 351, 0, 32, 31, graphics);
                                }
                                else {
                                    this.drawClipped(this.manImage, enemy.x - this.cameraX - 15, enemy.y - 25, 0, 0, 32, 31);
                                }
                                // The player stays down for 16 frames (stepCounter above 15). With
                                // lives left, the bar refills to 12; otherwise the game ends
                                // by the same money test used after movement.
                                ++this.stepCounter;
                                if (this.stepCounter > 15) {
                                    if (enemy.lives <= 0) {
                                        // Ranking.scores[4] is the fifth and lowest score kept,
                                        // since insertScore keeps the table in descending order.
                                        if (this.money > Ranking.scores[4]) {
                                            this.state = 99;
                                        }
                                        else {
                                            this.state = 4;
                                        }
                                    }
                                    else {
                                        enemy.health = 12;
                                        enemy.state = 0;
                                    }
                                    this.stepCounter = 0;
                                    break;
                                }
                                break;
                            }
                            // Outside level 4, health falls on every fourth hurt frame, and at 0
                            // health the overlay is shown in sub state 1; the player is knocked
                            // down and loses a life only when the overlay's pendingAction reads 0,
                            // which is then set to -1.
                            case 12: {
                                if (this.level != 4) {
                                    if (enemy.facing == 0) {
                                        this.drawClipped(this.manImage, enemy.x - this.cameraX, enemy.y - 31, 308, 0, 20, 31, graphics);
                                    }
                                    else {
                                        this.drawClipped(this.manImage, enemy.x - this.cameraX, enemy.y - 31, 55, 0, 20, 31);
                                    }
                                    // frame counts hurt frames; every fourth one costs one
                                    // health point.
                                    ++enemy.frame;
                                    if (enemy.frame % 4 == 0) {
                                        --enemy.health;
                                        if (enemy.health <= 0) {
                                            this.overlay.subState = 1;
                                            this.overlay.show();
                                        }
                                    }
                                    if (this.overlay.pendingAction == 0) {
                                        enemy.state = 9;
                                        --enemy.lives;
                                        this.overlay.pendingAction = -1;
                                    }
                                    // Without the knockdown the player returns to idle on the next
                                    // frame, so each hurt pose from checkHit lasts a single frame.
                                    if (enemy.state != 9) {
                                        enemy.state = 0;
                                        break;
                                    }
                                    break;
                                }
                                else {
                                    // Level 4 does not use the overlay. Every fourth hurt frame
                                    // knocks the player down, and a life is lost once health
                                    // has reached 0.
                                    if (enemy.facing == 0) {
                                        this.drawClipped(this.manImage, enemy.x - this.cameraX, enemy.y - 31, 307, 0, 20, 31, graphics);
                                    }
                                    else {
                                        this.drawClipped(this.manImage, enemy.x - this.cameraX, enemy.y - 31, 55, 0, 20, 31);
                                    }
                                    // Example: with frame at 3, the next hurt frame makes it 4,
                                    // takes one health point and knocks the player down.
                                    ++enemy.frame;
                                    if (enemy.frame % 4 == 0) {
                                        --enemy.health;
                                        if (enemy.health <= 0) {
                                            --enemy.lives;
                                        }
                                        enemy.state = 9;
                                        break;
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    // Enemies are driven only while within 10 pixels past the screen's right edge.
                    // stunned is true only while an enemy is being hit: the attack checks set it
                    // and the end of the hurt pose clears it. AI updates therefore pause during
                    // that time. The boss (type 4) uses updateChase.
                    if (((Enemy) this.sprites.elementAt(n2)).x - this.cameraX < this.screenWidth + 10 && ((Enemy) this.sprites.elementAt(n2)).type != 0) {
                        if (!((Enemy) this.sprites.elementAt(n2)).stunned) {
                            // Type 4 is driven by updateChase and every other type by
                            // updateAttack, each given the player's position, the same 20 and 12
                            // arguments, and the enemy's own width and height.
                            if (((Enemy) this.sprites.elementAt(n2)).type != 4) {
                                ((Enemy) this.sprites.elementAt(n2)).updateAttack(this.player.x, this.player.y, 20, 12, ((Enemy) this.sprites.elementAt(n2)).width, ((Enemy) this.sprites.elementAt(n2)).height);
                            }
                            else {
                                ((Enemy) this.sprites.elementAt(n2)).updateChase(this.player.x, this.player.y, 20, 12, ((Enemy) this.sprites.elementAt(n2)).width, ((Enemy) this.sprites.elementAt(n2)).height);
                            }
                        }
                        // frame grows by one each time a hurt pose ends, and an ordinary enemy
                        // whose frame passes 5 is marked dead and put in state 13 here. The boss
                        // instead needs more than 100, and each finished boss knockdown adds 5
                        // more.
                        if (((Enemy) this.sprites.elementAt(n2)).frame > 5 && ((Enemy) this.sprites.elementAt(n2)).type != 4) {
                            ((Enemy) this.sprites.elementAt(n2)).state = 13;
                            ((Enemy) this.sprites.elementAt(n2)).alive = false;
                        }
                        if (((Enemy) this.sprites.elementAt(n2)).type == 4 && ((Enemy) this.sprites.elementAt(n2)).frame > 100) {
                            ((Enemy) this.sprites.elementAt(n2)).state = 13;
                            ((Enemy) this.sprites.elementAt(n2)).alive = false;
                        }
                        // Enemy poses drawn: 0 idle, 1 walking, 6 attacking, 12 hurt, 13 down or
                        // dead, 14 knockdown. Sprites are drawn with y as their feet, lifted by
                        // their sheet height: 36, 38, 47 and 55 for types 1 to 4.
                        switch (((Enemy) this.sprites.elementAt(n2)).state) {
                            case 0: {
                                if (((Enemy) this.sprites.elementAt(n2)).facing == 0) {
                                    if (((Enemy) this.sprites.elementAt(n2)).type == 1) {
                                        this.drawClipped(this.enemyImage1, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX, ((Enemy) this.sprites.elementAt(n2)).y - 36, 183, 0, 19, 36, graphics);
                                    }
                                    if (((Enemy) this.sprites.elementAt(n2)).type == 2) {
                                        this.drawClipped(this.enemyImage2, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX, ((Enemy) this.sprites.elementAt(n2)).y - 38, 183, 0, 22, 38, graphics);
                                    }
                                    if (((Enemy) this.sprites.elementAt(n2)).type == 3) {
                                        this.drawClipped(this.enemyImage3, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX, ((Enemy) this.sprites.elementAt(n2)).y - 47, 154, 0, 24, 47, graphics);
                                    }
                                    if (((Enemy) this.sprites.elementAt(n2)).type == 4) {
                                        this.drawClipped(this.bossImage, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX, ((Enemy) this.sprites.elementAt(n2)).y - 55, 254, 0, 29, 55, graphics);
                                        break;
                                    }
                                    break;
                                }
                                else {
                                    if (((Enemy) this.sprites.elementAt(n2)).type == 1) {
                                        this.drawClipped(this.enemyImage1, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX, ((Enemy) this.sprites.elementAt(n2)).y - 36, 22, 0, 19, 36);
                                    }
                                    if (((Enemy) this.sprites.elementAt(n2)).type == 2) {
                                        this.drawClipped(this.enemyImage2, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX, ((Enemy) this.sprites.elementAt(n2)).y - 38, 110, 0, 21, 38);
                                    }
                                    if (((Enemy) this.sprites.elementAt(n2)).type == 3) {
                                        this.drawClipped(this.enemyImage3, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX, ((Enemy) this.sprites.elementAt(n2)).y - 47, 27, 0, 25, 47);
                                    }
                                    if (((Enemy) this.sprites.elementAt(n2)).type == 4) {
                                        this.drawClipped(this.bossImage, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX, ((Enemy) this.sprites.elementAt(n2)).y - 55, 116, 0, 29, 55);
                                        break;
                                    }
                                    break;
                                }
                            }
                            case 1: {
                                if (((Enemy) this.sprites.elementAt(n2)).facing == 0) {
                                    if (((Enemy) this.sprites.elementAt(n2)).type == 1) {
                                        // Facing right, walk frames are read leftwards along the
                                        // sheet from 202: frames 0 to 3 use source x 202, 180, 158
                                        // and 136.
                                        this.drawClipped(this.enemyImage1, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX, ((Enemy) this.sprites.elementAt(n2)).y - 36, 202 - this.enemyFrameA * 22, 0, 22, 36, graphics);
                                        this.enemyFrameA = (this.enemyFrameA + 1) % 4;
                                        break;
                                    }
                                    if (((Enemy) this.sprites.elementAt(n2)).type == 2) {
                                        this.drawClipped(this.enemyImage2, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX, ((Enemy) this.sprites.elementAt(n2)).y - 38, 271 - this.enemyFrameB * 22, 0, 22, 36, graphics);
                                        this.enemyFrameB = (this.enemyFrameB + 1) % 6;
                                        break;
                                    }
                                    if (((Enemy) this.sprites.elementAt(n2)).type == 3) {
                                        this.drawClipped(this.enemyImage3, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX, ((Enemy) this.sprites.elementAt(n2)).y - 47, 234 - this.enemyFrameA * 28, 0, 28, 47, graphics);
                                        this.enemyFrameA = (this.enemyFrameA + 1) % 4;
                                        break;
                                    }
                                    if (((Enemy) this.sprites.elementAt(n2)).type == 4) {
                                        this.drawClipped(this.bossImage, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX, ((Enemy) this.sprites.elementAt(n2)).y - 55, 370 - this.enemyFrameA * 29, 0, 29, 55, graphics);
                                        this.enemyFrameA = (this.enemyFrameA + 1) % 4;
                                        break;
                                    }
                                    break;
                                }
                                else {
                                    if (((Enemy) this.sprites.elementAt(n2)).type == 1) {
                                        this.drawClipped(this.enemyImage1, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX, ((Enemy) this.sprites.elementAt(n2)).y - 31, this.enemyFrameA * 22, 0, 22, 36);
                                        break;
                                    }
                                    if (((Enemy) this.sprites.elementAt(n2)).type == 2) {
                                        this.drawClipped(this.enemyImage2, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX, ((Enemy) this.sprites.elementAt(n2)).y - 38, this.enemyFrameB * 22, 0, 22, 36);
                                        this.enemyFrameB = (this.enemyFrameB + 1) % 6;
                                        break;
                                    }
                                    if (((Enemy) this.sprites.elementAt(n2)).type == 3) {
                                        this.drawClipped(this.enemyImage3, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX, ((Enemy) this.sprites.elementAt(n2)).y - 47, this.enemyFrameA * 28, 0, 28, 47);
                                        this.enemyFrameA = (this.enemyFrameA + 1) % 4;
                                        break;
                                    }
                                    if (((Enemy) this.sprites.elementAt(n2)).type == 4) {
                                        this.drawClipped(this.bossImage, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX, ((Enemy) this.sprites.elementAt(n2)).y - 55, this.enemyFrameA * 29, 0, 29, 55);
                                        this.enemyFrameA = (this.enemyFrameA + 1) % 4;
                                        break;
                                    }
                                    break;
                                }
                            }
                            // Type 1 attacks in one frame and calls checkHit on each frame it is
                            // in state 6. Types 2, 3 and 4 step a phase counter one frame at a
                            // time and call checkHit only on their last phase (1, 2 and 3) before
                            // resetting it.
                            case 6: {
                                if (((Enemy) this.sprites.elementAt(n2)).facing == 0) {
                                    if (((Enemy) this.sprites.elementAt(n2)).type == 1) {
                                        this.drawClipped(this.enemyImage1, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX, ((Enemy) this.sprites.elementAt(n2)).y - 36, 82, 0, 25, 36, graphics);
                                        // checkHit receives the index in sprites so it can read
                                        // this enemy's reach, y and height.
                                        this.checkHit(this.sprites, n2);
                                        break;
                                    }
                                    if (((Enemy) this.sprites.elementAt(n2)).type == 2) {
                                        if (this.attackPhase1 == 0) {
                                            this.drawClipped(this.enemyImage2, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX - 7, ((Enemy) this.sprites.elementAt(n2)).y - 38, 136, 0, 25, 38, graphics);
                                        }
                                        if (this.attackPhase1 == 1) {
                                            this.drawClipped(this.enemyImage2, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX - 15, ((Enemy) this.sprites.elementAt(n2)).y - 38, 102, 0, 34, 38, graphics);
                                            this.attackPhase1 = 0;
                                            ((Enemy) this.sprites.elementAt(n2)).state = 0;
                                            this.checkHit(this.sprites, n2);
                                        }
                                        ++this.attackPhase1;
                                        break;
                                    }
                                    if (((Enemy) this.sprites.elementAt(n2)).type == 3) {
                                        if (this.attackPhase2 == 0) {
                                            this.drawClipped(this.enemyImage3, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX, ((Enemy) this.sprites.elementAt(n2)).y - 47, 127, 0, 23, 47, graphics);
                                        }
                                        else if (this.attackPhase2 == 1) {
                                            this.drawClipped(this.enemyImage3, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX, ((Enemy) this.sprites.elementAt(n2)).y - 47, 109, 0, 18, 47, graphics);
                                        }
                                        else if (this.attackPhase2 == 2) {
                                            this.drawClipped(this.enemyImage3, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX - 14, ((Enemy) this.sprites.elementAt(n2)).y - 47, 69, 0, 40, 47, graphics);
                                            this.attackPhase2 = 0;
                                            this.checkHit(this.sprites, n2);
                                        }
                                        ++this.attackPhase2;
                                        ((Enemy) this.sprites.elementAt(n2)).state = 0;
                                        break;
                                    }
                                    if (((Enemy) this.sprites.elementAt(n2)).type == 4) {
                                        if (this.attackPhase3 == 0) {
                                            this.drawClipped(this.bossImage, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX, ((Enemy) this.sprites.elementAt(n2)).y - 55, 220, 0, 34, 55, graphics);
                                        }
                                        else if (this.attackPhase3 == 1) {
                                            this.drawClipped(this.bossImage, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX, ((Enemy) this.sprites.elementAt(n2)).y - 55, 194, 0, 26, 55, graphics);
                                        }
                                        else if (this.attackPhase3 == 2) {
                                            this.drawClipped(this.bossImage, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX - 24, ((Enemy) this.sprites.elementAt(n2)).y - 55, 94, 0, 47, 55, graphics);
                                        }
                                        else if (this.attackPhase3 == 3) {
                                            this.drawClipped(this.bossImage, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX - 27, ((Enemy) this.sprites.elementAt(n2)).y - 55, 141, 0, 53, 55, graphics);
                                            this.attackPhase3 = 0;
                                            this.checkHit(this.sprites, n2);
                                        }
                                        ++this.attackPhase3;
                                        ((Enemy) this.sprites.elementAt(n2)).state = 0;
                                        break;
                                    }
                                    break;
                                }
                                else {
                                    if (((Enemy) this.sprites.elementAt(n2)).type == 1) {
                                        this.drawClipped(this.enemyImage1, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX, ((Enemy) this.sprites.elementAt(n2)).y - 36, 113, 0, 24, 36);
                                        this.checkHit(this.sprites, n2);
                                        break;
                                    }
                                    if (((Enemy) this.sprites.elementAt(n2)).type == 2) {
                                        if (this.attackPhase1 == 0) {
                                            this.drawClipped(this.enemyImage2, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX, ((Enemy) this.sprites.elementAt(n2)).y - 38, 132, 0, 25, 38);
                                        }
                                        if (this.attackPhase1 == 1) {
                                            this.drawClipped(this.enemyImage2, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX, ((Enemy) this.sprites.elementAt(n2)).y - 38, 157, 0, 34, 38);
                                            this.attackPhase1 = 0;
                                            ((Enemy) this.sprites.elementAt(n2)).state = 0;
                                            this.checkHit(this.sprites, n2);
                                        }
                                        ++this.attackPhase1;
                                        break;
                                    }
                                    if (((Enemy) this.sprites.elementAt(n2)).type == 3) {
                                        if (this.attackPhase2 == 0) {
                                            this.drawClipped(this.enemyImage3, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX, ((Enemy) this.sprites.elementAt(n2)).y - 47, 112, 0, 23, 47);
                                        }
                                        else if (this.attackPhase2 == 1) {
                                            this.drawClipped(this.enemyImage3, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX, ((Enemy) this.sprites.elementAt(n2)).y - 47, 135, 0, 18, 47);
                                        }
                                        else if (this.attackPhase2 == 2) {
                                            this.drawClipped(this.enemyImage3, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX - 14, ((Enemy) this.sprites.elementAt(n2)).y - 47, 153, 0, 40, 47);
                                            this.attackPhase2 = 0;
                                            this.checkHit(this.sprites, n2);
                                        }
                                        ++this.attackPhase2;
                                        ((Enemy) this.sprites.elementAt(n2)).state = 0;
                                        break;
                                    }
                                    if (((Enemy) this.sprites.elementAt(n2)).type == 4) {
                                        if (this.attackPhase3 == 0) {
                                            this.drawClipped(this.bossImage, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX, ((Enemy) this.sprites.elementAt(n2)).y - 55, 145, 0, 34, 55);
                                        }
                                        else if (this.attackPhase3 == 1) {
                                            this.drawClipped(this.bossImage, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX, ((Enemy) this.sprites.elementAt(n2)).y - 55, 179, 0, 26, 55);
                                        }
                                        else if (this.attackPhase3 == 2) {
                                            this.drawClipped(this.bossImage, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX, ((Enemy) this.sprites.elementAt(n2)).y - 55, 258, 0, 47, 55);
                                        }
                                        else if (this.attackPhase3 == 3) {
                                            this.drawClipped(this.bossImage, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX, ((Enemy) this.sprites.elementAt(n2)).y - 55, 205, 0, 53, 55);
                                            this.attackPhase3 = 0;
                                            this.checkHit(this.sprites, n2);
                                        }
                                        ++this.attackPhase3;
                                        ((Enemy) this.sprites.elementAt(n2)).state = 1;
                                        break;
                                    }
                                    break;
                                }
                            }
                            // The hurt pose holds for three frames, counted by the shared hitTick;
                            // then the enemy is pushed 3 pixels in the direction the player faces,
                            // returns to idle, adds one to frame and is no longer stunned.
                            case 12: {
                                if (((Enemy) this.sprites.elementAt(n2)).facing == 0) {
                                    if (((Enemy) this.sprites.elementAt(n2)).type == 1) {
                                        this.drawClipped(this.enemyImage1, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX, ((Enemy) this.sprites.elementAt(n2)).y - 36, 62, 0, 20, 36, graphics);
                                    }
                                    if (((Enemy) this.sprites.elementAt(n2)).type == 2) {
                                        this.drawClipped(this.enemyImage2, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX, ((Enemy) this.sprites.elementAt(n2)).y - 38, 74, 0, 28, 38, graphics);
                                    }
                                    if (((Enemy) this.sprites.elementAt(n2)).type == 3) {
                                        this.drawClipped(this.enemyImage3, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX, ((Enemy) this.sprites.elementAt(n2)).y - 47, 45, 0, 24, 47, graphics);
                                    }
                                    if (((Enemy) this.sprites.elementAt(n2)).type == 4) {
                                        // The boss's right-facing hurt frame is 43 pixels wide and
                                        // drawn 21 pixels left of its x.
                                        this.drawClipped(this.bossImage, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX - 21, ((Enemy) this.sprites.elementAt(n2)).y - 55, 51, 0, 43, 54, graphics);
                                    }
                                }
                                else {
                                    if (((Enemy) this.sprites.elementAt(n2)).type == 1) {
                                        this.drawClipped(this.enemyImage1, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX, ((Enemy) this.sprites.elementAt(n2)).y - 36, 137, 0, 20, 36);
                                    }
                                    if (((Enemy) this.sprites.elementAt(n2)).type == 2) {
                                        this.drawClipped(this.enemyImage2, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX, ((Enemy) this.sprites.elementAt(n2)).y - 38, 191, 0, 28, 38);
                                    }
                                    if (((Enemy) this.sprites.elementAt(n2)).type == 3) {
                                        this.drawClipped(this.enemyImage3, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX, ((Enemy) this.sprites.elementAt(n2)).y - 47, 193, 0, 24, 47);
                                    }
                                    if (((Enemy) this.sprites.elementAt(n2)).type == 4) {
                                        this.drawClipped(this.bossImage, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX, ((Enemy) this.sprites.elementAt(n2)).y - 55, 305, 0, 43, 55);
                                    }
                                }
                                ++this.hitTick;
                                if (this.hitTick > 2) {
                                    if (this.player.facing == 0) {
                                        ((Enemy) this.sprites.elementAt(n2)).x += 3;
                                    }
                                    else {
                                        ((Enemy) this.sprites.elementAt(n2)).x -= 3;
                                    }
                                    ((Enemy) this.sprites.elementAt(n2)).state = 0;
                                    ((Enemy) this.sprites.elementAt(n2)).frame++;
                                    ((Enemy) this.sprites.elementAt(n2)).stunned = false;
                                    this.hitTick = 0;
                                    break;
                                }
                                break;
                            }
                            case 13: {
                                // Outside level 4 the enemy is drawn lying down if still alive,
                                // marked dead, and may drop a coin; the removal pass after the
                                // sprite loop takes it out in the same frame, so each enemy gets
                                // one coin roll.
                                if (this.level != 4) {
                                    if (((Enemy) this.sprites.elementAt(n2)).alive) {
                                        if (((Enemy) this.sprites.elementAt(n2)).facing == 0) {
                                            if (((Enemy) this.sprites.elementAt(n2)).type == 1) {
                                                this.drawClipped(this.enemyImage1, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX, ((Enemy) this.sprites.elementAt(n2)).y - 5, 0, 0, 36, 36, graphics);
                                            }
                                            if (((Enemy) this.sprites.elementAt(n2)).type == 2) {
                                                this.drawClipped(this.enemyImage2, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX, ((Enemy) this.sprites.elementAt(n2)).y - 5 - 20, 0, 0, 42, 38, graphics);
                                            }
                                            if (((Enemy) this.sprites.elementAt(n2)).type == 3) {
                                                this.drawClipped(this.enemyImage3, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX, ((Enemy) this.sprites.elementAt(n2)).y - 5, 0, 29, 45, 18, graphics);
                                            }
                                        }
                                        else {
                                            if (((Enemy) this.sprites.elementAt(n2)).type == 1) {
                                                this.drawClipped(this.enemyImage1, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX - 22, ((Enemy) this.sprites.elementAt(n2)).y - 5 - 10, 188, 0, 42, 36);
                                            }
                                            if (((Enemy) this.sprites.elementAt(n2)).type == 2) {
                                                this.drawClipped(this.enemyImage2, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX, ((Enemy) this.sprites.elementAt(n2)).y - 5 - 30, 251, 0, 42, 38);
                                            }
                                            if (((Enemy) this.sprites.elementAt(n2)).type == 3) {
                                                this.drawClipped(this.enemyImage3, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX, ((Enemy) this.sprites.elementAt(n2)).y - 5 + 30, 217, 29, 45, 18);
                                            }
                                        }
                                    }
                                    ((Enemy) this.sprites.elementAt(n2)).alive = false;
                                    // Defeated enemies drop a coin half of the time: { x, y, collected }.
                                    if (randomInt(0, 10) % 2 == 0) {
                                        this.bloodSpots.addElement(new int[] { ((Enemy) this.sprites.elementAt(n2)).x, ((Enemy) this.sprites.elementAt(n2)).y, 0 });
                                    }
                                    break;
                                }
                                else {
                                    // In level 4, state 13 draws the lying boss. If it is dead,
                                    // stepCounter counts more than 40 frames before state 88 and
                                    // sprites, player included, is emptied; if it is still alive
                                    // it gets up at once, idle and no longer stunned.
                                    if (((Enemy) this.sprites.elementAt(n2)).facing == 0) {
                                        if (((Enemy) this.sprites.elementAt(n2)).type == 4) {
                                            this.drawClipped(this.bossImage, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX, ((Enemy) this.sprites.elementAt(n2)).y - 5, 0, 31, 51, 24, graphics);
                                        }
                                    }
                                    else if (((Enemy) this.sprites.elementAt(n2)).type == 4) {
                                        this.drawClipped(this.bossImage, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX, ((Enemy) this.sprites.elementAt(n2)).y - 5 + 30, 348, 33, 51, 24);
                                    }
                                    if (!((Enemy) this.sprites.elementAt(n2)).alive) {
                                        ++this.stepCounter;
                                        if (this.stepCounter > 40) {
                                            this.stepCounter = 0;
                                            this.state = 88;
                                            this.sprites.removeAllElements();
                                            break;
                                        }
                                        break;
                                    }
                                    else {
                                        ((Enemy) this.sprites.elementAt(n2)).state = 0;
                                        ((Enemy) this.sprites.elementAt(n2)).stunned = false;
                                        break;
                                    }
                                }
                            }
                            case 14: {
                                // enemyFrame is read before and after its increment: entries 0 to
                                // 2 draw the hurt pose, entries 3 and 4 draw the fall, and entry 5
                                // draws nothing and ends with the counter at 6, which is reset to
                                // 0 with state 13. The knockdown therefore lasts six frames.
                                if (this.enemyFrame < 3) {
                                    if (((Enemy) this.sprites.elementAt(n2)).facing == 0) {
                                        if (((Enemy) this.sprites.elementAt(n2)).type == 1) {
                                            this.drawClipped(this.enemyImage1, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX, ((Enemy) this.sprites.elementAt(n2)).y - 36, 62, 0, 20, 36, graphics);
                                        }
                                        if (((Enemy) this.sprites.elementAt(n2)).type == 2) {
                                            this.drawClipped(this.enemyImage2, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX, ((Enemy) this.sprites.elementAt(n2)).y - 38, 74, 0, 28, 38, graphics);
                                        }
                                        if (((Enemy) this.sprites.elementAt(n2)).type == 3) {
                                            this.drawClipped(this.enemyImage3, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX, ((Enemy) this.sprites.elementAt(n2)).y - 47, 45, 0, 24, 47, graphics);
                                        }
                                        if (((Enemy) this.sprites.elementAt(n2)).type == 4) {
                                            this.drawClipped(this.bossImage, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX - 18, ((Enemy) this.sprites.elementAt(n2)).y - 55, 51, 0, 43, 54, graphics);
                                        }
                                    }
                                    else {
                                        if (((Enemy) this.sprites.elementAt(n2)).type == 1) {
                                            this.drawClipped(this.enemyImage1, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX, ((Enemy) this.sprites.elementAt(n2)).y - 36, 142, 0, 20, 36);
                                        }
                                        if (((Enemy) this.sprites.elementAt(n2)).type == 2) {
                                            this.drawClipped(this.enemyImage2, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX, ((Enemy) this.sprites.elementAt(n2)).y - 38, 191, 0, 28, 38);
                                        }
                                        if (((Enemy) this.sprites.elementAt(n2)).type == 3) {
                                            this.drawClipped(this.enemyImage3, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX, ((Enemy) this.sprites.elementAt(n2)).y - 47, 191, 0, 28, 38);
                                        }
                                        if (((Enemy) this.sprites.elementAt(n2)).type == 4) {
                                            this.drawClipped(this.bossImage, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX, ((Enemy) this.sprites.elementAt(n2)).y - 55, 305, 0, 43, 55);
                                        }
                                    }
                                }
                                ++this.enemyFrame;
                                if (this.enemyFrame > 3 && this.enemyFrame < 6) {
                                    if (((Enemy) this.sprites.elementAt(n2)).facing == 0) {
                                        if (((Enemy) this.sprites.elementAt(n2)).type == 1) {
                                            this.drawClipped(this.enemyImage1, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX, ((Enemy) this.sprites.elementAt(n2)).y - 36, 36, 0, 26, 36, graphics);
                                        }
                                        if (((Enemy) this.sprites.elementAt(n2)).type == 2) {
                                            this.drawClipped(this.enemyImage2, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX, ((Enemy) this.sprites.elementAt(n2)).y - 38, 42, 0, 32, 38, graphics);
                                        }
                                        if (((Enemy) this.sprites.elementAt(n2)).type == 3) {
                                            this.drawClipped(this.enemyImage3, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX, ((Enemy) this.sprites.elementAt(n2)).y - 47, 13, 0, 32, 29, graphics);
                                        }
                                        if (((Enemy) this.sprites.elementAt(n2)).type == 4) {
                                            this.drawClipped(this.bossImage, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX, ((Enemy) this.sprites.elementAt(n2)).y - 27, 0, 0, 51, 31, graphics);
                                        }
                                    }
                                    else {
                                        if (((Enemy) this.sprites.elementAt(n2)).type == 1) {
                                            this.drawClipped(this.enemyImage1, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX, ((Enemy) this.sprites.elementAt(n2)).y - 36, 157, 0, 26, 36);
                                        }
                                        if (((Enemy) this.sprites.elementAt(n2)).type == 2) {
                                            this.drawClipped(this.enemyImage2, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX, ((Enemy) this.sprites.elementAt(n2)).y - 38, 219, 0, 32, 38);
                                        }
                                        if (((Enemy) this.sprites.elementAt(n2)).type == 3) {
                                            this.drawClipped(this.enemyImage3, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX, ((Enemy) this.sprites.elementAt(n2)).y - 47, 217, 0, 32, 39);
                                        }
                                        if (((Enemy) this.sprites.elementAt(n2)).type == 4) {
                                            this.drawClipped(this.bossImage, ((Enemy) this.sprites.elementAt(n2)).x - this.cameraX, ((Enemy) this.sprites.elementAt(n2)).y - 27, 348, 0, 51, 33);
                                        }
                                    }
                                }
                                if (this.enemyFrame == 6) {
                                    this.enemyFrame = 0;
                                    // Only the boss gets 5 added to frame here; ordinary enemies
                                    // go to state 13, are drawn lying on the next frame, and are
                                    // removed as dead in that frame.
                                    if (((Enemy) this.sprites.elementAt(n2)).type != 4) {
                                        ((Enemy) this.sprites.elementAt(n2)).state = 13;
                                        break;
                                    }
                                    ((Enemy) this.sprites.elementAt(n2)).state = 13;
                                    final Enemy boss = (Enemy) this.sprites.elementAt(n2);
                                    boss.frame += 5;
                                    break;
                                }
                                break;
                            }
                        }
                    }
                }
                // Second removal pass for enemies that died during this frame, again keeping them
                // in level 4.
                for (int n5 = 0; n5 < this.sprites.size(); ++n5) {
                    if (!((Enemy) this.sprites.elementAt(n5)).alive && this.level != 4 && ((Enemy) this.sprites.elementAt(n5)).type != 0) {
                        this.sprites.removeElementAt(n5);
                        --n5;
                    }
                }
                // Collect coins the player walks over.
                for (int n6 = 0; n6 < this.bloodSpots.size(); ++n6) {
                    final int[] array2;
                    // A coin is picked up when player.x - coin x lies from -13 to 10 and (player.y
                    // - 6) - coin y lies from -10 to 10. Example: the player at (100, 110) and a
                    // coin at (95, 100) give 5 and 4, so the flag is set and money rises by 50.
                    if ((array2 = (int[]) this.bloodSpots.elementAt(n6))[2] != 0 || this.player.x - array2[0] > 10 || this.player.x - array2[0] < -13 || this.player.y - 6 - array2[1] > 10 || this.player.y - 6 - array2[1] < -10) {
                        continue;
                    }
                    array2[2] = 1;
                    this.money += 50;
                }
                // No movement or new attack while the player is in the state 8 sequence, down or
                // hurt; the command waits in moveCommand until that ends.
                if (this.player.state != 8 && this.player.state != 9 && this.player.state != 12) {
                    switch (this.moveCommand) {
                        case 1: {
                            if (this.keyHeld) {
                                // Walking left never scrolls the camera back; the player stops
                                // moving once its screen x is 5 or less.
                                if (this.player.x - this.cameraX > 5) {
                                    this.player.x -= 8;
                                }
                                this.player.state = 5;
                            }
                            else {
                                this.player.state = 0;
                                this.moveCommand = 0;
                            }
                            this.player.facing = 1;
                            break;
                        }
                        case 2: {
                            if (this.keyHeld) {
                                // Right walking: up to screen x 69 the player simply moves. Past
                                // that, while enemies remain, camera and player move together
                                // until the screen's right edge reaches the section end, then only
                                // the player moves up to the right edge; with only the player
                                // left, the section advances and the next group is sorted in, with
                                // no move that frame. Once cameraX reaches 512 the player walks
                                // freely up to the right edge.
                                if (this.cameraX < 512) {
                                    if (this.player.x - this.cameraX > this.screenWidth / 2 + 5) {
                                        if (this.sprites.size() > 1) {
                                            // Example: section end 176 and camera 40 give 168 <
                                            // 176, so both step 8 and the camera reaches 48; now
                                            // 48 + 128 == 176 and scrolling stops.
                                            if (this.cameraX + this.screenWidth < this.levelEnds[this.levelIndex]) {
                                                this.player.x += 8;
                                                this.cameraX += 8;
                                            }
                                            else if (this.cameraX + this.screenWidth == this.levelEnds[this.levelIndex] && this.player.x - this.cameraX < this.screenWidth - this.player.width) {
                                                this.player.x += 8;
                                            }
                                        }
                                        else if (this.sprites.size() == 1 && ((Enemy) this.sprites.elementAt(0)).type == 0 && this.levelIndex < 5) {
                                            ++this.levelIndex;
                                            this.enemiesSorted = false;
                                        }
                                    }
                                    else {
                                        this.player.x += 8;
                                    }
                                }
                                else if (this.player.x - this.cameraX < this.screenWidth - this.player.width) {
                                    this.player.x += 8;
                                }
                                this.player.state = 4;
                            }
                            else {
                                this.player.state = 0;
                                this.moveCommand = 0;
                            }
                            this.player.facing = 0;
                            break;
                        }
                        case 3: {
                            if (this.keyHeld) {
                                // Vertical steps are 4 pixels; from the start y of 108 the player
                                // can reach 100 going up and 124 going down, since the down step
                                // runs while y is below 123.
                                if (this.player.y > 100) {
                                    this.player.y -= 4;
                                }
                                this.player.state = 2;
                                break;
                            }
                            this.player.state = 0;
                            this.moveCommand = 0;
                            break;
                        }
                        case 4: {
                            if (this.keyHeld) {
                                // Moving down keeps the walking pose only while actually moving;
                                // at the lower bound the state is left unchanged.
                                if (this.player.y < this.screenHeight - 5) {
                                    this.player.y += 4;
                                    this.player.state = 2;
                                    break;
                                }
                                break;
                            }
                            else {
                                this.player.state = 0;
                                this.moveCommand = 0;
                            }
                            break;
                        }
                        case 5: {
                            // Punch and kick set the attack state and clear moveCommand, so one
                            // key press gives one attack.
                            if (this.player.state != 8 && this.player.state != 9 && this.player.state != 12 && this.player.state != 7) {
                                this.player.state = 6;
                                this.moveCommand = 0;
                                break;
                            }
                            break;
                        }
                        case 6: {
                            if (this.player.state != 8 && this.player.state != 9 && this.player.state != 12) {
                                this.player.state = 7;
                                this.moveCommand = 0;
                                break;
                            }
                            break;
                        }
                    }
                }
                // The level ends, and the shop opens, once only the player remains in sprites and
                // stands at x 539 or more.
                if (this.sprites.size() == 1 && this.player.x >= 539 && ((Enemy) this.sprites.elementAt(0)).type == 0) {
                    this.state = 32;
                }
                // Checked every frame, so losing the last life in any branch above ends the game
                // in this same frame.
                if (this.player.lives <= 0) {
                    if (this.money > Ranking.scores[4]) {
                        this.state = 99;
                    }
                    else {
                        this.state = 4;
                    }
                }
                this.drawClipped(this.stateImage, 4, 4, 0, 0, 54, 24, graphics);
                // Lives are drawn with the digit glyphs of wordImage: source x 10, 3 and 0 are the
                // glyphs drawDigit uses for 3, 2 and 1. Zero lives draws no glyph.
                if (this.player.lives == 3) {
                    this.drawClipped(this.wordImage, 34, 8, 10, 0, 7, 9, graphics);
                }
                else if (this.player.lives == 2) {
                    this.drawClipped(this.wordImage, 34, 8, 3, 0, 7, 9, graphics);
                }
                else if (this.player.lives == 1) {
                    this.drawClipped(this.wordImage, 34, 8, 0, 0, 3, 9, graphics);
                }
                // The empty bar frame is drawn first so the health strip drawn next over it shows
                // how much of the 48 pixels is left.
                this.drawClipped(this.stateImage, 5, 18, 0, 30, 54, 8, graphics);
                // 4 pixels per health point: 48 pixels for the starting 12.
                this.drawClipped(this.stateImage, 8, 19, 3, 24, 4 * this.player.health, 6, graphics);
                this.drawClipped(this.moneyImage, this.screenWidth - 48, 5, 0, 0, 10, 10, graphics);
                // Four money digits: 1250 shows 1, 2, 5 and 0. From 10000 up the thousands digit
                // is 10 or more, and drawDigit draws nothing for it.
                this.drawDigit(this.screenWidth - 32, 6, this.money / 1000);
                this.drawDigit(this.screenWidth - 24, 6, this.money % 1000 / 100);
                this.drawDigit(this.screenWidth - 16, 6, this.money % 100 / 10);
                this.drawDigit(this.screenWidth - 8, 6, this.money % 10);
                break;
            }
            case 13: {
                // The settings list preselects the row matching the current sound flag: row 1 when
                // on, row 0 when off.
                this.settingsMenu.addCommand(this.backCommand);
                this.settingsMenu.setCommandListener(this);
                if (this.soundPlayer.soundEnabled) {
                    this.settingsMenu.setSelectedIndex(1, true);
                }
                else {
                    this.settingsMenu.setSelectedIndex(0, true);
                }
                this.display.setCurrent(this.settingsMenu);
                break;
            }
            case 15: {
                // Logo screen: the font height is measured on the first frame and the logo drawn
                // on the second, and once helpTick has reached 8 the main menu follows.
                this.tick();
                if (this.menuTick == 1) {
                    this.fontHeight = graphics.getFont().getHeight();
                }
                else if (this.menuTick == 2) {
                    this.drawLogo(graphics);
                }
                if (this.helpTick == 8) {
                    this.state = 4;
                    this.menuTick = 0;
                    break;
                }
                ++this.helpTick;
                break;
            }
            case 17: {
                // Loading screen: the first frame shows 20 percent and loads the first sheets;
                // loadStep 5 shows 100 percent, and the frame where it reaches 6 moves to the logo
                // state.
                ++this.loadStep;
                if (!this.imagesFreed) {
                    this.titleImage = null;
                    this.loadingImage = null;
                    this.imagesFreed = true;
                }
                graphics.setColor(16777215);
                graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
                graphics.setColor(0);
                if (this.loadStep < 6) {
                    graphics.drawString("加载中....." + this.loadStep * 20 + "%", this.screenWidth / 2, this.screenHeight / 2 + 18 + 20, 17);
                    this.loadStateImages();
                    break;
                }
                this.state = 15;
                break;
            }
            case 21: {
                (this.rankingForm = new Form("排行榜")).append("序      姓名\n");
                this.rankingForm.append("1        " + Ranking.names[0] + "\n");
                this.rankingForm.append("2        " + Ranking.names[1] + "\n");
                this.rankingForm.append("3        " + Ranking.names[2] + "\n");
                this.rankingForm.append("4        " + Ranking.names[3] + "\n");
                this.rankingForm.append("5        " + Ranking.names[4] + "\n");
                this.rankingForm.addCommand(this.rankingBackCommand = new Command("返回", Command.BACK, 1));
                this.rankingForm.setCommandListener(this);
                this.display.setCurrent(this.rankingForm);
                break;
            }
            case 22: {
                // The pause box is drawn over the last play frame through the stored graphics;
                // nothing else advances until key -7 sets state 11 again.
                this.graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                this.graphics.setColor(16777215);
                this.graphics.fillRect(this.centerX - 40, this.centerY - 2 - this.fontHeight / 2, 80, this.fontHeight + 4);
                this.graphics.setColor(0);
                this.graphics.drawRect(this.centerX - 40, this.centerY - 2 - this.fontHeight / 2, 79, this.fontHeight + 3);
                this.graphics.drawString("暂停", this.centerX, this.centerY - this.fontHeight / 2 + 2, 17);
                break;
            }
            case 29: {
                // Buy confirmation over a striped background; key 1 pays and applies the item, key
                // 2 declines, and both return to the shop.
                this.drawBackground(graphics);
                this.graphics.setColor(0);
                this.graphics.drawString("已经装备", this.centerX, this.centerY - 30, 17);
                this.graphics.drawString("购买 ?", this.centerX, this.centerY - 14, 17);
                this.graphics.drawString("1.是" + "/" + "2.否", this.centerX, this.centerY + 2, 17);
                break;
            }
            case 30: {
                // The name form is rebuilt on each frame until it becomes current and hides the
                // canvas.
                this.showNameInput();
                break;
            }
            case 31: {
                // Shown for 16 frames after continue found no saved level, then the main menu.
                graphics.setColor(16777215);
                graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
                graphics.setColor(0);
                graphics.drawString("没有纪录!", this.centerX, this.centerY - 20, 17);
                ++this.pauseTick;
                if (this.pauseTick > 15) {
                    this.state = 4;
                    this.pauseTick = 0;
                    break;
                }
                break;
            }
            case 32: {
                // Shop screen: the food row and three weapon rows, each with a price drawn from
                // the digit glyphs of wordImage (10, 20, 10 and 5, the amounts keyPressed
                // charges), the current money, and soft-key labels for buy and return.
                if (this.foodImage == null) {
                    try {
                        this.foodImage = Image.createImage("/image/food.png");
                    }
                    catch (Exception ex3) {}
                }
                if (this.headImage == null) {
                    try {
                        this.headImage = Image.createImage("/image/head.png");
                    }
                    catch (Exception ex4) {}
                }
                if (this.armImage == null) {
                    try {
                        this.armImage = Image.createImage("/image/arm.png");
                    }
                    catch (Exception ex5) {}
                }
                graphics.setColor(631798);
                graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
                graphics.setColor(65535);
                graphics.drawString("购买", this.screenWidth / 2 - 30, 1, 20);
                this.drawClipped(this.foodImage, this.screenWidth / 2 - 40, 23, 0, 0, 33, 11, graphics);
                // The glyph at 0 is 1 and the one at 59 is 0, as in drawDigit, so this row reads
                // 10.
                this.drawClipped(this.wordImage, this.screenWidth / 2 + 5, 25, 0, 0, 3, 9, graphics);
                this.drawClipped(this.wordImage, this.screenWidth / 2 + 10, 25, 59, 0, 7, 9, graphics);
                this.drawClipped(this.foodImage, this.screenWidth / 2 + 25, 25, 0, 31, 10, 10, graphics);
                this.drawClipped(this.armImage, this.screenWidth / 2 - 40, 40, 0, 0, 27, 6, graphics);
                this.drawClipped(this.wordImage, this.screenWidth / 2 + 5, 40, 3, 0, 7, 9, graphics);
                this.drawClipped(this.wordImage, this.screenWidth / 2 + 12, 40, 59, 0, 7, 9, graphics);
                this.drawClipped(this.foodImage, this.screenWidth / 2 + 25, 40, 0, 31, 10, 10, graphics);
                this.drawClipped(this.armImage, this.screenWidth / 2 - 40, 53, 0, 6, 27, 5, graphics);
                this.drawClipped(this.wordImage, this.screenWidth / 2 + 5, 53, 0, 0, 3, 9, graphics);
                this.drawClipped(this.wordImage, this.screenWidth / 2 + 12, 53, 59, 0, 7, 9, graphics);
                this.drawClipped(this.foodImage, this.screenWidth / 2 + 25, 53, 0, 31, 10, 10, graphics);
                this.drawClipped(this.armImage, this.screenWidth / 2 - 40, 65, 0, 14, 27, 4, graphics);
                this.drawClipped(this.wordImage, this.screenWidth / 2 + 5, 65, 24, 0, 7, 9, graphics);
                this.drawClipped(this.foodImage, this.screenWidth / 2 + 25, 65, 0, 31, 10, 10, graphics);
                graphics.drawString(Integer.toString(this.money), this.screenWidth / 2 + 20, 100, 20);
                graphics.drawString("金钱", this.screenWidth / 2 - 40, 100, 20);
                graphics.setColor(0);
                graphics.drawString("购买", 0, this.screenHeight - 12, 20);
                graphics.drawString("返回", this.screenWidth - 24, this.screenHeight - 12, 20);
                // The cursor head sits at y 12 * (shopIndex + 1) + 10: 22, 34, 46 and 58 for rows
                // 0 to 3.
                graphics.drawImage(this.headImage, this.screenWidth / 2 - 60, 12 * (this.shopIndex + 1) + 10, 20);
                break;
            }
            case 99: {
                this.showNameInput();
                break;
            }
            case 33: {
                // Drawn over the shop screen without clearing it, for 16 frames, then back to the
                // shop.
                this.graphics.setColor(16777215);
                this.graphics.fillRect(this.centerX - 40, this.centerY - 2 - this.fontHeight / 2, 80, this.fontHeight + 4);
                this.graphics.setColor(0);
                graphics.drawString("金币不够!", this.centerX, this.centerY - this.fontHeight / 2 + 2, 17);
                ++this.pauseTick;
                if (this.pauseTick > 15) {
                    this.state = 32;
                    this.pauseTick = 0;
                    break;
                }
                break;
            }
            case 34: {
                // Cleared to a grey screen, shown for 16 frames, then back to the shop.
                this.graphics.setColor(11250603);
                this.graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
                this.graphics.setColor(0);
                this.graphics.drawString("武器已经购买!", this.centerX, this.centerY - this.fontHeight / 2 + 2, 17);
                ++this.pauseTick;
                if (this.pauseTick > 15) {
                    this.state = 32;
                    this.pauseTick = 0;
                    break;
                }
                break;
            }
            case 40: {
                // Title splash for 15 frames, then the loading splash; a key press skips it.
                graphics.setColor(16777215);
                graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
                graphics.drawImage(this.titleImage, 0, 0, 20);
                ++this.stateTimer;
                if (this.stateTimer > 14) {
                    this.state = 1;
                    this.stateTimer = 0;
                    break;
                }
                this.state = 40;
                break;
            }
            case 88: {
                // End of the last level: a money total above the fifth ranked score goes to name
                // entry first. Otherwise the player, hit and backImage3 sheets are dropped, the
                // logo is reloaded and drawn for 20 frames, level is set to 4 and the main menu
                // follows.
                if (this.money > Ranking.scores[4]) {
                    this.state = 99;
                    break;
                }
                this.backImage3 = null;
                this.manImage = null;
                this.hitImage = null;
                try {
                    this.logoImage = Image.createImage("/image/logo.png");
                }
                catch (Exception ex6) {}
                this.drawLogo(graphics);
                ++this.tickCount;
                if (this.tickCount >= 20) {
                    this.state = 4;
                    this.logoImage = null;
                    this.level = 4;
                    this.tickCount = 0;
                    break;
                }
                break;
            }
        }
        // Exit screen shown for a few frames before the MIDlet is destroyed.
        if (this.exitTimer > 0) {
            // The clip is set to 176 by 220 for the exit image instead of the 128 by 128 screen
            // size.
            graphics.setClip(0, 0, 176, 220);
            graphics.drawImage(this.exitImage, 0, 0, 20);
            // Starting from 1, the count reaches 21 on the twentieth frame, which passes 20 and
            // calls notifyDestroyed.
            this.exitTimer = ((this.exitTimer > 21) ? 0 : (this.exitTimer + 1));
            if (this.exitTimer > 20) {
                this.midlet.notifyDestroyed();
            }
        }
    }

    /**
     * True when the horizontal spans overlap and the vertical offset fits: otherX - x lies from
     * -otherWidth to width, and otherY - y lies from -otherHeight to height. Example: x = 55, width
     * = 10, otherX = 40 and otherWidth = 23 give -15, which is inside -23 to 10.
     */
    private static boolean inRange(final int x, final int y, final int width, final int height, final int otherX, final int otherY, final int otherWidth, final int otherHeight) {
        return otherX - x >= -otherWidth && otherX - x <= width && otherY - y >= -otherHeight && otherY - y <= height;
    }
    
    // An enemy attack puts the player into the hurt state when in reach.
    private void checkHit(final Vector list, final int index) {
        // The enemy's blow spans its reach, and the player's width counts 2 pixels wider.
        // Only a player who is not down (9) or hurt (12) is affected, and only within 8 pixels of
        // depth.
        if (((Enemy) list.elementAt(index)).y - this.player.y >= -8 && ((Enemy) list.elementAt(index)).y - this.player.y <= 8 && inRange(((Enemy) list.elementAt(index)).x, ((Enemy) list.elementAt(index)).y, ((Enemy) list.elementAt(index)).reach, ((Enemy) list.elementAt(index)).height, this.player.x, this.player.y, this.player.width + 2, this.player.height) && this.player.state != 9 && this.player.state != 12) {
            // The hurt state takes effect when the player's entry in sprites is next drawn, which
            // may be later in this same frame.
            this.player.state = 12;
        }
    }
    
    /**
     * Digit glyphs sit along row 0 of wordImage, 9 pixels high: 1 at x 0 and only 3 wide, then 2
     * to 9 every 7 pixels from 3 to 52, and 0 at 59. Any other value draws nothing.
     */
    private void drawDigit(final int x, final int y, final int digit) {
        switch (digit) {
            case 0: {
                this.drawClipped(this.wordImage, x, y, 59, 0, 7, 9, this.graphics);
                return;
            }
            case 1: {
                this.drawClipped(this.wordImage, x, y, 0, 0, 3, 9, this.graphics);
                return;
            }
            case 2: {
                this.drawClipped(this.wordImage, x, y, 3, 0, 7, 9, this.graphics);
                return;
            }
            case 3: {
                this.drawClipped(this.wordImage, x, y, 10, 0, 7, 9, this.graphics);
                return;
            }
            case 4: {
                this.drawClipped(this.wordImage, x, y, 17, 0, 7, 9, this.graphics);
                return;
            }
            case 5: {
                this.drawClipped(this.wordImage, x, y, 24, 0, 7, 9, this.graphics);
                return;
            }
            case 6: {
                this.drawClipped(this.wordImage, x, y, 31, 0, 7, 9, this.graphics);
                return;
            }
            case 7: {
                this.drawClipped(this.wordImage, x, y, 38, 0, 7, 9, this.graphics);
                return;
            }
            case 8: {
                this.drawClipped(this.wordImage, x, y, 45, 0, 7, 9, this.graphics);
                return;
            }
            case 9: {
                this.drawClipped(this.wordImage, x, y, 52, 0, 7, 9, this.graphics);
                return;
            }
        }
    }
    
    // The player's attack hits every enemy in reach; the sixth hit knocks it down.
    private void checkAttack(final Vector list, final int playerOffset, final int enemyOffset) {
        // Depth must match within 8 pixels. The player's span starts at player.x - playerOffset
        // and is player.reach wide; the enemy's span starts enemyOffset pixels right of its x and
        // is its width wide.
        for (int i = 0; i < list.size(); ++i) {
            if (((Enemy) list.elementAt(i)).y - this.player.y >= -8 && ((Enemy) list.elementAt(i)).y - this.player.y <= 8 && ((Enemy) list.elementAt(i)).type != 0 && inRange(((Enemy) list.elementAt(i)).x + enemyOffset, ((Enemy) list.elementAt(i)).y, ((Enemy) list.elementAt(i)).width, ((Enemy) list.elementAt(i)).height, this.player.x - playerOffset, this.player.y, this.player.reach, this.player.height)) {
                ((Enemy) list.elementAt(i)).stunned = true;
                ((Enemy) list.elementAt(i)).state = 12;
                ++((Enemy) list.elementAt(i)).hitsTaken;
                // The scan stops at the first knockdown, so one blow knocks down at most one enemy
                // and later entries in the list are not checked. The boss's count is reset so each
                // of its knockdowns takes six new hits, while other types go on to die after
                // theirs.
                if (((Enemy) list.elementAt(i)).hitsTaken > 5) {
                    this.player.state = 8;
                    ((Enemy) list.elementAt(i)).state = 14;
                    if (((Enemy) list.elementAt(i)).type == 4) {
                        ((Enemy) list.elementAt(i)).hitsTaken = 0;
                        return;
                    }
                    return;
                }
            }
        }
    }

    /**
     * The result lies from 0 to max - min - 1, since min only sets the size of the range. max must
     * exceed min, or the modulo divides by zero.
     */
    private static int randomInt(final int min, final int max) {
        // Example: randomInt(0, 10) takes the absolute value of a fresh random int modulo 10,
        // giving 0 to 9, which the byte cast leaves unchanged.
        return (byte)(Math.abs(new Random().nextInt()) % (max - min));
    }
    
    private void drawBackground(final Graphics graphics) {
        // Slate fill with darker lines on rows 2, 6 and so on up to 126, 32 lines in all, drawn
        // with the literals 127 and 128 rather than the screen fields.
        graphics.setColor(85, 97, 116);
        graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
        graphics.setColor(53, 66, 88);
        for (int i = 2; i < 128; i += 4) {
            graphics.drawLine(0, i, 127, i);
        }
    }
    
    // Draws the region (sourceX, sourceY, width, height) of the image at (x, y).
    private void drawClipped(final Image image, final int x, final int y, final int sourceX, final int sourceY, final int width, final int height, final Graphics graphics) {
        // The clip limits drawing to the width by height destination, and the whole sheet is placed
        // so the source region lands there. Example: source x 80 drawn at screen x 30 puts the
        // sheet at -50. The clip is then reset to the full screen.
        graphics.setClip(x, y, width, height);
        // Anchor 20 is TOP | LEFT, so the sheet's top left corner goes at the computed point.
        graphics.drawImage(image, x - sourceX, y - sourceY, 20);
        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
    }
    
    // Same as above, but mirrored horizontally through DirectGraphics.
    private void drawClipped(final Image image, final int x, final int y, final int sourceX, final int sourceY, final int width, final int height) {
        this.graphics.setClip(x, y, width, height);
        // DirectGraphics.FLIP_HORIZONTAL mirrors the whole sheet. The source x must
        // therefore be measured in the mirrored sheet: for a frame at x with width w in a sheet of
        // width W, pass W - x - w. The man-sheet offsets in this file fit W = 383; the idle frame
        // at 80, width 20, is passed as 383 - 100 = 283.
        this.directGraphics.drawImage(image, x - sourceX, y - sourceY, 20, DirectGraphics.FLIP_HORIZONTAL);
        this.graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
    }
    
    private void drawLevel1() {
        // Two 64-wide copies fill the top band across the screen, then a middle strip, then map
        // entries of kinds 1, 3 and 13 at world x minus the camera; other kinds draw nothing.
        for (int i = 0; i < 2; ++i) {
            this.drawClipped(this.backImage2, 64 * i, 0, 0, 0, 64, 72, this.graphics);
            this.drawClipped(this.backImage2, 64 * i, 60, 64, 60, 64, 16, this.graphics);
        }
        this.drawClipped(this.backImage2, 0, 76, 0, 76, 128, 20, this.graphics);
        for (int j = 0; j < this.level1Map.length; ++j) {
            if (this.level1Map[j][2] == 1) {
                this.drawClipped(this.backImage2, this.level1Map[j][0] - this.cameraX, this.level1Map[j][1], 64, 0, 64, 32, this.graphics);
            }
            if (this.level1Map[j][2] == 3) {
                this.drawClipped(this.backImage2, this.level1Map[j][0] - this.cameraX, this.level1Map[j][1], 64, 48, 64, 12, this.graphics);
            }
            if (this.level1Map[j][2] == 13) {
                this.drawClipped(this.backImage2, this.level1Map[j][0] - this.cameraX, this.level1Map[j][1], 64, 32, 64, 16, this.graphics);
            }
            // The bottom 32-pixel strip is drawn after every map entry, so it always ends on top
            // of anything reaching below y 96.
            this.drawClipped(this.backImage2, 0, 96, 0, 96, 128, 32, this.graphics);
        }
    }
    
    private void drawLevel2() {
        // Four 32-wide columns cover the top 64 rows; then kinds 1, 2, 4, 17, 19 and 21 are drawn
        // without culling, kind 4 shifted 14 pixels left.
        for (int i = 0; i < 4; ++i) {
            this.drawClipped(this.backImage3, 32 * i, 0, 0, 0, 32, 64, this.graphics);
        }
        for (int j = 0; j < this.level1Map.length; ++j) {
            if (this.level1Map[j][2] == 1) {
                this.drawClipped(this.backImage3, this.level1Map[j][0] - this.cameraX, this.level1Map[j][1], 64, 0, 56, 32, this.graphics);
            }
            if (this.level1Map[j][2] == 4) {
                this.drawClipped(this.backImage3, this.level1Map[j][0] - this.cameraX - 14, this.level1Map[j][1], 64, 32, 41, 32, this.graphics);
            }
            if (this.level1Map[j][2] == 17) {
                this.drawClipped(this.backImage3, this.level1Map[j][0] - this.cameraX, this.level1Map[j][1], 32, 64, 32, 32, this.graphics);
            }
            if (this.level1Map[j][2] == 2) {
                this.drawClipped(this.backImage3, this.level1Map[j][0] - this.cameraX, this.level1Map[j][1], 32, 0, 32, 32, this.graphics);
            }
            if (this.level1Map[j][2] == 19) {
                this.drawClipped(this.backImage3, this.level1Map[j][0] - this.cameraX, this.level1Map[j][1], 32, 32, 32, 32, this.graphics);
            }
            if (this.level1Map[j][2] == 21) {
                this.drawClipped(this.backImage3, this.level1Map[j][0] - this.cameraX, this.level1Map[j][1], 105, 32, 15, 32, this.graphics);
            }
        }
        // The two bottom rows at y 64 and 96 are drawn last, over any scenery placed there.
        for (int k = 0; k < 4; ++k) {
            this.drawClipped(this.backImage3, k * 32, 96, 0, 64, 32, 32, this.graphics);
            this.drawClipped(this.backImage3, k * 32, 64, 32, 0, 32, 32, this.graphics);
        }
    }
    
    // Orders the sprites by y so nearer figures are drawn last.
    private void sortSprites() {
        // Copies into an array, bubble-sorts by ascending y and writes back. The strict comparison
        // never swaps equal y, so figures on the same line keep their previous drawing order from
        // frame to frame.
        final Enemy[] array = new Enemy[this.sprites.size()];
        for (int i = 0; i < this.sprites.size(); ++i) {
            array[i] = (Enemy)this.sprites.elementAt(i);
        }
        for (int j = 0; j < array.length; ++j) {
            for (int k = 0; k < array.length - j - 1; ++k) {
                if (array[k].y > array[k + 1].y) {
                    final Enemy enemy = array[k];
                    array[k] = array[k + 1];
                    array[k + 1] = enemy;
                }
            }
        }
        // Rebuilding the same Vector in place keeps the object that the rest of paint iterates
        // over.
        this.sprites.removeAllElements();
        for (int l = 0; l < array.length; ++l) {
            this.sprites.insertElementAt(array[l], l);
        }
    }
    
    private void drawLevel4() {
        // A fixed top strip and four floor tiles, then map entries whose screen x lies between -50
        // and screenWidth; kinds 13 and 31 use the same tile.
        this.drawClipped(this.backImage4, 0, 0, 0, 0, 128, 32, this.graphics);
        for (int i = 0; i < 4; ++i) {
            this.drawClipped(this.backImage4, i * 32, this.screenHeight - 32, 64, 46, 32, 32, this.graphics);
        }
        for (int j = 0; j < this.level1Map.length; ++j) {
            if (this.level1Map[j][0] - this.cameraX > -50 && this.level1Map[j][0] - this.cameraX < this.screenWidth) {
                if (this.level1Map[j][2] == 5) {
                    this.drawClipped(this.backImage4, this.level1Map[j][0] - this.cameraX, this.level1Map[j][1], 32, 78, 16, 27, this.graphics);
                }
                if (this.level1Map[j][2] == 6) {
                    this.drawClipped(this.backImage4, this.level1Map[j][0] - this.cameraX, this.level1Map[j][1], 48, 78, 48, 29, this.graphics);
                }
                if (this.level1Map[j][2] == 7) {
                    this.drawClipped(this.backImage4, this.level1Map[j][0] - this.cameraX, this.level1Map[j][1], 32, 46, 32, 32, this.graphics);
                }
                if (this.level1Map[j][2] == 13) {
                    this.drawClipped(this.backImage4, this.level1Map[j][0] - this.cameraX, this.level1Map[j][1], 32, 31, 64, 14, this.graphics);
                }
                if (this.level1Map[j][2] == 23) {
                    this.drawClipped(this.backImage4, this.level1Map[j][0] - this.cameraX, this.level1Map[j][1], 0, 31, 32, 96, this.graphics);
                }
                if (this.level1Map[j][2] == 24) {
                    this.drawClipped(this.backImage4, this.level1Map[j][0] - this.cameraX, this.level1Map[j][1], 96, 31, 32, 96, this.graphics);
                }
                if (this.level1Map[j][2] == 31) {
                    this.drawClipped(this.backImage4, this.level1Map[j][0] - this.cameraX, this.level1Map[j][1], 32, 31, 64, 14, this.graphics);
                }
            }
        }
    }
    
    private void drawLevel0() {
        // Sky, a middle strip, four ground tiles at y 63 and a bottom strip; then map entries
        // within the same -50 to screenWidth window, each kind with its own vertical adjustment of
        // -5, -8, -3 or +8.
        for (int i = 0; i < 2; ++i) {
            this.drawClipped(this.backImage1, 64 * i, 0, 64, 48, 64, 52, this.graphics);
        }
        this.drawClipped(this.backImage1, 0, 48, 0, 32, 128, 16, this.graphics);
        for (int j = 0; j < 4; ++j) {
            this.drawClipped(this.backImage1, 32 * j, 63, 96, 100, 32, 32, this.graphics);
        }
        this.drawClipped(this.backImage1, 0, 95, 0, 0, 128, 32, this.graphics);
        for (int k = 0; k < this.level1Map.length; ++k) {
            // The -50 bound lets an entry up to 50 pixels wide that starts left of the screen
            // still be drawn in part.
            if (this.level1Map[k][0] - this.cameraX > -50 && this.level1Map[k][0] - this.cameraX < this.screenWidth) {
                if (this.level1Map[k][2] == 10) {
                    this.drawClipped(this.backImage1, this.level1Map[k][0] - this.cameraX, this.level1Map[k][1], 0, 50, 32, 17, this.graphics);
                }
                if (this.level1Map[k][2] == 1) {
                    this.drawClipped(this.backImage1, this.level1Map[k][0] - this.cameraX, this.level1Map[k][1] - 5, 32, 48, 32, 16, this.graphics);
                }
                if (this.level1Map[k][2] == 4) {
                    this.drawClipped(this.backImage1, this.level1Map[k][0] - this.cameraX, this.level1Map[k][1] - 8, 0, 99, 41, 32, this.graphics);
                }
                if (this.level1Map[k][2] == 9) {
                    this.drawClipped(this.backImage1, this.level1Map[k][0] - this.cameraX, this.level1Map[k][1] - 3, 80, 100, 16, 22, this.graphics);
                }
                if (this.level1Map[k][2] == 12) {
                    this.drawClipped(this.backImage1, this.level1Map[k][0] + 2 - this.cameraX, this.level1Map[k][1] + 8, 48, 66, 16, 48, this.graphics);
                }
            }
        }
    }
    
    /**
     * Digit sheet glyphs are 8 by 15: digit d from 1 to 9 sits at 8 * (d - 1), so 5 is at 32, and
     * 0 is at 72. Other values draw nothing.
     */
    private void drawLevelNumber(final int digit, final int x, final int y) {
        switch (digit) {
            case 0: {
                this.drawClipped(this.digitImage, x, y, 72, 0, 8, 15, this.graphics);
                return;
            }
            case 1: {
                this.drawClipped(this.digitImage, x, y, 0, 0, 8, 15, this.graphics);
                return;
            }
            case 2: {
                this.drawClipped(this.digitImage, x, y, 8, 0, 8, 15, this.graphics);
                return;
            }
            case 3: {
                this.drawClipped(this.digitImage, x, y, 16, 0, 8, 15, this.graphics);
                return;
            }
            case 4: {
                this.drawClipped(this.digitImage, x, y, 24, 0, 8, 15, this.graphics);
                return;
            }
            case 5: {
                this.drawClipped(this.digitImage, x, y, 32, 0, 8, 15, this.graphics);
                return;
            }
            case 6: {
                this.drawClipped(this.digitImage, x, y, 40, 0, 8, 15, this.graphics);
                return;
            }
            case 7: {
                this.drawClipped(this.digitImage, x, y, 48, 0, 8, 15, this.graphics);
                return;
            }
            case 8: {
                this.drawClipped(this.digitImage, x, y, 56, 0, 8, 15, this.graphics);
                return;
            }
            case 9: {
                this.drawClipped(this.digitImage, x, y, 64, 0, 8, 15, this.graphics);
                return;
            }
        }
    }
    
    /**
     * Builds a fresh form on every call; paint calls it from states 30 and 99, and once the form
     * is current the canvas is hidden. The field holds at most 3 characters.
     */
    private void showNameInput() {
        this.okCommand = new Command("确定", Command.OK, 1);
        this.cancelCommand = new Command("取消", Command.SCREEN, 2);
        this.nameForm = new Form("排行榜");
        // The EMAILADDR constraint limits which characters the device accepts, and the null
        // initial text leaves the field empty.
        this.nameField = new TextField("姓名", null, 3, TextField.EMAILADDR);
        this.nameForm.append(this.nameField);
        this.nameForm.addCommand(this.cancelCommand);
        this.nameForm.addCommand(this.okCommand);
        this.nameForm.setCommandListener(this);
        // From here the canvas is hidden, so paint stops until a name form command calls
        // setCurrent(this).
        Display.getDisplay(this.midlet).setCurrent(this.nameForm);
    }
    
    /**
     * Key codes: -1 to -4 are the arrows up, down, left and right, and -6 and -7 are the left and
     * right soft keys. Only play, pause, shop, buy confirmation and the two splash states react.
     */
    public final void keyPressed(final int keyCode) {
        switch (this.state) {
            case 11: {
                switch (keyCode) {
                    // Punch and kick set no keyHeld, so they fire once; direction keys set keyHeld
                    // and keep moving until keyReleased.
                    case KEY_NUM1: {
                        this.moveCommand = 5;
                        return;
                    }
                    case -3:
                    case KEY_NUM4: {
                        this.moveCommand = 1;
                        this.keyHeld = true;
                        return;
                    }
                    case -4:
                    case KEY_NUM6: {
                        this.moveCommand = 2;
                        this.keyHeld = true;
                        return;
                    }
                    case -1:
                    case KEY_NUM2: {
                        this.moveCommand = 3;
                        this.keyHeld = true;
                        return;
                    }
                    case -2:
                    case KEY_NUM8: {
                        this.moveCommand = 4;
                        this.keyHeld = true;
                        return;
                    }
                    case KEY_NUM3: {
                        this.moveCommand = 6;
                        return;
                    }
                    // The left soft key opens the sub menu and the right soft key the pause
                    // screen; both stop sound.
                    case -6: {
                        this.state = 5;
                        this.soundPlayer.stop();
                        return;
                    }
                    case -7: {
                        this.state = 22;
                        this.soundPlayer.stop();
                        return;
                    }
                    default: {
                        return;
                    }
                }
            }
            case 22: {
                switch (keyCode) {
                    // Only the right soft key leaves pause; the default case catches every other
                    // key.
                    case -7: {
                        this.state = 11;
                    }
                    default: {
                        return;
                    }
                }
            }
            case 29: {
                switch (keyCode) {
                    // Key 1 confirms and charges 10, 20, 10 or 5, as state 32 checked. Food (row
                    // 0) adds 10 to health; rows 1 to 3 equip weapons 1 to 3.
                    case KEY_NUM1: {
                        this.state = 32;
                        switch (this.shopIndex) {
                            case 0: {
                                // Money is charged here without a second check, relying on the
                                // check state 32 made before the confirmation screen. Food adds 10
                                // health with no upper limit.
                                this.money -= 10;
                                this.player.health = this.player.health + 10;
                                return;
                            }
                            case 1: {
                                this.money -= 20;
                                this.player.weapon = 1;
                                return;
                            }
                            case 2: {
                                this.money -= 10;
                                this.player.weapon = 2;
                                return;
                            }
                            case 3: {
                                this.money -= 5;
                                this.player.weapon = 3;
                                return;
                            }
                            default: {
                                return;
                            }
                        }
                    }
                    case KEY_NUM2: {
                        // A weapon declined here stays for sale.
                        if (this.shopIndex != 0) {
                            this.hasBought = false;
                        }
                        this.state = 32;
                        return;
                    }
                    default: {
                        return;
                    }
                }
            }
            case 32: {
                switch (keyCode) {
                    case -2: {
                        // Down moves to the next row, while up (arrow or key 2) moves to the
                        // previous one by adding 3 modulo 4, so row 0 goes to row 3.
                        this.shopIndex = (this.shopIndex + 1) % 4;
                        return;
                    }
                    case -1:
                    case KEY_NUM2: {
                        this.shopIndex = (this.shopIndex + 3) % 4;
                        return;
                    }
                    case -6: {
                        // The left soft key checks the price of the row: too little money shows
                        // state 33, and a weapon row shows state 34 once hasBought is set.
                        // hasBought is set before the confirmation, which is why declining with
                        // key 2 clears it again.
                        switch (this.shopIndex) {
                            case 0: {
                                if (this.money < 10) {
                                    this.state = 33;
                                    return;
                                }
                                this.state = 29;
                                return;
                            }
                            case 1: {
                                if (!this.hasBought) {
                                    if (this.money < 20) {
                                        this.state = 33;
                                        return;
                                    }
                                    this.hasBought = true;
                                    this.state = 29;
                                    return;
                                }
                                else {
                                    this.state = 34;
                                    return;
                                }
                            }
                            case 2: {
                                if (!this.hasBought) {
                                    if (this.money < 10) {
                                        this.state = 33;
                                        return;
                                    }
                                    this.hasBought = true;
                                    this.state = 29;
                                    return;
                                }
                                else {
                                    this.state = 34;
                                    return;
                                }
                            }
                            case 3: {
                                if (!this.hasBought) {
                                    if (this.money < 5) {
                                        this.state = 33;
                                        return;
                                    }
                                    this.hasBought = true;
                                    this.state = 29;
                                    return;
                                }
                                else {
                                    this.state = 34;
                                    return;
                                }
                            }
                            default: {
                                return;
                            }
                        }
                    }
                    case -7: {
                        // The right soft key leaves the shop for the next level's intro.
                        ++this.level;
                        this.state = 10;
                        return;
                    }
                    default: {
                        return;
                    }
                }
            }
            case 1: {
                // Any key during the loading splash goes straight to loading, and any key on the
                // title splash goes to the loading splash.
                this.state = 17;
                return;
            }
            case 40: {
                this.state = 1;
                return;
            }
            default: {
                return;
            }
        }
    }
    
    public final void keyReleased(final int keyCode) {
        // Releasing any direction key stops movement, even while a different direction key is
        // still down; the next play frame sets the player idle and clears moveCommand.
        switch (keyCode) {
            case KEY_NUM2:
            case KEY_NUM4:
            case KEY_NUM6:
            case KEY_NUM8:
            case -4:
            case -3:
            case -2:
            case -1: {
                this.keyHeld = false;
                return;
            }
            default: {
            }
        }
    }
    
    public final void hideNotify() {
        // When the canvas is hidden during play, the game switches to the pause state and sound
        // stops, so play does not go on unseen; other states are left alone.
        if (this.state == 11) {
            this.state = 22;
            this.soundPlayer.stop();
        }
    }
    
    /**
     * Nothing happens on return, so a paused game stays paused until the right soft key.
     */
    public final void showNotify() {
    }
}
