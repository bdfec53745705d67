package uk.pelbelix.learnquran;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.DialogInterface;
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

/**
 * Final level, with five pieces keyed "a" to "e". All five maps need the same keys, because every
 * lookup is unboxed to int and a missing key throws.
 */
public class Image5 extends Activity {
	public Map map_drawable = new TreeMap();
	public Map map_p_drawable = new TreeMap();
	public Map map_t = new TreeMap();
	public Map map = new TreeMap();
	public Map map_widths = new TreeMap();
	/**
	 * Must match the number of keys in map, here five.
	 */
	public static final int total_piece_count = 5;
	public int piece_count = 0;
    public soundFunction sf = new soundFunction(this);

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image5);
		//Put the piece image IDs
		//These IDs are given to the piece images created at the bottom
		map.put("a", R.id.img1a);
		map.put("b", R.id.img1b);
		map.put("c", R.id.img1c);
		map.put("d", R.id.img1d);
		map.put("e", R.id.img1e);
		
		//Put the piece image drawables
		//These drawables are used to create the images at the bottom (drag source)
		map_p_drawable.put("a", R.drawable.walamyakon_04);
		map_p_drawable.put("b", R.drawable.walamyakon_03);
		map_p_drawable.put("c", R.drawable.walamyakon_02);
		map_p_drawable.put("d", R.drawable.walamyakon_01);
		map_p_drawable.put("e", R.drawable.walamyakon_05);
	
		//Put the image widths - for the piece image drawables
		map_widths.put("a", 131);
		map_widths.put("b", 77);
		map_widths.put("c", 142);
		map_widths.put("d", 119);
		map_widths.put("e", 100);
		
		//Put the target image IDs (drop targets)
		map_t.put("a", R.id.img1a_t);
		map_t.put("b", R.id.img1b_t);
		map_t.put("c", R.id.img1c_t);
		map_t.put("d", R.id.img1d_t);
		map_t.put("e", R.id.img1e_t);		
		
		//Put the target image drawables
		//these replace the target images on complete
		map_drawable.put("a", R.drawable.walamyakonhover_04);
		map_drawable.put("b", R.drawable.walamyakonhover_03);
		map_drawable.put("c", R.drawable.walamyakonhover_02);
		map_drawable.put("d", R.drawable.walamyakonhover_01);
		map_drawable.put("e", R.drawable.walamyakonhover_05);
		
		//Function which loops through creating the piece images and scrambling them
		rearrange_images();
		
	}


	public void rearrange_images(){
		//Get the "Pieces" based layout 
        LinearLayout ll = (LinearLayout) findViewById(R.id.pieces);

		//Screen density, used to scale the piece sizes
        final float density = getApplicationContext().getResources().getDisplayMetrics().density;
        // 100 dp in pixels, e.g. 300 px at density 3.0.
        final float piece_height = 100*density;
        
      //Create a list of the map keys, ie a,c,b,d etc..
        List list = new ArrayList(map.keySet());
        
        //This method shuffles the map keys
        Collections.shuffle(list);
        
        //Iterate through our shuffled list of keys to create the "pieces"
        for (Object key : list)
        {
            //Prints out the list and values to debugger
        	Log.d("MAP"+key.toString(),map.get(key).toString());
        	// The width is unboxed, scaled by density, then truncated in the layout params, e.g.
        	// 77 at density 2.0 gives 154 px.
        	final float img_width = (int) map_widths.get(key)*density;
            LinearLayout.LayoutParams layoutParams = 
            		new LinearLayout.LayoutParams( (int)img_width,(int) piece_height);
            
            // create an ImageView with the Piece image and add it to the linearLayout
            ImageView iv = new ImageView(this);
            iv.setImageResource((int) map_p_drawable.get(key));
            iv.setId((int) map.get(key));
    	    ll.addView(iv, layoutParams);
    	    
    	    //Add the key as a tag to the ImageView - this is checked in our drop listener
    	    iv.setTag(key);
    	    
    	    //Add in our listeners
    	    iv.setOnTouchListener(new MyTouchListener());
    	    // This is the target image
    	    ImageView img_t =(ImageView) findViewById((int) map_t.get(key));
            // The same String as the piece tag, which is what the drop handler compares.
            img_t.setTag(key.toString());
            img_t.setOnDragListener(new MyDragListener());
        }	
	}
    
    /**
     * Called once per correct drop. The piece is locked by then, so each key counts once and
     * piece_count cannot pass five.
     */
    public void change_image(String tag){
    	//Retrieve target ImageView
    	ImageView img_t =(ImageView) findViewById((int) map_t.get(tag));

		//Uses the Drawable Map to replace the Target image
		Drawable d_img = getResources().getDrawable((int)map_drawable.get(tag));
		// Requires the hover resource to be a bitmap drawable, or the cast fails.
		img_t.setImageBitmap(((BitmapDrawable)d_img).getBitmap());
    	
    	piece_count +=1;

    	if (piece_count == total_piece_count){
    		Log.d("LEVEL","Finished");
    		play_complete_sound(R.raw.walamyakon);
    
    	}else{    		
    		// Gives 1 to 10, half odd and half even, so both praise sounds are equally likely.
    		int num = new Random().nextInt(10) + 1;
    		
    		if ((num % 2) == 1 ){
    			sf.play_sound(R.raw.subhanallah);
    		}else{
    			sf.play_sound(R.raw.mashaallah);
    		}
    	}
    	   	
    }
    
    /**
     * The parameter holds a raw sound id. The dialog opens only after playback completes; an
     * exception is just logged and no dialog follows.
     */
    public void play_complete_sound(int soundFile){

    	try {
	    	MediaPlayer mp=MediaPlayer.create(Image5.this, soundFile); 
	
	    	mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	    		@Override
	    	    public void onCompletion(MediaPlayer mp) {
	    	        // Released before the dialog opens; the player must not be used after this.
	    	        mp.reset();
	    	        mp.release();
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

    public void show_next_dialog(){
        
        final Dialog dialog = new Dialog(Image5.this);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        dialog.setContentView(R.layout.customdialog);

        ImageButton dialogButton = (ImageButton) dialog.findViewById(R.id.nextButton);

        // Replaces the button image from the shared dialog layout.
        Drawable cl2 = getResources().getDrawable(R.drawable.cloud2);
        dialogButton.setImageDrawable(cl2);
        // if button is clicked, close the custom dialog
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        
        // Any dismissal, by button or back, ends the level and returns to the activity below in
        // the task. No further level is started.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
    		finish();
            }
        });

        dialog.show();
    	
    }
    
	private final class MyTouchListener implements View.OnTouchListener {
	  public boolean onTouch(View view, MotionEvent motionEvent) {
	    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
				ClipData data = ClipData.newPlainText("", "");
				View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
				// The piece itself is the drag local state, which the drop handler reads back.
				view.startDrag(data, shadowBuilder, view, 0);
				//Hide the piece while it is dragged
				view.setVisibility(View.INVISIBLE);
				return true;
	      } else {
	        return false;
	      }
	    }
	}

	class MyDragListener implements View.OnDragListener {
	  @Override
	  public boolean onDrag(View v, DragEvent event) {
	    
	    // Handles each of the expected events
	    
	    View view = (View) event.getLocalState();
	    switch(event.getAction())
	    {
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
	    	Log.d("event tag",  view.getTag().toString());
			// Both tags are Strings for the same key, so only the matching target accepts the
			// piece.
			if (v.getTag().equals(view.getTag())){
				view.setOnTouchListener(null);
				Log.d("is equeals", "yes - nulled");
				change_image(view.getTag().toString());
				// Marks the piece for the end event, which otherwise makes it visible again.
				view.setTag(R.id.STATUS_TAG, "hide");
				view.setVisibility(View.INVISIBLE);
			}else{
				//Signify an incorrect match 
	           sf.play_sound(R.raw.wrong1);
			}
	    	break;
	    
	    // Delivered to every target listener, so this runs once per target per drag with the same
	    // result.
	    case DragEvent.ACTION_DRAG_ENDED:
	    	Log.d("DRAGLISTENER", "ended");
	    	try{ 
	    	// An unmatched piece has no status tag. The null result makes equals throw, and the
	    	// catch restores the piece.
	    	if (view.getTag(R.id.STATUS_TAG).equals("hide")){
	    		Log.d("DRAGLISTENER", "ended - hidden");
		    		view.setVisibility(View.INVISIBLE);
	    		}else{
	    			Log.d("DRAGLISTENER", "ended - visible");
	    			view.setVisibility(View.VISIBLE);
	    		}
	    	   }
	    	catch(Exception e){
	    		view.setVisibility(View.VISIBLE);
	    	}
	        default:
	           break;
	 
	    }
	    // True for every event, DRAG_STARTED included, so the target keeps getting drop and end
	    // events.
	    return true;
	  }
	}
}
