/*
 * Shows a text tip in a popup just above an anchor view, creating the popup lazily on the first
 * show and reusing it afterwards, so the Context of that first call serves for the popup's whole
 * lifetime; hide does nothing before the first show.
 */
package com.zalvilio.xjmusic.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvilio.xjmusic.R;

public class MainPopTipUtil {

	private PopupWindow popupWindow;
	private View popView;
	private TextView tx_tip;

	private void init(Context context){
		popView = LayoutInflater
				.from(context).inflate(R.layout.layout_tip_pop, null);
		tx_tip = (TextView) popView.findViewById(R.id.tx_pop);
		popupWindow = new PopupWindow(popView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.PopAnimation);
	}

	public void show(View ancor, String tx,Context context) {
		if(popupWindow==null){
			init(context);
		}
		tx_tip.setText(tx);
		int[] location = new int[2];
		ancor.getLocationOnScreen(location);
		// Places the popup at the anchor's screen x and 32 dp above its top edge.
		popupWindow.showAtLocation(ancor, Gravity.NO_GRAVITY,
				location[0], location[1] - DeviceInfo.dip2px(32));
	}
	
	public void hide(){
		if(popupWindow!=null){
			popupWindow.dismiss();
		}
	}
}
