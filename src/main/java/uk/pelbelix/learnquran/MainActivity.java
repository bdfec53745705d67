/*
 * Start screen: plays an opening sound when created, launches the Image1 activity with a click
 * sound, and shows or hides the tutorial image.
 */
package uk.pelbelix.learnquran;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class MainActivity extends Activity {
	
	soundFunction sf = new soundFunction(this);
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sf.play_sound(R.raw.bismillah);

    }
    
	public void nextscreen(View v)
	{
	    Intent intent= new Intent(this, Image1.class);
	    // This activity is not finished here, so pressing back from Image1 returns to it.
	    startActivity(intent);
	    sf.play_sound(R.raw.click);
	}


	public void showHelp(View v)
	{
	    View tutorial = findViewById(R.id.tutorialImage);
	    tutorial.setVisibility(View.VISIBLE);
	}

	public void hideHelp(View v)
	{
	    View tutorial = findViewById(R.id.tutorialImage);
	    // INVISIBLE keeps the tutorial's layout space, unlike GONE.
	    tutorial.setVisibility(View.INVISIBLE);
	}

}
