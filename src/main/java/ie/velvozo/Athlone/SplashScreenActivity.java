package ie.velvozo.Athlone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.ixdavik.Navan.R;
import com.flurry.android.FlurryAgent;

public class SplashScreenActivity extends Activity {
	/**
	 * Delay in milliseconds before HomeActivity opens.
	 */
	protected int _splashTime = 3000;

	private Thread splashTread;
	Context thisContext;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashscreen_layout);
		
		thisContext = this;
		final SplashScreenActivity sPlashScreen = this;
		
		splashTread = new Thread() {
			@Override
			public void run() {
				try
				{
					synchronized(this){
						// Waits on the thread object itself, so notifyAll on splashTread in
						// onTouchEvent ends the wait early.
						wait(_splashTime);
					}
				}catch(InterruptedException e){
					// Interrupted by onDestroy: the splash is gone, so Home is not opened.
					return;
				}
				// Finishing first keeps the splash off the back stack.
				finish();
				Intent i = new Intent();
				i.setClass(sPlashScreen, HomeActivity.class);
				startActivity(i);		
			}
		};
		splashTread.start();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Back or a rotation destroys this splash; a rotation's new one starts its own thread.
		splashTread.interrupt();
	}
	
	@Override
	public void onStart() 
	{
		super.onStart();
		FlurryAgent.onStartSession(thisContext,Globals.flurryKey);
	}

	@Override
	public void onStop() 
	{
		super.onStop();
		FlurryAgent.onEndSession(thisContext);
	}
	

	@Override
	public boolean onTouchEvent(MotionEvent evt)
	{
		if(evt.getAction()==MotionEvent.ACTION_DOWN)
		{			
			synchronized(splashTread){
				splashTread.notifyAll();
			}					
		}
		return true;
	}
}
