package shared.player.vod.device;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.WindowManager;

import app.base.AppContext;

/**
 * The device's media volume and the screen brightness the player gestures change: brightness is
 * 0..255, the system setting until a window sets its own.
 */
public final class DeviceSettings {

    public static final DeviceSettings INSTANCE = new DeviceSettings();

    private static final int DEFAULT_BRIGHTNESS = 128;

    private DeviceSettings() {
    }

    public AudioManager getAudioManager() {
        return (AudioManager) AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /** The system screen brightness, 0..255. */
    public int getBrightness() {
        return Settings.System.getInt(AppContext.getContext().getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, DEFAULT_BRIGHTNESS);
    }

    /** The activity window's brightness, 0..255; the system one while the window sets none. */
    public int getWindowBrightness(Activity activity) {
        float value = activity.getWindow().getAttributes().screenBrightness;
        if (value < 0) {
            return getBrightness();
        }
        return Math.round(value * 255);
    }

    /** Sets the activity window's brightness (0..255, clamped); the system setting is left alone. */
    public void setWindowBrightness(Activity activity, int brightness) {
        int value = Math.max(0, Math.min(255, brightness));
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = value / 255f;
        activity.getWindow().setAttributes(params);
    }

    /** Sets the media volume (clamped to 0..max), without the system's volume panel. */
    public void setVolume(int volume) {
        AudioManager audioManager = getAudioManager();
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(max, volume)), 0);
    }
}
