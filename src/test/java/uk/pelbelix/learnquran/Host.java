/*
 * Base for the Robolectric tests. Before each test it fixes how long every sound lasts and records
 * each MediaPlayer the app creates, so a test can ask whether a sound resource is still playing.
 * The static helpers open a screen, move time past every sound, read a level's public maps by
 * reflection, and simulate a player's touch and drop. place puts these together: it finds a
 * piece's own target in map_t by the piece's tag, touches the piece, then drops it there.
 */
package uk.pelbelix.learnquran;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * What the tests share: every sound lasts 100 ms under Robolectric's MediaPlayer, and each player
 * that the app creates is kept so that a test can ask which sounds it started.
 */
abstract class Host {

	final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	@Before
	public void sounds() {
		// The second MediaInfo value is the preparation delay, set to zero, so idle_past_sounds'
		// one second of idling is enough for every sound to finish.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	boolean playing(int sound) {
		for (ShadowMediaPlayer player : players) {
			// Only a player still in STARTED counts; a finished or released one does not, so check
			// before idling past the sound.
			if (player.getSourceResId() == sound && player.getState() == ShadowMediaPlayer.State.STARTED) {
				return true;
			}
		}
		return false;
	}

	static <T extends Activity> T start(Class<T> screen) {
		// setup() drives the screen through create, start and resume before it is returned, so
		// tests get a running screen.
		return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	static void idle_past_sounds() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@SuppressWarnings("unchecked")
	static Map<String, Integer> level_map(Activity level, String name) throws Exception {
		// getField finds only public fields, so a level's maps must be public; a missing name
		// throws NoSuchFieldException.
		return (Map<String, Integer>) level.getClass().getField(name).get(level);
	}

	static boolean touch(View piece) {
		// A single ACTION_DOWN at (1, 1). The result is whether the piece handled the touch, which
		// tests use to tell a draggable piece from a placed one.
		return piece.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	/** Drags a piece onto its own target, as a player does, and gives that target. */
	static ImageView place(Activity level, View piece) throws Exception {
		ImageView target = level.findViewById(level_map(level, "map_t").get(piece.getTag()));
		assertTrue(touch(piece));
		drop(piece, target);
		return target;
	}

	static void drop(View piece, View target) {
		// The piece is the local state of both events, as it would be in a drag started from it.
		// ACTION_DRAG_ENDED follows the drop, as it does on a device, to close the drag.
		target.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setLocalState(piece).build());
		target.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_ENDED).setLocalState(piece).build());
	}
}
