/*
 * Drives the app through Robolectric the way a player would: open the launcher screen, use its
 * start and help buttons, and play each of the five levels to the end. play_level checks that
 * pieces get their mapped sizes and that a wrong drop is turned back with a sound. It checks that
 * each right drop shows the placed image with praise, or the completion sound for the last piece.
 * Finally, the dialog after that sound must lead to the next level or, after level 5, end the
 * game.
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
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.HashSet;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** One test for each job in JOBS.md, as a player runs it. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest extends Host {

	@Test
	public void start_screen_opens_with_bismillah() throws Exception {
		Activity main = Launch.open();
		assertTrue(main instanceof MainActivity);
		assertEquals(View.INVISIBLE, main.findViewById(R.id.tutorialImage).getVisibility());
		// Still in STARTED because nothing has idled the looper past the sound's 100 ms.
		assertTrue(playing(R.raw.bismillah));
	}

	@Test
	public void start_button_opens_level_1_with_click() throws Exception {
		Activity main = Launch.open();
		main.findViewById(R.id.startButton).performClick();
		// The intent is only recorded, and Image1 is not opened here.
		assertEquals(Image1.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(playing(R.raw.click));
	}

	@Test
	public void help_shows_and_hides_the_tutorial() throws Exception {
		Activity main = Launch.open();
		View tutorial = main.findViewById(R.id.tutorialImage);
		main.findViewById(R.id.helpButton).performClick();
		assertEquals(View.VISIBLE, tutorial.getVisibility());
		tutorial.performClick();
		assertEquals(View.INVISIBLE, tutorial.getVisibility());
	}

	static int shown_image(ImageView view) {
		// Works only when the drawable is a BitmapDrawable. getCreatedFromResId gives the resource
		// the bitmap was decoded from, so images are compared by resource.
		return shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromResId();
	}

	/** Plays a level through: one wrong drop, then each piece onto its own target. */
	void play_level(Class<? extends Activity> screen, int complete_sound, Class<?> next) throws Exception {
		Activity level = start(screen);
		Map<String, Integer> widths = level_map(level, "map_widths");
		Map<String, Integer> targets = level_map(level, "map_t");
		LinearLayout pieces = level.findViewById(R.id.pieces);
		float density = level.getResources().getDisplayMetrics().density;
		HashSet<Object> keys = new HashSet<Object>();
		for (int i = 0; i < pieces.getChildCount(); i++) {
			View piece = pieces.getChildAt(i);
			keys.add(piece.getTag());
			// map_widths holds dp. The pixel width is that value times density, cut to an int; for
			// example, 120 dp at density 1.5 gives 180 px.
			assertEquals((int) (widths.get(piece.getTag()) * density), piece.getWidth());
			assertEquals((int) (100 * density), piece.getHeight());
		}
		// The tray holds every mapped piece and no other tags.
		assertEquals(widths.keySet(), keys);

		View first = pieces.getChildAt(0);
		// The wrong target is the second piece's, so every level needs at least two pieces.
		View other_target = level.findViewById(targets.get(pieces.getChildAt(1).getTag()));
		assertTrue(touch(first));
		// Touching hides the piece while it is dragged. The wrong drop must show it again and
		// leave that target empty.
		assertEquals(View.INVISIBLE, first.getVisibility());
		drop(first, other_target);
		assertTrue(playing(R.raw.wrong1));
		assertEquals(View.VISIBLE, first.getVisibility());
		assertNull(((ImageView) other_target).getDrawable());

		for (int i = 0; i < pieces.getChildCount(); i++) {
			View piece = pieces.getChildAt(i);
			ImageView target = place(level, piece);
			assertEquals(View.INVISIBLE, piece.getVisibility());
			// The target is as wide as its piece, and shows the placed image of that piece's part.
			assertEquals(piece.getWidth(), target.getWidth());
			String piece_name = level.getResources().getResourceEntryName(shown_image((ImageView) piece));
			String placed_name = level.getResources().getResourceEntryName(shown_image(target));
			int part = piece_name.lastIndexOf('_');
			// For example, a piece image bism_2 makes the pattern bismh?over_2, which matches
			// bismover_2 or bismhover_2.
			assertTrue(placed_name, placed_name.matches(piece_name.substring(0, part) + "h?over" + piece_name.substring(part)));
			boolean last = i == pieces.getChildCount() - 1;
			// A piece that isn't last plays one of the two praise sounds and not the completion
			// sound; the last plays only the completion sound.
			assertEquals(!last, playing(R.raw.subhanallah) || playing(R.raw.mashaallah));
			assertEquals(last, playing(complete_sound));
			// After clearing, the next placement's checks see only the sounds that placement
			// started.
			players.clear();
		}
		// The dialog waits for the completion sound to end, which idling one second brings about.
		assertNull(ShadowDialog.getLatestDialog());
		idle_past_sounds();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ImageButton next_button = dialog.findViewById(R.id.nextButton);
		if (next == null) {
			// The last level's button must show cloud2.
			assertEquals(R.drawable.cloud2, shown_image(next_button));
		}
		next_button.performClick();
		// Runs what the click posted, such as the dialog's dismissal, before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertTrue(level.isFinishing());
		Intent started = shadowOf(level).getNextStartedActivity();
		if (next == null) {
			// After level 5 the screen finishes without starting another one.
			assertNull(started);
		} else {
			assertNotNull(started);
			assertEquals(next.getName(), started.getComponent().getClassName());
		}
	}

	@Test
	public void level_1_bismillah() throws Exception {
		play_level(Image1.class, R.raw.bismillahcomplete, Image2.class);
	}

	@Test
	public void level_2_golhoallah() throws Exception {
		play_level(Image2.class, R.raw.qolhoallah, Image3.class);
	}

	@Test
	public void level_3_allahsamad() throws Exception {
		play_level(Image3.class, R.raw.allahsamad, Image4.class);
	}

	@Test
	public void level_4_lamyaled() throws Exception {
		play_level(Image4.class, R.raw.lamyaled, Image5.class);
	}

	@Test
	public void level_5_walamyakon_ends_the_game() throws Exception {
		play_level(Image5.class, R.raw.walamyakon, null);
	}
}
