/*
 * Keeps one media Player per sound, each described by an 11-int record in Engine.soundTable that
 * holds its state, flags, format and volume setting. The constructor must run first because it
 * shares the table and sizes the player array that the static methods use. loadPlayer creates,
 * realizes and prefetches a player and registers this object as its listener. startPlayer applies
 * volume and starts playback (state 0), stopPlayer marks the sound stopped (state 1) and may
 * release the player, and pauseAll and resumeAll move sounds between states 0 and 3 through
 * Engine. playerUpdate reports end of media back to Engine.soundFinished.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayers implements PlayerListener {
    // 11 ints per sound: [0] state, [1] flags, [2] format, [7] volume setting index
    private static int[] playerData = null;
    /**
     * Indexed by sound id; an entry stays null until loadPlayer creates it and becomes null again
     * when stopPlayer releases it.
     */
    private static Player[] players = null;

    public SoundPlayers() {
        playerData = Engine.soundTable;
        // One slot per 11-int record; for example, a 44-int table gives 4 players.
        players = new Player[SoundPlayers.playerData.length / 11];
    }

    public final void loadPlayer(int soundId) {
        try {
            // Start of this sound's record; sound 3 uses ints 33 to 43.
            int dataOffset = soundId * 11;
            int flags = SoundPlayers.playerData[dataOffset + 1];
            Player player = players[soundId];
            // Flags of -1 mark a sound that is never loaded, and an existing player is reused
            // rather than rebuilt.
            if (player == null && flags != -1) {
                String mimeType = null;
                // Maps the format code to a content type; any other code passes null to
                // createPlayer.
                switch (SoundPlayers.playerData[dataOffset + 2]) {
                case 1:
                    mimeType = "audio/midi";
                    break;
                case 2:
                    mimeType = "audio/amr";
                    break;
                case 4:
                    mimeType = "audio/mmf";
                    break;
                case 6:
                    mimeType = "audio/x-wav";
                    break;
                case 7:
                    mimeType = "audio/mpeg";
                    break;
                default:
                    break;
                }
                players[soundId] = Manager.createPlayer(Engine.openSound(soundId), mimeType);
                player = players[soundId];
                if (player != null) {
                    // Realize and prefetch failures are caught separately, so the listener is
                    // still added.
                    try {
                        player.realize();
                    } catch (Throwable t) {}
                    try {
                        player.prefetch();
                    } catch (Throwable t) {}
                    player.addPlayerListener(this);
                }
            }
        } catch (Throwable t) {
            // On failure the slot may remain null, and startPlayer then does nothing for this
            // sound.
            t.printStackTrace();
        }
    }

    public static void startPlayer(int soundId) {
        try {
            Player player = players[soundId];
            int playerState = 0;
            if (player != null) {
                playerState = player.getState();
            }
            if (player == null) return;

            // A closed player is not prefetched, so its start throws and is caught below.
            if (playerState != Player.PREFETCHED && playerState != Player.CLOSED) {
                player.prefetch();
            }
            int dataOffset = soundId * 11;
            // A volume index of -1 leaves the player's volume untouched.
            if (SoundPlayers.playerData[dataOffset + 7] != -1) {
                int volume;
                // When flag bits 0x10 and 0x20 are both set, the louder of settings 4 and 5 is
                // used; for example, 40 and 70 give 70.
                if ((SoundPlayers.playerData[dataOffset + 1] & 0x30) == 0x30) {
                    volume = Math.max(HG.getSetting(4), HG.getSetting(5));
                } else {
                    volume = HG.getSetting(SoundPlayers.playerData[dataOffset + 7]);
                }
                ((VolumeControl) player.getControl("VolumeControl")).setLevel(volume);
            }
            player.start();
            // State 0 marks the sound as playing; pauseAll and the music lookups below search for
            // this value.
            SoundPlayers.playerData[soundId * 11] = 0;
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public final void stopPlayer(int soundId) {
        try {
            int dataOffset = soundId * 11;
            Player player = players[soundId];
            // Marked stopped before the null check, so even an unloaded sound stops counting as
            // playing.
            SoundPlayers.playerData[dataOffset] = 1;
            if (player == null || player.getState() == Player.CLOSED) return;
            if (player.getState() == Player.STARTED) {
                try {
                    player.stop();
                } catch (Throwable t) {}
            }
            // Flag bit 2 keeps the stopped player loaded for reuse; otherwise it is released so
            // that loadPlayer builds a new one.
            if ((SoundPlayers.playerData[dataOffset + 1] & 2) != 0) return;
            try {
                player.removePlayerListener(this);
                if (player.getState() == Player.PREFETCHED) {
                    // Deallocate drops a prefetched player to REALIZED, which lets the check below
                    // close it.
                    player.deallocate();
                }
                if (player.getState() == Player.REALIZED || player.getState() == Player.UNREALIZED) {
                    player.close();
                }
                players[soundId] = null;
            } catch (Throwable t) {}
        } catch (Throwable t) {}
    }

    public static void pauseAll() {
        for (int i = 0; i < Engine.soundCount; i++) {
            // Only sounds in state 0 are paused, and they are marked 3 so that resumeAll restarts
            // just those.
            if (SoundPlayers.playerData[i * 11] == 0) {
                Engine.pauseSound(i);
                SoundPlayers.playerData[i * 11] = 3;
            }
        }
    }

    public static void resumeAll() {
        for (int i = 0; i < Engine.soundCount; i++) {
            if (SoundPlayers.playerData[i * 11] == 3) {
                Engine.playSound(i);
            }
        }
    }

    public final void playerUpdate(Player player, String event, Object data) {
        try {
            int foundIndex = -1;
            // Finds the sound by player identity; events from a player not in the table are
            // ignored.
            for (int i = 0; i < Engine.soundCount; i++) {
                if (players[i] == player) {
                    foundIndex = i;
                    break;
                }
            }
            if (foundIndex == -1) return;
            if (event.equals(PlayerListener.END_OF_MEDIA)) {
                Engine.soundFinished(foundIndex);
            }
        } catch (Throwable t) {}
    }

    public static void playFromChannel(int channel, int soundId) {
        int matchedPlayer = -1;
        // On channel 4, if a sound with music flag 0x10 is already playing, only its volume is
        // reapplied and soundId is not started.
        if (channel == 4) {
            for (int i = 0; i < players.length; i++) {
                if (SoundPlayers.playerData[i * 11] == 0
                    && (SoundPlayers.playerData[i * 11 + 1] & 0x10) != 0) {
                    matchedPlayer = i;
                    break;
                }
            }
            if (matchedPlayer != -1) {
                int dataOffset = matchedPlayer * 11;
                if (SoundPlayers.playerData[dataOffset + 7] != -1) {
                    ((VolumeControl) players[matchedPlayer].getControl("VolumeControl"))
                        .setLevel(HG.getSetting(SoundPlayers.playerData[dataOffset + 7]));
                }
            } else {
                Engine.playSound(soundId);
            }
        } else {
            Engine.playSound(soundId);
        }
    }

    public static void restoreMusicVolume() {
        // If setting 4 is 0 or below, nothing is changed or restarted.
        if (HG.getSetting(4) <= 0) return;
        int matchedPlayer = -1;
        for (int i = 0; i < players.length; i++) {
            if (SoundPlayers.playerData[i * 11] == 0
                && (SoundPlayers.playerData[i * 11 + 1] & 0x10) != 0) {
                matchedPlayer = i;
                break;
            }
        }
        if (matchedPlayer != -1) {
            int dataOffset = matchedPlayer * 11;
            if (SoundPlayers.playerData[dataOffset + 7] != -1) {
                ((VolumeControl) players[matchedPlayer].getControl("VolumeControl"))
                    .setLevel(HG.getSetting(SoundPlayers.playerData[dataOffset + 7]));
            }
        }
        // Always restarts Engine's current music once volume has been handled.
        Engine.playMusic(Engine.currentMusic());
    }
}
