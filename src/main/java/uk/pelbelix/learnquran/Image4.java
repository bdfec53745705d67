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

/**
 * One drag-and-drop level with four pieces. All five maps share the keys "a" to "d"; every key in
 * map must also be in the other four, because each lookup is unboxed to int and a missing key
 * throws.
 */
public class Image4 extends Activity {
	public Map map_drawable = new TreeMap();
	public Map map_p_drawable = new TreeMap();
	public Map map_t = new TreeMap();
	public Map map = new TreeMap();
	public Map map_widths = new TreeMap();
	/**
	 * Must equal the number of keys in map, or the finishing sound and dialog never run.
	 */
	public static final int total_piece_count = 4;
	/**
	 * Counts correct drops. Each piece can match only once because its touch listener is removed
	 * on a match.
	 */
	public int piece_count = 0;
	public soundFunction sf = new soundFunction(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image4);
		
		//Put the piece image IDs
		//These IDs are given to the piece images created at the bottom
		map.put("a", R.id.img1a);
		map.put("b", R.id.img1b);
		map.put("c", R.id.img1c);
		map.put("d", R.id.img1d);
		
		//Put the piece image drawables
		//These drawables are used to create the images at the bottom (drag source)
		map_p_drawable.put("a", R.drawable.lamyaled_04);
		map_p_drawable.put("b", R.drawable.lamyaled_03);
		map_p_drawable.put("c", R.drawable.lamyaled_02);
		map_p_drawable.put("d", R.drawable.lamyaled_01);
	
		//Put the image widths - for the piece image drawables
		map_widths.put("a", 114);
		map_widths.put("b", 123);
		map_widths.put("c", 138);
		map_widths.put("d", 165);
		
		//Put the target image IDs (drop targets)
		map_t.put("a", R.id.img1a_t);
		map_t.put("b", R.id.img1b_t);
		map_t.put("c", R.id.img1c_t);
		map_t.put("d", R.id.img1d_t);	
		
		//Put the target image drawables
		//these replace the target images on complete
		map_drawable.put("a", R.drawable.lamyaledhover_04);
		map_drawable.put("b", R.drawable.lamyaledhover_03);
		map_drawable.put("c", R.drawable.lamyaledhover_02);
		map_drawable.put("d", R.drawable.lamyaledhover_01);
		
