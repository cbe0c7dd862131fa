/*
 * Runs the real MIDlet once in the headless emulator and drives whole loading passes by key
 * presses or by HG.load. After each pass it checks the game state, the record stores and the sound
 * players left behind. Every test shares that one started program, so each sets the level,
 * settings or stores it relies on before pressing a key.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import org.junit.BeforeClass;
import org.junit.Test;

public class ProgramTest extends Started {
    @BeforeClass
    public static void begin() throws Exception {
        start();
    }

    @Test
    public void firstPassLoadsTheGameAndPlaysTheMusic() throws Exception {
        // The start-up pass finished at 100 with status 0.
        assertEquals(100, first.progress);
        assertEquals(0, first.status);
        assertTrue(HG.loaded);
        // Five rows of 11 ints from the "/c" pack.
        assertEquals(5, Engine.soundCount);
        assertEquals(0x12, Engine.soundTable[1]);
        assertSame(Engine.canvas, Display.getDisplay(HG.midlet).getCurrent());
        // State word 0 goes with a started player for sound 0.
        assertEquals(0, Engine.soundTable[0]);
        assertEquals(Player.STARTED, players()[0].getState());
    }

    @Test
    public void keyThreeEntersTheNextLevelAndSavesIt() throws Exception {
        // Setting 14 is set to 0 so that level 5 beats it.
        HG.setSetting(14, 0);
        World.level = 4;
        assertEquals(0, key(3).status);
        // Key 3 at level 4 runs a pass at level 5 that ends with state 25 and phase 1, and stores
        // 5 both as setting 14 and as the saved level.
        assertEquals(5, World.level);
        assertEquals(25, HG.state);
        assertEquals(1, HG.phase);
        assertEquals(5, stored("settings", 15)[14]);
        assertEquals(5, stored("game", 2)[0]);
        int time = World.time;
        HG.delay(200);
        // Phase 1 lets World.time run.
        assertTrue(World.time > time);
    }

    @Test
    public void levelThatDoesNotBeatSettingFourteenIsNotSaved() throws Exception {
        HG.setSetting(14, 9);
        HG.saveSettings();
        HG.setSetting(14, 30);
        // Level 20 is below the 30 held in memory, so nothing is written and the store keeps 9.
        pass(3, 20);
        assertEquals(20, World.level);
        assertEquals(9, stored("settings", 15)[14]);
        assertEquals(30, HG.getSetting(14));
    }

    @Test
    public void keySixRestoresTheSavedGame() throws Exception {
        World.level = 4;
        Engine.flags = 4;
        Progress.record();
        World.level = 0;
        Engine.flags = 0;
        // Key 6 restores level 4 and sets mode 2.
        assertEquals(0, key(6).status);
        assertEquals(4, World.level);
        assertEquals(2, World.mode);
        RecordStore.deleteRecordStore("game");
        // Without a game store the pass leaves level 0.
        assertEquals(0, key(6).status);
        assertEquals(0, World.level);
    }

    @Test
    public void keyEightEntersTheWorldInModeThree() throws Exception {
        World.level = 5;
        assertEquals(0, key(8).status);
        // Key 8 gives mode 3 and level 0, whatever the level was before.
        assertEquals(3, World.mode);
        assertEquals(0, World.level);
    }

    @Test
    public void keyZeroStopsSoundsAndDropsAnimationsThenPlaysTheMusic() throws Exception {
        Engine.playSound(1);
        Animator dropped = new Animator(new int[] {0, 40, 1, 0});
        assertEquals(0, key(0).status);
        // The pass dropped it from updates, so its 40 ms frame never advanced.
        assertEquals(0, dropped.frame);
        // Sound 1 is stopped (state 1) and sound 0 is playing (state 0).
        assertEquals(1, Engine.soundTable[11]);
        assertEquals(0, Engine.soundTable[0]);
    }

    @Test
    public void failingPassLeavesStatusMinusOneAndKeysGoOn() throws Exception {
        RecordStore.deleteRecordStore("game");
        RecordStore damaged = RecordStore.openRecordStore("game", true);
        // One byte is too short for readInts, so the restore pass fails.
        damaged.addRecord(new byte[1], 0, 1);
        damaged.closeRecordStore();
        PlaybackThread failed = key(6);
        assertEquals(-1, failed.status);
        // A failed pass reports status -1 and progress 0.
        assertEquals(0, failed.progress);
        HG.load(0, -2);
        PlaybackThread running = HG.loader;
        // Key 8 is ignored while this pass is alive, so the loader stays the same.
        Engine.canvas.keyPressed(Engine.KEY_NUM8);
        assertSame(running, HG.loader);
        running.join();
        // Keys work again once no pass is running.
        assertEquals(100, key(8).progress);
    }

    @Test
    public void animatorsFollowTheRunningClocks() throws Exception {
        pass(0, -2);
        int[] once = {0, 80, 1, 0};
        Animator loop = new Animator(once);
        Animator world = new Animator();
        world.setSequence(once);
        HG.delay(400);
        assertEquals(1, loop.frame);
        // After a mode 0 pass World.time is stopped, so the world animator stays on 0 while the
        // HG-clock one moves.
        assertEquals(0, world.frame);
        pass(3, 1);
        world = new Animator();
        world.setSequence(once);
        HG.delay(400);
        // A mode 3 pass sets phase 1, so the world animator moves.
        assertEquals(1, world.frame);
    }

    @Test
    public void timerIsOffWithoutItsPropertyAndPanelIsGrey() throws Exception {
        assertFalse(GameTimer.isEnabled());
        // Without the property the timer is off with limit 0, and a level played for 200 ms does
        // not quit.
        assertEquals(0, GameTimer.timeLimit);
        pass(3, 1);
        HG.delay(200);
        assertFalse(destroyed());
        Image image = Image.createImage(Engine.screenWidth, Engine.screenHeight);
        GameTimer.drawPanel(image.getGraphics());
        int[] pixels = new int[Engine.screenWidth * Engine.screenHeight];
        image.getRGB(pixels, 0, Engine.screenWidth, 0, 0, Engine.screenWidth, Engine.screenHeight);
        // Every pixel of the panel is grey, 0x808080 with alpha masked off.
        for (int i = 0; i < pixels.length; i++) assertEquals(0x808080, pixels[i] & 0xffffff);
    }
}
