/*
 * Holds the game's state in static fields shared by the whole program and persists part of it. The
 * constructor must run first: it fills one three-int slot entry per pair in slotData, creates the
 * arrow and prop maps, and calls loadGame to fill them. saveGame writes coins, attempts, the slot
 * entries, the unlock flags and the map counts to a local binary file in a fixed order, and
 * loadGame reads them back in the same order. Fail counts go to a separate Preferences store, and
 * drawDigits draws number strings from a ten-cell digit strip.
 */
package com.lorrinia.archery;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Random;

public class GameData {
	public static boolean charClick=false;	
	static public int rounds;
	// 每两个数对应一个关卡槽
	public static final int[] slotData = { 423, 196, 420, 275, 314, 272,
			282, 363, 427, 370, 517, 375, 581, 312, 619, 436, 476, 481, 359,
			484, 243, 506, 309, 629, 473, 668, 518, 798, 585, 560, 758, 449,
			831, 396, 863, 315, 776, 281, 717, 209, 788, 155, 896, 134, 947,
			194, 1053, 188, 999, 285, 1055, 363, 1169, 302, 1287, 233, 1200,
			366, 1110, 456, 1107, 581, 1017, 578, 924, 582, 849, 609, 798,
			738, 885, 689, 914, 752, 1007, 776, 1038, 845, 1113, 777, 1076,
			720, 1031, 654, 1166, 632, 1193, 710, 1316, 662, 1277, 882, 1343,
			936, 1368, 1043, 1310, 1115, 1184, 924, 1071, 999, 1166, 1137,
			1268, 1230, 1046, 1232, 918, 1290, 794, 1334, 676, 1250, 796,
			1236, 877, 1187, 835, 1102, 796, 938, 720, 1014, 654, 914, 609,
			971, 626, 1058, 495, 947, 545, 1118, 449, 1131, 412, 1018, 314,
			992, 326, 1134, 218, 997, 191, 1127, 115, 1071, 128, 935 };
	/**
	 * Entries are int[3] arrays stored through setSlot. isSlotActive treats an entry as active
	 * when its first value is above 0.
	 */
	static public Array slots = new Array(slotData.length / 2);
	static public int pending;
	static public int ammo;
	static public int round;
	static public int roundTime = 120;
	public static final int[] ringScores = new int[] { 10, 20, 50, 100 };

	static public int coins;
	static public int attempts;
	static public int shots;
	static public int score;
	static public AudioSettings audio;
	static public Random random;
	static public int[] arrowCosts = new int[] { 0, 1000, 1000, 1000 };
	/**
	 * Indexed by arrow type like arrowCosts, maxCharges and arrowPrices. The array is saved and
	 * loaded element by element.
	 */
	static public int[] unlocked = new int[] { 1, 0, 0, 0 };// 用以记录每种箭是否解锁，0-没；1是；
	static public int[] maxCharges = new int[] { 3, 4, 5, 6 };// 用以记录每种箭的最大可装载上限；
	static public int charge;// 充能值，范围0到maxCharges[characterIndex]
	static public int characterIndex;// 当前箭的种类，作为maxCharges的下标
	static public HashMap<String, Integer> arrowValues;
	static public HashMap<String, Integer> propValues;
	/**
	 * Parallel by index with propAmounts and propPrices. The keys also serve as the keys of
	 * propValues.
	 */
	public static final String[] propKeys = new String[] { "prop0", "prop1", "prop2",
			"prop3" };
	public static final int[] propAmounts = new int[] { 10, 10, 1, 5 };
	static final int[] propPrices = new int[] { 200, 200, 2000, 1000 };
	/**
	 * Five keys against four entries in unlocked and arrowPrices. When no save file exists,
	 * loadGame creates a map entry for all five.
	 */
	static final String[] arrowKeys = new String[] { "arrow0", "arrow1",
			"arrow2", "arrow3", "arrow4" };
	static final int[] arrowPrices = new int[] { 0, 150, 300, 300 };

	static public GameStorage settings;

	/**
	 * Returns the first index whose flag is 0. For the starting flags {1, 0, 0, 0} it returns 1.
	 */
	static public int findFreeSlot() {
		for (int k = 0; k < unlocked.length; k++) {
			if (unlocked[k] == 0) {
				return k;
			}
		}
		return 0;// 全部已解锁时返回0
	}

