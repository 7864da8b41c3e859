/*
 * Keeps one shared static MIDI player at a time. play releases any earlier player, loads the named
 * resource, prefetches it and sets its loop count, but does not start it; resume must follow to
 * begin sound. Both play and resume apply GameCanvas.musicVolume. release stops, frees and closes
 * the player and clears it, so later calls become no-ops until the next play.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MidiPlayer {
	private static Player player = null;
	private static VolumeControl volumeControl;

	public static void play(String filename, int loopCount) {
		// Releasing first keeps a second player from holding the audio device alongside the old
		// one.
		release();

		try {
			player = Manager.createPlayer(Thread.currentThread().getClass().getResourceAsStream(filename), "audio/midi");
			player.prefetch();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (MediaException e) {
			e.printStackTrace();
			// Frees a player whose prefetch failed and nulls the field, so the loop and volume
			// steps below skip it.
			release();
		}

		// A loop count of 0 or below loops forever.
		int loops = loopCount;
		if (player != null) {
			if (loops <= 0) {
				player.setLoopCount(-1);
			} else {
				player.setLoopCount(loops);
			}
		}

		// Does nothing if loading failed and the player is null.
		setVolume(GameCanvas.musicVolume);
	}

	public static void resume() {
		if (player != null) {
			try {
				setVolume(GameCanvas.musicVolume);
				player.start();
			} catch (MediaException e) {
			}
		}
	}

	public static void setVolume(int volume) {
		if (player != null) {
			// Looks the control up on each call.
			volumeControl = (VolumeControl) player.getControl("VolumeControl");
			volumeControl.setLevel(volume);
		}
	}

	public static void release() {
		if (player != null) {
			stop();
			player.deallocate();
			try {
				player.realize();
			} catch (MediaException e) {
				e.printStackTrace();
			}
			player.close();
			player = null;
		}
	}

	public static void stop() {
		if (player != null) {
			try {
				// stop is only called while playing.
				if (player.getState() >= Player.STARTED) {
					player.stop();
				}
			} catch (MediaException e) {
			}
		}
	}
}
