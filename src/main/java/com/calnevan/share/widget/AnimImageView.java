/*
 * Shows an endlessly scrolling background by slicing one scaled image into 40 vertical strips and
 * drawing them side by side, shifted left a little at a time. The first onMeasure with a non-zero
 * height builds the strips and starts the two threads created in onAttachedToWindow. One thread
 * moves backgroundX and advances the leading strip index k, and the other asks for redraws. onDraw
 * and the mover both lock on the view, so the offset and the index are read and changed together.
 * onDetachedFromWindow clears both threads' flags so their loops end.
 */
package com.calnevan.share.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.widget.ImageView;

import com.calnevan.share.R;

public class AnimImageView extends ImageView{
	public AnimImageView(Context context,AttributeSet attrs){
        super(context, attrs);
        this.context = context;
        
    }
	public AnimImageView(Context context){
        super(context);
        this.context = context;
    }
	public AnimImageView(Context context,AttributeSet attrs,int defStyleAttr){
        super(context, attrs, defStyleAttr);
        this.context = context;
    }
	public int NUMS = 40;               
	public Bitmap background;            
	public Bitmap[] backgrounds = null; 
	public int k;					
	public int backgroundX;             
	public SurfaceHolder sHolder;       
	public RepaintThread rThread;       
	public Paint paint;                 
	public int screenWidth = 480;       
	public int screenHeight = 320;      
	public int imgHeight;               
	public int imgWidth;                
	Context context;                   

	public BackGroundMoveThread bMoveThread;

	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Threads are created here and started in onMeasure once the size is known and the
		// strips exist, or right away when the strips already exist from an earlier attach.
		rThread = new RepaintThread(this); 
		bMoveThread = new BackGroundMoveThread(this);  
		if (backgrounds != null) {
			rThread.setFlag(true);
			rThread.start();
			bMoveThread.setFlag(true);
			bMoveThread.start();
		}
	}

	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The loops end after their current sleep, and reattaching creates fresh threads.
		rThread.setFlag(false);
		bMoveThread.setFlag(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Runs once, because later measures find backgrounds already set.
		if (getHeight() > 0&&backgrounds==null) {
			screenHeight = getHeight();
			screenWidth = getWidth();
			backgrounds = new Bitmap[NUMS];
			background = BitmapFactory.decodeResource(getResources(),R.drawable.login_bg);
			// The extra width grows with the gap between the view height and the image height: a
			// view 800 high and an image 600 high give 200 / 5 * 13 = 520 more pixels.
			int w = (int) ((screenHeight - background.getHeight()) / 5)* 13;
			background = Bitmap.createScaledBitmap(background,background.getWidth() + w, screenHeight, false);
			imgHeight = background.getHeight();
			// Integer division drops leftover columns. A 1000-pixel image gives 25-pixel strips
			// and uses every column, while a 1010-pixel one loses its last 10.
			imgWidth = background.getWidth() / NUMS;
			for (int i = 0; i < backgrounds.length; i++) {
				backgrounds[i] = Bitmap.createBitmap(background,i * imgWidth, 0, imgWidth, imgHeight);
			}
			// Only the strips stay referenced after this, because the full image is recycled and
			// the field is cleared.
			if (background != null && !background.isRecycled()) {
				background.recycle();
				background = null;
				System.gc();
			}
			rThread.setFlag(true);  
			rThread.start();        
			bMoveThread.setFlag(true); 
			bMoveThread.start();       
		}

	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		if (backgrounds != null) {
			paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			if (backgroundX > 0) {
				// Number of strips needed to fill the space left of strip k, rounded up:
				// backgroundX 60 with 25-pixel strips gives 3, drawn at 35, 10 and -15. Adding the
				// array length before the modulo keeps the index non-negative when walking back
				// past strip 0.
				int n = backgroundX / imgWidth+ (backgroundX % imgWidth == 0 ? 0 : 1);
				for (int i = 1; i <= n; i++) {
					canvas.drawBitmap(backgrounds[(k - i + backgrounds.length)% backgrounds.length],backgroundX - imgWidth * i, 0, paint);
				}
			}
			canvas.drawBitmap(backgrounds[k], backgroundX, 0, paint);
			if (backgroundX < screenWidth - imgWidth) {
				// Number of strips needed right of strip k to reach the screen edge, rounded up. A
				// 480-pixel screen with backgroundX -10 and 25-pixel strips leaves 465 pixels, so
				// 19 strips are drawn, wrapping past the last index back to 0.
				int n = (screenWidth - (backgroundX + imgWidth)) / imgWidth+((screenWidth - (backgroundX + imgWidth))%imgWidth == 0 ? 0 : 1);
				for (int i = 1; i <= n; i++) {
					canvas.drawBitmap(backgrounds[(k + i) % backgrounds.length],backgroundX + imgWidth * i, 0, paint);
				}
			}
		}
	}

	public class BackGroundMoveThread extends Thread {

		AnimImageView cloudView;
		/**
		 * Set from the UI thread and read by the loop; false ends the loop.
		 */
		private boolean flag = false; 
		private int step = 2;         
		private int sleep = 50;       

		public BackGroundMoveThread(AnimImageView cloudView) {
			this.cloudView = cloudView;

		}

		public void setFlag(boolean flag) {
			this.flag = flag;
		}

		public void run() {
			while (flag) {	
				synchronized (cloudView) {
					// Moves 2 pixels every 50 ms. Once strip k is wholly off the left edge, the
					// next strip becomes k and the offset moves back by one strip width, so the
					// picture does not jump: with width 25, an offset of -26 becomes -1 with k +
					// 1.
					cloudView.backgroundX = cloudView.backgroundX - step;
					if (cloudView.backgroundX < -cloudView.imgWidth) {
						cloudView.k = (cloudView.k + 1) % cloudView.NUMS;
						cloudView.backgroundX = cloudView.backgroundX + cloudView.imgWidth;
					}
				}
				try {
					Thread.sleep(sleep);  
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	class RepaintThread extends Thread {
		AnimImageView cloudView;  
		private boolean flag = false;  
		private int sleep = 10;        

		public RepaintThread(AnimImageView cloudView) {
			this.cloudView = cloudView;
		}

		public void setFlag(boolean flag) {
			this.flag = flag;
		}

		public void run() {
			while (flag) {
				// Asks for a redraw on the UI thread about every 10 ms; any exception during the
				// sleep is ignored.
				cloudView.postInvalidate();  
				try {
					Thread.sleep(sleep);
				} catch (Exception e) {
				}
			}

		}
	}
	/**
	 * Renders the drawable at its intrinsic size into a new bitmap. The bitmap uses ARGB_8888
	 * unless the drawable reports itself opaque, in which case it uses RGB_565.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {  
        int width = drawable.getIntrinsicWidth();  
        int height = drawable.getIntrinsicHeight();  
        Bitmap bitmap = Bitmap.createBitmap(width,height,  
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888  
                        : Bitmap.Config.RGB_565);  
        Canvas canvas = new Canvas(bitmap);  
        drawable.setBounds(0, 0, width, height);  
        drawable.draw(canvas);  
        return bitmap;  
    }  
}