		//Function which loops through creating the piece images and scrambling them
		rearrange_images();
	}
	
	public void rearrange_images(){
		//Get the "Pieces" based layout 
        LinearLayout ll = (LinearLayout) findViewById(R.id.pieces);
        
		//Screen density, used to scale the piece sizes
        final float density = getApplicationContext().getResources().getDisplayMetrics().density;
        // Height in pixels for 100 dp, e.g. 200 px at density 2.0.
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
        	// The stored width is unboxed and scaled by density, then truncated in the layout
        	// params, e.g. 114 at density 1.5 gives 171 px.
        	final float img_width = (int) map_widths.get(key)*density;
        	
        	//Settings for the "piece" image, sized from its width and the piece height
            LinearLayout.LayoutParams layoutParams = 
            		new LinearLayout.LayoutParams((int)img_width,(int) piece_height);
            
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
            // Stored as a String equal to the piece tag, so equals() in the drop handler matches a
            // piece only to its own target.
            img_t.setTag(key.toString()); //add a tag for later use
            img_t.setOnDragListener(new MyDragListener());
        }	
	}
    
    /**
     * Shows the finished image on the target for key tag and advances the level. Called only from
     * a correct drop.
     */
    public void change_image(String tag){
    	//Retrieve target ImageView
    	ImageView img_t =(ImageView) findViewById((int) map_t.get(tag));    	
    	
		//Uses the Drawable Map to replace the Target image
		Drawable d_img = getResources().getDrawable((int)map_drawable.get(tag));
		// The hover drawable must be a bitmap resource; any other drawable type fails this cast.
		img_t.setImageBitmap(((BitmapDrawable)d_img).getBitmap());

    	piece_count +=1;

    	// Reached once, on the last correct drop. Earlier drops get one of two praise sounds
    	// instead.
    	if (piece_count == total_piece_count){
    		Log.d("LEVEL","Finished");
    		play_complete_sound(R.raw.lamyaled);
    		
    	}else{
    		// Gives 1 to 10, five odd and five even values, so each sound has an even chance.
    		int num = new Random().nextInt(10) + 1;
    		
    		if ((num % 2) == 1 ){
    			sf.play_sound(R.raw.subhanallah);
    		}else{
    			sf.play_sound(R.raw.mashaallah);
    		}
    	}    	
    }  
    
    /**
     * The parameter holds a raw sound resource. The next dialog opens only from the completion
     * callback, so it waits for the sound to finish.
     */
    public void play_complete_sound(int soundFile){
    	try {
    		MediaPlayer mp=MediaPlayer.create(Image4.this, soundFile); 
    	    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
    	    	@Override
    	        public void onCompletion(MediaPlayer mp) {
    	            // The player is released before the dialog opens and must not be used after
    	            // this.
    	            mp.reset();
    	            mp.release();
    	            if (!isFinishing()) {
    	                show_next_dialog();
    	            }
    	        }

    	    });
    	    mp.start();	        
    	    
    	} catch (Exception e) {
    		// A failure here is only logged, and the completion callback, and so the dialog, does
    		// not run.
    		System.err.println("PLAY SOUND: " + e.getMessage());
    	}
    }
    
    
    public void show_next_dialog(){
        
        final Intent intent = new Intent(Image4.this,Image5.class);
        
        final Dialog dialog = new Dialog(Image4.this);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        dialog.setContentView(R.layout.customdialog);

        ImageButton dialogButton = (ImageButton) dialog.findViewById(R.id.nextButton);
        // if button is clicked, close the custom dialog
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        
        // Runs on any dismissal, including back, so the level advances however the dialog closes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
    		// Finishing first takes this level off the back stack, so back from Image5 does not
    		// return here.
    		finish();
    		startActivity(intent);
            }
        });

        dialog.show();
        
    }
    

private final class MyTouchListener implements View.OnTouchListener {
  //This controls when the "Pieces" can be dragged - they cannot be dragged once done
	public boolean onTouch(View view, MotionEvent motionEvent) {
	  if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			ClipData data = ClipData.newPlainText("", "");
			View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
			// The piece view is the drag local state. The drop handler reads it back to compare
			// tags and hide the piece.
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
    	//This is where we check our tag and only if correct continue
    	Log.d("DRAGLISTENER", "drop");
    	Log.d("v tag", v.getTag().toString());
    	Log.d("event tag",  view.getTag().toString());		
		if (v.getTag().equals(view.getTag())){
			//remove touch listener and null it, so it can't be moved
			view.setOnTouchListener(null);
			Log.d("is equeals", "yes - nulled");
			change_image(view.getTag().toString());
			//Set a tag so we can reference it in drag ended
			view.setTag(R.id.STATUS_TAG, "hide");
			
			//Set image to be invisible (stays until ended)
			view.setVisibility(View.INVISIBLE);
		}else{
			//Signify an incorrect match 
           sf.play_sound(R.raw.wrong1);
		}
    	
    	break;
    
    // Every target listener gets this event for every drag, so it runs once per target. All runs
    // set the same visibility.
    case DragEvent.ACTION_DRAG_ENDED:
    	Log.d("DRAGLISTENER", "ended");
    	try{ 
    		// Before a correct drop the status tag is unset, so getTag returns null, equals
    		// throws, and the catch shows the piece again.
    		if (view.getTag(R.id.STATUS_TAG).equals("hide")){
    			//if image was dropped on correct target we hide it, otherwise we show it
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
    // Returning true, DRAG_STARTED included, keeps this target receiving the drop and end events.
    return true;
  }
}

}
