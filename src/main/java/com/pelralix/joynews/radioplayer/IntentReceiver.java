/*
 * Stops RadioMediaPlayerService when the system broadcasts that audio is becoming noisy, such as
 * when headphones are unplugged.
 */
package com.pelralix.joynews.radioplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IntentReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context ctx, Intent intent) {      

		if (intent.getAction().equals(android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
			
			Intent myIntent = new Intent(ctx, RadioMediaPlayerService.class);
		    ctx.stopService(myIntent);
		}
	}
}
