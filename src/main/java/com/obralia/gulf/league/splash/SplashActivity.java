package com.obralia.gulf.league.splash;

import android.os.Bundle;
import android.os.Message;

import com.obralia.gulf.league.R;
import com.obralia.gulf.league.base.BaseActivity;
import com.obralia.gulf.league.common.Constants;

public class SplashActivity extends BaseActivity {

	protected boolean _active=true;
	protected int _splashTime=2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		Thread splashThread=new Thread(){
			@Override
			public void run(){
				try {
					int waited=0;
					// Clearing _active ends the wait early. The loop then exits without running
					// out the full count.
					while(_active && waited <_splashTime){
						sleep(50);
						if(_active){
							waited+=100;
						}
					}
				} catch (Exception e) {

				}finally{
					// This runs in finally, so the message is sent once whether the wait ends
					// normally or by an exception. The code WHAT_SPLASH travels in the data bundle
					// under "what", not in Message.what.
					Message m = new Message();
					Bundle b = new Bundle();
					b.putInt("what", Constants.WHAT_SPLASH);
					m.setData(b); 
					//--send data to handler--
					handler.sendMessage(m);
				}
			}
		};
		splashThread.start();
	}

}
