/*
 * Checks the level rules that a straight play-through doesn't reach. A placed piece can't be
 * picked up again, and a completion sound that fails leaves the level open with no dialog.
 * Cancelling the completion dialog moves on just like its button does. Leaving a level before its
 * completion sound ends opens no dialog. place_all is the shared setup: it opens a level and drops
 * every piece on its own target, which starts the completion sound.
 */
package uk.pelbelix.learnquran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The rules that the levels rest on, beyond a plain play-through. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends Host {

	static <T extends Activity> T place_all(Class<T> screen) throws Exception {
		T level = start(screen);
		LinearLayout pieces = level.findViewById(R.id.pieces);
		for (int i = 0; i < pieces.getChildCount(); i++) {
			// place asserts each touch was taken, so a piece that can't be dragged fails the setup
			// here.
			place(level, pieces.getChildAt(i));
		}
		return level;
	}

	@Test
	public void a_placed_piece_stays_hidden_and_cannot_be_dragged_again() throws Exception {
		Image1 level = start(Image1.class);
		View piece = ((LinearLayout) level.findViewById(R.id.pieces)).getChildAt(0);
		place(level, piece);
		// false means the placed piece no longer takes touches, so no new drag can start from it.
		assertFalse(touch(piece));
		assertEquals(View.INVISIBLE, piece.getVisibility());
	}

	@Test
	public void a_completion_sound_that_fails_leaves_no_dialog_and_no_crash() throws Exception {
		// Registers a failure for the allahsamad resource, addressed by its android.resource URI,
		// so the player made for Image3's completion sound throws this IOException instead of
		// playing.
		ShadowMediaPlayer.addException(DataSource.toDataSource("android.resource://uk.pelbelix.learnquran/" + R.raw.allahsamad),
				new IOException("no sound"));
		Image3 level = place_all(Image3.class);
		idle_past_sounds();
		assertNull(ShadowDialog.getLatestDialog());
		// With the sound failed, nothing finishes the level either.
		assertFalse(level.isFinishing());
	}

	@Test
	public void cancelling_the_dialog_also_leads_to_the_next_level() throws Exception {
		Image3 level = place_all(Image3.class);
		idle_past_sounds();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// cancel takes the dialog's cancel path rather than the button's, and the level must still
		// finish and start the next screen.
		dialog.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(level.isFinishing());
		assertNotNull(shadowOf(level).getNextStartedActivity());
	}

	@Test
	public void leaving_a_level_during_its_completion_sound_opens_no_dialog() throws Exception {
		for (Class<? extends Activity> screen : List.of(Image1.class, Image2.class, Image3.class, Image4.class, Image5.class)) {
			// Back is pressed right after the last drop, while the looper is still paused, so the
			// completion sound has not ended yet.
			place_all(screen).onBackPressed();
			idle_past_sounds();
			// The screen's name in the message tells which level opened a dialog.
			assertNull(screen.getSimpleName(), ShadowDialog.getLatestDialog());
		}
	}
}
