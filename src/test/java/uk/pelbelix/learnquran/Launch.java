/*
 * Finds the app's launcher activity through the package manager and builds it with the launch
 * intent itself, as the launcher would. JobsTest opens the app through open, and the start test
 * prints which screen comes up.
 */
package uk.pelbelix.learnquran;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start: Robolectric stands in for the phone and opens the app as its launcher would. Run only
 * by the README's start command, not by the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	/** Starts the activity of the package's launch intent. */
	static Activity open() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("uk.pelbelix.learnquran");
		// asSubclass throws ClassCastException if the launch component is not an Activity.
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void start() throws Exception {
		// Launch does not extend Host, so it sets its own sound length, 500 ms, before opening the
		// screen.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		System.out.println("learnquran: " + open().getClass().getSimpleName() + " shows");
	}
}
