/*
 * Draws the lyrics of one Track through a LyricUtil and lets the user drag them vertically. Each
 * vertical move scrolls the view and adds to sum. Lifting the finger calls stopMove and posts
 * message 200, which scrolls back by sum after 3 seconds unless a new drag cancels it. Both config
 * overloads write to the static LyricUtil.musicUtil.
 */
package com.zalvilio.musicplayer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.zalvilio.musicplayer.model.Track;
import com.zalvilio.musicplayer.util.LyricUtil;
import com.zalvilio.musicplayer.util.MusicUtil;

public class LyricView extends View {

	private Paint paint;

	private Track track;

	private LyricUtil lyricUtil;

	public LyricView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
    /**
     * y1 and x1 hold the last handled touch point; sum holds the net vertical scroll, in pixels,
     * that is still to be undone.
     */
    float y1=0,y2=0,ym=0,sum=0;
    float x1=0,x2=0,xm=0;
    private boolean isMove = false;
	private void init() {
		setWillNotDraw(false);
		paint = new Paint();
		paint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));
		paint.setAntiAlias(true);
		paint.setTextSize(36);

	}

	public LyricView(Context context) {
		super(context, null);
		init();
	}

	public void config(boolean karaoke, boolean lyricShadow,
			MusicUtil.LyricAlign lyricAlignMode) {
		LyricUtil.musicUtil.setKaraoke(karaoke);
		LyricUtil.musicUtil.setLyricAlignMode(lyricAlignMode);
		LyricUtil.musicUtil.setLyricShadow(lyricShadow);
	}

	public void config(boolean karaoke, boolean lyricShadow) {
		LyricUtil.musicUtil.setKaraoke(karaoke);
		LyricUtil.musicUtil.setLyricShadow(lyricShadow);
	}

	/**
	 * setTrack must run before setTime, since it creates the LyricUtil that setTime and onDraw
	 * use.
	 */
	public void setTrack(Track track) {
		this.track = track;
		lyricUtil = new LyricUtil(this.track);
	}

	public Track getTrack() {
		return track;
	}

	public LyricUtil getLyricUtil() {
		return lyricUtil;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (lyricUtil != null) {
			// The size is passed on every draw so the lyric layout follows the current bounds of
			// the view.
			lyricUtil.setWidth(this.getWidth());
			lyricUtil.setHeight(this.getHeight());
			lyricUtil.drawV(canvas, paint);
		}
		super.onDraw(canvas);
	}

	public void setTime(final long mSeconds) {
		lyricUtil.setTime(mSeconds);
	}
	public boolean isMove(){
		return isMove;
	}
	
	// Scrolls the lyrics back to where they were before the user dragged them
	private Handler handler=new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==200){
				// Undoes the net drag: scrolls of -20 and -15 leave sum at -35, so this scrolls by
				// +35, and resetting sum starts the next drag from zero.
				LyricView.this.scrollBy(0, -(int)sum);
				sum=0;
			}
		};
	};
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getLyricUtil() == null) {
			// Consumes the touch even when there are no lyrics, and the method returns true below
			// as well, so the view keeps receiving the move and up events of the gesture.
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.i("luohf", "down...., width=");
			y1 = event.getY();
			x1=  event.getX();
			break;
		case MotionEvent.ACTION_UP:
			Log.i("luohf", "up....");
			y2 = event.getY();
			isMove = false;
			this.getLyricUtil().stopMove();
		    handler.sendEmptyMessageDelayed(200, 3000);
			break;
		case MotionEvent.ACTION_MOVE:
			Log.i("luohf", "move....");
			ym = event.getY();
			xm = event.getX();
			// Only moves that are more vertical than horizontal scroll the view; a sideways swipe
			// leaves the lyrics and any pending return alone.
			if (Math.abs(x1-xm)<Math.abs(y1-ym)) {
				isMove=true;
				this.getLyricUtil().startMove();
				 // The scroll is the opposite of the finger's movement, so a 20 px drag down gives
				 // scrollBy(0, -20) and the text follows the finger. y1 and x1 are reset so each
				 // move adds and is judged by only its own step.
				 float t = -(ym - y1);
					this.scrollBy(0, (int) t);
					sum += t;
					y1 = ym;
					x1 = xm;
					// Cancels a return already scheduled by an earlier lift, so the new position
					// holds until 3 seconds after this drag ends.
					handler.removeMessages(200);
			}
           
			break;

		default:
			break;
		}
		return true;
	}

}
