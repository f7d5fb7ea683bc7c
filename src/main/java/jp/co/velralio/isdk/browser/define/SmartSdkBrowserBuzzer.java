/*
 * Plays short accept or reject tones at full volume on the system audio stream through one
 * ToneGenerator that all callers share and that is created on first use. The int overload maps a
 * page's buzzer value to the enum by ordinal and hands it to the synchronized enum overload.
 */
package jp.co.velralio.isdk.browser.define;

import android.media.AudioManager;
import android.media.ToneGenerator;

import jp.co.velralio.isdk.browser.Log;

/**
 * 
 * The panel's buzzer, played through the system's audio.
 *
 */
public class SmartSdkBrowserBuzzer {
	private static final String TAG = "Buzzer";
	private static final int DURATION_MS = 150;

	private static ToneGenerator toneGenerator = null;

	public enum BUZZER_TONE {
		ACCEPT_SOUND(ToneGenerator.TONE_PROP_BEEP),		//!< 0: an operation accepted
		REJECT_SOUND(ToneGenerator.TONE_PROP_NACK);		//!< 1: an operation rejected

		private final int tone;

		BUZZER_TONE(int tone) {
			this.tone = tone;
		}
	}

	/**
	 * Synchronized so two first calls can't both create a generator; if creation throws, nothing
	 * plays and the next call tries again.
	 */
	public static synchronized void play(BUZZER_TONE buzzerTone) {
		if (toneGenerator == null) {
			try {
				toneGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM, ToneGenerator.MAX_VOLUME);
			} catch (RuntimeException e) {
				Log.w(TAG, "no audio for the buzzer: " + e);
				return;
			}
		}
		toneGenerator.startTone(buzzerTone.tone, DURATION_MS);
	}

	/**
	 * Plays the tone of ricoh.dapi.buzzer's value (the BUZZER_TONE's ordinal).
	 */
	public static void play(int type) {
		BUZZER_TONE[] tones = BUZZER_TONE.values();
		// With two enum values, 1 selects REJECT_SOUND, while -1 or 2 only logs and plays nothing.
		if (type < 0 || type >= tones.length) {
			Log.w(TAG, "unknown buzzer type: " + type);
			return;
		}
		play(tones[type]);
	}
}
