/*
 * Draws a vertical strip of the letters A to Z plus "#", each in an equal-height cell, and tells a
 * listener which label is under the finger as the user presses or drags. Drawing and touch
 * handling both read the cell size that onSizeChanged stores. touchIndex remembers the last
 * reported cell, so a drag reports each letter only once.
 */
package com.calnevan.share.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class AddressBookBar extends View{

    private AddressBookBarListener listener;
    private static final String[] strings = new String[]{
        "A", "B", "C", "D", "E", "F", "G",
	        "H", "I", "J", "K", "L", "M", "N",
	        "O", "P", "Q", "R", "S", "T", "U",
	        "V", "W", "X", "Y", "Z", "#"
    };
    
    private Paint myPaint = new Paint(Paint.ANTI_ALIAS_FLAG );
    private int myCellWidth;
    
    private float myCellHeight;
    /**
     * Index of the last reported cell, or -1 after the finger lifts, so the same letter is not
     * reported twice in a row.
     */
    private int touchIndex = -1;


	public AddressBookBarListener getListener() {
		return listener;
	}

	public void setListener(AddressBookBarListener listener) {
		this.listener = listener;
	}

	public AddressBookBar(Context context) {
		this(context,null);
	}

    public AddressBookBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public AddressBookBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        myPaint.setColor( Color.rgb( 85, 200, 255 ) );
        myPaint.setTextSize(25);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        myCellWidth = getMeasuredWidth();
        int hight = getMeasuredHeight();
        // The height is split evenly over the 27 labels, so a 540-pixel view gives 20-pixel cells.
        myCellHeight= hight*1.0F/strings.length;
    }

 	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 0; i < strings.length; i++) {
			String text = strings[i];
			// Centres each label horizontally. The baseline below sits half the text height under
			// the cell's middle, which centres cell i vertically.
			int x = (int) (myCellWidth / 2.0F - myPaint.measureText(text) / 2);
			Rect bounds = new Rect();
			myPaint.getTextBounds(text, 0, text.length(), bounds);
			int textHight = bounds.height();
			int y = (int) (myCellHeight / 2 + textHight / 2.0F + i * myCellHeight);
			canvas.drawText(text, x, y, myPaint);
		}
	}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_MOVE:
                // Maps the finger to a cell by truncating division: with 20-pixel cells, y = 45
                // gives index 2, "C". Indexes outside 0..26, from touches below or well above the
                // bar, are ignored.
                int index = (int) (event.getY() / myCellHeight);
                if (index >= 0 && index < strings.length && index != touchIndex) {
                    if (listener != null) listener.onNameUpdate(strings[index]);
                    touchIndex = index;
                }
                break;
                case MotionEvent.ACTION_UP:
                // Reset so that a new press on the same letter reports it again.
                touchIndex = -1;
                break;
            case MotionEvent.ACTION_DOWN:
                index = (int) (event.getY() / myCellHeight);
                if (index >= 0 && index < strings.length && index != touchIndex) {
                    if (listener != null) listener.onNameUpdate(strings[index]);
                    touchIndex = index;
                }
                break;
        }
        // Consuming every event keeps the move and up events of the gesture coming to this view.
        return true;
    }

    /**
     * Receives the label text, one of "A" to "Z" or "#".
     */
    public interface AddressBookBarListener {
        void onNameUpdate(String name);
    }
}