	/**
	 * Takes a zero-based level index and is true for 4, 9, 14 and so on. These are the positions
	 * where targetScores holds 0.
	 */
	public static boolean isBonusLevel(int k) {
		return (((k + 1) % 5 == 0) && k != 0);
	}

	public static void saveFailCount(int level, int fcount) {
		// Each level's count is stored under its decimal string, so level 12 uses key "12". flush
		// writes the store to disk.
		Preferences prefs = Gdx.app.getPreferences("failedkey");

		prefs.putInteger(level + "", fcount);
		prefs.flush(); // save the preferences
	}

	public static int loadFailCount(int level) {
		Preferences prefs = Gdx.app.getPreferences("failedkey");
		String k = level + "";
		// A level with no stored key counts as 0 failures.
		if (prefs.contains(k)) {
			return prefs.getInteger(k);
		}
		return 0;
	}

	public static void saveGame() {
		boolean isExtAvailable = Gdx.files.isExternalStorageAvailable();
		boolean isLocAvailable = Gdx.files.isLocalStorageAvailable();
		System.out.println("isExtAvailable=" + isExtAvailable
				+ ",,,isLocAvailable=" + isLocAvailable);
		String extRoot = Gdx.files.getExternalStoragePath();
		String locRoot = Gdx.files.getLocalStoragePath();
		System.out.println("extRoot=" + extRoot + ",,,locRoot=" + locRoot);
		// The whole record is built in memory first and then written in one call with append
		// false, which replaces the previous file.
		FileHandle binFile = Gdx.files.local("guaiwuaishejian.bin");
		System.out.println("file.path()=" + binFile.path());
		byte[] content = null;
		try {
			ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytesOut);
			// Field order is the file format, and loadGame must read the same fields in the same
			// order.
			out.writeInt(extraAimSteps);
			out.writeBoolean(shootTutorialPending);
			out.writeInt(coins);
			out.writeInt(attempts);
			out.writeInt(characterIndex);
			int slotSize = slots.size;
			// Writes a count followed by three ints per slot, so a file with n slots uses 4 + 12n
			// bytes in this part.
			out.writeInt(slotSize);
			for (int i = 0; i < slotSize; i++) {
				int[] slotData = getSlot(i);
				out.writeInt(slotData[0]);
				out.writeInt(slotData[1]);
				out.writeInt(slotData[2]);
			}
			int totalarrowTypes = unlocked.length;
			out.writeInt(totalarrowTypes);
			for (int i = 0; i < totalarrowTypes; i++) {
				out.writeInt(unlocked[i]);
			}
			// 写道具数量
			int totalarrows = arrowValues.size();
			out.writeInt(totalarrows);
			for (int i = 0; i < totalarrows; i++) {
				out.writeInt(arrowValues.get(arrowKeys[i]));
			}
			int totalprops = propValues.size();
			out.writeInt(totalprops);
			for (int i = 0; i < totalprops; i++) {
				out.writeInt(propValues.get(propKeys[i]));
			}

			content = bytesOut.toByteArray(); 
			bytesOut.close();
			out.close(); 
		} catch (IOException x) {
			x.printStackTrace();
		}
		binFile.writeBytes(content, false);
	}

	/**
	 * k indexes arrowKeys, and the key must already be in arrowValues: getArrowCount unboxes the
	 * stored Integer, and a missing key gives null, which throws on unboxing.
	 */
	static public void addArrows(int k, int amount) {
		String key = arrowKeys[k];
		int c = getArrowCount(key);
		c += amount;
		setArrowCount(key, c);
	}

	public static int getProp(String key) {
		return propValues.get(key);
	}

	public static void setProp(String key, int count) {
		propValues.put(key, count);
	}

	public static int getArrowCount(String key) {
		return arrowValues.get(key);
	}

	public static void setArrowCount(String key, int count) {
		arrowValues.put(key, count);
	}

	public static int[] getSlot(int k) {
		// slots is a raw Array, so the entry is cast back to int[].
		return (int[]) slots.get(k);
	}

	public static void loadGame() {
		System.out.println("Gdx.app.getType()=" + Gdx.app.getType());
		FileHandle binFile = Gdx.files.local("guaiwuaishejian.bin"); // 本地存档文件
		if (Gdx.app.getType() == ApplicationType.Desktop) {
			String extRoot = Gdx.files.getExternalStoragePath();
			String locRoot = Gdx.files.getLocalStoragePath();
			System.out.println("extRoot=" + extRoot + ",,,locRoot=" + locRoot);
		
			System.out.println("--file :guaiwuaishejian.bin" + binFile.path());
		}
		// With no save file, counts and unlocks reset and the maps are rebuilt with every key at
		// 0. extraAimSteps, shootTutorialPending and characterIndex keep their current values.
		if (!binFile.exists()) {
			System.out.println("--file :guaiwuaishejian.bin,not found!!!---"
					+ binFile.path());
			coins = 0;
			attempts = 0;
			for (int k = 0; k < slots.size; k++) {
				setSlot(k, 0, 0, 0);
			}
			unlocked = new int[] { 1, 0, 0, 0 };// 默认只解锁第一种箭
			// 创建箭
			arrowValues=new HashMap();
			for (int i = 0; i < arrowKeys.length; i++) {
				setArrowCount(arrowKeys[i], 0);
			}
			// 创建道具
			propValues=new HashMap();
			for (int i = 0; i < propKeys.length; i++) {
				setProp(propKeys[i], 0);
			}
			return;
		}
		// The fields are read in the order saveGame wrote them. setSlot uses Array.set, so the
		// saved slot count cannot exceed slots.size. The unlock count cannot exceed the length of
		// unlocked, because it is filled in place. Existing map entries are overwritten, not
		// cleared first.
		byte[] content = binFile.readBytes();
		try {
			ByteArrayInputStream bytesIn = new ByteArrayInputStream(content);
			DataInputStream in = new DataInputStream(bytesIn);
			extraAimSteps = in.readInt();
			shootTutorialPending = in.readBoolean();
			coins = in.readInt();
			attempts = in.readInt();
			characterIndex = in.readInt();
			int totalSlots = in.readInt();// 先读取槽的总数
			for (int i = 0; i < totalSlots; i++) {// 再从下标为0的槽开始读取
				int[] slotData = { in.readInt(), in.readInt(), in.readInt() };
				setSlot(i, slotData[0], slotData[1], slotData[2]);
			}
			int totalarrowTypes = in.readInt();// 读取箭的种类
			for (int i = 0; i < totalarrowTypes; i++) {
				unlocked[i] = in.readInt();
			}
			int totalarrows = in.readInt();
		
			for (int i = 0; i < totalarrows; i++) {
				arrowValues.put(arrowKeys[i], in.readInt()); 
			}

			int totalprops = in.readInt();
			for (int i = 0; i < totalprops; i++) {
				propValues.put(propKeys[i], in.readInt());
			}

			bytesIn.close();
			in.close();
		} catch (IOException x) {
			x.printStackTrace();
		}
	}

	static public void setSlot(int k, int darts, int darted, int locks) {
		// Puts a new array in place of the old one, so any int[] a caller got earlier from getSlot
		// no longer reflects this slot.
		int[] ng = new int[] { darts, darted, locks };
		slots.set(k, ng);
	}

	public static boolean isSlotActive(int k) {

		int[] s = getSlot(k);
		return s[0] > 0;
	}

	public static void addCharge(int i) {
		charge += i;
		// Clamps charge to the range 0 to maxCharges[characterIndex]. With characterIndex 1 (max 4),
		// charge 3 plus 2 gives 4. characterIndex must be 0 to 3.
		if (charge <= 0) {
			charge = 0;
		} else if (charge > GameData.maxCharges[GameData.characterIndex]) {
			charge = GameData.maxCharges[GameData.characterIndex];
		}
	}

	public static void drawDigits(Batch batch, TextureRegion tr, String text,
			float x, float y, int justify) {
		// tr must be a strip of ten equal cells in which cell n shows digit n. For a
		// 300-pixel-wide strip each cell is 30 pixels, stepx is 28, and each character advances 29
		// pixels.
		int stepx = tr.getRegionWidth() / 10 - 2;
		int len = text.length();
		byte[] target = new byte[len];
		for (int i = 0; i < len; i++) {
			// The strip is split again on every pass, so the 2-pixel trim below applies to fresh
			// regions and never builds up across characters.
			TextureRegion[][] digits = tr.split(tr.getRegionWidth() / 10,
					tr.getRegionHeight());
			// The text must contain only the digits 0 to 9; any other character makes parseInt
			// throw NumberFormatException.
			target[i] = (byte) Integer.parseInt(text.substring(i, i + 1));
			digits[0][target[i]].setRegion(digits[0][target[i]], 2, 0,
					digits[0][target[i]].getRegionWidth() - 2,
					digits[0][target[i]].getRegionHeight());
			// With three digits at x = 100: centring starts at 100 - 87/2 = 57, so the glyphs land
			// at 57, 86 and 115. Right justification puts them at 13, 42 and 71. Any other justify
			// value draws nothing.
			if (justify == 0) {
				batch.draw(digits[0][target[i]], stepx * i + i + x
						- (stepx + 1) * len / 2, y);// 以x为中心
			} else if (justify == 1) {
				batch.draw(digits[0][target[i]], stepx * i + i + x, y);// 从x起左对齐
			} else if (justify == 2) {
				batch.draw(digits[0][target[i]], x - (len - i) * (stepx + 1), y);// 在x处右对齐
			}

		}
	}

	/** 创建实例时初始化全部静态数据并读取存档 */
	public GameData() {
		GameData.audio = new AudioSettings();
		random = new Random();
		// Slots must be filled before loadGame, because setSlot can only replace existing indices.
		// The maps must also exist, because a save file is read straight into them.
		slots = new Array(slotData.length / 2);
		for (int k = 0; k < slotData.length / 2; k++) {
			slots.add(new int[3]);// 先初始化一遍
		}
		GameData.arrowValues = new HashMap();
		GameData.propValues = new HashMap();
		loadGame();
		// Settings are created only after the save data has been loaded.
		GameData.settings = new GameStorage();
	}

	public static String[] popupMessages = { "6800金币仅需10元，客服电话：",
			"没箭了，+3把箭", "需2000金币", "需1000金币", "点击确定，即可获得本次关卡中全部金币5000枚仅需8元", "5000金币仅需8元，客服电话：",
			"所有道具仅需8元，客服电话：", "领取道具大礼包只需8元，客服电话：",
			"  恭喜你抽中道具礼包！", "点击领取可获得",
			"  恭喜你抽中开封大礼包！", "点击领取可获得", 
			"  恭喜你抽中金币礼包！", "点击领取可获得", 
			"  恭喜你抽中神秘大礼包！", "点击领取可获得", 
			"点击确定获得道具礼包，只需8元，客服电话：", "需500金币",
			"小心，别射中障碍人物了哦！", "3支箭", "需500金币", "需1500金币", "需1500金币", "需2000金币",
			"需2000金币"
			, "爆破后发射数支弓箭", "可以穿过障碍物", "同时发射无数支弓箭", "延长弓箭瞄准线的长度"
			, "客服电话：", "立即拥有5800金币仅需8元，客服电话：", "获得全部仅需0.1元，客服电话：", "获得全部仅需0.1元，客服电话："
	};

	/**
	 * Saved and restored by saveGame and loadGame.
	 */
	public static boolean shootTutorialPending = true;
	public static boolean hasTutorial = true;
	public static int bonusCount;
	static final int[] coinThresholds = new int[] { 1000, 3000, 6000, 10000 };
	/**
	 * One target per level, with 0 at every fifth index to match isBonusLevel.
	 */
	public static final int[] targetScores = new int[] { 100, 100, 100, 100, 0,
			150, 150, 150, 150, 0, 200, 200, 200, 200, 0, 250, 250, 300, 300,
			0, 200, 200, 200, 200, 0, 250, 250, 250, 250, 0, 200, 200, 250, 250,
			0, 300, 600, 400, 500, 0, 300, 400, 400, 500, 0, 300, 300, 300,
			300, 0, 300, 300, 300, 300, 0, 300, 300, 300, 300, 0, 300, 300,
			300, 300, 0, 300, 350, 300, 300, 0, 500, 300, 300, 300, 0 };
	public static int extendedAimSteps = 400;
	public static int stage = 0;
	static public String maskText = "xxxxxxxxxx";
	static public String helpText = "普通弓箭：单发弓箭 \n幽灵箭：可以穿过障碍物 \n爆破箭：爆破后发射数支弓箭 \n万箭齐发：同时发射无数支弓箭 \n延长线道具：延长弓箭瞄准线的长度";
	static public String ruleText = "游戏需要您用规定数量的弓箭射中任务环数，以此通过关卡。点击屏幕并向后拉动，调整射击角度，场景会随手指的拉动，自动伸缩。松手完成射击，当弓箭射到靶子的黄色部分时得到100环，当弓箭射到靶子的红色部分时得到50环，当弓箭射到靶子的蓝色部分时得到20环，当弓箭射到靶子的白色部分时得到10环。";
	/**
	 * Saved as the first int of the save file and restored first by loadGame.
	 */
	public static int extraAimSteps = 0;

}
