import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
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
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public final class GameScreen extends FullCanvas implements Runnable, CommandListener
{
	/**
	 * Row spacing factor for the main menu, set from SHeight in the constructor; with the fixed
	 * height 208 it is 7, which gives LayoutLevel * 3 + 4 = 25 px between highlight box positions.
	 */
	public int LayoutLevel = 0;
	/**
	 * Highlighted pause-menu row, 0 to 4; keyPressed wraps it modulo 5 and state 5 paints that row
	 * in the highlight color and the others white.
	 */
	public int MenuIndex;
	/**
	 * First help line shown; keyPressed keeps it between 0 and helplst.length minus the number of
	 * lines that fit on screen.
	 */
	public int HelpIndex;
	/**
	 * MIDI players filled by LoadMusic at indices 0 and 1 only; a slot stays null if its player
	 * could not be created, which StartMusic and StopMusic tolerate.
	 */
	private Player[] M_Player = new Player[3];
	public InputStream[] is_MUSIC = new InputStream[3];
	public BloodMid midlet;
	private Display display;
	/**
	 * Created early in the constructor but started only as its last step, so run sees every field
	 * already set.
	 */
	public Thread Run;
	/**
	 * Set once the player has been added to enemys, so play adds it only once per game;
	 * LoadNewGame clears it together with enemys.
	 */
	public boolean playerAdded;
	/**
	 * Fixed at 176 by 208 in the constructor; every layout figure below is worked out from these
	 * two values.
	 */
	public int SWidth;
	public int SHeight;
	/**
	 * Screen centre, half of SWidth and SHeight, computed once in the constructor and used to
	 * place the menus and the pause box.
	 */
	public int Wid;
	public int Hei;
	/**
	 * Both refreshed at the start of every paint; DrawClipPicFlip, DrawNumber, DrawLevelNumber and
	 * DrawBackground draw through these fields, so they are only meaningful while paint runs.
	 */
	public DirectGraphics dg;
	public ScoreStore ST;
	public Graphics g;
	/**
	 * Frame counter for the end screen (state 88), reset to 0 when it returns to the main menu
	 * after 20 frames.
	 */
	public int FmeCount = 0;
	/**
	 * Frames the player has spent down in status 9; on the 16th the game either ends or the player
	 * respawns.
	 */
	public int deathTime = 0;
	/**
	 * Frames the player has spent hurt in status 12; after 5 the player stands again unless it has
	 * gone down meanwhile.
	 */
	public int hurtTime = 0;
	/**
	 * Set per sprite in playerAttack: -15 for kind 4 facing 0, which moves that enemy's hit box 15
	 * px right, and 0 for every other sprite.
	 */
	public int hitOffsetX = 0;
	public int hitOffsetWidth = 0;
	public Image titleimg;
	public int frameSkip = 0;
	/**
	 * Spawns of the current level not yet in play; a sprite moves from here to enemys once its
	 * positionX is below the current section limit MapXmaxs[IndexMps].
	 */
	public Vector enemysSortTemp = new Vector();
	/**
	 * Every sprite in play, the player included; the player is the one whose direction is 0, and
	 * paint draws them in this Vector's order after enemysSort.
	 */
	public Vector enemys = new Vector();
	/**
	 * Dropped items, each an int[4] holding world x, y, a taken flag (0 lying, 1 picked up) and a
	 * kind (0 money, 1 food, 3 weapon).
	 */
	public Vector eDrug;
	/**
	 * True while a direction key is held; keyReleased clears it, and the movement code then puts
	 * the player back to standing and clears MoveIndex.
	 */
	public boolean ShortPress;
	/**
	 * Sprite the paint loop is currently working on; dropItems reads its position, so it must hold
	 * the fallen enemy when dropItems runs.
	 */
	public MovingSprite mag;
	public List Recordlst;
	public Form RecordForm;
	public TextField tf;
	public Command Ok;
	public Command Cancel;
	/**
	 * Current screen or game phase; paint and keyPressed both switch on it, and run skips
	 * repainting while it is 22.
	 */
	public byte state;
	public int splashTime;
	/**
	 * Loading step in state 17, counted up once per frame; steps 1 and 2 load images and step 6
	 * loads the digit images and moves on to state 15.
	 */
	public int LoadImageGame;
	/**
	 * Frame counter for the logo screen, bumped by NumCount; its value 1 marks the first logo
	 * frame, where the font height is measured.
	 */
	public int DDTime;
	public int logoTime;
	/**
	 * Set once the title image has been dropped on the first loading frame, so that happens only
	 * once.
	 */
	public boolean titleReleased;
	/**
	 * While true, StartMusic and StopMusic do nothing; an arrow key in the settings screen toggles
	 * it.
	 */
	public boolean SoundOff;
	/**
	 * Tells the settings screen's exit keys whether to return to the pause menu (true) or the main
	 * menu (false); painting the main menu clears it.
	 */
	public boolean fromPauseMenu;
	/**
	 * Tells the help screen's right soft key whether to return to the main menu (true) or to the
	 * pause menu (false).
	 */
	public boolean fromMainMenu;
	/**
	 * Font height captured on the first logo frame; the main-menu highlight box and the pause box
	 * size themselves from it, so it is 0 until the logo screen has run.
	 */
	public int dg0_h;
	public int Num;
	/**
	 * Name typed into the ranking form; commandAction accepts it only with more than 2 characters
	 * after trimming.
	 */
	public String Name;
	/**
	 * Index 0 holds the main-menu selection, 0 to 6, in the order selectMenu handles; LoadNewGame
	 * zeroes indices 0 to 4.
	 */
	public int[] CommonNum;
	/**
	 * True once enemysSortTemp has been filled from mapB for the current level; cleared whenever a
	 * level starts or ends.
	 */
	public boolean IsLoad;
	/**
	 * True once the current section's spawns have been moved into enemys; cleared when IndexMps
	 * advances so the next section's spawns come in on the following frame.
	 */
	public boolean IsCheck;
	/**
	 * Current level id. New games start at 1, level 2 is followed by 4, and any value above 5 ends
	 * the game through state 88.
	 */
	public int S_id;
	/**
	 * Set once record 1 of "mpp" has been read or written, so saveGame overwrites that record
	 * instead of adding another.
	 */
	public boolean RecordExists;
	/**
	 * True once mapA and mapB hold the current level's maps; play reloads both while it is false.
	 */
	public boolean LoadMapOver;
	/**
	 * Frames the level intro has been shown; after 6 the game moves into play.
	 */
	public int levelTime;
	/**
	 * Help text drawn 11 lines at a time in state 9.
	 */
	public String[] helplst;
	public Image[] NumImage;
	public Image ImgLogo;
	public Image splashImage;
	public Image levelImg;
	public Image mp1;
	public Image backImg;
	public Image Teacher;
	public Image TeacherHit;
	public Image Teacher2;
	public Image backElseImg;
	public Image manKickImg;
	public Image mp2;
	public Image manKnifeImg;
	public Image back4Img;
	public Image back5Img;
	public Image bardiImg;
	public Image Teacher4;
	public Image Teacher4Fall;
	public Image Teacher4Hit;
	public Image Teacher5Hit;
	public Image Teacher5;
	public Image Teacher5Fall;
	/**
	 * Source {x, width} pairs, one per frame, in Teacher5Fall for the kind 3 enemy thrown back
	 * while facing 0; DownPos holds the pairs for facing 1. The other int[][] tables below use the
	 * same {x, width} layout, or {x, y, width, height} where they have four values, for their own
	 * sheets.
	 */
	public int[][] TopPos;
	public int[][] DownPos;
	public Image Boss;
	public Image BossHit;
	public Image BossFall;
	public int[][] SkFme_Pos;
	public int[][] SkPos;
	public int[][] SkPos1;
	public int[][] SkPos2;
	public Image SgWalk;
	public Image SgFall;
	public Image SgFresh;
	public int[][] SkPos3;
	public int[][] SkPos4;
	public int[][] SgFreshPos;
	public int[][] SgLeftPos;
	public int[][] SoldierPos5;
	public int[][] SoldierPos6;
	public int[][] SoldierPos7;
	public int[][] SoldierPos8;
	public int[][] SoldierPos9;
	public int[][] SoldierPos10;
	public int[][] SoldierPos11;
	public int[][] SoldierPos22;
	public int[][] SoldierPos33;
	public int[][] SoldierPos44;
	public Image Money;
	public Image health;
	public Image digitImg;
	public Image foodImg;
	public Image bullet_1;
	public Image armImg;
	public int[][] PlayerPos2;
	public int[][] PlayerPos3;
	public int kickFrame;
	public Image MessyImage;
	public int[][] BossPos;
	public int[][] Boss1Pos;
	public int knifeFrame;
	public int[][] BossPaper;
	public int[][] BossPaper2;
	public int flyFrame;
	/**
	 * Scenery rows from the view map: [0] world x, [1] y, [2] piece kind, which DrawBackground
	 * turns into a sheet and source rectangle.
	 */
	public int[][] mapA;
	/**
	 * Spawn rows from the ogre map: [0] world x, [1] y, [2] enemy kind 1 to 5, the same values the
	 * drawing code switches on as direction; rows with other kinds spawn nothing.
	 */
	public int[][] mapB;
	/**
	 * World x of the screen's left edge; every sprite, drop and scenery piece is drawn at its
	 * world x minus left. It only grows, in 8-px steps, and is reset to 0 when a level starts.
	 */
	public int left;
	/**
	 * Walk frame counters, 0 to 7, for the player's right-facing walk (manFrame) and left walk
	 * (manFrame2).
	 */
	public int manFrame;
	public int manFrame2;
	public MovingSprite player;
	/**
	 * Pending player action from keyPressed: 1 left, 2 right, 3 up, 4 down, 5 attack, 6 kick; play
	 * applies it each frame and sets it back to 0 when the key is released or the attack starts.
	 */
	public int MoveIndex;
	/**
	 * Right limits, in world x, of the level's fourteen sections; the view scrolls right only
	 * until left + SWidth reaches the current one.
	 */
	public int[] MapXmaxs;
	/**
	 * Current section, 0 to 13; it advances only while the player, alone in enemys, keeps walking
	 * right, and the level ends once it is 11 or more with no enemy left.
	 */
	public int IndexMps;
	/**
	 * Score; each money pick-up adds 50 and the HUD draws it as four digits.
	 */
	public int Record;
	public Image Obstacles;
	public Image exitImg;
	public ChargeCanvas chargeCanvas;
	/**
	 * Time the current game was started from the menu; 45000 ms later play shows ChargeCanvas
	 * once, if recordExtra is still 0.
	 */
	public long TimerBossTime;
	/**
	 * Exit animation counter: any value above 0 makes paint draw the exit image on top, and once
	 * it passes 20 the midlet is destroyed.
	 */
	public int exitFrame;
	/**
	 * Frames since an enemy was struck (status 12); it is shared by all enemies, so every third
	 * count releases whichever struck enemy is being drawn at that moment.
	 */
	public int knockTime;

	/**
	 * Reads "/maps/view<type>.map" into mapA: two 4-byte little-endian ints give rows and columns,
	 * then rows × columns ints follow row by row. Any exception, a missing resource included, is
	 * swallowed, leaving mapA as it was when it fails before the allocation, or with the unread
	 * cells zero after it.
	 */
	private void LoadType(int type) {
		try {
			DataInputStream dataInputStream = new DataInputStream(getClass()
					.getResourceAsStream("/maps/view" + type + ".map"));
			byte[] arrayOfByte = new byte[4];
			dataInputStream.read(arrayOfByte, 0, 4);
			int rowTotal = bytesToInt(arrayOfByte, 0, 4);
			arrayOfByte = new byte[4];
			dataInputStream.read(arrayOfByte, 0, 4);
			int colTotal = bytesToInt(arrayOfByte, 0, 4);

			this.mapA = new int[rowTotal][colTotal];
			for (int row = 0; row < rowTotal; row++)
				for (int col = 0; col < colTotal; col++) {
					arrayOfByte = new byte[4];
					dataInputStream.read(arrayOfByte, 0, 4);
					this.mapA[row][col] = bytesToInt(
							arrayOfByte, 0, 4);
				}
			dataInputStream.close();
			// Level 2 gets three extra kind-54 pieces at x 1152, 1200 and 1248, 48 px apart; the
			// map needs at least 40 rows and 3 columns, or the index error is swallowed by the
			// catch like any other failure.
			if (type == 2)
			{
				this.mapA[37][2] = 54;
				this.mapA[37][0] = 1152;
				this.mapA[38][2] = 54;
				this.mapA[38][0] = 1200;
				this.mapA[39][0] = 1248;
				this.mapA[39][2] = 54;
			}
		}
		catch (Exception localException)
		{
		}
	}

	/**
	 * Reads "/maps/ogre<type>.map" into mapB in the same header-then-cells layout as LoadType;
	 * when the resource is missing the failure comes before the allocation, so mapB keeps the
	 * previous level's spawn rows.
	 */
	private void LoadMap(int type) {
		try {
			DataInputStream type_map = new DataInputStream(getClass()
					.getResourceAsStream(
							new StringBuffer().append("/maps/ogre")
							.append(type).append(".map").toString()));
			byte[] rowNum = new byte[4];
			type_map.read(rowNum, 0, 4);
			int rowLength = bytesToInt(rowNum, 0, 4);
			rowNum = new byte[4];
			type_map.read(rowNum, 0, 4);
			int colLength = bytesToInt(rowNum, 0, 4);
			this.mapB = new int[rowLength][colLength];
			for (int row = 0; row < rowLength; row++)
				for (int col = 0; col < colLength; col++) {
					rowNum = new byte[4];
					type_map.read(rowNum, 0, 4);
					this.mapB[row][col] = bytesToInt(
							rowNum, 0, 4);
				}
			type_map.close();
		}
		catch (Exception localException)
		{
		}
	}

	/** Reads a little-endian unsigned integer of the given byte count. */
	private static int bytesToInt(byte[] bytes, int offset, int count) {
		int value = 0;
		// The highest byte is added first and shifted up 8 bits before each lower one, so {0x10,
		// 0x02, 0x00, 0x00} gives ((0 × 256 + 0) × 256 + 2) × 256 + 16 = 528. With count 4, a top
		// byte of 0x80 or more overflows into a negative int.
		for (int i = count - 1; i >= 0; i--) {
			value += bytes[offset + i] & 0xff;
			if (i > 0) {
				value <<= 8;
			}
		}
		return value;
	}

	/**
	 * Builds the frame tables, fixes the screen at 176 × 208, loads the best scores, the menu
	 * images and the music, then starts the repaint thread with state 1 so the splash shows first.
	 * An image that fails to load leaves that field and the ones after it in the same try null.
	 */
	public GameScreen(BloodMid midlet)
	{
		this.eDrug = new Vector();
		this.RecordForm = null;
		this.tf = null;
		// Ok exists from the start so commandAction has something to compare against;
		// showRecordForm replaces both commands with new objects each time it runs.
		this.Ok = new Command("确定", Command.OK, 1);
		this.Cancel = null;
		this.state = 0;
		this.splashTime = 0;
		this.LoadImageGame = 0;
		this.DDTime = 0;
		this.logoTime = 0;
		this.dg0_h = 0;
		this.Num = 0;
		this.Name = "";
		this.CommonNum = new int[6];
		this.S_id = 0;
		this.levelTime = 0;

		// Eighteen lines; with 11 fitting on the 208-px screen, HelpIndex can range from 0 to 7.
		this.helplst = new String[] { "洛克镇紧邻三幡市，本", "来是一座平和宁静的小", "城，但是的黑社会势力", "在近几年逐渐从三幡市", "渗透到了洛克镇，很多", "少年都学坏了。于是三", "藩市警队派出了特别成", "员—曾经是不良少年现", "在却是警队精英的杰米", "混入不良少年组织内部，", "一举捣毁他们的组织.", "游戏中,每打倒一个敌人", "会有相应的道具掉出.", "按键信息      ",
				"键盘中1为拳攻击,3为腿",
				"攻击,2,4,6,8为相应的", "位置移动.左键为呼出菜", "单,右键为暂停." };

		// Digit images w0 to w7, loaded at the end of loading and again on the end screen, and set
		// to null when the logo or end screen finishes.
		this.NumImage = new Image[8];
		this.TopPos = new int[][] { { 188, 36 }, { 140, 48 }, { 97, 43 },
				{ 49, 48 } };

		this.DownPos = new int[][] { { 0, 36 }, { 36, 48 }, { 84, 43 },
				{ 127, 48 } };
		this.SkFme_Pos = new int[][] { { 266, 38 }, { 228, 38 }, { 192, 36 },
				{ 155, 37 }, { 116, 39 }, { 76, 40 }, { 38, 38 }, { 0, 38 } };

		// SkPos lists the frames of SkFme_Pos mirrored in the 304-px walking sheet (266 + 38): a
		// frame at x with width w appears at 304 − x − w, for example 304 − 192 − 36 = 76.
		// DrawClipPicFlip mirrors the whole sheet, so the flipped draw needs these mirrored x
		// values.
		this.SkPos = new int[][] { { 0, 38 }, { 38, 38 }, { 76, 36 },
				{ 112, 37 }, { 149, 39 }, { 188, 40 }, { 228, 38 },
				{ 266, 38 } };

		this.SkPos1 = new int[][] { { 295, 30 }, { 267, 28 }, { 243, 24 },
				{ 219, 24 }, { 187, 32 }, { 144, 43 }, { 71, 73 }, { 0, 71 } };

		this.SkPos2 = new int[][] { { 0, 30 }, { 30, 28 }, { 58, 24 },
				{ 82, 24 }, { 106, 32 }, { 138, 43 }, { 181, 73 }, { 254, 71 } };

		this.SkPos3 = new int[][] { { 385, 40 }, { 333, 52 }, { 289, 44 },
				{ 230, 59 }, { 165, 65 }, { 114, 51 }, { 57, 57 }, { 0, 57 } };

		this.SkPos4 = new int[][] { { 0, 40 }, { 40, 52 }, { 92, 44 },
				{ 136, 59 }, { 195, 65 }, { 260, 51 }, { 311, 57 },
				{ 368, 57 } };

		this.SgFreshPos = new int[][] { { 431, 63 }, { 366, 65 }, { 304, 62 },
				{ 246, 58 }, { 182, 64 }, { 131, 51 } };

		this.SgLeftPos = new int[][] { { 0, 63 }, { 63, 65 }, { 128, 62 },
				{ 190, 58 }, { 248, 64 }, { 312, 51 } };

		int[][] SoldierPos3 = new int[][] { { 87, 44 }, { 49, 38 }, { 0, 47 } };

		int[][] SoldierPos4 = new int[][] { { 363, 44 }, { 407, 38 }, { 445, 47 } };

		this.SoldierPos5 = new int[][] { { 77, 31, 49 }, { 0, 37, 49 },
				{ 37, 40, 49 } };

		this.SoldierPos6 = new int[][] { { 0, 31, 49 }, { 31, 40, 49 },
				{ 71, 37, 49 } };

		this.SoldierPos7 = new int[][] { { 102, 0, 29, 46 }, { 55, 0, 47, 46 },
				{ 53, 49, 55, 34 } };

		this.SoldierPos8 = new int[][] { { 31, 0, 29, 46 }, { 60, 0, 47, 46 },
				{ 54, 46, 55, 34 } };

		this.SoldierPos9 = new int[][] { { 199, 38 }, { 165, 33 }, { 139, 26 },
				{ 113, 24 }, { 84, 29 }, { 55, 28 }, { 29, 26 }, { 0, 29 } };

		this.SoldierPos10 = new int[][] { { 3, 41 }, { 42, 33 }, { 76, 25 },
				{ 103, 24 }, { 127, 29 }, { 157, 28 }, { 185, 26 }, { 211, 29 } };

		this.SoldierPos11 = new int[][] { { 256, 28 }, { 222, 34 }, { 183, 39 },
				{ 132, 51 }, { 68, 64 }, { 0, 68 } };

		this.SoldierPos22 = new int[][] { { 0, 28 }, { 28, 34 }, { 62, 39 },
				{ 101, 51 }, { 152, 64 }, { 216, 68 } };

		this.SoldierPos33 = new int[][] { { 147, 32 }, { 103, 44 }, { 53, 50 },
				{ 0, 53 } };

		this.SoldierPos44 = new int[][] { { 0, 32 }, { 32, 44 }, { 76, 50 },
				{ 126, 53 } };

		this.PlayerPos2 = new int[][] { { 0, 29 }, { 29, 30 }, { 60, 48 },
				{ 108, 46 }, { 154, 27 } };

		this.PlayerPos3 = new int[][] { { 152, 29 }, { 122, 30 }, { 73, 48 },
				{ 27, 46 }, { 0, 27 } };

		this.kickFrame = 0;
		this.BossPos = new int[][] { { 0, 29 }, { 30, 34 }, { 64, 34 },
				{ 98, 32 }, { 130, 39 }, { 169, 29 }, { 200, 40 },
				{ 240, 28 }, { 268, 31 }, { 299, 41 }, { 340, 37 } };

		this.Boss1Pos = new int[][] { { 347, 30 }, { 313, 34 }, { 279, 34 },
				{ 247, 32 }, { 208, 39 }, { 179, 29 }, { 137, 40 },
				{ 109, 28 }, { 78, 31 }, { 37, 41 }, { 0, 37 } };

		int[][] GirlPos = new int[][] { { 0, 0, 25, 39 }, { 25, 0, 25, 39 },
				{ 50, 0, 36, 39 }, { 86, 0, 28, 39 } };

		int[][] GirlPos2 = new int[][] { { 247, 0, 25, 39 }, { 222, 0, 25, 39 },
				{ 186, 0, 36, 39 }, { 158, 0, 28, 39 } };

		this.knifeFrame = 0;
		this.BossPaper = new int[][] { { 0, 0, 33, 46 }, { 33, 0, 33, 46 },
				{ 66, 0, 35, 46 }, { 101, 0, 45, 46 }, { 146, 0, 64, 46 },
				{ 210, 0, 64, 46 } };

		this.BossPaper2 = new int[][] { { 241, 0, 33, 46 }, { 208, 0, 33, 46 },
				{ 173, 0, 35, 46 }, { 128, 0, 45, 46 }, { 64, 0, 64, 46 },
				{ 0, 0, 64, 46 } };

		int[][] GirlPos3 = new int[][] { { 196, 0, 22, 39 }, { 218, 0, 21, 39 },
				{ 239, 0, 33, 39 } };

		int[][] GirlPos4 = new int[][] { { 54, 0, 22, 39 }, { 32, 0, 21, 39 },
				{ 0, 0, 33, 39 } };

		this.flyFrame = 0;
		this.left = 0;
		this.manFrame = 0;
		this.manFrame2 = 0;
		this.MoveIndex = 0;
		this.IndexMps = 0;
		this.Record = 0;
		this.knockTime = 0;
		int[] levelOrder = { 1, 2, 3, 4, 5, 6 };

		this.midlet = midlet;
		Run = new Thread(this);
		this.state = 1;
		this.display = Display.getDisplay(midlet);
		this.chargeCanvas = new ChargeCanvas(midlet, this.display);
		this.ST = new ScoreStore();
		this.SWidth = 176;
		this.SHeight = 208;
		Wid = (this.SWidth / 2);
		Hei = (this.SHeight / 2);
		// The player starts at x 10, y SHeight − 20 = 188; its third argument is 0 where spawned
		// enemies get their kind 1 to 5, and 0 is the direction value paint uses to tell the
		// player apart.
		this.player = new MovingSprite(10, this.SHeight - 20, 0, 0, 16, 31, 0);
		// Runs after ST is created, since it loads through ST.
		ReadBestScore();
		// Fourteen section limits; the last is 1760 − 176 = 1584. Each one minus SWidth is a
		// multiple of 8 (304 − 176 = 128 = 16 × 8), so the 8-px scroll steps land exactly on a
		// limit and the equality test in the movement code is reached.
		this.MapXmaxs = new int[] { 304, 400, 504, 600, 704, 800, 904, 1000, 1104, 1200, 1304, 1400, 1504, 1760 - this.SWidth };
		try
		{
			this.titleimg = Image.createImage("/image/monter.png");
			this.splashImage = Image.createImage("/image/bbmf.png");
			this.ImgLogo = Image.createImage("/image/logo.png");
			this.levelImg = Image.createImage("/image/level.png");
			this.exitImg = Image.createImage("/image/exit.png");
		}
		catch (Exception localException2)
		{
		}

		LoadMusic();
		// LayoutLevel is picked from height bands; with SHeight fixed at 208 the first band
		// applies and it is 7.
		if (this.SHeight > 140)
		{
			LayoutLevel = 7;
		}
		else if (this.SHeight > 120)
		{
			LayoutLevel = 6;
		}
		else if (this.SHeight > 85)
		{
			LayoutLevel = 6;
		}
		else
		{
			LayoutLevel = 5;
		}
		// Started last so that the first repaint sees state, images, players and tables already
		// set up.
		Run.start();
	}

	/**
	 * Ticks every 150 ms, about 6.7 frames a second, for the life of the midlet. While
	 * ChargeCanvas.paused is set it repaints that canvas instead; in state 22 nothing is
	 * repainted, so the pause box stays over the last game frame until a key leaves that state.
	 */
	public final void run() {
		while (true) {
			sleep(150);
			if (ChargeCanvas.paused) {
				this.chargeCanvas.repaint();
				continue;
			}
			if (this.state != 22)
				repaint();
		}
	}

	/**
	 * An interrupted sleep just ends early; the exception is swallowed so run keeps looping.
	 */
	private static void sleep(int mm)
	{
		try {
			Thread.sleep(mm);
		} catch (Exception localException) {
		}
	}

	/**
	 * Loads the stored table through ScoreStore and copies it into Ranking's static arrays, which
	 * the ranking screen, InputRecord and the end-of-game checks read.
	 */
	private void ReadBestScore() {
		this.ST.load();
		// Copies Ranking.scores.length entries, so ST's lists must be at least that long.
		int length = Ranking.scores.length;
		for (int i = 0; i < length; i++) {
			Ranking.scores[i] = this.ST.values[i];
			Ranking.names[i] = this.ST.names[i];
		}
	}

	/**
	 * Resets score, lists, player and level to a fresh game at level 1 with 3 lives and full
	 * health; selectMenu calls it before both a new and a continued game, and the continue path
	 * then overwrites level and lives.
	 */
	private void LoadNewGame() {
		// Zeroing CommonNum[0] also puts the main-menu cursor back on the first item for when the
		// game ends.
		for (int n = 0; n < 5; n++) {
			this.CommonNum[n] = 0;
		}
		this.enemysSortTemp.removeAllElements();
		this.eDrug.removeAllElements();
		// health 12 is full, a 48-px bar, and lives 3 is the life count. Clearing
		// playerAdded makes play put the player back into the emptied enemys.
		this.player.health = 12;
		this.enemys.removeAllElements();
		this.IndexMps = 0;
		this.IsLoad = false;
		this.S_id = 1;
		this.left = 0;
		this.player.weapon = 0;
		this.player.positionX = 10;
		this.player.positionY = (this.SHeight - 20);
		this.Record = 0;
		this.player.lives = 3;
		this.player.manStatus = 0;
		this.playerAdded = false;
		this.LoadMapOver = false;
	}

	/**
	 * Reads record 1 of "mpp" as two signed bytes, level then lives, in the order saveGame writes
	 * them. The store is opened without creating it, so when no game was saved the exception is
	 * swallowed and the new-game values from LoadNewGame stay.
	 */
	private void ReadFilesGame() {
		try {
			RecordStore rsGrid = RecordStore.openRecordStore("mpp", false);
			ByteArrayInputStream byteIn = new ByteArrayInputStream(rsGrid
					.getRecord(1));

			DataInputStream dis = new DataInputStream(byteIn);
			this.RecordExists = true;

			this.S_id = dis.readByte();
			this.player.lives = dis.readByte();

			rsGrid.closeRecordStore();
		} catch (Exception localException) {
		}
	}

	/**
	 * Acts on main-menu item 0 to 6. Items 0 and 1 both go to the level intro (state 10), item 1
	 * after loading the saved level and lives; items 2 to 5 open settings, help, ranking and
	 * about; item 6 starts the exit animation. Starting a game also restarts TimerBossTime, so the
	 * 45-second check in play counts from here.
	 */
	private void selectMenu(int item) {
		this.CommonNum[0] = item;
		switch (this.CommonNum[0]) {
		case 0:
			this.TimerBossTime = System.currentTimeMillis();
			this.CommonNum[0] = 0;
			LoadNewGame();
			this.state = 10;
			return;
		case 1:
			this.TimerBossTime = System.currentTimeMillis();
			this.CommonNum[0] = 0;
			LoadNewGame();
			ReadFilesGame();
			if (this.S_id > 1) {
				this.state = 10;
				return;
			}
			this.state = 10;
			return;
		case 2:
			this.state = 13;
			return;
		case 3:
			this.state = 9;
			return;
		case 4:
			this.state = 21;
			return;
		case 5:
			this.state = 8;
			return;
		case 6:
			this.exitFrame = 1;
			break;
		default:
			break;
		}
	}

	/**
	 * Stores the current level and lives as record 1 of "mpp". DataOutputStream.write keeps only
	 * the low 8 bits and ReadFilesGame reads them back signed, so both values must stay between 0
	 * and 127 to survive the round trip. Any failure is swallowed.
	 */
	public final void saveGame() {
		try {
			RecordStore rsGrid = RecordStore.openRecordStore("mpp", true);
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(byteOut);
			dos.write(this.S_id);
			dos.write(this.player.lives);
			byte[] data = byteOut.toByteArray();
			// The first save adds the record, which gets ID 1 in a new store. Later saves, and any
			// save into a store an earlier run left, overwrite ID 1, the only record ReadFilesGame
			// reads.
			if (this.RecordExists || rsGrid.getNumRecords() > 0) {
				rsGrid.setRecord(1, data, 0, data.length);
			} else {
				rsGrid.addRecord(data, 0, data.length);
			}
			this.RecordExists = true;
			rsGrid.closeRecordStore();
		} catch (Exception localException) {
		}
	}

	/**
	 * Handles the ranking form only. Ok with an accepted name saves the ranking and returns to the
	 * main menu; a shorter name shows the form again. Cancel drops the name and returns to the
	 * main menu without saving.
	 */
	public final void commandAction(Command paramCommand, Displayable paramDisplayable)
	{
		if (paramDisplayable == this.RecordForm) {
			if (paramCommand == this.Ok) {
				this.Name = ((TextField) this.RecordForm.get(0)).getString();
				// The form's field holds at most 3 characters, so this passes only for a full
				// 3-character name with no spaces at either end.
				if (this.Name.trim().length() > 2) {
					SaveScores();
					this.state = 4;
					Display.getDisplay(this.midlet)
							.setCurrent(this);
					this.fromPauseMenu = true;
					this.fromMainMenu = true;
					return;
				}
				Display.getDisplay(this.midlet)
						.setCurrent(this.RecordForm);
				return;
			}

			if (paramCommand == this.Cancel) {
				this.Name = "";
				this.state = 4;
				Display.getDisplay(this.midlet)
						.setCurrent(this);
				this.fromPauseMenu = true;
				this.fromMainMenu = true;
			}
		}
	}

	/**
	 * Inserts into Ranking first, then copies the whole list into ST before writing it.
	 */
	private void SaveScores() {
		InputRecord();
		// The loop bound is ST.values.length, so Ranking's arrays must be at least that long.
		for (int i = 0; i < this.ST.values.length; i++) {
			this.ST.values[i] = Ranking.scores[i];
			this.ST.names[i] = Ranking.names[i];
		}

		this.ST.save();
	}

	/**
	 * Finds the first slot whose score is not above Record, shifts that slot and all below it down
	 * by one, dropping the last, and writes Record and Name there. Ties go ahead of older equal
	 * scores: with scores {500, 300, 200, …} and Record 300, result is 1 and the old 300 moves to
	 * slot 2. A result of 10 or more writes nothing.
	 */
	private void InputRecord() {
		int result;
		for (result = 0; (result < Ranking.scores.length) &&
				(Ranking.scores[result] > this.Record); result++) {
		}
		if (result < 10) {
			for (int j = Ranking.scores.length - 1; j > result; j--) {
				Ranking.scores[j] = Ranking.scores[(j - 1)];
				Ranking.names[j] = Ranking.names[(j - 1)];
			}
			Ranking.scores[result] = this.Record;
			Ranking.names[result] = this.Name;
		}
	}

	/**
	 * Called once per loading frame with LoadImageGame 1 to 5; only steps 1 and 2 load anything,
	 * spreading the work over two frames with the progress text drawn between them. A failed image
	 * skips the rest of that step, leaving those fields null.
	 */
	private void LoadImageGameStart() {
		try {
			switch (LoadImageGame) {
			case 1:
				this.Money = Image.createImage("/image/money.png");
				this.mp1 = Image.createImage("/image/man.png");
				this.health = Image.createImage("/image/state.png");
				this.bullet_1 = Image.createImage("/image/handarm.png");
				this.Obstacles = Image.createImage("/image/block.png");
				this.manKickImg = Image.createImage("/image/manti.png");
				this.mp2 = Image.createImage("/image/manfall.png");
				this.manKnifeImg = Image.createImage("/image/manknife.png");
				break;
			case 2:
				this.digitImg = Image.createImage("/image/word.png");
				this.foodImg = Image.createImage("/image/food.png");
				this.armImg = Image.createImage("/image/arm.png");
				this.MessyImage = Image.createImage("/image/manlian.png");
				Image.createImage("/image/pause.png");
				LoadSprite();
				break;
			default:
				break;
			}
		}
		catch (Exception localException)
		{
		}
	}

	/**
	 * Loads the scenery sheets and the sheets for all five enemy kinds; the first failure ends it
	 * and leaves the later fields unset.
	 */
	private void LoadSprite() {
		try {
			this.backImg = Image.createImage("/image/back.png");
			this.backElseImg = Image.createImage("/image/backelse.png");
			this.Teacher = Image.createImage("/image/enemy.png");
			this.TeacherHit = Image.createImage("/image/enemyhit.png");
			this.Teacher2 = Image.createImage("/image/enemyfall.png");
			this.back4Img = Image.createImage("/image/back4.png");
			this.back5Img = Image.createImage("/image/back5.png");
			this.backElseImg = Image.createImage("/image/backelse.png");
			this.Teacher = Image.createImage("/image/enemy.png");
			this.TeacherHit = Image.createImage("/image/enemyhit.png");
			this.Teacher2 = Image.createImage("/image/enemyfall.png");
			this.back4Img = Image.createImage("/image/back4.png");
			this.backElseImg = Image.createImage("/image/backelse.png");
			this.backImg = Image.createImage("/image/back.png");
			this.Teacher4 = Image.createImage("/image/enemy1.png");
			this.Teacher4Hit = Image.createImage("/image/enemy1hit.png");
			this.Teacher4Fall = Image.createImage("/image/enemy1fall.png");
			this.back4Img = Image.createImage("/image/back4.png");
			this.backElseImg = Image.createImage("/image/backelse.png");
			this.backImg = Image.createImage("/image/back.png");
			this.Teacher5 = Image.createImage("/image/enemy2.png");
			this.Teacher5Hit = Image.createImage("/image/enemy2hit.png");
			this.Teacher5Fall = Image.createImage("/image/enemy2fall.png");
			this.back4Img = Image.createImage("/image/back4.png");
			this.backElseImg = Image.createImage("/image/backelse.png");
			this.back5Img = Image.createImage("/image/back5.png");
			this.backImg = Image.createImage("/image/back.png");
			this.bardiImg = Image.createImage("/image/bardi.png");
			this.Boss = Image.createImage("/image/enemy3.png");
			this.BossHit = Image.createImage("/image/enemy3hit.png");
			this.BossFall = Image.createImage("/image/enemy3fall.png");
			this.SgWalk = Image.createImage("/image/enemy4.png");
			this.SgFresh = Image.createImage("/image/enemy4hit.png");
			this.SgFall = Image.createImage("/image/enemy4fall.png");
		}
		catch (Exception localException)
		{
		}
	}

	private void DrawBackgroundGmeStart(Graphics paramGraphics) {
		// Anchor 20 is TOP | LEFT, so the logo's top-left corner sits at the screen's.
		paramGraphics.drawImage(this.ImgLogo, 0, 0, 20);
	}

	/**
	 * Counts DDTime up from 1 to 2000 and wraps to 0; the logo screen uses the value 1 to run
	 * one-time work on its first frame.
	 */
	private void NumCount() {
		this.DDTime += 1;
		if (this.DDTime > 2000)
			this.DDTime = 0;
	}

	/**
	 * Draws the screen for the current state and advances it by one tick; the state 11 branch runs
	 * the whole game frame, covering input, spawning, enemy moves, combat, drawing, pick-ups and
	 * the HUD. After any state the exit image is drawn on top while exitFrame is running.
	 */
	public final void paint(Graphics paramGraphics) {
		this.g = paramGraphics;
		this.dg = DirectUtils.getDirectGraphics(paramGraphics);
		switch (this.state) {
		// The splash shows for 16 frames, about 2.4 s, then loading begins; any key skips straight
		// to loading. Anchor 3 centres the image on the given point.
		case 1:
			paramGraphics.drawImage(this.splashImage, this.SWidth / 2, this.SHeight / 2, 3);
			this.splashTime += 1;
			if (this.splashTime > 15) {
				this.state = 17;
				this.splashTime = 0;
				break;
			}
			this.state = 1;
			break;
		// Main menu; drawing it marks the settings screen as reached from here. The highlight box
		// sits at Hei − 25 + (item − 3) × (LayoutLevel × 3 + 4); with Hei 104 and LayoutLevel 7
		// that is y 4 for item 0 and 154 for item 6, a few pixels above each label at 10 and 157.
		case 4:
			this.fromPauseMenu = false;
			this.fromMainMenu = true;
			DrawBackGround(paramGraphics);
			this.g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			this.g.setColor(0);
			this.g.drawRect(this.Wid - 54, this.Hei - 9 + (this.CommonNum[0] - 3) * (LayoutLevel * 3 + 4) + 9 - 25, 90, this.dg0_h + 4);
			this.g.setColor(16777215);
			this.g.drawString("1.新游戏", this.Wid - 50 + 15 - 6 + 4 + 3, this.Hei - 7 + -4 * (LayoutLevel * 3 + 2) + 5, 0);
			this.g.drawString("2.继续", this.Wid - 50 + 15 - 6 + 4 + 3, this.Hei - 7 + -3 * (LayoutLevel * 3 + 2) + 5, 0);
			this.g.drawString("3.设置", this.Wid - 50 + 8 + 4 + 3, this.Hei - 7 + -2 * (LayoutLevel * 3 + 2) + 2 + 5, 0);
			this.g.drawString("4.帮助", this.Wid - 50 + 15 - 6 + 4 + 3, this.Hei + 5 - 7 + -1 * (LayoutLevel * 3 + 2) + 2 + 2, 0);
			this.g.drawString("5.排行榜", this.Wid - 50 + 15 - 6 + 4 + 3, this.Hei + 5, 0);
			this.g.drawString("6.关于", this.Wid - 50 + 15 - 6 + 4 + 3, this.Hei + 4 + 20 + 5, 0);
			this.g.drawString("7.退出游戏", this.Wid - 50 + 15 - 6 + 4 + 3, this.Hei + 4 + 20 + 5 + 24, 0);
			break;
		// Pause menu: five rows 20 px apart starting at y 37 (SHeight / 2 − 67), the selected one
		// in the highlight color and the rest white.
		case 5:
			DrawBackGround(this.g);
			this.g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

			if (this.MenuIndex == 0)
				this.g.setColor(14615900);
			else {
				this.g.setColor(16777215);
			}
			this.g.drawString("1.继续游戏 ", this.Wid - 50 + 15 - 6 + 4 + 3, this.SHeight / 2 - 95 - 3 - 1 + 10 - 20 + 2 + 40, 0);

			if (this.MenuIndex == 1)
				this.g.setColor(14615900);
			else {
				this.g.setColor(16777215);
			}
			this.g.drawString("2.设置 ", this.Wid - 50 + 15 - 6 + 4 + 3, this.SHeight / 2 - 95 - 3 - 1 + 10 - 20 + 2 + 40 + 20, 0);

			if (this.MenuIndex == 2)
				this.g.setColor(14615900);
			else {
				this.g.setColor(16777215);
			}
			this.g.drawString("3.帮助", this.Wid - 50 + 15 - 6 + 4 + 3, this.SHeight / 2 - 95 - 3 - 1 + 10 - 20 + 2 + 40 + 40, 0);

			if (this.MenuIndex == 3)
				this.g.setColor(14615900);
			else {
				this.g.setColor(16777215);
			}
			this.g.drawString("4.返回主菜单", this.Wid - 50 + 15 - 6 + 4 + 3, this.SHeight / 2 - 95 - 3 - 1 + 10 - 20 + 2 + 40 + 60, 0);

			if (this.MenuIndex == 4)
				this.g.setColor(14615900);
			else {
				this.g.setColor(16777215);
			}
			this.g.drawString("5.退出游戏", this.Wid - 50 + 15 - 6 + 4 + 3, this.SHeight / 2 - 95 - 3 - 1 + 10 - 20 + 2 + 40 + 80, 0);
			break;
		// About screen; anchor 17 is TOP | HCENTER, so x 88 centres each line on the 176-px width.
		case 8:
			paramGraphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			paramGraphics.setColor(5526612);
			paramGraphics.fillRect(0, 0, this.SWidth, this.SHeight);
			paramGraphics.setColor(255, 180, 21);
			paramGraphics.drawString("关于", 88, 20, 17);
			paramGraphics.drawString("演示软件公司", 88, 30, 17);
			paramGraphics.drawString("DEMOSOFT出品", 88, 50, 17);
			paramGraphics.drawString("更多好游戏请登陆", 88, 70, 17);
			paramGraphics.drawString("www.demosoft.example", 88, 90, 17);
			break;
		// Help: (SHeight − 37) / 15 = 11 lines fit, 15 px apart from y 22. A small triangle at the
		// bottom centre appears to the left when lines are hidden above and to the right when
		// lines are hidden below.
		case 9:
			DrawBackGround(paramGraphics);
			paramGraphics.setColor(255, 180, 21);
			paramGraphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			paramGraphics.drawString(" 帮  助 ", this.SWidth / 2 - 30, 5, 20);
			for (int line = this.HelpIndex; line < this.HelpIndex + (this.SHeight - 22 - 15) / 15; line++) {
				paramGraphics.drawString(this.helplst[line], 12, 15 * (line - this.HelpIndex) + 22, 20);
			}
			if (this.HelpIndex > 0) {
				paramGraphics.drawLine(this.SWidth / 2 - 6, this.SHeight - 6, this.SWidth / 2 - 10, this.SHeight - 2);
				paramGraphics.drawLine(this.SWidth / 2 - 6, this.SHeight - 6, this.SWidth / 2 - 2, this.SHeight - 2);
				paramGraphics.drawLine(this.SWidth / 2 - 2, this.SHeight - 2, this.SWidth / 2 - 10, this.SHeight - 2);
			}
			if (this.HelpIndex < this.helplst.length - (this.SHeight - 22 - 15) / 15) {
				paramGraphics.drawLine(this.SWidth / 2 + 6, this.SHeight - 2, this.SWidth / 2 + 2, this.SHeight - 6);
				paramGraphics.drawLine(this.SWidth / 2 + 6, this.SHeight - 2, this.SWidth / 2 + 10, this.SHeight - 6);
				paramGraphics.drawLine(this.SWidth / 2 + 10, this.SHeight - 6, this.SWidth / 2 + 2, this.SHeight - 6);
			}
			break;
		// Level intro: a grey screen with the two-digit level number for 6 frames, then play
		// starts with music track 1. An id above 5 goes to the end screen (state 88) instead.
		case 10:
			paramGraphics.setColor(13092807);
			paramGraphics.fillRect(0, 0, this.SWidth, this.SHeight);
			if (this.S_id != 1) {
				this.LoadMapOver = false;
				this.IsLoad = false;
			}
			if (this.S_id <= 5) {
				if (this.S_id >= 4) {
					// Ids 4 and 5 show one less, so ids 1, 2, 4 and 5 are shown as 01, 02, 03 and
					// 04, matching the jump from level 2 to 4 when a level ends.
					DrawLevelNumber((this.S_id - 1) / 10, this.Wid - 5, this.Hei - 10);
					DrawLevelNumber((this.S_id - 1) % 10, this.Wid + 5, this.Hei - 10);
				} else {
					DrawLevelNumber(this.S_id / 10, this.Wid - 5, this.Hei - 10);
					DrawLevelNumber(this.S_id % 10, this.Wid + 5, this.Hei - 10);
				}
				this.levelTime += 1;
				// On entering play the player goes back to x 10 with the view at the level's start
				// and no weapon, and the cleared flags make play load this level's maps and
				// spawns.
				if (this.levelTime > 5) {
					if (this.S_id != 0) {
						this.LoadMapOver = false;
						this.IsLoad = false;
						this.IsCheck = false;
						this.player.weapon = 0;
						this.IndexMps = 0;
						this.left = 0;
						this.player.positionX = 10;
						this.player.positionY = this.SHeight - 20;
					}
					this.state = 11;
					StartMusic(1);
					this.levelTime = 0;
				}
				break;
			}
			this.state = 88;
			break;
		case 11:
			// ChargeCanvas is shown here when recordExtra is 2, when the level id passes
			// chargeCount while recordExtra is negative, or once 45 s after the game started while
			// recordExtra is 0; that last case also sets recordExtra to 2 and passes chargeCount
			// to updateRecord.
			if (this.chargeCanvas.recordExtra == 2) {
				this.chargeCanvas.subState = 0;
				this.chargeCanvas.show();
			}
			if ((this.S_id > this.chargeCanvas.chargeCount) && (this.chargeCanvas.recordExtra < 0)) {
				this.chargeCanvas.subState = 0;
				this.chargeCanvas.show();
			}
			if ((System.currentTimeMillis() - this.TimerBossTime > 45000L) && (this.chargeCanvas.recordExtra == 0)) {
				this.chargeCanvas.subState = 0;
				this.chargeCanvas.show();
				this.chargeCanvas.recordExtra = 2;
				this.chargeCanvas.updateRecord(this.chargeCanvas.chargeCount);
			}
			paramGraphics.setColor(16777215);
			paramGraphics.fillRect(0, 0, this.SWidth, this.SHeight);
			this.fromPauseMenu = false;
			this.fromMainMenu = false;
			// The player joins enemys once per game so that it is sorted and drawn together with
			// the enemies.
			if (!this.playerAdded) {
				this.playerAdded = true;
				this.enemys.addElement(this.player);
			}

			// The maps for S_id load once per level; LoadMapOver is cleared whenever a level
			// begins or ends.
			if (!this.LoadMapOver) {
				LoadType(this.S_id);
				LoadMap(this.S_id);
				this.LoadMapOver = true;
			}

			// Two 87-px strips of the block image along the bottom edge, at x 0 and 88, drawn
			// before the scenery.
			DrawClipPic(this.Obstacles, 0, this.SHeight - 10, 0, 0, 87, 15, paramGraphics);
			DrawClipPic(this.Obstacles, 88, this.SHeight - 10, 0, 0, 87, 15, paramGraphics);
			DrawBackground(this.S_id);
			// Level cleared: section 11 or later reached and only the player left in enemys. The
			// next id is 4 after 2, otherwise one more; health refills to 12, the lists empty, and
			// the intro (state 10) shows the new number on the next frame.
			if ((this.IndexMps >= 11) && (this.enemys.size() == 1) && (((MovingSprite) this.enemys.elementAt(0)).direction == 0)) {
				this.state = 10;
				this.enemysSortTemp.removeAllElements();
				this.eDrug.removeAllElements();

				if (this.S_id == 2)
					this.S_id = 4;
				else {
					this.S_id += 1;
				}
				this.player.health = 12;
				this.LoadMapOver = false;
				this.IsLoad = false;
				this.IndexMps = 0;
				this.player.weapon = 0;
				this.player.positionX = 20;
				this.player.positionY = (this.SHeight - 20);
				break;
			}

			// Builds the spawn list: each mapB row whose kind is 1 to 5 becomes a sprite built
			// with that kind and kind-specific size constants; rows with other kinds are skipped.
			if (!this.IsLoad) {
				for (int n = 0; n < this.mapB.length; n++) {
					if (this.mapB[n][2] == 1)
						this.enemysSortTemp.addElement(new MovingSprite(this.mapB[n][0], this.mapB[n][1], this.mapB[n][2], 0, 25, 48, 6));

					if (this.mapB[n][2] == 2)
						this.enemysSortTemp.addElement(new MovingSprite(this.mapB[n][0], this.mapB[n][1], this.mapB[n][2], 0, 26, 46, 6));

					if (this.mapB[n][2] == 3)
						this.enemysSortTemp.addElement(new MovingSprite(this.mapB[n][0], this.mapB[n][1], this.mapB[n][2], 0, 27, 56, 6));

					if (this.mapB[n][2] == 4)
						this.enemysSortTemp.addElement(new MovingSprite(this.mapB[n][0], this.mapB[n][1], this.mapB[n][2], 0, 25, 51, 6));

					if (this.mapB[n][2] == 5) {
						this.enemysSortTemp.addElement(new MovingSprite(this.mapB[n][0], this.mapB[n][1], this.mapB[n][2], 0, 40, 58, 6));
					}
				}
				this.IsLoad = true;
			}

			// Releases the current section: every pending sprite left of MapXmaxs[IndexMps] moves
			// into enemys. The first pass marks them with isEnemyDie = 1 and the second removes
			// marked ones, stepping n back after each removal so the element that slides into slot
			// n is checked too.
			if (!this.IsCheck) {
				for (int n = 0; n < this.enemysSortTemp.size(); n++) {
					if (((MovingSprite) this.enemysSortTemp.elementAt(n)).positionX < this.MapXmaxs[this.IndexMps]) {
						this.enemys.addElement(this.enemysSortTemp.elementAt(n));
						((MovingSprite) this.enemysSortTemp.elementAt(n)).isEnemyDie = 1;
					}
				}
				for (int n = 0; n < this.enemysSortTemp.size(); n++) {
					if (((MovingSprite) this.enemysSortTemp.elementAt(n)).isEnemyDie == 1) {
						this.enemysSortTemp.removeElementAt(n);
						n--;
					}
				}

				this.IsCheck = true;
			}

			// Drops enemies deactivated on the previous frame; the player, with direction 0, is
			// not removed.
			for (int n = 0; n < this.enemys.size(); n++) {
				if (!((MovingSprite) this.enemys.elementAt(n)).isActivity && ((MovingSprite) this.enemys.elementAt(n)).direction != 0) {
					this.enemys.removeElementAt(n);
					n--;
				}
			}

			// Input applies only while the player is not in status 8, 9 or 12, the states set by a
			// finished combo, a knock-down and a hit, so those animations run to their end first.
			if ((this.player.manStatus != 8) && (this.player.manStatus != 9) && (this.player.manStatus != 12)) {
				switch (this.MoveIndex) {
				// Left: 8 px per frame while more than 5 px from the screen's left edge; the view
				// does not scroll back.
				case 1:
					if (this.ShortPress) {
						if (this.player.positionX - this.left > 5)
							this.player.positionX -= 8;
						this.player.manStatus = 5;
					} else {
						this.player.manStatus = 0;
						this.MoveIndex = 0;
					}
					this.player.facing = 1;
					break;
				// Right. Up to the screen centre plus 5 px the player just walks. Past it, with
				// enemies present, the view scrolls with the player up to the section limit; with
				// only the player left, each frame the key is held advances IndexMps (at most to
				// 13) and clears IsCheck so the next section's spawns come in. For section 0 the
				// view stops at left = 304 − 176 = 128, after 16 scroll steps.
				case 2:
					if (this.ShortPress) {
						if (this.left < 1760) {
							if (this.player.positionX - this.left > this.SWidth / 2 + 5) {
								if (this.enemys.size() > 1) {
									// The view scrolls only while its right edge is short of the
									// section limit. left and the player move together, so the
									// player stays put on screen. Once left + SWidth equals the
									// limit, the player walks on alone until width + 15 px from the
									// right edge.
									if (this.left + this.SWidth < this.MapXmaxs[this.IndexMps]) {
										this.player.positionX += 8;
										this.left += 8;
									} else if ((this.left + this.SWidth == this.MapXmaxs[this.IndexMps]) &&
											(this.player.positionX - this.left < this.SWidth - this.player.width - 15)) {
										this.player.positionX += 8;
									}
								} else if ((this.enemys.size() == 1) && (((MovingSprite) this.enemys.elementAt(0)).direction == 0) && (this.IndexMps < 13)) {
									this.IndexMps += 1;
									this.IsCheck = false;
								}
							} else {
								this.player.positionX += 8;
							}
						}
						else if (this.player.positionX - this.left < this.SWidth - this.player.width) {
							this.player.positionX += 8;
						}

						this.player.manStatus = 4;
					} else {
						this.player.manStatus = 0;
						this.MoveIndex = 0;
					}
					this.player.facing = 0;
					break;
				// Up moves 4 px per frame and stops at y 148; down stops at 200, so from the start
				// y 188 the player stays between 148 and 200.
				case 3:
					if (this.ShortPress) {
						if (this.player.positionY > 148)
							this.player.positionY -= 4;
						this.player.manStatus = 2;
						break;
					}
					this.player.manStatus = 0;
					this.MoveIndex = 0;
					break;
				case 4:
					if (this.ShortPress) {
						if (this.player.positionY < 200) {
							this.player.positionY += 4;
							this.player.manStatus = 2;
						}
						break;
					}
					this.player.manStatus = 0;
					this.MoveIndex = 0;
					break;
				// Key 1 starts an attack (status 6) unless a kick is running, and key 3 starts a
				// kick (status 7); neither needs the key to stay down, and MoveIndex is cleared as
				// soon as the attack starts.
				case 5:
					if ((this.player.manStatus != 8) && (this.player.manStatus != 9) && (this.player.manStatus != 12) && (this.player.manStatus != 7)) {
						this.player.manStatus = 6;
						this.MoveIndex = 0;
					}
					break;
				case 6:
					if ((this.player.manStatus != 8) && (this.player.manStatus != 9) && (this.player.manStatus != 12)) {
						this.player.manStatus = 7;
						this.MoveIndex = 0;
					}
					break;
				default:
					break;
				}
			}
			// Sorting here, before drawing, makes sprites lower on screen (larger y) draw over
			// those above them.
			this.enemysSort();
			// Drops not yet taken are drawn by kind at their world x minus left; taken ones (flag
			// 1) stay in eDrug but are skipped.
			for (int n = 0; n < this.eDrug.size(); n++) {
				int[] arrayOfInt = (int[]) this.eDrug.elementAt(n);
				if ((arrayOfInt[2] == 0) && (arrayOfInt[3] == 0)) {
					DrawClipPic(this.Money, arrayOfInt[0] - this.left, arrayOfInt[1], 0, 0, 10, 10, paramGraphics);
				}
				if ((arrayOfInt[2] == 0) && (arrayOfInt[3] == 1)) {
					DrawClipPic(this.foodImg, arrayOfInt[0] - this.left, arrayOfInt[1], 0, 0, 22, 22, paramGraphics);
				}
				if ((arrayOfInt[2] == 0) && (arrayOfInt[3] == 3)) {
					DrawClipPic(this.armImg, arrayOfInt[0] - this.left, arrayOfInt[1], 0, 6, 36, 5, paramGraphics);
				}
			}

			for (int n = 0; n < this.enemys.size(); n++) {
				this.mag = ((MovingSprite) this.enemys.elementAt(n));
				// Enemies that are standing or walking and not struck down get their next move
				// from setManStatus, given the player's position.
				if ((!this.mag.enemysStrikeDown) && (this.mag.direction != 0) && ((this.mag.manStatus == 0) || (this.mag.manStatus == 1))) {
					this.mag.setManStatus(this.player.positionX, this.player.positionY, this);
				}

				// The player, drawn by status, with the weapon overlay from bullet_1 when its
				// weapon is 3.
				if (this.mag.direction == 0) {
					switch (this.mag.manStatus) {
					case 0:
						if (this.mag.facing == 0) {
							DrawClipPic(this.MessyImage, this.mag.positionX - this.left, this.mag.positionY - 50, 0, 0, 30, 50, paramGraphics);
							if ((this.mag.positionX - this.left + 24 < this.SWidth) && (this.mag.weapon == 3)) {
								DrawClipPic(this.bullet_1, this.mag.positionX - this.left + 24, this.mag.positionY - 49 - 15, 6, 0, 5, 36, paramGraphics);
							}
							break;
						}
						// 347 = 377 − 0 − 30, and 313 below is 377 − 30 − 34, both placing
						// unflipped frames at x 0 and 30 of a 377-px sheet, as the flip mirrors
						// the whole image.
						DrawClipPicFlip(this.MessyImage, this.mag.positionX - this.left, this.mag.positionY - 50, 347, 0, 30, 50);
						if (this.player.weapon == 3) {
							DrawClipPicFlip(this.bullet_1, this.mag.positionX - this.left, this.mag.positionY - 49 - 15, 0, 0, 5, 36);
						}
						break;
					// Walk frames are 29 px wide; the mirrored draw uses 203 − 29 × frame (203 = 7
					// × 29), so frame 0 sits in the last slot of the flipped 8-frame sheet. The
					// weapon overlay is drawn 1 px higher on frames 0, 3, 6 and 7 than on 1, 2, 4
					// and 5.
					case 2:
						if (this.mag.facing == 0) {
							DrawClipPic(this.mp1, this.mag.positionX - this.left, this.mag.positionY - 46, 29 * this.manFrame, 0, 29, 46, paramGraphics);
							if ((this.mag.weapon == 3) && (this.mag.positionX - this.left + 24 < this.SWidth)) {
								if ((this.manFrame != 1) && (this.manFrame != 2) && (this.manFrame != 4) && (this.manFrame != 5)) {
									DrawClipPic(this.bullet_1, this.mag.positionX - this.left + 24 - 3, this.mag.positionY - 49 - 15 - 1, 6, 0, 5, 36, paramGraphics);
								} else {
									DrawClipPic(this.bullet_1, this.mag.positionX - this.left + 24 - 3, this.mag.positionY - 49 - 15, 6, 0, 5, 36, paramGraphics);
								}
							}
						} else {
							DrawClipPicFlip(this.mp1, this.mag.positionX - this.left, this.mag.positionY - 46, 203 - 29 * this.manFrame, 0, 29, 46);
							if (this.mag.weapon == 3) {
								if ((this.manFrame != 1) && (this.manFrame != 2) && (this.manFrame != 4) && (this.manFrame != 5)) {
									DrawClipPicFlip(this.bullet_1, this.mag.positionX - this.left, this.mag.positionY - 49 - 15 - 1, 0, 0, 5, 36);
								} else {
									DrawClipPicFlip(this.bullet_1, this.mag.positionX - this.left, this.mag.positionY - 49 - 15, 0, 0, 5, 36);
								}
							}
						}
						this.manFrame = ((this.manFrame + 1) % 8);
						break;
					// Right walk using the same frames as status 2 facing 0; status 5 below is the
					// left walk with its own counter manFrame2.
					case 4:
						DrawClipPic(this.mp1, this.mag.positionX - this.left, this.mag.positionY - 46, 29 * this.manFrame, 0, 29, 46, paramGraphics);
						if ((this.mag.weapon == 3) && (this.mag.positionX - this.left + 24 < this.SWidth)) {
							if ((this.manFrame != 1) && (this.manFrame != 2) && (this.manFrame != 4) && (this.manFrame != 5)) {
								DrawClipPic(this.bullet_1, this.mag.positionX - this.left + 24 - 3, this.mag.positionY - 49 - 15 - 1, 6, 0, 5, 36, paramGraphics);
							} else {
								DrawClipPic(this.bullet_1, this.mag.positionX - this.left + 24 - 3, this.mag.positionY - 49 - 15, 6, 0, 5, 36, paramGraphics);
							}
						}
						this.manFrame = ((this.manFrame + 1) % 8);
						break;
					case 5:
						DrawClipPicFlip(this.mp1, this.mag.positionX - this.left, this.mag.positionY - 46, 203 - 29 * this.manFrame2, 0, 29, 46);
						if (this.player.weapon == 3) {
							if ((this.manFrame2 != 1) && (this.manFrame2 != 2) && (this.manFrame2 != 4) && (this.manFrame2 != 5)) {
								DrawClipPicFlip(this.bullet_1, this.mag.positionX - this.left, this.mag.positionY - 49 - 15 - 1, 0, 0, 5, 36);
							} else {
								DrawClipPicFlip(this.bullet_1, this.mag.positionX - this.left, this.mag.positionY - 49 - 15, 0, 0, 5, 36);
							}
						}
						this.manFrame2 = ((this.manFrame2 + 1) % 8);
						break;
					// Attack. Bare-handed (weapon 0) it lands in its first frame, striking at x +
					// 24 facing 0 or x − 4 facing 1 with reach 11. With weapon 3 it plays the six
					// weapon frames and strikes on the last with reach 23. Afterwards status goes
					// back to 0 unless playerAttack set 8 for a finished combo.
					case 6:
						if (this.mag.facing == 0) {
							if (this.mag.weapon == 0) {
								DrawClipPic(this.MessyImage, this.mag.positionX - this.left, this.mag.positionY - 50, 30, 0, 34, 50, paramGraphics);
								playerAttack(this.enemys, this.mag.positionX + 24, 11);
								if (this.mag.manStatus != 8)
									this.mag.manStatus = 0;
								break;
							}
							if (this.mag.weapon == 3) {
								DrawClipPic(this.manKnifeImg, this.mag.positionX - this.left, this.mag.positionY - 46, this.BossPaper[this.knifeFrame][0], this.BossPaper[this.knifeFrame][1], this.BossPaper[this.knifeFrame][2], this.BossPaper[this.knifeFrame][3], paramGraphics);
								this.knifeFrame += 1;
								if (this.knifeFrame >= 6) {
									this.knifeFrame = 0;
									playerAttack(this.enemys, this.mag.positionX + 18 + 18, 23);
									if (this.mag.manStatus != 8)
										this.mag.manStatus = 0;
								}
							}
							break;
						}
						if (this.mag.weapon == 0) {
							DrawClipPicFlip(this.MessyImage, this.mag.positionX - this.left - 4, this.mag.positionY - 50, 313, 0, 34, 50);
							playerAttack(this.enemys, this.mag.positionX - 4, 11);
							if (this.mag.manStatus != 8)
								this.mag.manStatus = 0;
							break;
						}
						if (this.mag.weapon == 3) {
							// Each left-facing weapon frame is shifted left by 3 + (width − 33)
							// px, for example 3 + (64 − 33) = 34 on frames 4 and 5, so every
							// frame's right edge stays at x + 30 on screen.
							switch (this.knifeFrame) {
							case 0:
								DrawClipPicFlip(this.manKnifeImg, this.mag.positionX - this.left - 3, this.mag.positionY - 46, this.BossPaper2[this.knifeFrame][0], this.BossPaper2[this.knifeFrame][1], this.BossPaper2[this.knifeFrame][2], this.BossPaper2[this.knifeFrame][3]);
								break;
							case 1:
								DrawClipPicFlip(this.manKnifeImg, this.mag.positionX - this.left - 3, this.mag.positionY - 46, this.BossPaper2[this.knifeFrame][0], this.BossPaper2[this.knifeFrame][1], this.BossPaper2[this.knifeFrame][2], this.BossPaper2[this.knifeFrame][3]);
								break;
							case 2:
								DrawClipPicFlip(this.manKnifeImg, this.mag.positionX - this.left - 2 - 3, this.mag.positionY - 46, this.BossPaper2[this.knifeFrame][0], this.BossPaper2[this.knifeFrame][1], this.BossPaper2[this.knifeFrame][2], this.BossPaper2[this.knifeFrame][3]);
								break;
							case 3:
								DrawClipPicFlip(this.manKnifeImg, this.mag.positionX - this.left - 12 - 3, this.mag.positionY - 46, this.BossPaper2[this.knifeFrame][0], this.BossPaper2[this.knifeFrame][1], this.BossPaper2[this.knifeFrame][2], this.BossPaper2[this.knifeFrame][3]);
								break;
							case 4:
								DrawClipPicFlip(this.manKnifeImg, this.mag.positionX - this.left - 31 - 3, this.mag.positionY - 46, this.BossPaper2[this.knifeFrame][0], this.BossPaper2[this.knifeFrame][1], this.BossPaper2[this.knifeFrame][2], this.BossPaper2[this.knifeFrame][3]);
								break;
							case 5:
								DrawClipPicFlip(this.manKnifeImg, this.mag.positionX - this.left - 31 - 3, this.mag.positionY - 46, this.BossPaper2[this.knifeFrame][0], this.BossPaper2[this.knifeFrame][1], this.BossPaper2[this.knifeFrame][2], this.BossPaper2[this.knifeFrame][3]);
								break;
							default:
								break;
							}
							this.knifeFrame += 1;
							if (this.knifeFrame >= 6) {
								this.knifeFrame = 0;
								playerAttack(this.enemys, this.mag.positionX - 17 - 6, 23);
								if (this.mag.manStatus != 8)
									this.mag.manStatus = 0;
							}
						}
						break;
					// Kick: four frames from manKickImg; frames 2 and 3 strike with reach 33, and
					// an enemy hit on frame 2 is already struck down, so frame 3 does not count it
					// again. Then the player stands.
					case 7:
						if ((this.kickFrame == 0) || (this.kickFrame == 1) || (this.kickFrame == 2) || (this.kickFrame == 3)) {
							if (this.mag.facing == 0) {
								DrawClipPic(this.manKickImg, this.mag.positionX - this.left, this.mag.positionY - 46, this.PlayerPos2[this.kickFrame][0], 0, this.PlayerPos2[this.kickFrame][1], 46, paramGraphics);
							} else {
								DrawClipPicFlip(this.manKickImg, this.mag.positionX - this.left - 5, this.mag.positionY - 46, this.PlayerPos3[this.kickFrame][0], 0, this.PlayerPos3[this.kickFrame][1], 46);
							}
							if ((this.kickFrame == 2) || (this.kickFrame == 3)) {
								if (this.mag.facing == 0) {
									playerAttack(this.enemys, this.mag.positionX + 14, 33);
								} else {
									playerAttack(this.enemys, this.mag.positionX - 5, 33);
								}
							}
						}
						this.kickFrame += 1;
						if (this.kickFrame == 4) {
							this.kickFrame = 0;
							this.mag.manStatus = 0;
						}
						break;
					// After a finished combo: 11 frames (flyFrame 0 to 10), moving 1 px right
					// facing 0 or 2 px left facing 1 within the screen, then standing.
					case 8:
						if (this.mag.facing == 0) {
							DrawClipPic(this.MessyImage, this.mag.positionX - this.left, this.mag.positionY - 50, this.BossPos[this.flyFrame][0], 0, this.BossPos[this.flyFrame][1], 50, paramGraphics);
							if (this.mag.positionX - this.left < this.SWidth - 10)
								this.mag.positionX += 1;
						} else {
							DrawClipPicFlip(this.MessyImage, this.mag.positionX - this.left - 7, this.mag.positionY - 50, this.Boss1Pos[this.flyFrame][0], 0, this.Boss1Pos[this.flyFrame][1], 50);
							if (this.mag.positionX - this.left > 5)
								this.mag.positionX -= 2;
						}
						this.flyFrame += 1;
						if (this.flyFrame > 10) {
							this.flyFrame = 0;
							this.mag.manStatus = 0;
						}
						break;
					case 9:
						if (this.mag.facing == 0) {
							DrawClipPic(this.mp2, this.mag.positionX - this.left - 15, this.mag.positionY - 45, 158, 0, 48, 45, paramGraphics);
						} else {
							DrawClipPicFlip(this.mp2, this.mag.positionX - this.left - 15, this.mag.positionY - 45, 0, 0, 48, 45);
						}
						// The player stays down for 16 frames. Then the game ends if no lives
						// remain; otherwise the player respawns with full health (12).
						this.deathTime += 1;
						if (this.deathTime > 15) {
							if (this.mag.lives <= 0) {
								StopMusic();
								// Only a score above fifth place opens the name form, so
								// Ranking.scores needs at least five entries.
								if (this.Record > Ranking.scores[4]) {
									showRecordForm();
									this.display.setCurrent(this.RecordForm);
								} else {
									this.state = 4;
									this.fromMainMenu = true;
									this.fromPauseMenu = true;
								}
							} else {
								this.mag.health = 12;
								this.mag.manStatus = 0;
							}
							this.deathTime = 0;
						}
						break;
					// Hit: each status-12 frame raises hurts, and every fourth one costs 1 health,
					// so a full 12 lasts 48 such frames. At 0 health ChargeCanvas opens with
					// subState 1; once its pendingAction is 0 the player goes down (status 9) and
					// loses a life. Otherwise the player stands again after 5 frames.
					case 12:
						if (this.mag.facing == 0) {
							DrawClipPic(this.mp2, this.mag.positionX - this.left, this.mag.positionY - 45, 0, 0, 27, 45, paramGraphics);
						} else {
							DrawClipPicFlip(this.mp2, this.mag.positionX - this.left, this.mag.positionY - 46, 179, 0, 27, 46);
						}
						this.mag.hurts += 1;
						if (this.mag.hurts % 4 == 0) {
							this.mag.health -= 1;
							if (this.mag.health <= 0) {
								this.chargeCanvas.subState = 1;
								this.chargeCanvas.show();
							}
						}
						if (this.chargeCanvas.pendingAction == 0) {
							this.mag.manStatus = 9;
							this.mag.lives -= 1;
							this.chargeCanvas.pendingAction = -1;
						}
						this.hurtTime += 1;
						if ((this.mag.manStatus != 9) && (this.hurtTime > 4)) {
							this.mag.manStatus = 0;
							this.hurtTime = 0;
						}
						break;
					default:
						break;
					}
					// Checked on every frame the player is drawn: with no lives left the game
					// ends, opening the name form only for a score above fifth place.
					if (this.mag.lives <= 0) {
						StopMusic();
						if (this.Record > Ranking.scores[4]) {
							showRecordForm();
							this.display.setCurrent(this.RecordForm);
						} else {
							this.state = 4;
							this.fromMainMenu = true;
							this.fromPauseMenu = true;
						}
					}
				}

				// Enemies are drawn and animated only while left of the screen's right edge; those
				// further right keep their state until the view reaches them.
				if ((this.mag.positionX - this.left < this.SWidth) && (this.mag.direction != 0)) {
					switch (this.mag.manStatus) {
					// Standing frame per kind and facing; a standing enemy can be hit again, so
					// enemysStrikeDown is cleared here.
					case 0:
						if (this.mag.isActivity) {
							this.mag.enemysStrikeDown = false;
							if (this.mag.facing == 0) {
								if (this.mag.direction == 1) {
									DrawClipPic(this.Teacher, this.mag.positionX - this.left, this.mag.positionY - 48, 31, 0, 31, 48, paramGraphics);
								}
								if (this.mag.direction == 2) {
									DrawClipPic(this.Teacher4, this.mag.positionX - this.left, this.mag.positionY - 46, 142, 0, 26, 46, paramGraphics);
								}
								if (this.mag.direction == 3) {
									DrawClipPic(this.Teacher5, this.mag.positionX - this.left, this.mag.positionY - 56, 140, 0, 28, 56, paramGraphics);
								}
								if (this.mag.direction == 4) {
									DrawClipPic(this.Boss, this.mag.positionX - this.left, this.mag.positionY - 51, 0, 0, 38, 51, paramGraphics);
								}
								if (this.mag.direction == 5) {
									DrawClipPic(this.SgFresh, this.mag.positionX - this.left, this.mag.positionY - 72, 385, 0, 40, 72, paramGraphics);
								}
								break;
							}
							if (this.mag.direction == 1) {
								DrawClipPicFlip(this.Teacher, this.mag.positionX - this.left, this.mag.positionY - 48, 62, 0, 31, 48);
							}
							if (this.mag.direction == 2) {
								DrawClipPicFlip(this.Teacher4, this.mag.positionX - this.left, this.mag.positionY - 46, 72, 0, 26, 46);
							}
							if (this.mag.direction == 3) {
								DrawClipPicFlip(this.Teacher5, this.mag.positionX - this.left, this.mag.positionY - 56, 140, 0, 28, 56);
							}
							if (this.mag.direction == 4) {
								DrawClipPicFlip(this.Boss, this.mag.positionX - this.left, this.mag.positionY - 51, 266, 0, 38, 51);
							}
							if (this.mag.direction == 5) {
								DrawClipPicFlip(this.SgFresh, this.mag.positionX - this.left, this.mag.positionY - 72, 0, 0, 40, 72);
							}
						}
						break;
					// Walk cycles: kind 1 has 4 frames of 31 px, the other kinds 8, with kinds 2
					// and 4 taking {x, width} from their tables.
					case 1:
						if (this.mag.isActivity) {
							this.mag.enemysStrikeDown = false;
							if (this.mag.facing == 0) {
								if (this.mag.direction == 1) {
									DrawClipPic(this.Teacher, this.mag.positionX - this.left, this.mag.positionY - 48, this.mag.walkFrame * 31, 0, 31, 48, paramGraphics);
									this.mag.walkFrame = (this.mag.walkFrame + 1) % 4;
									break;
								}
								if (this.mag.direction == 2) {
									DrawClipPic(this.Teacher4, this.mag.positionX - this.left, this.mag.positionY - 46, this.SoldierPos9[this.mag.walkFrame][0], 0, this.SoldierPos9[this.mag.walkFrame][1], 46, paramGraphics);
									this.mag.walkFrame = (this.mag.walkFrame + 1) % 8;
									break;
								}
								if (this.mag.direction == 3) {
									DrawClipPic(this.Teacher5, this.mag.positionX - this.left, this.mag.positionY - 56, this.mag.walkFrame * 28, 0, 28, 56, paramGraphics);
									this.mag.walkFrame = (this.mag.walkFrame + 1) % 8;
									break;
								}
								if (this.mag.direction == 4) {
									DrawClipPic(this.Boss, this.mag.positionX - this.left, this.mag.positionY - 51, this.SkFme_Pos[this.mag.walkFrame][0], 0, this.SkFme_Pos[this.mag.walkFrame][1], 51, paramGraphics);
									this.mag.walkFrame = (this.mag.walkFrame + 1) % 8;
									break;
								}
								if (this.mag.direction == 5) {
									DrawClipPic(this.SgWalk, this.mag.positionX - this.left, this.mag.positionY - 58, 43 * this.mag.walkFrame, 0, 43, 58, paramGraphics);
									this.mag.walkFrame = (this.mag.walkFrame + 1) % 8;
								}
								break;
							}
							if (this.mag.direction == 1) {
								DrawClipPicFlip(this.Teacher, this.mag.positionX - this.left, this.mag.positionY - 48, this.mag.walkFrame * 31, 0, 31, 48);
								this.mag.walkFrame = (this.mag.walkFrame + 1) % 4;
								break;
							}
							if (this.mag.direction == 2) {
								DrawClipPicFlip(this.Teacher4, this.mag.positionX - this.left, this.mag.positionY - 46, this.SoldierPos10[this.mag.walkFrame][0], 0, this.SoldierPos10[this.mag.walkFrame][1], 46);
								if (this.frameSkip == 0) {
									this.mag.walkFrame = (this.mag.walkFrame + 1) % 8;
								}
								break;
							}
							if (this.mag.direction == 3) {
								DrawClipPicFlip(this.Teacher5, this.mag.positionX - this.left, this.mag.positionY - 56, this.mag.walkFrame * 28, 0, 28, 56);
								this.mag.walkFrame = (this.mag.walkFrame + 1) % 8;
								break;
							}
							if (this.mag.direction == 4) {
								DrawClipPicFlip(this.Boss, this.mag.positionX - this.left, this.mag.positionY - 51, this.SkPos[this.mag.walkFrame][0], 0, this.SkPos[this.mag.walkFrame][1], 51);
								this.mag.walkFrame = (this.mag.walkFrame + 1) % 8;
								break;
							}
							if (this.mag.direction == 5) {
								DrawClipPicFlip(this.SgWalk, this.mag.positionX - this.left, this.mag.positionY - 58, 301 - 43 * this.mag.walkFrame, 0, 43, 58);
								this.mag.walkFrame = (this.mag.walkFrame + 1) % 8;
							}
						}
						break;
					// Enemy attack: hits counts the animation frame, and on strike frames
					// enemyAttack tests the player against a box that starts offset px left of the
					// enemy's x and is reach px wide. For kind 1 facing 0 on frame 1, offset 9 and
					// reach 9 give x − 9 to x. Several kinds stop the animation early once a
					// strike lands (player status 12).
					case 6:
						if (this.mag.facing == 0) {
							if (this.mag.direction == 1) {
								if (this.mag.hits == 0) {
									DrawClipPic(this.TeacherHit, this.mag.positionX - this.left, this.mag.positionY - 49, this.SoldierPos5[this.mag.hits][0], 0, this.SoldierPos5[this.mag.hits][1], 49, paramGraphics);
								}
								if (this.mag.hits == 1) {
									DrawClipPic(this.TeacherHit, this.mag.positionX - this.left - 9, this.mag.positionY - 49, this.SoldierPos5[this.mag.hits][0], 0, this.SoldierPos5[this.mag.hits][1], 49, paramGraphics);
									enemyAttack(this.enemys, n, 9, 9);
								}
								if (this.mag.hits == 2) {
									DrawClipPic(this.TeacherHit, this.mag.positionX - this.left - 6, this.mag.positionY - 49, this.SoldierPos5[this.mag.hits][0], 0, this.SoldierPos5[this.mag.hits][1], 49, paramGraphics);
									enemyAttack(this.enemys, n, 11, 11);
								}
								if (this.mag.hits < 2) {
									this.mag.hits += 1;
									break;
								}
								this.mag.manStatus = 0;
								this.mag.hits = 0;
								break;
							}
							if (this.mag.direction == 2) {
								if (this.mag.hits == 0) {
									DrawClipPic(this.Teacher4Hit, this.mag.positionX - this.left, this.mag.positionY - 46, this.SoldierPos11[this.mag.hits][0], 0, this.SoldierPos11[this.mag.hits][1], 46, paramGraphics);
								}
								if (this.mag.hits == 1) {
									DrawClipPic(this.Teacher4Hit, this.mag.positionX - this.left, this.mag.positionY - 46, this.SoldierPos11[this.mag.hits][0], 0, this.SoldierPos11[this.mag.hits][1], 46, paramGraphics);
								}
								if (this.mag.hits == 2) {
									DrawClipPic(this.Teacher4Hit, this.mag.positionX - this.left, this.mag.positionY - 46, this.SoldierPos11[this.mag.hits][0], 0, this.SoldierPos11[this.mag.hits][1], 46, paramGraphics);
								}
								if (this.mag.hits == 3) {
									DrawClipPic(this.Teacher4Hit, this.mag.positionX - this.left - 5, this.mag.positionY - 46, this.SoldierPos11[this.mag.hits][0], 0, this.SoldierPos11[this.mag.hits][1], 46, paramGraphics);
								}
								// Kind 2 lunges 15 px left on frames 4 and 5 while more than 15 px
								// from the screen's left edge.
								if (this.mag.hits == 4) {
									if (this.mag.positionX - this.left > 15) {
										this.mag.positionX -= 15;
									}
									DrawClipPic(this.Teacher4Hit, this.mag.positionX - this.left, this.mag.positionY - 46, this.SoldierPos11[this.mag.hits][0], 0, this.SoldierPos11[this.mag.hits][1], 46, paramGraphics);
									enemyAttack(this.enemys, n, 0, 31);
									if (this.player.manStatus == 12) {
										this.mag.hits = 0;
										this.mag.manStatus = 0;
										break;
									}
								}
								if (this.mag.hits == 5) {
									if (this.mag.positionX - this.left > 15) {
										this.mag.positionX -= 15;
									}
									DrawClipPic(this.Teacher4Hit, this.mag.positionX - this.left, this.mag.positionY - 46, this.SoldierPos11[this.mag.hits][0], 0, this.SoldierPos11[this.mag.hits][1], 46, paramGraphics);
									this.mag.hits = 0;
									this.mag.manStatus = 0;
									enemyAttack(this.enemys, n, 0, 31);
									break;
								}
								if (this.frameSkip == 0) {
									this.mag.hits += 1;
								}
								break;
							}
							if (this.mag.direction == 3) {
								if (this.mag.hits == 0) {
									DrawClipPic(this.Teacher5Hit, this.mag.positionX - this.left, this.mag.positionY - 63, 117, 0, 38, 63, paramGraphics);
								} else if (this.mag.hits == 1) {
									DrawClipPic(this.Teacher5Hit, this.mag.positionX - this.left, this.mag.positionY - 63, 86, 0, 31, 63, paramGraphics);
								} else if (this.mag.hits == 2) {
									DrawClipPic(this.Teacher5Hit, this.mag.positionX - this.left - 14, this.mag.positionY - 63, 43, 0, 43, 63, paramGraphics);
								} else if (this.mag.hits == 3) {
									DrawClipPic(this.Teacher5Hit, this.mag.positionX - this.left - 17, this.mag.positionY - 63, 0, 0, 43, 63, paramGraphics);
									enemyAttack(this.enemys, n, 17, 21);
								}
								if (this.mag.hits < 3) {
									this.mag.hits += 1;
									break;
								}
								this.mag.hits = 0;
								this.mag.manStatus = 0;
								break;
							}
							// Kind 4 plays eight frames from SkPos1; on frames 6 and 7 it is drawn
							// 42 px left of x and strikes with offset 42 and reach 42, a box from
							// x − 42 to x.
							if (this.mag.direction == 4) {
								if ((this.mag.hits != 7) && (this.mag.hits != 5) && (this.mag.hits != 6)) {
									DrawClipPic(this.BossHit, this.mag.positionX - this.left, this.mag.positionY - 51, this.SkPos1[this.mag.hits][0], 0, this.SkPos1[this.mag.hits][1], 51, paramGraphics);
								}
								if (this.mag.hits == 5) {
									DrawClipPic(this.BossHit, this.mag.positionX - this.left - 13, this.mag.positionY - 51, this.SkPos1[this.mag.hits][0], 0, this.SkPos1[this.mag.hits][1], 51, paramGraphics);
								}
								if ((this.mag.hits == 6) || (this.mag.hits == 7)) {
									DrawClipPic(this.BossHit, this.mag.positionX - this.left - 42, this.mag.positionY - 51, this.SkPos1[this.mag.hits][0], 0, this.SkPos1[this.mag.hits][1], 51, paramGraphics);
									enemyAttack(this.enemys, n, 42, 42);
									if (this.player.manStatus == 12) {
										this.mag.hits = 0;
										this.mag.manStatus = 0;
										break;
									}
								}
								if (this.mag.hits == 7) {
									this.mag.manStatus = 0;
									this.mag.hits = 0;
									break;
								}
								this.mag.hits += 1;
								break;
							}
							// Kind 5 plays eight frames, stepping 10 px left on frames 3, 4, 6 and
							// 7, with strikes on frames 3, 4, 6 and 7.
							if (this.mag.direction == 5) {
								if (this.mag.hits == 0) {
									DrawClipPic(this.SgFresh, this.mag.positionX - this.left, this.mag.positionY - 72, this.SkPos3[this.mag.hits][0], 0, this.SkPos3[this.mag.hits][1], 72, paramGraphics);
								}
								if (this.mag.hits == 1) {
									DrawClipPic(this.SgFresh, this.mag.positionX - this.left - 9, this.mag.positionY - 72, this.SkPos3[this.mag.hits][0], 0, this.SkPos3[this.mag.hits][1], 72, paramGraphics);
								}
								if (this.mag.hits == 2) {
									DrawClipPic(this.SgFresh, this.mag.positionX - this.left, this.mag.positionY - 72, this.SkPos3[this.mag.hits][0], 0, this.SkPos3[this.mag.hits][1], 72, paramGraphics);
								}
								if (this.mag.hits == 3) {
									if (this.mag.positionX - this.left > 10) {
										this.mag.positionX -= 10;
									}
									DrawClipPic(this.SgFresh, this.mag.positionX - this.left - 16, this.mag.positionY - 72, this.SkPos3[this.mag.hits][0], 0, this.SkPos3[this.mag.hits][1], 72, paramGraphics);
									enemyAttack(this.enemys, n, 16, 17);
									if (this.player.manStatus == 12) {
										this.mag.hits = 0;
										this.mag.manStatus = 0;
										break;
									}
								}
								if (this.mag.hits == 4) {
									if (this.mag.positionX - this.left > 10) {
										this.mag.positionX -= 10;
									}
									DrawClipPic(this.SgFresh, this.mag.positionX - this.left - 23, this.mag.positionY - 72, this.SkPos3[this.mag.hits][0], 0, this.SkPos3[this.mag.hits][1], 72, paramGraphics);
									enemyAttack(this.enemys, n, 23, 23);
									if (this.player.manStatus == 12) {
										this.mag.hits = 0;
										this.mag.manStatus = 0;
										break;
									}
								}
								if (this.mag.hits == 5) {
									DrawClipPic(this.SgFresh, this.mag.positionX - this.left - 8, this.mag.positionY - 72, this.SkPos3[this.mag.hits][0], 0, this.SkPos3[this.mag.hits][1], 72, paramGraphics);
								}
								if (this.mag.hits == 6) {
									if (this.mag.positionX - this.left > 10) {
										this.mag.positionX -= 10;
									}
									DrawClipPic(this.SgFresh, this.mag.positionX - this.left - 14, this.mag.positionY - 72, this.SkPos3[this.mag.hits][0], 0, this.SkPos3[this.mag.hits][1], 72, paramGraphics);
									enemyAttack(this.enemys, n, 0, 14);
									if (this.player.manStatus == 12) {
										this.mag.hits = 0;
										this.mag.manStatus = 0;
										break;
									}
								}
								if (this.mag.hits == 7) {
									if (this.mag.positionX - this.left > 10) {
										this.mag.positionX -= 10;
									}
									DrawClipPic(this.SgFresh, this.mag.positionX - this.left - 14, this.mag.positionY - 72, this.SkPos3[this.mag.hits][0], 0, this.SkPos3[this.mag.hits][1], 72, paramGraphics);
									enemyAttack(this.enemys, n, 14, 14);
									this.mag.hits = 0;
									this.mag.manStatus = 0;
									break;
								}
								this.mag.hits += 1;
							}
							break;
						}
						// Facing 1 uses negative offsets, which put the box right of x: offset −23
						// with reach 17 gives x + 23 to x + 40 for kind 1.
						if (this.mag.direction == 1) {
							if (this.mag.hits == 0) {
								DrawClipPicFlip(this.TeacherHit, this.mag.positionX - this.left, this.mag.positionY - 49, this.SoldierPos6[this.mag.hits][0], 0, this.SoldierPos6[this.mag.hits][1], 49);
							}
							if (this.mag.hits == 1) {
								DrawClipPicFlip(this.TeacherHit, this.mag.positionX - this.left, this.mag.positionY - 49, this.SoldierPos6[this.mag.hits][0], 0, this.SoldierPos6[this.mag.hits][1], 49);
								enemyAttack(this.enemys, n, -23, 17);
							}
							if (this.mag.hits == 2) {
								DrawClipPicFlip(this.TeacherHit, this.mag.positionX - this.left, this.mag.positionY - 49, this.SoldierPos6[this.mag.hits][0], 0, this.SoldierPos6[this.mag.hits][1], 49);
								enemyAttack(this.enemys, n, -23, 17);
							}
							if (this.mag.hits >= 2) {
								this.mag.manStatus = 0;
								this.mag.hits = 0;
							} else {
								this.mag.hits += 1;
							}
						} else if (this.mag.direction == 2) {
							if (this.mag.hits == 0) {
								DrawClipPicFlip(this.Teacher4Hit, this.mag.positionX - this.left, this.mag.positionY - 46, this.SoldierPos22[this.mag.hits][0], 0, this.SoldierPos22[this.mag.hits][1], 46);
							}
							if (this.mag.hits == 1) {
								DrawClipPicFlip(this.Teacher4Hit, this.mag.positionX - this.left, this.mag.positionY - 46, this.SoldierPos22[this.mag.hits][0], 0, this.SoldierPos22[this.mag.hits][1], 46);
							}
							if (this.mag.hits == 2) {
								DrawClipPicFlip(this.Teacher4Hit, this.mag.positionX - this.left, this.mag.positionY - 46, this.SoldierPos22[this.mag.hits][0], 0, this.SoldierPos22[this.mag.hits][1], 46);
							}
							if (this.mag.hits == 3) {
								DrawClipPicFlip(this.Teacher4Hit, this.mag.positionX - this.left - 5, this.mag.positionY - 46, this.SoldierPos22[this.mag.hits][0], 0, this.SoldierPos22[this.mag.hits][1], 46);
							}
							if (this.mag.hits == 4) {
								if (this.mag.positionX - this.left < this.SWidth - 15) {
									this.mag.positionX += 15;
								}
								DrawClipPicFlip(this.Teacher4Hit, this.mag.positionX - this.left, this.mag.positionY - 46, this.SoldierPos22[this.mag.hits][0], 0, this.SoldierPos22[this.mag.hits][1], 46);
								enemyAttack(this.enemys, n, -29, 34);
								if (this.player.manStatus == 12) {
									this.mag.hits = 0;
									this.mag.manStatus = 0;
								}
							}
							if (this.mag.hits == 5) {
								if (this.mag.positionX - this.left < this.SWidth - 15) {
									this.mag.positionX += 15;
								}
								DrawClipPicFlip(this.Teacher4Hit, this.mag.positionX - this.left, this.mag.positionY - 46, this.SoldierPos22[this.mag.hits][0], 0, this.SoldierPos22[this.mag.hits][1], 46);
								this.mag.hits = 0;
								this.mag.manStatus = 0;
								enemyAttack(this.enemys, n, -35, 32);
							}
							if (this.frameSkip == 0) {
								this.mag.hits += 1;
							}
						} else if (this.mag.direction == 3) {
							if (this.mag.hits == 0) {
								DrawClipPicFlip(this.Teacher5Hit, this.mag.positionX - this.left - 12, this.mag.positionY - 63, 0, 0, 38, 63);
							} else if (this.mag.hits == 1) {
								DrawClipPicFlip(this.Teacher5Hit, this.mag.positionX - this.left, this.mag.positionY - 63, 38, 0, 31, 63);
							} else if (this.mag.hits == 2) {
								DrawClipPicFlip(this.Teacher5Hit, this.mag.positionX - this.left, this.mag.positionY - 63, 69, 0, 43, 63);
							} else if (this.mag.hits == 3) {
								DrawClipPicFlip(this.Teacher5Hit, this.mag.positionX - this.left, this.mag.positionY - 63, 112, 0, 43, 63);
								enemyAttack(this.enemys, n, -25, 18);
							}
							if (this.mag.hits >= 3) {
								this.mag.hits = 0;
								this.mag.manStatus = 0;
							} else {
								this.mag.hits += 1;
							}
						} else if (this.mag.direction == 4) {
							if ((this.mag.hits != 7) && (this.mag.hits != 5) && (this.mag.hits != 6)) {
								DrawClipPicFlip(this.BossHit, this.mag.positionX - this.left, this.mag.positionY - 51, this.SkPos2[this.mag.hits][0], 0, this.SkPos2[this.mag.hits][1], 51);
							}
							if (this.mag.hits == 5) {
								DrawClipPicFlip(this.BossHit, this.mag.positionX - this.left, this.mag.positionY - 51, this.SkPos2[this.mag.hits][0], 0, this.SkPos2[this.mag.hits][1], 51);
							}
							if ((this.mag.hits == 6) || (this.mag.hits == 7)) {
								DrawClipPicFlip(this.BossHit, this.mag.positionX - this.left, this.mag.positionY - 51, this.SkPos2[this.mag.hits][0], 0, this.SkPos2[this.mag.hits][1], 51);
								enemyAttack(this.enemys, n, -33, 37);
								if (this.player.manStatus == 12) {
									this.mag.hits = 0;
									this.mag.manStatus = 0;
									break;
								}
							}
							if (this.mag.hits == 7) {
								this.mag.manStatus = 0;
								this.mag.hits = 0;
								break;
							}
							this.mag.hits += 1;
						}
						if (this.mag.direction == 5) {
							if (this.mag.hits == 0) {
								DrawClipPicFlip(this.SgFresh, this.mag.positionX - this.left, this.mag.positionY - 72, this.SkPos4[this.mag.hits][0], 0, this.SkPos4[this.mag.hits][1], 72);
							}
							if (this.mag.hits == 1) {
								DrawClipPicFlip(this.SgFresh, this.mag.positionX - this.left, this.mag.positionY - 72, this.SkPos4[this.mag.hits][0], 0, this.SkPos4[this.mag.hits][1], 72);
							}
							if (this.mag.hits == 2) {
								DrawClipPicFlip(this.SgFresh, this.mag.positionX - this.left, this.mag.positionY - 72, this.SkPos4[this.mag.hits][0], 0, this.SkPos4[this.mag.hits][1], 72);
							}
							if (this.mag.hits == 3) {
								DrawClipPicFlip(this.SgFresh, this.mag.positionX - this.left, this.mag.positionY - 72, this.SkPos4[this.mag.hits][0], 0, this.SkPos4[this.mag.hits][1], 72);
								enemyAttack(this.enemys, n, -36, 23);
								if (this.player.manStatus == 12) {
									this.mag.hits = 0;
									this.mag.manStatus = 0;
									break;
								}
							}
							if (this.mag.hits == 4) {
								DrawClipPicFlip(this.SgFresh, this.mag.positionX - this.left, this.mag.positionY - 72, this.SkPos4[this.mag.hits][0], 0, this.SkPos4[this.mag.hits][1], 72);
								enemyAttack(this.enemys, n, -42, 24);
								if (this.player.manStatus == 12) {
									this.mag.hits = 0;
									this.mag.manStatus = 0;
									break;
								}
							}
							if (this.mag.hits == 5) {
								if (this.mag.positionX - this.left < this.SWidth - 5) {
									this.mag.positionX += 5;
								}
								DrawClipPicFlip(this.SgFresh, this.mag.positionX - this.left, this.mag.positionY - 72, this.SkPos4[this.mag.hits][0], 0, this.SkPos4[this.mag.hits][1], 72);
							}
							if (this.mag.hits == 6) {
								DrawClipPicFlip(this.SgFresh, this.mag.positionX - this.left, this.mag.positionY - 72, this.SkPos4[this.mag.hits][0], 0, this.SkPos4[this.mag.hits][1], 72);
								enemyAttack(this.enemys, n, -34, 23);
								if (this.player.manStatus == 12) {
									this.mag.hits = 0;
									this.mag.manStatus = 0;
									break;
								}
							}
							if (this.mag.hits == 7) {
								DrawClipPicFlip(this.SgFresh, this.mag.positionX - this.left, this.mag.positionY - 72, this.SkPos4[this.mag.hits][0], 0, this.SkPos4[this.mag.hits][1], 72);
								enemyAttack(this.enemys, n, -41, 15);
								this.mag.hits = 0;
								this.mag.manStatus = 0;
								break;
							}
							this.mag.hits += 1;
						}
						break;
					// Struck: the hit frame is drawn with enemysStrikeDown set so no further blow
					// counts. Kind 4 plays three fall frames, gaining a hurt on each and becoming
					// inactive if hurts passes 20 during the first two; the other kinds wait for
					// knockTime.
					case 12:
						if (this.mag.isActivity) {
							this.mag.enemysStrikeDown = true;
							if (this.mag.facing == 0) {
								if (this.mag.direction == 1) {
									DrawClipPic(this.Teacher2, this.mag.positionX - this.left, this.mag.positionY - 46, 102, 0, 29, 46, paramGraphics);
								}
								if (this.mag.direction == 2) {
									DrawClipPic(this.Teacher4Fall, this.mag.positionX - this.left, this.mag.positionY - 46, 147, 0, 32, 46, paramGraphics);
								}
								if (this.mag.direction == 3) {
									DrawClipPic(this.Teacher5Fall, this.mag.positionX - this.left, this.mag.positionY - 53, 188, 0, 36, 53, paramGraphics);
								}
								if (this.mag.direction == 4) {
									if ((this.mag.fallFrame == 0) || (this.mag.fallFrame == 1)) {
										if (this.mag.fallFrame == 0) {
											DrawClipPic(this.BossFall, this.mag.positionX - this.left + 6, this.mag.positionY - 47, 78, 0, 39, 47, paramGraphics);
										} else {
											DrawClipPic(this.BossFall, this.mag.positionX - this.left + 6, this.mag.positionY - 47, 38, 0, 40, 47, paramGraphics);
										}
										this.mag.hurts += 1;
										if (this.mag.hurts > 20) {
											this.mag.isActivity = false;
										}
									}
									if (this.mag.fallFrame == 2) {
										DrawClipPic(this.BossFall, this.mag.positionX - this.left + 6, this.mag.positionY - 47, 80 - 40 * this.mag.fallFrame, 0, 38, 47, paramGraphics);
										this.mag.hurts += 1;
										this.mag.manStatus = 0;
									}
									if (this.mag.fallFrame < 2) {
										this.mag.fallFrame += 1;
									} else {
										this.mag.fallFrame = 0;
										this.mag.manStatus = 0;
									}
								}
								if (this.mag.direction == 5) {
									DrawClipPic(this.SgFall, this.mag.positionX - this.left - 10, this.mag.positionY - 57, 431, 0, 63, 57, paramGraphics);
								}
							} else {
								if (this.mag.direction == 1) {
									DrawClipPicFlip(this.Teacher2, this.mag.positionX - this.left, this.mag.positionY - 46, 31, 0, 29, 46);
								}
								if (this.mag.direction == 2) {
									DrawClipPicFlip(this.Teacher4Fall, this.mag.positionX - this.left, this.mag.positionY - 46, 0, 0, 32, 46);
								}
								if (this.mag.direction == 3) {
									DrawClipPicFlip(this.Teacher5Fall, this.mag.positionX - this.left, this.mag.positionY - 53, 0, 0, 36, 53);
								}
								if (this.mag.direction == 4) {
									if ((this.mag.fallFrame == 0) || (this.mag.fallFrame == 1)) {
										if (this.mag.fallFrame == 0) {
											DrawClipPicFlip(this.BossFall, this.mag.positionX - this.left, this.mag.positionY - 47, 0, 0, 39, 47);
										} else {
											DrawClipPicFlip(this.BossFall, this.mag.positionX - this.left, this.mag.positionY - 47, 39, 0, 40, 47);
										}
										this.mag.hurts += 1;
										if (this.mag.hurts > 20) {
											this.mag.isActivity = false;
										}
									}
									if (this.mag.fallFrame == 2) {
										DrawClipPicFlip(this.BossFall, this.mag.positionX - this.left, this.mag.positionY - 47, 79, 0, 38, 47);
										this.mag.hurts += 1;
									}
									if (this.mag.fallFrame < 2) {
										this.mag.fallFrame += 1;
									} else {
										this.mag.fallFrame = 0;
										this.mag.manStatus = 0;
									}
								}
								if (this.mag.direction == 5) {
									DrawClipPicFlip(this.SgFall, this.mag.positionX - this.left - 5, this.mag.positionY - 57, 0, 0, 63, 57);
								}
							}
							// After three counts of the shared knockTime, a struck enemy other
							// than kind 4 is pushed 3 px the way the player faces, gains 1 hurt
							// and stands, able to be hit again.
							this.knockTime += 1;
							if (this.knockTime > 2) {
								if (this.mag.direction != 4) {
									if (this.player.facing == 0) {
										if (this.mag.positionX - this.left < this.SWidth - 3) {
											this.mag.positionX += 3;
										}
									} else if (this.mag.positionX - this.left > 3) {
										this.mag.positionX -= 3;
									}
									this.mag.manStatus = 0;
									this.mag.hurts += 1;
									this.mag.enemysStrikeDown = false;
								}
								this.knockTime = 0;
							}
						}
						break;
					// Lying down for 8 frames, then either deactivated with drops when hurts has
					// passed the kind's limit (10 for kinds 1 and 4, 20 for kinds 2 and 3, 50 for
					// kind 5) or straight back up into an attack (status 6).
					case 13:
						if (this.mag.isActivity) {
							if (this.mag.facing == 0) {
								if (this.mag.direction == 1) {
									DrawClipPic(this.Teacher2, this.mag.positionX - this.left, this.mag.positionY - 10, 0, 71, 54, 19, paramGraphics);
								}
								if (this.mag.direction == 2) {
									DrawClipPic(this.Teacher4Fall, this.mag.positionX - this.left, this.mag.positionY - 20 - 20, 0, 0, 53, 46, paramGraphics);
								}
								if (this.mag.direction == 3) {
									DrawClipPic(this.Teacher5Fall, this.mag.positionX - this.left, this.mag.positionY - 53, 0, 0, 49, 53, paramGraphics);
								}
								if (this.mag.direction == 5) {
									DrawClipPic(this.SgFall, this.mag.positionX - this.left, this.mag.positionY - 57, 131, 0, 51, 57, paramGraphics);
								}
							} else {
								if (this.mag.direction == 1) {
									DrawClipPicFlip(this.Teacher2, this.mag.positionX - this.left - 36, this.mag.positionY - 5 - 10, 108, 71, 54, 19);
								}
								if (this.mag.direction == 2) {
									DrawClipPicFlip(this.Teacher4Fall, this.mag.positionX - this.left, this.mag.positionY - 53, 126, 0, 53, 46);
								}
								if (this.mag.direction == 3) {
									DrawClipPicFlip(this.Teacher5Fall, this.mag.positionX - this.left - 10, this.mag.positionY - 53, 175, 0, 49, 53);
								}
								if (this.mag.direction == 5) {
									DrawClipPicFlip(this.SgFall, this.mag.positionX - this.left - 10, this.mag.positionY - 57, 312, 0, 51, 57);
								}
							}
							this.mag.lieTime += 1;
							if (this.mag.lieTime > 7) {
								// For example a kind 1 enemy facing 0 that takes a three-hit combo
								// gains 1 + 1 from the two knock-backs, 1 when the launch ends and
								// 5 when the fall ends, 8 in all, so it gets up again and needs
								// more hits to pass 10.
								if (this.mag.isActivity) {
									switch (this.mag.direction) {
									case 1:
										if (this.mag.hurts > 10) {
											this.mag.isActivity = false;
											dropItems();
											break;
										}
										this.mag.manStatus = 6;
										this.mag.lieTime = 0;
										break;
									case 2:
										if (this.mag.hurts > 20) {
											this.mag.isActivity = false;
											dropItems();
											break;
										}
										this.mag.manStatus = 6;
										this.mag.lieTime = 0;
										break;
									case 3:
										if (this.mag.hurts > 20) {
											dropItems();
											this.mag.isActivity = false;
											break;
										}
										this.mag.manStatus = 6;
										this.mag.lieTime = 0;
										break;
									case 4:
										if (this.mag.hurts > 10) {
											dropItems();
											this.mag.isActivity = false;
											break;
										}
										this.mag.manStatus = 6;
										this.mag.lieTime = 0;
										break;
									case 5:
										if (this.mag.hurts > 50) {
											dropItems();
											this.mag.isActivity = false;
											break;
										}
										this.mag.manStatus = 6;
										this.mag.lieTime = 0;
										break;
									default:
										break;
									}
								}
								this.mag.lieTime = 0;
							}
						}
						break;
					// Thrown back after a combo: the kind's fall frames play while the sprite
					// slides 6 to 10 px a frame away, right for facing 0 and left for facing 1, as
					// long as it stays on screen; then it lies down (status 13), mostly with 5
					// more hurts.
					case 14:
						if (this.mag.isActivity) {
							if (this.mag.facing == 0) {
								if (this.mag.direction == 1) {
									if (this.mag.fallFrame == 0) {
										DrawClipPic(this.Teacher2, this.mag.positionX - this.left, this.mag.positionY - 36, this.SoldierPos7[this.mag.fallFrame][0], this.SoldierPos7[this.mag.fallFrame][1], this.SoldierPos7[this.mag.fallFrame][2], this.SoldierPos7[this.mag.fallFrame][3], paramGraphics);
									}
									if (this.mag.fallFrame == 1) {
										DrawClipPic(this.Teacher2, this.mag.positionX - this.left, this.mag.positionY - 36, this.SoldierPos7[this.mag.fallFrame][0], this.SoldierPos7[this.mag.fallFrame][1], this.SoldierPos7[this.mag.fallFrame][2], this.SoldierPos7[this.mag.fallFrame][3], paramGraphics);
									}
									if (this.mag.fallFrame == 2) {
										DrawClipPic(this.Teacher2, this.mag.positionX - this.left, this.mag.positionY - 36, this.SoldierPos7[this.mag.fallFrame][0], this.SoldierPos7[this.mag.fallFrame][1], this.SoldierPos7[this.mag.fallFrame][2], this.SoldierPos7[this.mag.fallFrame][3], paramGraphics);
									}
									if (this.mag.fallFrame < 2) {
										this.mag.fallFrame += 1;
									} else {
										this.mag.fallFrame = 0;
										this.mag.manStatus = 13;
										this.mag.hurts = this.mag.hurts + 5;
									}
								}
								if (this.mag.direction == 2) {
									if (this.mag.fallFrame == 0) {
										DrawClipPic(this.Teacher4Fall, this.mag.positionX - this.left, this.mag.positionY - 46, this.SoldierPos33[this.mag.fallFrame][0], 0, this.SoldierPos33[this.mag.fallFrame][1], 46, paramGraphics);
									}
									if (this.mag.fallFrame == 1) {
										if (this.mag.positionX - this.left < this.SWidth - 6) {
											this.mag.positionX += 6;
										}
										DrawClipPic(this.Teacher4Fall, this.mag.positionX - this.left, this.mag.positionY - 46, this.SoldierPos33[this.mag.fallFrame][0], 0, this.SoldierPos33[this.mag.fallFrame][1], 46, paramGraphics);
									}
									if (this.mag.fallFrame == 2) {
										if (this.mag.positionX - this.left < this.SWidth - 6) {
											this.mag.positionX += 6;
										}
										DrawClipPic(this.Teacher4Fall, this.mag.positionX - this.left, this.mag.positionY - 46, this.SoldierPos33[this.mag.fallFrame][0], 0, this.SoldierPos33[this.mag.fallFrame][1], 46, paramGraphics);
									}
									if (this.mag.fallFrame == 3) {
										if (this.mag.positionX - this.left < this.SWidth - 6) {
											this.mag.positionX += 6;
										}
										DrawClipPic(this.Teacher4Fall, this.mag.positionX - this.left, this.mag.positionY - 46, this.SoldierPos33[this.mag.fallFrame][0], 0, this.SoldierPos33[this.mag.fallFrame][1], 46, paramGraphics);
									}
									if (this.mag.fallFrame < 3) {
										this.mag.fallFrame += 1;
									} else {
										this.mag.fallFrame = 0;
										this.mag.comboCount = 0;
										this.mag.hurts = this.mag.hurts + 5;
										this.mag.manStatus = 13;
									}
								}
								if (this.mag.direction == 3) {
									if (this.mag.fallFrame == 0) {
										DrawClipPic(this.Teacher5Fall, this.mag.positionX - this.left, this.mag.positionY - 53, this.TopPos[this.mag.fallFrame][0], 0, this.TopPos[this.mag.fallFrame][1], 53, paramGraphics);
									}
									if (this.mag.fallFrame == 1) {
										if (this.mag.positionX - this.left < this.SWidth - 6) {
											this.mag.positionX += 6;
										}
										DrawClipPic(this.Teacher5Fall, this.mag.positionX - this.left, this.mag.positionY - 53, this.TopPos[this.mag.fallFrame][0], 0, this.TopPos[this.mag.fallFrame][1], 53, paramGraphics);
									}
									if (this.mag.fallFrame == 2) {
										if (this.mag.positionX - this.left < this.SWidth - 6) {
											this.mag.positionX += 6;
										}
										DrawClipPic(this.Teacher5Fall, this.mag.positionX - this.left, this.mag.positionY - 53, this.TopPos[this.mag.fallFrame][0], 0, this.TopPos[this.mag.fallFrame][1], 53, paramGraphics);
									}
									if (this.mag.fallFrame == 3) {
										if (this.mag.positionX - this.left < this.SWidth - 6) {
											this.mag.positionX += 6;
										}
										DrawClipPic(this.Teacher5Fall, this.mag.positionX - this.left, this.mag.positionY - 53, this.TopPos[this.mag.fallFrame][0], 0, this.TopPos[this.mag.fallFrame][1], 53, paramGraphics);
									}
									if (this.mag.fallFrame < 3) {
										this.mag.fallFrame += 1;
									} else {
										this.mag.fallFrame = 0;
										this.mag.manStatus = 13;
										this.mag.hurts = this.mag.hurts + 5;
									}
								}
								if (this.mag.direction == 5) {
									if (this.mag.fallFrame == 0) {
										DrawClipPic(this.SgFall, this.mag.positionX - this.left, this.mag.positionY - 57, this.SgFreshPos[this.mag.fallFrame][0], 0, this.SgFreshPos[this.mag.fallFrame][1], 57, paramGraphics);
									}
									if (this.mag.fallFrame == 1) {
										if (this.mag.positionX - this.left < this.SWidth - 10) {
											this.mag.positionX += 10;
										}
										DrawClipPic(this.SgFall, this.mag.positionX - this.left, this.mag.positionY - 57, this.SgFreshPos[this.mag.fallFrame][0], 0, this.SgFreshPos[this.mag.fallFrame][1], 57, paramGraphics);
									}
									if (this.mag.fallFrame == 2) {
										if (this.mag.positionX - this.left < this.SWidth - 8) {
											this.mag.positionX += 8;
										}
										DrawClipPic(this.SgFall, this.mag.positionX - this.left, this.mag.positionY - 57, this.SgFreshPos[this.mag.fallFrame][0], 0, this.SgFreshPos[this.mag.fallFrame][1], 57, paramGraphics);
									}
									if (this.mag.fallFrame == 3) {
										if (this.mag.positionX - this.left < this.SWidth - 8) {
											this.mag.positionX += 8;
										}
										DrawClipPic(this.SgFall, this.mag.positionX - this.left, this.mag.positionY - 57, this.SgFreshPos[this.mag.fallFrame][0], 0, this.SgFreshPos[this.mag.fallFrame][1], 57, paramGraphics);
									}
									if (this.mag.fallFrame == 4) {
										if (this.mag.positionX - this.left < this.SWidth - 8) {
											this.mag.positionX += 8;
										}
										DrawClipPic(this.SgFall, this.mag.positionX - this.left, this.mag.positionY - 57, this.SgFreshPos[this.mag.fallFrame][0], 0, this.SgFreshPos[this.mag.fallFrame][1], 57, paramGraphics);
									}
									if (this.mag.fallFrame == 5) {
										if (this.mag.positionX - this.left < this.SWidth - 8) {
											this.mag.positionX += 8;
										}
										DrawClipPic(this.SgFall, this.mag.positionX - this.left, this.mag.positionY - 57, this.SgFreshPos[this.mag.fallFrame][0], 0, this.SgFreshPos[this.mag.fallFrame][1], 57, paramGraphics);
									}
									if (this.mag.fallFrame < 5) {
										this.mag.fallFrame += 1;
										break;
									}
									this.mag.fallFrame = 0;
									this.mag.manStatus = 13;
									this.mag.hurts = this.mag.hurts + 5;
								}
								break;
							}
							if (this.mag.direction == 1) {
								if (this.mag.fallFrame == 0) {
									DrawClipPicFlip(this.Teacher2, this.mag.positionX - this.left, this.mag.positionY - 36, this.SoldierPos8[this.mag.fallFrame][0], this.SoldierPos8[this.mag.fallFrame][1], this.SoldierPos8[this.mag.fallFrame][2], this.SoldierPos8[this.mag.fallFrame][3]);
								}
								if (this.mag.fallFrame == 1) {
									if (this.mag.positionX - this.left > 6) {
										this.mag.positionX -= 6;
									}
									DrawClipPicFlip(this.Teacher2, this.mag.positionX - this.left, this.mag.positionY - 36, this.SoldierPos8[this.mag.fallFrame][0], this.SoldierPos8[this.mag.fallFrame][1], this.SoldierPos8[this.mag.fallFrame][2], this.SoldierPos8[this.mag.fallFrame][3]);
								}
								if (this.mag.fallFrame == 2) {
									if (this.mag.positionX - this.left > 6) {
										this.mag.positionX -= 6;
									}
									DrawClipPicFlip(this.Teacher2, this.mag.positionX - this.left, this.mag.positionY - 36, this.SoldierPos8[this.mag.fallFrame][0], this.SoldierPos8[this.mag.fallFrame][1], this.SoldierPos8[this.mag.fallFrame][2], this.SoldierPos8[this.mag.fallFrame][3]);
								}
								if (this.mag.fallFrame < 2) {
									this.mag.fallFrame += 1;
								} else {
									this.mag.fallFrame = 0;
									this.mag.manStatus = 13;
									this.mag.hurts = this.mag.hurts + 5;
								}
							}
							if (this.mag.direction == 2) {
								if (this.mag.fallFrame == 0) {
									DrawClipPicFlip(this.Teacher4Fall, this.mag.positionX - this.left, this.mag.positionY - 46, this.SoldierPos44[this.mag.fallFrame][0], 0, this.SoldierPos44[this.mag.fallFrame][1], 46);
								}
								if (this.mag.fallFrame == 1) {
									if (this.mag.positionX - this.left > 6) {
										this.mag.positionX -= 6;
									}
									DrawClipPicFlip(this.Teacher4Fall, this.mag.positionX - this.left, this.mag.positionY - 46, this.SoldierPos44[this.mag.fallFrame][0], 0, this.SoldierPos44[this.mag.fallFrame][1], 46);
								}
								if (this.mag.fallFrame == 2) {
									if (this.mag.positionX - this.left > 6) {
										this.mag.positionX -= 6;
									}
									DrawClipPicFlip(this.Teacher4Fall, this.mag.positionX - this.left, this.mag.positionY - 46, this.SoldierPos44[this.mag.fallFrame][0], 0, this.SoldierPos44[this.mag.fallFrame][1], 46);
								}
								if (this.mag.fallFrame == 3) {
									if (this.mag.positionX - this.left > 6) {
										this.mag.positionX -= 6;
									}
									DrawClipPicFlip(this.Teacher4Fall, this.mag.positionX - this.left, this.mag.positionY - 46, this.SoldierPos44[this.mag.fallFrame][0], 0, this.SoldierPos44[this.mag.fallFrame][1], 46);
								}
								if (this.mag.fallFrame < 3) {
									this.mag.fallFrame += 1;
								} else {
									this.mag.fallFrame = 0;
									this.mag.manStatus = 13;
								}
							}
							if (this.mag.direction == 3) {
								if (this.mag.fallFrame == 0) {
									DrawClipPicFlip(this.Teacher5Fall, this.mag.positionX - this.left, this.mag.positionY - 53, this.DownPos[this.mag.fallFrame][0], 0, this.DownPos[this.mag.fallFrame][1], 53);
								}
								if (this.mag.fallFrame == 1) {
									if (this.mag.positionX - this.left > 6) {
										this.mag.positionX -= 6;
									}
									DrawClipPicFlip(this.Teacher5Fall, this.mag.positionX - this.left, this.mag.positionY - 53, this.DownPos[this.mag.fallFrame][0], 0, this.DownPos[this.mag.fallFrame][1], 53);
								}
								if (this.mag.fallFrame == 2) {
									this.mag.positionX -= 6;
									DrawClipPicFlip(this.Teacher5Fall, this.mag.positionX - this.left, this.mag.positionY - 53, this.DownPos[this.mag.fallFrame][0], 0, this.DownPos[this.mag.fallFrame][1], 53);
								}
								if (this.mag.fallFrame == 3) {
									if (this.mag.positionX - this.left > 6) {
										this.mag.positionX -= 6;
									}
									DrawClipPicFlip(this.Teacher5Fall, this.mag.positionX - this.left, this.mag.positionY - 53, this.DownPos[this.mag.fallFrame][0], 0, this.DownPos[this.mag.fallFrame][1], 53);
								}
								if (this.mag.fallFrame < 3) {
									this.mag.fallFrame += 1;
								} else {
									this.mag.fallFrame = 0;
									this.mag.manStatus = 13;
									this.mag.hurts = this.mag.hurts + 5;
								}
							}
							if (this.mag.direction == 5) {
								if (this.mag.fallFrame == 0) {
									DrawClipPicFlip(this.SgFall, this.mag.positionX - this.left, this.mag.positionY - 57, this.SgLeftPos[this.mag.fallFrame][0], 0, this.SgLeftPos[this.mag.fallFrame][1], 57);
								}
								if (this.mag.fallFrame == 1) {
									if (this.mag.positionX - this.left > 10) {
										this.mag.positionX -= 10;
									}
									DrawClipPicFlip(this.SgFall, this.mag.positionX - this.left, this.mag.positionY - 57, this.SgLeftPos[this.mag.fallFrame][0], 0, this.SgLeftPos[this.mag.fallFrame][1], 57);
								}
								if (this.mag.fallFrame == 2) {
									if (this.mag.positionX - this.left > 8) {
										this.mag.positionX -= 8;
									}
									DrawClipPicFlip(this.SgFall, this.mag.positionX - this.left, this.mag.positionY - 57, this.SgLeftPos[this.mag.fallFrame][0], 0, this.SgLeftPos[this.mag.fallFrame][1], 57);
								}
								if (this.mag.fallFrame == 3) {
									if (this.mag.positionX - this.left > 8) {
										this.mag.positionX -= 8;
									}
									DrawClipPicFlip(this.SgFall, this.mag.positionX - this.left, this.mag.positionY - 57, this.SgLeftPos[this.mag.fallFrame][0], 0, this.SgLeftPos[this.mag.fallFrame][1], 57);
								}
								if (this.mag.fallFrame == 4) {
									if (this.mag.positionX - this.left > 8) {
										this.mag.positionX -= 8;
									}
									DrawClipPicFlip(this.SgFall, this.mag.positionX - this.left, this.mag.positionY - 57, this.SgLeftPos[this.mag.fallFrame][0], 0, this.SgLeftPos[this.mag.fallFrame][1], 57);
								}
								if (this.mag.fallFrame == 5) {
									if (this.mag.positionX - this.left > 8) {
										this.mag.positionX -= 8;
									}
									DrawClipPicFlip(this.SgFall, this.mag.positionX - this.left, this.mag.positionY - 57, this.SgLeftPos[this.mag.fallFrame][0], 0, this.SgLeftPos[this.mag.fallFrame][1], 57);
								}
								if (this.mag.fallFrame < 5) {
									this.mag.fallFrame += 1;
									break;
								}
								this.mag.fallFrame = 0;
								this.mag.manStatus = 13;
								this.mag.hurts = this.mag.hurts + 5;
							}
						}
						break;
					// Launched by the third hit of a combo: the struck frame shows for 9 frames
					// (flyTime), then the sprite is pushed 3 px the way the player faces and moves
					// into the throw-back (status 14) with 1 more hurt. Kind 4 instead plays its
					// three fall frames and stands.
					case 16:
						if (this.mag.isActivity) {
							this.mag.enemysStrikeDown = true;
							if (this.mag.facing == 0) {
								if (this.mag.direction == 1) {
									DrawClipPic(this.Teacher2, this.mag.positionX - this.left, this.mag.positionY - 46, 102, 0, 29, 46, paramGraphics);
									if (this.mag.positionX - this.left < this.SWidth - 2) {
										this.mag.positionX += 2;
									}
								}
								if (this.mag.direction == 2) {
									DrawClipPic(this.Teacher4Fall, this.mag.positionX - this.left, this.mag.positionY - 46, 147, 0, 32, 46, paramGraphics);
								}
								if (this.mag.direction == 3) {
									DrawClipPic(this.Teacher5Fall, this.mag.positionX - this.left, this.mag.positionY - 53, 188, 0, 36, 53, paramGraphics);
								}
								if (this.mag.direction == 4) {
									if ((this.mag.fallFrame == 0) || (this.mag.fallFrame == 1)) {
										if (this.mag.fallFrame == 0) {
											DrawClipPic(this.BossFall, this.mag.positionX - this.left + 6, this.mag.positionY - 47, 78, 0, 39, 47, paramGraphics);
										} else {
											DrawClipPic(this.BossFall, this.mag.positionX - this.left + 6, this.mag.positionY - 47, 38, 0, 40, 47, paramGraphics);
										}
									}
									if (this.mag.fallFrame == 2) {
										DrawClipPic(this.BossFall, this.mag.positionX - this.left + 6, this.mag.positionY - 47, 80 - 40 * this.mag.fallFrame, 0, 38, 47, paramGraphics);
										this.mag.hurts += 1;
										this.mag.manStatus = 0;
									}
									if (this.mag.fallFrame < 2) {
										this.mag.fallFrame += 1;
									} else {
										this.mag.fallFrame = 0;
										this.mag.manStatus = 0;
									}
								}
								if (this.mag.direction == 5) {
									DrawClipPic(this.SgFall, this.mag.positionX - this.left - 10, this.mag.positionY - 57, 431, 0, 63, 57, paramGraphics);
									if (this.mag.positionX - this.left < this.SWidth - 2) {
										this.mag.positionX += 1;
									}
								}
							} else {
								if (this.mag.direction == 1) {
									DrawClipPicFlip(this.Teacher2, this.mag.positionX - this.left, this.mag.positionY - 46, 31, 0, 29, 46);
								}
								if (this.mag.direction == 2) {
									DrawClipPicFlip(this.Teacher4Fall, this.mag.positionX - this.left, this.mag.positionY - 46, 0, 0, 32, 46);
								}
								if (this.mag.direction == 3) {
									DrawClipPicFlip(this.Teacher5Fall, this.mag.positionX - this.left, this.mag.positionY - 53, 0, 0, 36, 53);
								}
								if (this.mag.direction == 4) {
									if ((this.mag.fallFrame == 0) || (this.mag.fallFrame == 1)) {
										if (this.mag.fallFrame == 0) {
											DrawClipPicFlip(this.BossFall, this.mag.positionX - this.left, this.mag.positionY - 47, 40 * this.mag.fallFrame, 0, 39, 47);
										} else {
											DrawClipPicFlip(this.BossFall, this.mag.positionX - this.left, this.mag.positionY - 47, 39, 0, 40, 47);
										}
									}
									if (this.mag.fallFrame == 2) {
										DrawClipPicFlip(this.BossFall, this.mag.positionX - this.left, this.mag.positionY - 47, 79, 0, 38, 47);
										this.mag.hurts += 1;
									}
									if (this.mag.fallFrame < 2) {
										this.mag.fallFrame += 1;
									} else {
										this.mag.fallFrame = 0;
										this.mag.manStatus = 0;
									}
								}
								if (this.mag.direction == 5) {
									DrawClipPicFlip(this.SgFall, this.mag.positionX - this.left - 5, this.mag.positionY - 57, 0, 0, 63, 57);
								}
							}
							this.mag.flyTime += 1;
							if (this.mag.flyTime > 8) {
								if (this.mag.direction != 4) {
									if (this.player.facing == 0) {
										if (this.mag.positionX - this.left < this.SWidth - 3) {
											this.mag.positionX += 3;
										}
									} else if (this.mag.positionX - this.left > 3) {
										this.mag.positionX -= 3;
									}
									this.mag.manStatus = 14;
									this.mag.hurts += 1;
									this.mag.enemysStrikeDown = false;
								}
								this.mag.flyTime = 0;
							}
						}
						break;
					default:
						break;
					}
				}
			}

			// Removes enemies deactivated during this frame's drawing, so once the last enemy is
			// gone the level-clear test on the next frame sees only the player.
			for (int n = 0; n < this.enemys.size(); n++) {
				if ((!((MovingSprite) this.enemys.elementAt(n)).isActivity) && (((MovingSprite) this.enemys.elementAt(n)).direction != 0)) {
					this.enemys.removeElementAt(n);
					n--;
				}
			}
			for (int n = 0; n < this.eDrug.size(); n++) {
				int[] arrayOfInt = (int[]) this.eDrug.elementAt(n);
				// Pick-up box: the player's x within 13 px left to 10 px right of the drop, and y
				// - 6 within ±10 px for money or -6 to +10 for the others. Money adds 50 points,
				// food refills health to 12, and the weapon sets weapon to 3.
				if ((arrayOfInt[2] == 0) && (arrayOfInt[3] == 0) &&
						(this.player.positionX - arrayOfInt[0] <= 10) &&
						(this.player.positionX - arrayOfInt[0] >= -13) &&
						(this.player.positionY - 6 - arrayOfInt[1] <= 10) &&
						(this.player.positionY - 6 - arrayOfInt[1] >= -10)) {
					// The entry stays in eDrug with flag 1, so it is neither drawn nor collected
					// again; eDrug is emptied only when a level ends or a game starts.
					arrayOfInt[2] = 1;
					this.Record += 50;
				}

				if ((arrayOfInt[2] == 0) && (arrayOfInt[3] == 1) &&
						(this.player.positionX - arrayOfInt[0] <= 10) &&
						(this.player.positionX - arrayOfInt[0] >= -13) &&
						(this.player.positionY - 6 - arrayOfInt[1] <= 10) &&
						(this.player.positionY - 6 - arrayOfInt[1] >= -6)) {
					arrayOfInt[2] = 1;
					this.player.health = 12;
				}

				if ((arrayOfInt[2] == 0) && (arrayOfInt[3] == 3) &&
						(this.player.positionX - arrayOfInt[0] <= 10) &&
						(this.player.positionX - arrayOfInt[0] >= -13) &&
						(this.player.positionY - 6 - arrayOfInt[1] <= 10) &&
						(this.player.positionY - 6 - arrayOfInt[1] >= -6)) {
					arrayOfInt[2] = 1;
					this.player.weapon = 3;
				}
			}

			// HUD: the status panel, a lives digit drawn with the glyphs DrawNumber uses, a health
			// bar 4 px per point (48 px at 12), and the score as four digits; for Record 1250 they
			// are 1, 2, 5 and 0. At 10000 or more the first value is 10 or above, which DrawNumber
			// draws as nothing.
			DrawClipPic(this.health, 4, 4, 0, 0, 54, 24, paramGraphics);
			if (this.player.lives == 3) {
				DrawClipPic(this.digitImg, 34, 8, 10, 0, 7, 9, paramGraphics);
			} else if (this.player.lives == 2) {
				DrawClipPic(this.digitImg, 34, 8, 3, 0, 7, 9, paramGraphics);
			} else if (this.player.lives == 1) {
				DrawClipPic(this.digitImg, 34, 8, 0, 0, 3, 9, paramGraphics);
			}
			DrawClipPic(this.health, 5, 18, 0, 30, 54, 8, paramGraphics);
			DrawClipPic(this.health, 8, 19, 3, 24, 4 * this.player.health, 6, paramGraphics);
			DrawClipPic(this.Money, this.SWidth - 48, 5, 0, 0, 10, 10, paramGraphics);
			DrawNumber(this.SWidth - 32, 6, this.Record / 1000);
			DrawNumber(this.SWidth - 24, 6, this.Record % 1000 / 100);
			DrawNumber(this.SWidth - 16, 6, this.Record % 100 / 10);
			DrawNumber(this.SWidth - 8, 6, this.Record % 10);
			break;
		case 13:
			DrawSettings(paramGraphics);
			break;
		// Logo screen: the first frame (DDTime 1) only measures the font height, the logo shows
		// while logoTime is at most 8, and when logoTime reaches 20 the digit images are freed and
		// the main menu opens with both from-flags set.
		case 15:
			NumCount();
			if (this.DDTime == 1) {
				this.dg0_h = paramGraphics.getFont().getHeight();
			} else if (this.logoTime <= 8) {
				DrawBackgroundGmeStart(paramGraphics);
			}
			if (this.logoTime == 20) {
				this.DDTime = 0;
				for (int n = 0; n < 8; n++) {
					this.NumImage[n] = null;
				}
				System.gc();
				this.state = 4;
				this.fromPauseMenu = true;
				this.fromMainMenu = true;
				break;
			}
			this.logoTime += 1;
			break;
		// Loading: frames 1 to 5 show 20 % to 100 % and run LoadImageGameStart; on frame 6 the
		// digit images w0 to w7 load and the logo screen follows. The title image is released on
		// the first loading frame.
		case 17:
			this.LoadImageGame += 1;
			if (!this.titleReleased) {
				this.titleimg = null;
				this.titleReleased = true;
			}
			paramGraphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			paramGraphics.setColor(16777215);
			paramGraphics.fillRect(0, 0, this.SWidth, this.SHeight);
			paramGraphics.setColor(0);
			if (this.LoadImageGame < 6) {
				paramGraphics.drawString(new StringBuffer("加载中.....").append(this.LoadImageGame * 20).append("%").toString(), 88, 142, 17);
				LoadImageGameStart();
				break;
			}
			try {
				for (int n = 0; n < 8; n++) {
					this.NumImage[n] = Image.createImage(new StringBuffer().append("/image/w").append(n).append(".png").toString());
				}
			} catch (Exception localException1) {
			}
			this.state = 15;
			break;
		// Ranking: rank numbers 1 to 5 with the first five names from Ranking; the right soft key
		// returns to the main menu.
		case 21:
			paramGraphics.setColor(0);
			paramGraphics.fillRect(0, 0, this.SWidth, this.SHeight);
			paramGraphics.setColor(225, 225, 0);
			paramGraphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			paramGraphics.drawString("排行榜", 88, 25, 17);
			for (int n = 0; n < 5; n++) {
				paramGraphics.drawString(new StringBuffer().append(n + 1).toString(), this.SWidth / 2 - 40, 55 + n * 25, 20);
				paramGraphics.drawString(Ranking.names[n], this.SWidth / 2 - 0, 55 + n * 25, 20);
			}
			break;
		// Pause box centred on screen, sized from the measured font height; run does not repaint
		// in this state, so the box stays over the last game frame.
		case 22:
			this.g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			this.g.setColor(16777215);
			this.g.fillRect(this.Wid - 40, this.Hei - 2 - this.dg0_h / 2, 80, this.dg0_h + 4);
			this.g.setColor(0);
			this.g.drawRect(this.Wid - 40, this.Hei - 2 - this.dg0_h / 2, 79, this.dg0_h + 3);
			this.g.drawString("  暂   停  ", this.Wid, this.Hei - this.dg0_h / 2 + 2, 17);
			break;
		case 99:
			showRecordForm();
		case 30:
			showRecordForm();
			break;
		case 31:
			paramGraphics.setColor(16777215);
			paramGraphics.fillRect(0, 0, this.SWidth, this.SHeight);
			paramGraphics.setColor(0);
			paramGraphics.drawString("没有记录!", this.Wid, this.Hei - 20, 17);
			this.Num += 1;
			if (this.Num > 10) {
				this.display.setCurrent(this.Recordlst);
				this.Recordlst.setCommandListener(this);
				this.fromPauseMenu = true;
				this.fromMainMenu = true;
				this.Num = 0;
			}
			break;
		case 66:
			paramGraphics.setColor(0);
			paramGraphics.setColor(16777215);
			paramGraphics.fillRect(0, 0, this.SWidth, this.SHeight);
			paramGraphics.drawImage(this.titleimg, this.SWidth / 2, this.SHeight / 2, 3);
			this.splashTime += 1;
			if (this.splashTime > 15) {
				this.state = 1;
				this.splashTime = 0;
				break;
			}
			this.state = 66;
			break;
		// End screen (id above 5): a score above fifth place opens the name form; otherwise the
		// logo shows for the first 8 of 20 frames, then the id is set to 10 and the main menu
		// opens.
		case 88:
			StopMusic();
			if (this.Record > Ranking.scores[4]) {
				showRecordForm();
				this.display.setCurrent(this.RecordForm);
				break;
			}
			this.mp1 = null;
			try {
				this.ImgLogo = Image.createImage("/image/logo.png");
				for (int n = 0; n < 8; n++) {
					this.NumImage[n] = Image.createImage(new StringBuffer().append("/image/w").append(n).append(".png").toString());
				}
			} catch (Exception localException1) {
			}
			if ((this.FmeCount < 8) && (this.FmeCount >= 0)) {
				DrawBackgroundGmeStart(paramGraphics);
			}
			this.FmeCount += 1;
			if (this.FmeCount >= 20) {
				this.ImgLogo = null;
				for (int n = 0; n < 8; n++) {
					this.NumImage[n] = null;
				}
				this.S_id = 10;
				this.FmeCount = 0;
				this.state = 4;
			}
			break;
		default:
			break;
		}
		// Exit animation: a menu sets exitFrame to 1, it climbs by one per frame over the exit
		// image, and the midlet is destroyed on the frame it reaches 21, 20 frames or about 3 s
		// later.
		if (this.exitFrame > 0) {
			paramGraphics.setClip(0, 0, 176, 220);
			paramGraphics.drawImage(this.exitImg, 0, 0, 20);
			this.exitFrame = (this.exitFrame > 21 ? 0 : this.exitFrame + 1);

			if (this.exitFrame > 20)
				this.midlet.notifyDestroyed();
		}
	}

	/**
	 * Tests two boxes, each given by its top-left corner and size; touching edges count as
	 * overlap. For (0, 0, 10, 10) and (10, 0, 5, 5), otherX − x = 10 ≤ width 10, so they
	 * intersect.
	 */
	private static boolean intersects(int x, int y, int width, int height, int otherX, int otherY, int otherWidth, int otherHeight)
	{
		if (otherX - x >= -otherWidth && otherX - x <= width && otherY - y >= -otherHeight && otherY - y <= height) {
			return true;
		}
		return false;
	}

	/** Lets the enemy at the given index strike the player. */
	private void enemyAttack(Vector list, int index, int offset, int reach) {
		// Needs a vertical gap of at most 8 px, then tests the enemy's box against the player's
		// box widened by 2 px. A player already down (9) or hurt (12) is not hit again, so there
		// is one strike per hurt cycle.
		if ((((MovingSprite) list.elementAt(index)).positionY - this.player.positionY >= -8) && (((MovingSprite) list.elementAt(index)).positionY - this.player.positionY <= 8)
				&& intersects(((MovingSprite) list.elementAt(index)).positionX - offset, ((MovingSprite) list.elementAt(index)).positionY, reach, ((MovingSprite) list.elementAt(index)).height,
						this.player.positionX, this.player.positionY, this.player.width + 2, this.player.height)
				&& (this.player.manStatus != 9) && (this.player.manStatus != 12)) {
			// The player is pushed 6 px away from the enemy. The direction comes from the enemy's
			// facing, not the player's.
			this.player.manStatus = 12;
			if (((MovingSprite) list.elementAt(index)).facing == 0) {
				this.player.positionX -= 6;
				return;
			}
			this.player.positionX += 6;
		}
	}

	/**
	 * Draws one digit from the word sheet: glyph 1 is 3 px wide at x 0, 2 to 9 are 7 px wide from
	 * x 3 in 7-px steps, and 0 sits at x 59; any other value draws nothing.
	 */
	private void DrawNumber(int x, int y, int num) {
		switch (num) {
		case 0:
			DrawClipPic(this.digitImg, x, y, 59, 0, 7, 9, this.g);
			return;
		case 1:
			DrawClipPic(this.digitImg, x, y, 0, 0, 3, 9, this.g);
			return;
		case 2:
			DrawClipPic(this.digitImg, x, y, 3, 0, 7, 9, this.g);
			return;
		case 3:
			DrawClipPic(this.digitImg, x, y, 10, 0, 7, 9, this.g);
			return;
		case 4:
			DrawClipPic(this.digitImg, x, y, 17, 0, 7, 9, this.g);
			return;
		case 5:
			DrawClipPic(this.digitImg, x, y, 24, 0, 7, 9, this.g);
			return;
		case 6:
			DrawClipPic(this.digitImg, x, y, 31, 0, 7, 9, this.g);
			return;
		case 7:
			DrawClipPic(this.digitImg, x, y, 38, 0, 7, 9, this.g);
			return;
		case 8:
			DrawClipPic(this.digitImg, x, y, 45, 0, 7, 9, this.g);
			return;
		case 9:
			DrawClipPic(this.digitImg, x, y, 52, 0, 7, 9, this.g);
			break;
		default:
			break;
		}
	}

	/** Lets the player strike every enemy within reach of the given x position. */
	private void playerAttack(Vector list, int x, int reach) {
		// Tests each sprite within 6 px of the player's y against a box from x, reach px wide. The
		// player itself (direction 0), sprites already struck and those lying down (13) are
		// skipped. Each hit sets status 12 and counts a combo; the third launches the enemy
		// (status 16), puts the player in status 8 and ends the call, so a finishing blow affects
		// one enemy.
		for (int k = 0; k < list.size(); k++) {
			if ((((MovingSprite) list.elementAt(k)).positionY - this.player.positionY >= -6) && (((MovingSprite) list.elementAt(k)).positionY - this.player.positionY <= 6)) {
				this.hitOffsetX = 0;
				// Kind 4 facing 0 gets its box moved 15 px right through hitOffsetX.
				if ((((MovingSprite) list.elementAt(k)).direction == 4) && (((MovingSprite) list.elementAt(k)).facing == 0)) {
					this.hitOffsetX = -15;
				}
				if (intersects(((MovingSprite) list.elementAt(k)).positionX - this.hitOffsetX, ((MovingSprite) list.elementAt(k)).positionY, ((MovingSprite) list.elementAt(k)).width - this.hitOffsetWidth,
						((MovingSprite) list.elementAt(k)).height, x, this.player.positionY, reach, this.player.height) && !((MovingSprite) list.elementAt(k)).enemysStrikeDown
						&& (((MovingSprite) list.elementAt(k)).direction != 0) && (((MovingSprite) list.elementAt(k)).manStatus != 13)) {
					((MovingSprite) list.elementAt(k)).enemysStrikeDown = true;
					((MovingSprite) list.elementAt(k)).manStatus = 12;
					((MovingSprite) list.elementAt(k)).comboCount++;
					if (((MovingSprite) list.elementAt(k)).comboCount >= 3) {
						this.player.manStatus = 8;
						((MovingSprite) list.elementAt(k)).manStatus = 16;
						((MovingSprite) list.elementAt(k)).comboCount = 0;
						return;
					}
				}
			}
		}
	}

	/**
	 * Takes the remainder of a random int's absolute value by max − min, so the calls in dropItems
	 * with 0 and 100 give 0 to 99.
	 */
	private static int randomInt(int min, int max) {
		Random random = new Random();
		return (byte) (Math.abs(random.nextInt()) % (max - min));
	}

	/**
	 * Draws one frame of a sheet: the clip is set to the destination box and the whole sheet drawn
	 * shifted by (srcX, srcY), so for x 50 and srcX 29 with width 29 the sheet lands at 21 and
	 * only its columns 29 to 57 show. The clip is then reset to the full screen for the next draw.
	 */
	private void DrawClipPic(Image image, int x, int y, int srcX, int srcY, int width, int height, Graphics graphics) {
		graphics.setClip(x, y, width, height);
		graphics.drawImage(image, x - srcX, y - srcY, 20);
		graphics.setClip(0, 0, this.SWidth, this.SHeight);
	}

	/** Draws a clipped frame mirrored horizontally. */
	private void DrawClipPicFlip(Image image, int x, int y, int srcX, int srcY, int width, int height) {
		// Draws through the g and dg fields, so it works only while paint runs.
		this.g.setClip(x, y, width, height);
		// Anchor 20 is TOP | LEFT. The flip applies to the whole image, so srcX counts from the
		// left edge of the mirrored sheet, not the original.
		this.dg.drawImage(image, x - srcX, y - srcY, 20, DirectGraphics.FLIP_HORIZONTAL);
		this.g.setClip(0, 0, this.SWidth, this.SHeight);
	}

	/**
	 * Draws scenery for levels 1 to 5 from mapA: a backdrop first, then every row whose screen x
	 * lies within a per-level margin left of the screen (100, 200, 90 or SWidth px) and left of
	 * its right edge, with the row's kind choosing the sheet and source rectangle. Other level
	 * values draw nothing.
	 */
	private void DrawBackground(int level) {
		if (level == 1) {
			// Four 44-px backdrop tiles cover the 176-px width.
			for (int i = 0; i < 4; i++) {
				DrawClipPic(this.backImg, 44 * i, 0, 108, 23, 44, 70, this.g);
			}
			for (int i = 0; i < this.mapA.length; i++) {
				if (this.mapA[i][0] - this.left > -100 && this.mapA[i][0] - this.left < this.SWidth) {
					if (this.mapA[i][2] == 10) {
						DrawClipPic(this.backElseImg, this.mapA[i][0] - this.left, this.mapA[i][1], 88, 24, 88, 24, this.g);
					}
					if (this.mapA[i][2] == 15) {
						DrawClipPic(this.backElseImg, this.mapA[i][0] - this.left, this.mapA[i][1], 69, 73, 66, 24, this.g);
					}
					if (this.mapA[i][2] == 12) {
						DrawClipPic(this.backElseImg, this.mapA[i][0] - this.left, this.mapA[i][1], 44, 45, 43, 18, this.g);
					}
					if (this.mapA[i][2] == 11) {
						DrawClipPic(this.backElseImg, this.mapA[i][0] - this.left, this.mapA[i][1], 88, 24, 88, 49, this.g);
					}
					if (this.mapA[i][2] == 13) {
						DrawClipPic(this.backElseImg, this.mapA[i][0] - this.left, this.mapA[i][1], 0, 0, 71, 45, this.g);
					}
					if (this.mapA[i][2] == 4) {
						DrawClipPic(this.backImg, this.mapA[i][0] - this.left, this.mapA[i][1], 72, 61, 35, 32, this.g);
					}
					if (this.mapA[i][2] == 16) {
						DrawClipPic(this.backElseImg, this.mapA[i][0] - this.left, this.mapA[i][1], 0, 46, 25, 47, this.g);
					}
					if (this.mapA[i][2] == 5) {
						DrawClipPic(this.backImg, this.mapA[i][0] - this.left, this.mapA[i][1], 155, 0, 21, 69, this.g);
					}
					if (this.mapA[i][2] == 1) {
						DrawClipPic(this.backImg, this.mapA[i][0] - this.left, this.mapA[i][1], 0, 0, 88, 61, this.g);
					}
					if (this.mapA[i][2] == 2) {
						DrawClipPic(this.backImg, this.mapA[i][0] - this.left, this.mapA[i][1], 88, 0, 67, 22, this.g);
					}
					if (this.mapA[i][2] == 8) {
						DrawClipPic(this.backImg, this.mapA[i][0] - this.left, this.mapA[i][1], 156, 70, 19, 27, this.g);
					}
					if (this.mapA[i][2] == 3) {
						DrawClipPic(this.backImg, this.mapA[i][0] - this.left, this.mapA[i][1], 0, 61, 44, 55, this.g);
					}
					if (this.mapA[i][2] == 8) {
						DrawClipPic(this.backImg, this.mapA[i][0] - this.left, this.mapA[i][1], 46, 61, 24, 47, this.g);
					}
					if (this.mapA[i][2] == 9) {
						DrawClipPic(this.backImg, this.mapA[i][0] - this.left, this.mapA[i][1], 71, 98, 88, 9, this.g);
					}
				}
			}
		}
		if (level == 2) {
			// Two 88-px backdrop tiles cover the 176-px width.
			for (int i = 0; i < 2; i++) {
				DrawClipPic(this.back4Img, 88 * i, 0, 88, 47, 88, 98, this.g);
			}
			for (int i = 0; i < this.mapA.length; i++) {
				if (this.mapA[i][0] - this.left > -200 && this.mapA[i][0] - this.left < this.SWidth) {
					if (this.mapA[i][2] == 15) {
						DrawClipPic(this.backElseImg, this.mapA[i][0] - this.left, this.mapA[i][1], 69, 73, 64, 23, this.g);
					}
					if (this.mapA[i][2] == 19) {
						DrawClipPic(this.back5Img, this.mapA[i][0] - this.left + 7, this.mapA[i][1], 0, 0, 25, 144, this.g);
					}
					if (this.mapA[i][2] == 54) {
						DrawClipPic(this.back5Img, this.mapA[i][0] - this.left, this.mapA[i][1], 25, 0, 55, 144, this.g);
					}
					if (this.mapA[i][2] == 23) {
						DrawClipPic(this.back5Img, this.mapA[i][0] - this.left, this.mapA[i][1], 80, 161, 88, 43, this.g);
					}
					if (this.mapA[i][2] == 20) {
						DrawClipPic(this.back5Img, this.mapA[i][0] - this.left, this.mapA[i][1], 46, 144, 29, 46, this.g);
					}
					if (this.mapA[i][2] == 17) {
						DrawClipPic(this.back5Img, this.mapA[i][0] - this.left, this.mapA[i][1], 80, 98, 88, 64, this.g);
					}
				}
			}
		}
		if (level == 3) {
			// Level 3 has no backdrop image; a 20-px band of solid color is filled at the top
			// instead.
			this.g.setColor(6536427);
			this.g.fillRect(0, 0, this.SWidth, 20);
			for (int i = 0; i < this.mapA.length; i++) {
				if (this.mapA[i][0] - this.left > -90 && this.mapA[i][0] - this.left < this.SWidth) {
					if (this.mapA[i][2] == 15) {
						DrawClipPic(this.backElseImg, this.mapA[i][0] - this.left, this.mapA[i][1], 69, 73, 64, 23, this.g);
					}
					if (this.mapA[i][2] == 1) {
						DrawClipPic(this.backImg, this.mapA[i][0] - this.left, this.mapA[i][1], 0, 0, 88, 61, this.g);
					}
					if (this.mapA[i][2] == 2) {
						DrawClipPic(this.backImg, this.mapA[i][0] - this.left, this.mapA[i][1], 88, 0, 67, 22, this.g);
					}
					if (this.mapA[i][2] == 8) {
						DrawClipPic(this.backImg, this.mapA[i][0] - this.left, this.mapA[i][1], 156, 70, 19, 27, this.g);
					}
					if (this.mapA[i][2] == 43) {
						DrawClipPic(this.back4Img, this.mapA[i][0] - this.left, this.mapA[i][1], 0, 53, 44, 16, this.g);
					}
					if (this.mapA[i][2] == 35) {
						DrawClipPic(this.back4Img, this.mapA[i][0] - this.left, this.mapA[i][1], 0, 0, 88, 53, this.g);
					}
					if (this.mapA[i][2] == 43) {
						DrawClipPic(this.back4Img, this.mapA[i][0] - this.left, this.mapA[i][1], 0, 53, 44, 16, this.g);
					}
					if (this.mapA[i][2] == 2) {
						DrawClipPic(this.backImg, this.mapA[i][0] - this.left, this.mapA[i][1], 88, 0, 67, 22, this.g);
					}
				}
			}
		}
		if (level == 4) {
			for (int i = 0; i < 4; i++) {
				DrawClipPic(this.backImg, 44 * i, 0, 108, 23, 44, 70, this.g);
			}
			for (int i = 0; i < this.mapA.length; i++) {
				if (this.mapA[i][0] - this.left > -this.SWidth && this.mapA[i][0] - this.left < this.SWidth) {
					if (this.mapA[i][2] == 12) {
						DrawClipPic(this.backElseImg, this.mapA[i][0] - this.left, this.mapA[i][1], 44, 45, 43, 18, this.g);
					}
					if (this.mapA[i][2] == 11) {
						DrawClipPic(this.backElseImg, this.mapA[i][0] - this.left, this.mapA[i][1], 88, 24, 88, 49, this.g);
					}
					if (this.mapA[i][2] == 44) {
						DrawClipPic(this.back4Img, this.mapA[i][0] - this.left, this.mapA[i][1], 0, 69, 44, 17, this.g);
					}
					if (this.mapA[i][2] == 15) {
						DrawClipPic(this.backElseImg, this.mapA[i][0] - this.left, this.mapA[i][1], 69, 73, 64, 23, this.g);
					}
					if (this.mapA[i][2] == 38) {
						DrawClipPic(this.back4Img, this.mapA[i][0] - this.left, this.mapA[i][1], 0, 145, 176, 31, this.g);
					}
					if (this.mapA[i][2] == 43) {
						DrawClipPic(this.back4Img, this.mapA[i][0] - this.left, this.mapA[i][1], 0, 53, 44, 16, this.g);
					}
					if (this.mapA[i][2] == 13) {
						DrawClipPic(this.backElseImg, this.mapA[i][0] - this.left, this.mapA[i][1], 0, 0, 71, 45, this.g);
					}
					if (this.mapA[i][2] == 16) {
						DrawClipPic(this.backElseImg, this.mapA[i][0] - this.left, this.mapA[i][1], 0, 46, 25, 47, this.g);
					}
					if (this.mapA[i][2] == 3) {
						DrawClipPic(this.backImg, this.mapA[i][0] - this.left, this.mapA[i][1] + 31, 0, 61, 44, 55, this.g);
					}
					if (this.mapA[i][2] == 40) {
						DrawClipPic(this.back4Img, this.mapA[i][0] - this.left, this.mapA[i][1] + 31, 0, 128, 88, 17, this.g);
					}
					if (this.mapA[i][2] == 35) {
						DrawClipPic(this.back4Img, this.mapA[i][0] - this.left, this.mapA[i][1], 0, 0, 88, 53, this.g);
					}
					if (this.mapA[i][2] == 43) {
						DrawClipPic(this.back4Img, this.mapA[i][0] - this.left, this.mapA[i][1], 0, 53, 44, 16, this.g);
					}
					if (this.mapA[i][2] == 2) {
						DrawClipPic(this.backImg, this.mapA[i][0] - this.left, this.mapA[i][1], 88, 0, 67, 22, this.g);
					}
					if (this.mapA[i][2] == 39) {
						DrawClipPic(this.back4Img, this.mapA[i][0] - this.left, this.mapA[i][1] - 64, 0, 145, 176, 31, this.g);
					}
				}
			}
		}
		if (level == 5) {
			for (int i = 0; i < 2; i++) {
				DrawClipPic(this.back4Img, 88 * i, 0, 88, 47, 88, 98, this.g);
			}
			for (int i = 0; i < 2; i++) {
				DrawClipPic(this.bardiImg, 88 * i, 135, 0, 0, 88, 64, this.g);
			}
			for (int i = 0; i < this.mapA.length; i++) {
				if (this.mapA[i][0] - this.left > -200 && this.mapA[i][0] - this.left < this.SWidth) {
					if (this.mapA[i][2] == 15) {
						DrawClipPic(this.backElseImg, this.mapA[i][0] - this.left, this.mapA[i][1], 69, 73, 64, 23, this.g);
					}
					if (this.mapA[i][2] == 19) {
						DrawClipPic(this.back5Img, this.mapA[i][0] - this.left + 7, this.mapA[i][1], 0, 0, 25, 144, this.g);
					}
					if (this.mapA[i][2] == 54) {
						DrawClipPic(this.back5Img, this.mapA[i][0] - this.left, this.mapA[i][1], 25, 0, 55, 144, this.g);
					}
					if (this.mapA[i][2] == 23) {
						DrawClipPic(this.back5Img, this.mapA[i][0] - this.left, this.mapA[i][1], 80, 161, 88, 43, this.g);
					}
					if (this.mapA[i][2] == 20) {
						DrawClipPic(this.back5Img, this.mapA[i][0] - this.left, this.mapA[i][1], 46, 144, 29, 46, this.g);
					}
					if (this.mapA[i][2] == 9) {
						DrawClipPic(this.backImg, this.mapA[i][0] - this.left, this.mapA[i][1], 71, 98, 88, 9, this.g);
					}
				}
			}
		}
	}

	/**
	 * Draws one digit from the level sheet, 8 × 15 px each: 1 to 9 at x 0 to 64 in 8-px steps and
	 * 0 at x 72; other values draw nothing.
	 */
	private void DrawLevelNumber(int num, int x, int y) {
		switch (num) {
		case 0:
			DrawClipPic(this.levelImg, x, y, 72, 0, 8, 15, this.g);
			return;
		case 1:
			DrawClipPic(this.levelImg, x, y, 0, 0, 8, 15, this.g);
			return;
		case 2:
			DrawClipPic(this.levelImg, x, y, 8, 0, 8, 15, this.g);
			return;
		case 3:
			DrawClipPic(this.levelImg, x, y, 16, 0, 8, 15, this.g);
			return;
		case 4:
			DrawClipPic(this.levelImg, x, y, 24, 0, 8, 15, this.g);
			return;
		case 5:
			DrawClipPic(this.levelImg, x, y, 32, 0, 8, 15, this.g);
			return;
		case 6:
			DrawClipPic(this.levelImg, x, y, 40, 0, 8, 15, this.g);
			return;
		case 7:
			DrawClipPic(this.levelImg, x, y, 48, 0, 8, 15, this.g);
			return;
		case 8:
			DrawClipPic(this.levelImg, x, y, 56, 0, 8, 15, this.g);
			return;
		case 9:
			DrawClipPic(this.levelImg, x, y, 64, 0, 8, 15, this.g);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a new form on each call with a name field of at most 3 characters and fresh Ok and
	 * Cancel commands, registers this canvas as listener and shows the form; commandAction
	 * compares against these same command objects.
	 */
	private void showRecordForm() {
		this.Ok = new Command("确定", Command.OK, 1);
		this.Cancel = new Command("取消", Command.SCREEN, 2);
		this.RecordForm = new Form("排行榜");
		this.tf = new TextField("姓名", null, 3, TextField.EMAILADDR);
		this.RecordForm.append(this.tf);
		this.RecordForm.addCommand(this.Cancel);
		this.RecordForm.addCommand(this.Ok);
		this.RecordForm.setCommandListener(this);
		Display.getDisplay(this.midlet)
				.setCurrent(this.RecordForm);
	}

	/**
	 * Key codes: -1 to -4 are up, down, left and right, -5 is the centre key, and -6 and -7 are
	 * the left and right soft keys.
	 */
	public final void keyPressed(int keyCode) {
		// Each state reads only its own keys; states 13 and 21 break out to the shared handler at
		// the end, which repaints, while every other state returns first.
		switch (this.state)
		{
		// Any key skips the splash and starts loading.
		case 1:
			this.state = 17;
			return;
		case 4:
			switch (keyCode) {
			case -6:
			case -5:
			case KEY_NUM5:
				selectMenu(this.CommonNum[0]);
				break;
			// Down steps the main-menu cursor forward, and up adds 6, one step back modulo 7, so
			// item 0 wraps to item 6.
			case -2:
			case KEY_NUM8:
				this.CommonNum[0] = (this.CommonNum[0] + 1) % 7;
				return;
			case -1:
			case KEY_NUM2:
				this.CommonNum[0] = (this.CommonNum[0] + 6) % 7;
				return;
			default:
				break;
			}
			return;
		// Pause menu: rows 0 to 4 resume play with music, open settings, open help, return to the
		// main menu and start the exit animation.
		case 5:
			switch (keyCode) {
			case -6:
			case -5:
			case KEY_NUM5:
				switch (this.MenuIndex) {
				case 0:
					this.state = 11;
					StartMusic(1);
					return;
				case 1:
					this.state = 13;
					this.fromPauseMenu = true;
					repaint();
					return;
				case 2:
					this.state = 9;
					this.fromMainMenu = false;
					return;
				case 3:
					this.state = 4;
					return;
				case 4:
					this.exitFrame = 1;
					return;
				default:
					return;
				}
			case -2:
			case KEY_NUM8:
				this.MenuIndex = (this.MenuIndex + 1) % 5;
				return;
			case -1:
			case KEY_NUM2:
				this.MenuIndex = (this.MenuIndex + 4) % 5;
				return;
			default:
				break;
			}
			return;
		case 8:
			switch (keyCode) {
			case -7:
				this.state = 4;
				break;
			default:
				break;
			}
			return;
		case 9:
			switch (keyCode) {
			case -7:
				if (!this.fromMainMenu) {
					this.state = 5;
					return;
				}
				this.state = 4;
				break;
			case -2:
				if (this.HelpIndex < this.helplst.length - (this.SHeight - 22 - 15) / 15) {
					this.HelpIndex++;
				}
				return;
			case -1:
				this.HelpIndex--;
				if (this.HelpIndex <= 0) {
					this.HelpIndex = 0;
				}
				return;
			default:
				break;
			}
			return;
		// In play the right soft key pauses (state 22) and the left opens the pause menu, both
		// stopping music; direction keys set MoveIndex and hold ShortPress until released, while 1
		// and 3 start attacks.
		case 11:
			switch (keyCode) {
			case -7:
				this.state = 22;
				StopMusic();
				break;
			case -6:
				this.state = 5;
				StopMusic();
				return;
			case -4:
			case KEY_NUM6:
				this.MoveIndex = 2;
				this.ShortPress = true;
				return;
			case -3:
			case KEY_NUM4:
				this.MoveIndex = 1;
				this.ShortPress = true;
				return;
			case -2:
			case KEY_NUM8:
				this.MoveIndex = 4;
				this.ShortPress = true;
				return;
			case -1:
			case KEY_NUM2:
				this.MoveIndex = 3;
				this.ShortPress = true;
				return;
			case KEY_NUM1:
				this.MoveIndex = 5;
				return;
			case KEY_NUM3:
				this.MoveIndex = 6;
				return;
			default:
				break;
			}
			return;
		case 13:
			break;
		case 21:
			switch (keyCode) {
			case -7:
				this.state = 4;
				break;
			default:
				break;
			}
			break;
		case 22:
			switch (keyCode) {
			case -7:
				this.state = 11;
				StartMusic(1);
				return;
			default:
				return;
			}
		case 66:
			this.state = 1;
			return;
		default:
			return;
		}

		// Settings and ranking: a soft or centre key leaves to the pause menu when fromPauseMenu
		// is set and to the main menu otherwise; in either state an arrow key toggles sound.
		switch (keyCode) {
		case -7:
		case -6:
		case -5:
			if (!this.fromPauseMenu) {
				this.state = 4;
				break;
			}
			this.state = 5;
			break;
		case -4:
		case -3:
		case -2:
		case -1:
			this.SoundOff = (!this.SoundOff);
			break;
		default:
			break;
		}

		repaint();
	}

	/** Drops money and, by chance, food and a weapon where the current enemy fell. */
	private void dropItems()
	{
		// Each drop is {x, y, 0, kind}: money (kind 0) every time, food (kind 1) when the roll is
		// odd, 50 of the 100 outcomes, and a weapon (kind 3) when the roll leaves 2 modulo 3, 33
		// of them.
		Vector drops = this.eDrug;
		int[] item = new int[4];
		item[0] = this.mag.positionX;
		item[1] = this.mag.positionY;
		drops.addElement(item);
		if (randomInt(0, 100) % 2 == 1) {
			int[] food = new int[4];
			food[0] = this.mag.positionX;
			food[1] = this.mag.positionY;
			food[3] = 1;
			drops.addElement(food);
		}
		if (randomInt(0, 100) % 3 == 2) {
			int[] weapon = new int[4];
			weapon[0] = this.mag.positionX;
			weapon[1] = this.mag.positionY;
			weapon[3] = 3;
			drops.addElement(weapon);
		}
	}

	/**
	 * Creates two looping MIDI players, index 0 from pass.mid and index 1 from 4.mid, and realizes
	 * them here; setLoopCount(−1) repeats a track without end. A failure is printed and leaves
	 * that slot null.
	 */
	private void LoadMusic() {
		this.is_MUSIC[0] = getClass().getResourceAsStream(
				"/sound/pass.mid");
		this.is_MUSIC[1] = getClass().getResourceAsStream(
				"/sound/4.mid");
		for (int i = 0; i < 2; i++)
			try {
				this.M_Player[i] = Manager.createPlayer(this.is_MUSIC[i], "audio/midi");

				this.M_Player[i].realize();
				this.M_Player[i].setLoopCount(-1);
			}
			catch (Exception localException)
			{
				System.out.println(localException.toString());
			}
	}

	/**
	 * Stops the running track, then starts M_Player[track]; track must be 0 or 1. Does nothing
	 * while sound is off, and a null or failing player is ignored.
	 */
	public final void StartMusic(int track)
	{
		if (!this.SoundOff) {
			StopMusic();
			try {
				this.M_Player[track].start();
			}
			catch (Exception localException)
			{
			}
		}
	}

	/**
	 * Stops player 1, the track that the StartMusic calls here start; nothing happens while sound
	 * is off.
	 */
	private void StopMusic()
	{
		if ((!this.SoundOff) && (this.M_Player != null))
			try {
				if (this.M_Player[1] == null) {
					return;
				}
				this.M_Player[1].stop();
			} catch (Exception localException) {
			}
	}

	/**
	 * Only the size fields change; Wid, Hei and LayoutLevel keep their constructor values.
	 */
	public final void sizeChanged(int width, int height) {
		this.SWidth = width;
		this.SHeight = height;
	}

	/** Orders the sprites by their y position so that nearer ones are drawn last. */
	private void enemysSort() {
		// Bubble sort by positionY, rising; the strict > keeps sprites with equal y in their old
		// order. The Vector is then refilled in that order, so index-based work later in the
		// frame, such as enemyAttack's index, sees the sorted order.
		MovingSprite[] arr = new MovingSprite[this.enemys.size()];
		int i = 0;
		while (i < this.enemys.size()) {
			arr[i] = ((MovingSprite) this.enemys.elementAt(i));
			i++;
		}

		i = 0;
		while (i < arr.length)
		{
			int indexMin = 0;
			while (indexMin < arr.length - i - 1)
			{
				if (arr[indexMin].positionY > arr[(indexMin + 1)].positionY)
				{
					MovingSprite tmp = arr[indexMin];

					arr[indexMin] = arr[(indexMin + 1)];

					arr[(indexMin + 1)] = tmp;
				}

				indexMin++;
			}

			i++;
		}

		this.enemys.removeAllElements();

		i = 0;
		while (i < arr.length) {
			this.enemys.insertElementAt(arr[i], i);

			i++;
		}
	}

	/**
	 * Fills a 240 × 265 area, larger than the 176 × 208 screen, with the menu backdrop color and
	 * leaves the second color set, which callers replace before drawing text.
	 */
	private static void DrawBackGround(Graphics g) {
		g.setColor(85, 97, 116);
		g.fillRect(0, 0, 240, 265);
		g.setColor(53, 66, 88);
	}

	/**
	 * Shows the sound setting as on or off from SoundOff; the arrows toggle it in keyPressed.
	 */
	private void DrawSettings(Graphics g) {
		DrawBackGround(g);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		g.setColor(255, 180, 21);
		g.drawString("设     置 ", this.SWidth / 2 - 25, 30, 20);

		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		g.drawString("声音", this.SWidth / 2 - 30, 70, 20);

		if (!this.SoundOff) {
			g.drawString("开", this.SWidth / 2 + 20, 70, 20);
			return;
		}
		g.drawString("关", this.SWidth / 2 + 20, 70, 20);
	}

	/**
	 * Releasing any direction key clears ShortPress; on the next play frame the pending move puts
	 * the player back to standing and clears MoveIndex.
	 */
	public final void keyReleased(int keyCode)
	{
		switch (keyCode) {
		case -4:
		case -3:
		case -2:
		case -1:
		case KEY_NUM2:
		case KEY_NUM4:
		case KEY_NUM6:
		case KEY_NUM8:
			this.ShortPress = false;
			break;
		default:
			break;
		}
	}

	/**
	 * When the canvas is hidden during play the game switches to the pause state, so it resumes
	 * only through the right soft key; music is stopped in every state.
	 */
	public final void hideNotify()
	{
		if (this.state == 11) {
			this.state = 22;
			repaint();
		}
		StopMusic();
	}
}
