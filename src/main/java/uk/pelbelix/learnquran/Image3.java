/*
 * Runs the third puzzle level, which has only two pieces, keys "c" and "d". onCreate fills the
 * five maps, and rearrange_images builds the pieces in random order and tags each one and its
 * target slot with its key. A drop with matching tags calls change_image, which fills the slot
 * with its finished image and counts the piece. After the second match the completion sound plays,
 * and its end opens a dialog whose dismissal finishes this level and starts Image4.
 */
package uk.pelbelix.learnquran;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public class Image3 extends Activity {

	/**
	 * Two correct drops end this level, matching the two keys put into each map.
	 */
	public final static int total_piece_count = 2;

	public Map<String, Integer> map_drawable = new TreeMap<String, Integer>();
	/**
	 * Piece images for keys "c" and "d"; map_drawable gives the image a slot shows once filled.
	 */
	public Map<String, Integer> map_p_drawable = new TreeMap<String, Integer>();
	/**
	 * Ids of the target slots in the layout; map gives the ids set on the pieces created in code.
	 */
	public Map<String, Integer> map_t = new TreeMap<String, Integer>();
	public Map<String, Integer> map = new TreeMap<String, Integer>();
	public Map<String, Integer> map_widths = new TreeMap<String, Integer>();
	/**
	 * Correct drops so far; the level completes when this reaches 2.
	 */
	public int piece_count = 0;
	public soundFunction sf = new soundFunction(Image3.this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image3);

		// All five maps must share the keys "c" and "d". Each lookup is unboxed to int, so a
		// missing key throws NullPointerException.
		map.put("c", R.id.img1c);
		map.put("d", R.id.img1d);

		map_p_drawable.put("c", R.drawable.allahsamad_02);
		map_p_drawable.put("d", R.drawable.allahsamad_01);

		map_widths.put("c", 83);
		map_widths.put("d", 159);

		map_t.put("c", R.id.img1c_t);
		map_t.put("d", R.id.img1d_t);
		map_drawable.put("c", R.drawable.allahsamadhover_02);
		map_drawable.put("d", R.drawable.allahsamadhover_01);
		rearrange_images();
	}

	// Pieces are put together randomly and add to screen
	// and are randomly arranged.
	// This contains on touch and on drag listiners.
	// This get called with the method ->"rearrange_images()"<-
	// in the "onCreate()" method

	public void rearrange_images() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.pieces);
		// Pieces are 100 dp tall; at density 2.0 that is 200 px.
		float piece_height = (100 * this.getApplicationContext()
				.getResources().getDisplayMetrics().density);
		List<String> keys = new ArrayList<String>(map.keySet());
		// With two keys the shuffle yields one of two orders; matching still goes by tag.
		Collections.shuffle(keys);
		for (String key : keys) {
			Log.d("MAP" + key, map.get(key).toString());
			// Width in px is dp times density, truncated below; key "c" at density 1.5 gives 83 ×
			// 1.5 = 124.5, so 124 px.
			float img_width = (map_widths.get(key) * this
					.getApplicationContext().getResources()
					.getDisplayMetrics().density);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					(int) img_width, (int) piece_height);
			ImageView iv = new ImageView(this);
			iv.setImageResource(map_p_drawable.get(key));
			iv.setId(map.get(key));
			ll.addView(iv, layoutParams);
			// This tag is the key the drop handler compares and passes to change_image.
			iv.setTag(key);
			iv.setOnTouchListener(new MyTouchListener());
			ImageView img_t = (ImageView) findViewById(map_t.get(key));
			// The slot shares the piece's key, which is what makes a drop of that piece correct.
			img_t.setTag(key);
			img_t.setOnDragListener(new MyDragListener());
		}

	}

	// This function Changes the "random piece" image to the
	// required image.
	// This get called with the method->"change_image()"<- from on Drag Listiner
	// "MyDragListener.class"

	public void change_image(String tag) {
		ImageView img = (ImageView) findViewById(map_t.get(tag));
		Drawable d_img = this.getResources().getDrawable(
				map_drawable.get(tag));
		// The finished image must be a BitmapDrawable, or the cast throws ClassCastException.
		img.setImageBitmap(((BitmapDrawable) d_img).getBitmap());
		piece_count++;
		// The first correct drop plays a praise sound; the second equals total_piece_count and
		// plays the completion sound instead.
		if (piece_count == total_piece_count) {
			Log.d("LEVEL", "Finished");
			play_complete_sound(R.raw.allahsamad);
		} else {
			Random r = new Random();
			// num runs from 1 to 10; the five odd values choose one praise sound, the five even
			// ones the other.
			int num = 1 + r.nextInt(10);
			if (num % 2 == 1) {
				sf.play_sound(R.raw.subhanallah);
			} else {
				sf.play_sound(R.raw.mashaallah);
			}
		}
	}

	public void play_complete_sound(int soundFile) {
		try {
			final MediaPlayer mp = MediaPlayer.create(Image3.this, soundFile);
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// The mp here is the finished player passed in, released before the dialog
					// opens.
					mp.reset();
					mp.release();
					// The next-level dialog opens only after the completion sound finishes, and not
					// if the level was left meanwhile. If MediaPlayer.create fails, the exception is
					// only logged and no dialog appears.
					if (!isFinishing()) {
						show_next_dialog();
					}
				}
			});
			mp.start();
		} catch (Exception e) {
			System.err.println("PLAY SOUND: " + e.getMessage());
		}
	}

	public void show_next_dialog() {
		final Intent intent = new Intent(this, Image4.class);
		final Dialog dialog = new Dialog(this);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.customdialog);
		ImageButton dialogButton = (ImageButton) dialog
				.findViewById(R.id.nextButton);
		// if button is clicked, close the custom dialog
		dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Every dismissal of the dialog, by button or otherwise, starts Image4 through this
		// listener.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				Image3.this.finish();
				Image3.this.startActivity(intent);

			}
		});
		dialog.show();
	}

	// On Touch listiner
	private final class MyTouchListener implements View.OnTouchListener {
		public boolean onTouch(View view, MotionEvent motionEvent) {
			boolean return_val = false;
			if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
				ClipData data = ClipData.newPlainText("", "");
				View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(
						view);
				// The view itself travels as local state for the drag listener; the clip data is
				// empty.
				view.startDrag(data, shadowBuilder, view, 0);
				// Hidden while dragged; the ACTION_DRAG_ENDED case shows it again unless it was
				// placed.
				view.setVisibility(View.INVISIBLE);
				return_val = true;
			}
			return return_val;
		}
	}

	// Drag Listiner for target image
	class MyDragListener implements View.OnDragListener {
		public boolean onDrag(View v, DragEvent event) {
			final int action = event.getAction();
			View event_view = (View) event.getLocalState();
			switch (action) {
			case DragEvent.ACTION_DRAG_STARTED:
				Log.d("DRAGLISTENER", "started");
				break;
			case DragEvent.ACTION_DRAG_ENTERED:
				Log.d("DRAGLISTENER", "entered");
				break;
			case DragEvent.ACTION_DRAG_EXITED:
				Log.d("DRAGLISTENER", "exited");
				break;
			case DragEvent.ACTION_DROP:
				Log.d("DRAGLISTENER", "drop");
				Log.d("v tag", v.getTag().toString());
				Log.d("event tag", event_view.getTag().toString());
				// Correct only when the keys are equal, e.g. piece "d" on slot "d".
				if (v.getTag().equals(event_view.getTag())) {
					event_view.setOnTouchListener(null);
					Log.d("is equeals", "yes - nulled");
					change_image(event_view.getTag().toString());
					// Marked as placed so the ACTION_DRAG_ENDED case keeps it hidden.
					event_view.setTag(R.id.STATUS_TAG, "hide");
					event_view.setVisibility(View.INVISIBLE);
				} else {
					sf.play_sound(R.raw.wrong1);
				}
				break;
			case DragEvent.ACTION_DRAG_ENDED:
				Log.d("DRAGLISTENER", "ended");
				try {
					if (event_view.getTag(R.id.STATUS_TAG).equals("hide")) {
						Log.d("DRAGLISTENER", "ended - hidden");
						event_view.setVisibility(View.INVISIBLE);
					} else {
						Log.d("DRAGLISTENER", "ended - visible");
						event_view.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					// A piece never placed has no status tag, so equals on null throws and this
					// catch makes the piece visible again.
					event_view.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
			// Returning true for ACTION_DRAG_STARTED keeps this target receiving the drop and end
			// events.
			return true;
		}
	}

}
