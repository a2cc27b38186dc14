/*
 * Plays one clip at a time through a single Player held by an eagerly built singleton. setSound
 * stores a clip and rebuilds the Player from its bytes, play prefetches and starts it and records
 * the channel and loop count, and resumeTrack replays that record. setVolume clamps levels to
 * 0..100; it stops the Player at 0 and resumes the last track when raised with no Player present.
 * Media errors are swallowed, and play reports them only through its return value.
 */
package main;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import unnamed.MidiClip;

public final class SoundPlayer {

    private static SoundPlayer instance = new SoundPlayer();
    /**
     * Static so that the static isPlaying can read it; these arrays have length 1, so only channel
     * 0 can be indexed.
     */
    private static Player[] players;
    private int[] volumes;
    private MidiClip[] sounds;
    /**
     * Channel and loop count from the last play call, replayed by resumeTrack.
     */
    private int currentChannel;
    private int currentLoops;

    private SoundPlayer() {
        SoundPlayer.players = new Player[1];
        this.sounds = new MidiClip[1];
        for (int i = 0; i <= 0; i++) {
            SoundPlayer.players[i] = null;
            this.sounds[i] = null;
        }
        this.volumes = new int[1];
        for (int i = 0; i <= 0; i++) {
            // Raising channel 0 from 0 to 100 finds no Player and calls resumeTrack: setSound
            // returns at the null clip, and play's prefetch fails inside its catch, leaving
            // currentChannel 0 and currentLoops -1.
            this.setVolume(i, 100);
        }
    }

    public static SoundPlayer getInstance() {
        return instance;
    }

    public final void resumeTrack() {
        // Rebuilds from the stored clip first, since stopping closes the Player and nulls it.
        this.setSound(this.currentChannel, this.sounds[this.currentChannel]);
        this.play(this.currentChannel, this.currentLoops);
    }

    public final void stopAll() {
        this.stopChannel();
    }

    public final void setSound(int channel, MidiClip clip) {
        if (clip == null) {
            return;
        }
        if (channel < 0 || channel > 1) {
            return;
        }
        if (clip.getName().trim().equalsIgnoreCase("")) {
            return;
        }
        this.sounds[channel] = clip;
        // At volume 0 the clip is kept but no Player is built; a later nonzero setVolume builds
        // one through resumeTrack.
        if (this.volumes[channel] == 0) {
            return;
        }
        if (SoundPlayer.isPlaying(channel)) {
            try {
                SoundPlayer.players[channel].stop();
                SoundPlayer.players[channel].close();
                SoundPlayer.players[channel] = null;
            } catch (MediaException mediaException) {
            }
        }
        // Closes a Player that exists but isn't started, so it isn't left open when the new one
        // replaces it.
        if (SoundPlayer.players[channel] != null) {
            SoundPlayer.players[channel].close();
        }
        try {
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(clip.getData());
            DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
            SoundPlayer.players[channel] = Manager.createPlayer(dataInputStream, clip.getContentType());
        } catch (Exception exception) {
        }
        try {
            SoundPlayer.players[channel].realize();
        } catch (Exception exception) {
        }
    }

    public final boolean play(int channel, int loops) {
        VolumeControl volumeControl;
        if (this.volumes[channel] == 0) {
            if (SoundPlayer.isPlaying(channel)) {
                try {
                    SoundPlayer.players[channel].stop();
                    SoundPlayer.players[channel].close();
                    SoundPlayer.players[channel] = null;
                } catch (MediaException mediaException) {
                }
            }
            // Muted playback counts as success.
            return true;
        }
        // -1 is the MIDP loop count for repeating indefinitely.
        if (loops <= 0) {
            loops = -1;
        }
        boolean success = true;
        // setLoopCount is rejected on a started Player, so a playing channel is rebuilt first,
        // which also restarts the clip from the beginning.
        if (SoundPlayer.isPlaying(channel)) {
            this.setSound(channel, this.sounds[channel]);
        }
        try {
            SoundPlayer.players[channel].prefetch();
            SoundPlayer.players[channel].setLoopCount(loops);
            SoundPlayer.players[channel].start();
            volumeControl = (VolumeControl) ((Controllable) SoundPlayer.players[channel]).getControl("VolumeControl");
            volumeControl.setLevel(this.volumes[channel]);
        } catch (Exception exception) {
            success = false;
        }
        this.currentChannel = channel;
        this.currentLoops = loops;
        return success;
    }

    public final void stopPlayer(int channel) {
        if (SoundPlayer.isPlaying(channel)) {
            try {
                SoundPlayer.players[channel].stop();
                SoundPlayer.players[channel].close();
                SoundPlayer.players[channel] = null;
            } catch (MediaException mediaException) {
            }
        }
    }

    public final void stopChannel() {
        for (int i = 0; i <= 0; i++) {
            this.stopPlayer(i);
        }
    }

    // 400 is Player.STARTED.
    public static boolean isPlaying(int channel) {
        if (SoundPlayer.players[channel] == null) {
            return false;
        }
        if (SoundPlayer.players[channel].getState() == 400) {
            return true;
        }
        return false;
    }

    public final void setVolume(int channel, int volume) {
        if (volume < 0) {
            volume = 0;
        }
        if (volume > 100) {
            volume = 100;
        }
        // Setting the same level returns here, so it never resumes a track.
        if (volume == this.volumes[channel]) {
            return;
        }
        this.volumes[channel] = volume;
        if (volume == 0) {
            this.stopPlayer(channel);
            return;
        }
        if (SoundPlayer.players[channel] != null) {
            VolumeControl volumeControl;
            try {
                volumeControl = (VolumeControl) ((Controllable) SoundPlayer.players[channel]).getControl("VolumeControl");
                volumeControl.setLevel(volume);
            } catch (Exception exception) {
            }
        } else {
            // For example, muting with 0 nulls the Player, so a later setVolume(0, 60) replays the
            // last track with its loop count.
            this.resumeTrack();
        }
    }
}
