/*
 * Drives the SoundPlayers of the started MIDlet through Engine's sound calls and checks each row's
 * state word and the players held in a private array. recorder swaps a real player for a proxy
 * that counts starts and records the last volume level, so volume calls can be seen without audio.
 * Sound 0 takes the music volume, sound 1 is a clip with the effects volume, and sounds 3 and 4
 * get no player on this host.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class SoundTest extends Started {
    /**
     * Last level given to setLevel, or -1 when there has been none.
     */
    private static int level;
    private static int starts;

    @BeforeClass
    public static void begin() throws Exception {
        start();
    }

    /** This host closes a MIDI player at the end of its clip and keeps it in its slot: drop it. */
    @Before
    public void dropTheClip() throws Exception {
        // Emptying the slot before the stop makes the next play build a new player.
        players()[1] = null;
        Engine.pauseSound(1);
    }

    /** Puts a player into the slot of sound id that records its volume and starts. */
    private static Player recorder(int id) throws Exception {
        level = -1;
        starts = 0;
        Player player = (Player) Proxy.newProxyInstance(Player.class.getClassLoader(),
            new Class[] {Player.class, VolumeControl.class}, (self, method, args) -> {
                switch (method.getName()) {
                case "setLevel": return level = (Integer) args[0];
                case "start": starts++; return null;
                case "getState": return Player.PREFETCHED;
                case "getControl": return self;
                default: return null;
                }
            });
        // The real player is stopped before its slot is overwritten.
        Engine.pauseSound(id);
        players()[id] = player;
        return player;
    }

    @Test
    public void playersAreMadeForTheFormatsThisHostPlays() throws Exception {
        // Mask -1 with preload true asks for every sound.
        Engine.loadAssets(-1, true);
        Player[] players = players();
        assertNotNull(players[0]);
        assertNotNull(players[1]);
        assertNotNull(players[2]);
        assertNull(players[3]);
        assertNull(players[4]);
    }

    @Test
    public void soundsStartAtTheirSettingsVolume() throws Exception {
        HG.setSetting(4, 30);
        HG.setSetting(5, 60);
        // Pairs of sound id and expected level: sound 0 takes setting 4, sound 1 takes setting 5,
        // and sound 2 gets no setLevel call, so level stays -1.
        int[][] expected = {{0, 30}, {1, 60}, {2, -1}};
        for (int i = 0; i < expected.length; i++) {
            int id = expected[i][0];
            recorder(id);
            Engine.playSound(id);
            assertEquals(expected[i][1], level);
            assertEquals(1, starts);
            // A play leaves state 0.
            assertEquals(0, Engine.soundTable[id * 11]);
            players()[id] = null;
            Engine.pauseSound(id);
        }
    }

    @Test
    public void stopKeepsOnlyFlagTwoPlayers() throws Exception {
        Engine.playSound(0);
        Engine.playSound(1);
        Player music = players()[0];
        Player clip = players()[1];
        Engine.pauseSound(0);
        Engine.pauseSound(1);
        assertEquals(1, Engine.soundTable[0]);
        assertEquals(1, Engine.soundTable[11]);
        // Sound 0 keeps its player after a stop; sound 1's player is dropped, and the next play
        // makes a new one.
        assertSame(music, players()[0]);
        assertNull(players()[1]);
        Engine.playSound(1);
        assertNotNull(players()[1]);
        assertNotSame(clip, players()[1]);
    }

    @Test
    public void pauseAndResumeOfTheMIDlet() throws Exception {
        Engine.playSound(0);
        HG.midlet.pauseApp();
        // Pausing the MIDlet puts the playing sound in state 3 and leaves the stopped one at 1;
        // resuming returns it to 0 and restarts it.
        assertEquals(3, Engine.soundTable[0]);
        assertEquals(1, Engine.soundTable[11]);
        assertEquals(Player.PREFETCHED, players()[0].getState());
        HG.midlet.startApp();
        assertEquals(0, Engine.soundTable[0]);
        assertEquals(1, Engine.soundTable[11]);
        assertEquals(Player.STARTED, players()[0].getState());
    }

    @Test
    public void theEndOfAClipStopsIt() throws Exception {
        Engine.playSound(1);
        assertEquals(0, Engine.soundTable[11]);
        // Polls for up to ten seconds for the clip's end to set state 1.
        for (int i = 0; i < 100 && Engine.soundTable[11] == 0; i++) HG.delay(100);
        assertEquals(1, Engine.soundTable[11]);
    }

    @Test
    public void channelFourRefreshesThePlayingMusicAndRestoreNeedsItsVolume() throws Exception {
        recorder(0);
        HG.setSetting(4, 45);
        Engine.playSound(0);
        HG.setSetting(4, 70);
        SoundPlayers.playFromChannel(4, 1);
        // Channel 4 applies the new music volume, 70, to the playing player without starting it
        // again, and sound 1 is not started.
        assertEquals(70, level);
        assertEquals(1, starts);
        assertEquals(1, Engine.soundTable[11]);
        Engine.pauseSound(0);
        HG.setSetting(4, 0);
        SoundPlayers.restoreMusicVolume();
        // With a music volume of 0, restoreMusicVolume does not restart the paused sound.
        assertEquals(1, starts);
        assertEquals(1, Engine.soundTable[0]);
        players()[0] = null;
    }
}
