package com.de.colorize.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.de.colorize.activity.ColorSplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * PaintView Class creates and Maintains image in canvas object and draw the
 * path
 * 
 */

public class PaintView extends View implements View.OnTouchListener {
	private static final String TAG = "PaintView";
	Bitmap editedBitmap;
	int eraseMode = 0;
	int saveMode = 0;
	int layerSelector = 0;
	Bitmap eraseBitmap;
	private float mPosX;
	private float mPosY;
	private float mLastTouchX;
	private float mLastTouchY;
	private float mLastGestureX;
	private float mLastGestureY;
	private float scalePointX;
	private float scalePointY;
	private static final int INVALID_POINTER_ID = -1;
	private float mScaleFactor = 1.f;
	private int mActivePointerId = INVALID_POINTER_ID;
	Rect clipBounds;
	Paint pathPaint = new Paint();
	private ArrayList<Path> mPaths = new ArrayList<Path>();
	private ArrayList<Path> mUndonePaths = new ArrayList<Path>();
	private int mX, mY;
	public boolean changed = false;
	int touchX = -100;
	int touchY = -100;
	private boolean isTouched = false;
	private static final float TOUCH_TOLERANCE = 4;
	Paint brushPaint = new Paint();
	Path currentPath = new Path();
	int offsetX = 0;
	int offsetY = 0;
	boolean loaded = false;
	float[] matrixValues = new float[9];
	Matrix imageMatrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	PointF startPoint = new PointF();
	boolean busy = false;
	int touchMode = 0;
	boolean animating = false;
	float oldDist = 1f;
	PointF zoomMid = new PointF();
	Canvas drawCanvas;
	private Handler mHandler = new Handler();
	float currentScale, minScale = 0.4f, maxScale = 8f, scaleStep,
			scaleRatio, pinchRatio, defaultScale = 1.0f;
	private Runnable mUpdateImagePositionTask = new ImagePositionTask(this);
	private Runnable mUpdateImageScale = new ImageScaleTask(this);
	float transX, transY;
	float targetX, targetY;
	Bitmap sourceBitmap;
	int canvasWidth, canvasHeight;
	int imageWidth, imageHeight;
	int screenHeight, screenWidth;
	private float cX, cY;
	private int containerWidth, containerHeight;
	float doubleTapX, doubleTapY, targetScale;
	/**
	 * Detects pinch scaling
	 */
	private ScaleGestureDetector mScaleDetector;
	Bitmap baseImage, originalImage;

	public PaintView(Context c) {
		super(c);
	}

	/**
	 * Constructor which initializes PaintView class
	 * @param c context of the object
	 * @param baseImage Bitmap drawn beneath the edited layer
	 * @param originalImage Bitmap copied into the edited layer
	 * @param mScaleFactor float scalefactor
	 * @param scalePointX float 
	 * @param scalePointY float 
	 * @param mPosX float 
	 * @param mPosY float 
	 */
	public PaintView(Context c, Bitmap baseImage, Bitmap originalImage,
			float mScaleFactor, float scalePointX, float scalePointY,
			float mPosX, float mPosY) {
		super(c);
		setFocusable(true);
		setFocusableInTouchMode(true);
		this.setOnTouchListener(this);
		this.originalImage = originalImage;
		this.baseImage = baseImage;
		loaded = true;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		float density = getResources().getDisplayMetrics().density;
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// Centres the image horizontally: a width of 1080 and an image of 800 give offsetX 140.
		// offsetY also reserves 140 dp, so at density 3 with height 1920 and image 600 it is (1920
		// - 420 - 600) / 2 = 450.
		offsetX = ((screenWidth - this.baseImage.getWidth()) / 2);
		offsetY = (int) ((screenHeight - (density * 140) - this.baseImage
				.getHeight()) / 2);
		System.out.println("&&&&&&&& x " + offsetX + "&&&&&&&& y " + offsetY);
		this.mScaleFactor = mScaleFactor;
		this.scalePointX = scalePointX;
		this.scalePointY = scalePointY;
		this.mPosX = mPosX;
		this.mPosY = mPosY;
		imageWidth = this.baseImage.getWidth();
		imageHeight = this.baseImage.getHeight();
		System.out.println("imagewidth" + imageWidth + "imageheight" + imageHeight);
		editedBitmap = Bitmap.createBitmap(imageWidth, imageHeight,
				Bitmap.Config.ARGB_8888);
		drawCanvas = new Canvas();
		drawCanvas.drawColor(Color.TRANSPARENT);
		drawCanvas.setBitmap(editedBitmap);
		// The copy into editedBitmap has to happen while brushPaint is still a default paint. The
		// next line sets its colour to transparent, and a paint with zero alpha would draw the
		// bitmap invisibly.
		drawCanvas.drawBitmap(this.originalImage, 0f, 0f, brushPaint);
		// With zero alpha the brush paints nothing until applyBlur gives it an opaque colour and a
		// shader.
		brushPaint.setColor(Color.TRANSPARENT);
		brushPaint.setStyle(Paint.Style.STROKE);
		brushPaint.setStrokeWidth(StoreOutputBitmap.brushSize);
		brushPaint.setStrokeJoin(Paint.Join.ROUND);
		brushPaint.setStrokeCap(Paint.Cap.ROUND);
		brushPaint.setAntiAlias(true);
		currentPath = new Path();
		pathPaint.setStyle(Paint.Style.STROKE);
		pathPaint.setStrokeJoin(Paint.Join.ROUND);
		pathPaint.setStrokeCap(Paint.Cap.ROUND);
		pathPaint.setXfermode(null);
		pathPaint.setAntiAlias(true);
		mScaleDetector = new ScaleGestureDetector(c, new ScaleListener());
	}

	public PaintView(Context c, AttributeSet attrs) {
		super(c, attrs);
		setFocusable(true);
		setFocusableInTouchMode(true);
		// Inflated from a layout the view has no picture yet, so it has no layers to build.
		if (originalImage != null) {
			imageWidth = originalImage.getWidth();
			imageHeight = originalImage.getHeight();
			System.out.println("imagewidth" + imageWidth + "imageheight" + imageHeight);
			editedBitmap = Bitmap.createBitmap(imageWidth, imageHeight,
					Bitmap.Config.ARGB_8888);
			currentPath = new Path();
			drawCanvas = new Canvas();
			drawCanvas.setBitmap(editedBitmap);
			drawCanvas.drawBitmap(editedBitmap, 0f, 0f, null);
			drawCanvas.drawBitmap(originalImage, 0f, 0f, null);
			drawCanvas.drawBitmap(originalImage, 0f, 0f, brushPaint);
		}
		brushPaint.setStyle(Paint.Style.STROKE);
		brushPaint.setStrokeWidth(StoreOutputBitmap.brushSize);
		brushPaint.setStrokeJoin(Paint.Join.ROUND);
		brushPaint.setStrokeCap(Paint.Cap.ROUND);
		brushPaint.setAntiAlias(true);
		pathPaint.setStyle(Paint.Style.STROKE);
		pathPaint.setStrokeJoin(Paint.Join.ROUND);
		pathPaint.setStrokeCap(Paint.Cap.ROUND);
		pathPaint.setXfermode(null);
		pathPaint.setAntiAlias(true);
		mScaleDetector = new ScaleGestureDetector(c, new ScaleListener());
	}

	/**************** applyBlur() ***********************************************/
	
	/**
	 * Applies the Blur effect using brushPaint
	 * @param image Bitmap used as the brush shader
	 */
	public void applyBlur(Bitmap image,float mScaleFactor,float scalePointX,float scalePointY,float mPosX,float mPosY) {
		this.mScaleFactor= mScaleFactor;
		this.scalePointX = scalePointX;
		this.scalePointY = scalePointY;
		this.mPosX = mPosX;
		this.mPosY = mPosY;
		// No local matrix is set, so the shader is sampled at the same pixel coordinates the
		// stroke lands on in editedBitmap. CLAMP repeats the edge pixels past the image bounds.
		BitmapShader shader = new BitmapShader(image, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP);
		// The paint's alpha scales the shader output, so the colour must be opaque for shader
		// pixels to be drawn at full strength.
		brushPaint.setColor(Color.WHITE);
		brushPaint.setStrokeWidth(StoreOutputBitmap.brushSize);
		brushPaint.setShader(shader);
	}

	/**********************rescalecanvas() *********************************************/
	
	/**
	 * rescalecanvas() sets the scale factor to the inverse of the
	 *  detector's last scale factor
	 */
	public void rescalecanvas() {
		mScaleFactor = mScaleDetector.getScaleFactor();
		// This is the inverse of the detector's last per-event factor, not the accumulated zoom;
		// for example, 1.25 becomes 0.8.
		mScaleFactor = 1 / mScaleFactor;
		invalidate();


	}

	/** applyColor() ********************/
	
	/**
	 * applyColor() Applies the colour effect to the corresponding source bitmap
	 * @param colorvalue String RGB value of a colour
	 * @param sourceBitmap Bitmap of the image which recieves the colour effect
	 * @return Bitmap after applying the colour effect
	 */
	public Bitmap applyColor(String colorvalue, Bitmap sourceBitmap) {
		System.out.println("@@@@@@@@@@@@@@@@" + colorvalue);
		this.sourceBitmap = sourceBitmap;
		Bitmap alteredBitmap = Bitmap.createBitmap(
				this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(alteredBitmap);
		Paint paint = new Paint();
		// colorvalue is appended after "#", so it must be 6 or 8 hex digits with no hash. Anything
		// else makes parseColor throw IllegalArgumentException. OVERLAY tints a new bitmap with
		// that colour and leaves the source unchanged.
		paint.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#"
				+ colorvalue), PorterDuff.Mode.OVERLAY));
		canvas.drawBitmap(this.sourceBitmap, 0, 0, paint);
		invalidate();
		return alteredBitmap;
	}
    
	/**
	 * getScalePointX()
	 * @return float
	 */
	public float getScalePointX() {
		return scalePointX;
	}

	/**
	 * getScalePointY() 
	 * @return float
	 */
	public float getScalePointY() {
		return scalePointY;
	}

	/**
	 * getmPosX()
	 * @return float
	 */
	public float getmPosX() {
		return mPosX;
	}

	/**
	 * getmPosY() 
	 * @return float
	 */
	public float getmPosY() {
		return mPosY;
	}

	/**
	 * getmScaleFactor()
	 * @return float
	 */
	public float getmScaleFactor() {
		return mScaleFactor;
	}

	/**
	 * onDraw() Called at the time of draw the image in the canvas object
	 * @param canvas Canvas
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// A view without a picture (one inflated from a layout) has nothing to draw.
		if (editedBitmap == null)
			return;
		canvas.save();
		// getScaledWidth adjusts only for bitmap versus canvas density, not for the canvas matrix.
		canvasWidth = editedBitmap.getScaledWidth(canvas);
		canvasHeight = editedBitmap.getScaledHeight(canvas);
		// Scales about the centre of editedBitmap's size, then pans by mPosX, mPosY in scaled
		// units.
		canvas.scale(mScaleFactor, mScaleFactor, canvasWidth / 2,
				canvasHeight / 2);
		canvas.translate(mPosX, mPosY);
		if (saveMode == 1) {
			if (layerSelector == 1)
				canvas.drawBitmap(editedBitmap, clipBounds.left, clipBounds.top,
						null);
			else if (layerSelector == 0)
				canvas.drawBitmap(baseImage, clipBounds.left, clipBounds.top,
						null);
		} else if (eraseMode == 1) {
			canvas.drawBitmap(baseImage, clipBounds.left, clipBounds.top, null);
			canvas.drawBitmap(editedBitmap, clipBounds.left, clipBounds.top,
					null);
		} else {
			canvas.drawBitmap(baseImage, offsetX, offsetY, null);
			canvas.drawBitmap(editedBitmap, offsetX, offsetY, null);
		}
		// These bounds are read after the scale and translate, so they are in image-layer
		// coordinates. onTouch and the erase and save branches above use the values from the last
		// drawn frame.
		clipBounds = canvas.getClipBounds();
		canvas.drawPath(currentPath, pathPaint);
		canvasWidth = editedBitmap.getScaledWidth(canvas);
		canvasHeight = editedBitmap.getScaledHeight(canvas);
		canvas.restore();
	}

	/**
	 * onSizeChanged() only forwards to the superclass
	 * @param w int the new width
	 * @param h int the new height
	 * @param oldW int the old value of width
	 * @param oldH int the old value of height
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldW, int oldH) {
		super.onSizeChanged(w, h, oldW, oldH);
	}

	/**
	 * onTouch() Calculates the values of the touch section and applies the
	 *  transformation as touched on the image and updates the image in canvas object
	 * @param view View 
	 * @param event MotionEvent
	 * @return boolean false for unhandled actions while drawing, else true
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		StoreOutputBitmap.isTouched = true;
		Log.i("TouchTest",
				"rrrrr calltouched event:"
						+ (event.getAction() & event.getActionMasked()));
		isTouched = false;
		if (mScaleFactor == 1) {
			touchX = (int) event.getX();
			touchY = (int) event.getY();
		} else {
			touchX = (int) (event.getX() / mScaleFactor);
			touchY = (int) (event.getY() / mScaleFactor);
		}
		// Map the touch point into the edited bitmap's coordinates
		touchX = (int) ((event.getX() / mScaleFactor) + clipBounds.left);
		touchY = (int) ((event.getY() / mScaleFactor) + clipBounds.top);
		touchX = touchX - offsetX;
		touchY = touchY - offsetY;
		System.out.println("&&&&&& Xleft:=" + clipBounds.left + "top:="
				+ clipBounds.top);
		System.out.println("&&&&&& eventX" + touchX + "Y" + touchY);
		System.out.println("&&&&&& eventx" + event.getX() + "eventy"
				+ event.getY());
		brushPaint.setStrokeWidth(StoreOutputBitmap.brushSize);
		System.out.println("boolean " + ColorSplashActivity.EraseORColor_ValuePass);
		if (ColorSplashActivity.EraseORColor_ValuePass) {
			erasebitmap();
		} else {
			System.out.println("########################");
			// SRC replaces target pixels with the shader's, alpha included, instead of blending
			// over them. Setting pathPaint alpha to 0 hides the preview path that onDraw draws.
			brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
			brushPaint.setMaskFilter(null);
			pathPaint.setAlpha(0);
		}
		if (!ColorSplashActivity.flag) {
			// The detector must see every event before isInProgress is checked below, or the pinch
			// state lags one event behind.
			mScaleDetector.onTouchEvent(event);
			StoreOutputBitmap.isTouched = false;
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				if (!mScaleDetector.isInProgress()) {
					final float x = event.getX();
					final float y = event.getY();

					mLastTouchX = x;
					mLastTouchY = y;
					mActivePointerId = event.getPointerId(0);
				}
				savedMatrix.set(imageMatrix);
				startPoint.set(event.getX(), event.getY());
				Log.d(TAG, "mode=DRAG");
				touchMode = 1;
				break;
			}

			case MotionEvent.ACTION_POINTER_DOWN: {
				if (mScaleDetector.isInProgress()) {
					final float gx = mScaleDetector.getFocusX();
					final float gy = mScaleDetector.getFocusY();
					mLastGestureX = gx;
					mLastGestureY = gy;

				}
				// A spacing of 5 px or less is treated as a single finger, so no zoom starts.
				oldDist = spacing(event);
				Log.d(TAG, "oldDist=" + oldDist);
				if (oldDist > 5f) {
					savedMatrix.set(imageMatrix);
					midPoint(zoomMid, event);
					touchMode = 2;
					Log.d(TAG, "mode=ZOOM");
				}

				break;
			}

			case MotionEvent.ACTION_UP:
				mActivePointerId = INVALID_POINTER_ID;
				touchMode = 0;
				break;

			case MotionEvent.ACTION_CANCEL:
				mActivePointerId = INVALID_POINTER_ID;
				break;

			case MotionEvent.ACTION_POINTER_UP: {
				// Equivalent to getActionIndex(): the index of the pointer that went up.
				final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				final int pointerId = event.getPointerId(pointerIndex);
				if (pointerId == mActivePointerId) {
					// This was our active pointer going up. Choose a new
					// active pointer and adjust accordingly.
					final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
					// With two pointers down, the pointer that remains is the other index.
					mLastTouchX = event.getX(newPointerIndex);
					mLastTouchY = event.getY(newPointerIndex);
					mActivePointerId = event.getPointerId(newPointerIndex);
				} else {
					final int tempPointerIndex = event
							.findPointerIndex(mActivePointerId);
					mLastTouchX = event.getX(tempPointerIndex);
					mLastTouchY = event.getY(tempPointerIndex);
				}
				touchMode = 0;
				break;
			}

			case MotionEvent.ACTION_MOVE: {

				if (!mScaleDetector.isInProgress()) {
					final int pointerIndex = event
							.findPointerIndex(mActivePointerId);
					final float x = event.getX(pointerIndex);
					final float y = event.getY(pointerIndex);
					// Calculate the distance moved
					final float dx = x - mLastTouchX;
					final float dy = y - mLastTouchY;

					// onDraw translates after scaling, so the finger delta is divided by
					// mScaleFactor: a 10 px drag at scale 2 adds 5 and shifts the image 10 px.
					mPosX += dx / mScaleFactor;
					mPosY += dy / mScaleFactor;
					System.out.println("@@@@@@@@@@@ mposx " + mPosX);
					System.out.println("@@@@@@@@@@@ mposy " + mPosY);
					invalidate();
					// Remember this touch position for the next move event
					mLastTouchX = x;
					mLastTouchY = y;
				}

				else if (mScaleDetector.isInProgress()) {
					final float gx = mScaleDetector.getFocusX();
					final float gy = mScaleDetector.getFocusY();

					final float gLastX = mLastGestureX;
					final float gLastY = mLastGestureY;
					invalidate();
					mLastGestureX = gx;
					mLastGestureY = gy;
					System.out.println("move1:" + gx + "move2:" + gy);
				}

				if (touchMode == 2) {
					float newDist = spacing(event);
					Log.d(TAG, "newDist=" + newDist);
					if (newDist > 5f) {
						imageMatrix.set(savedMatrix);
						pinchRatio = newDist / oldDist;
						System.out.println("@@@@@@@@@ mid x " + zoomMid.x
								+ "@@@@@@@@@ mid y " + zoomMid.y);
					} else {
						imageMatrix.set(savedMatrix);
						imageMatrix.postTranslate(event.getX() - startPoint.x,
								event.getY() - startPoint.y);
					}
				} else {
					imageMatrix.set(savedMatrix);
					imageMatrix.postTranslate(event.getX() - startPoint.x,
							event.getY() - startPoint.y);
				}
				break;
			}
			}
		} else {
			if (!ColorSplashActivity.flag_effect) {
				int action = event.getAction();
				// getActionMasked is the low byte of getAction, so this AND yields the masked
				// action and pointer-indexed actions fall to default.
				switch (action & event.getActionMasked()) {

				case MotionEvent.ACTION_DOWN:
					if (!mScaleDetector.isInProgress()) {
						touch_start(touchX, touchY);
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (!mScaleDetector.isInProgress()) {
						touch_move(touchX, touchY);
					}
					break;
				case MotionEvent.ACTION_UP:
					if (!mScaleDetector.isInProgress()) {
						touch_up(touchX, touchY);
					}
					break;
				default:
					// Returning false leaves secondary-pointer and cancel events unconsumed while
					// painting.
					return false;
				}
			}
		}
		System.out.println("");
		invalidate();
		return true;

	}

	/**
	 * onDoubleTap() called during the double tap touch event
	 * @param MotionEvent
	 * @return boolean true if the double tap touch event performed the tranformation
	 * else false
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (!animating) {
				scaleStep = 1.f;
				animating = true;
				doubleTapX = e.getX();
				doubleTapY = e.getY();
				// Toggles the zoom: any scale not within 0.1 of maxScale zooms to maxScale,
				// otherwise it returns to minScale.
				if (Math.abs(currentScale - maxScale) > 0.1) {
					targetScale = maxScale;
				} else {
					targetScale = minScale;
				}

				scaleRatio = targetScale / currentScale;

				mHandler.removeCallbacks(mUpdateImageScale);
				mHandler.post(mUpdateImageScale);
				System.out.println("Entered MyGestureDetector");
			}
			return true;
		}

		
		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		
	}

	class ImageScaleTask implements Runnable {
		final PaintView owner;

		ImageScaleTask(PaintView view) {
			owner = view;
		}
		@Override
		public void run() {
			// Each tick closes part of the remaining gap. Going up, the new scale is current + 0.2
			// × (target - current), so 1 toward 8 gives 2.4, then 3.52. Going down, it halves the
			// gap. Within 5% of the target it snaps and stops.
			float z = owner.targetScale / owner.currentScale;

			if (Math.abs(z - 1) > 0.05) {
				owner.animating = true;
				if (owner.targetScale > owner.currentScale) {
					owner.scaleStep = 1 + (0.2f * (z - 1));
					owner.currentScale *= owner.scaleStep;
					if (owner.currentScale > owner.targetScale) {
						owner.currentScale /= owner.scaleStep;
						owner.scaleStep = 1.f;
					}
				} else {
					owner.scaleStep = 1 - (0.5f * (1 - z));
					owner.currentScale *= owner.scaleStep;
					if (owner.currentScale < owner.targetScale) {
						owner.currentScale /= owner.scaleStep;
						owner.scaleStep = 1.f;
					}
				}

				if (owner.scaleStep != 1.f) {
					// Reposts itself every 15 ms until the step reaches 1.
					owner.mHandler.postDelayed(owner.mUpdateImageScale, 15);
					owner.invalidate();
				} else {
					owner.animating = false;
					owner.scaleStep = 1.f;
					owner.currentScale = owner.targetScale;
					owner.mHandler.removeCallbacks(owner.mUpdateImageScale);
					owner.invalidate();
					// Once the image is at its final scale, it is pulled back inside the
					// container.
					owner.checkImageConstraints();
				}

			} else {
				owner.animating = false;
				owner.scaleStep = 1.f;
				owner.currentScale = owner.targetScale;
				owner.mHandler.removeCallbacks(owner.mUpdateImageScale);
				owner.invalidate();
				owner.checkImageConstraints();
			}
			System.out.println("Entered mUpdateImageScale");
		}
	}

	/**
	 * checkImageConstraints()
	 */
	private void checkImageConstraints() {
		if (originalImage == null) {
			return;
		}

		float[] values = new float[9];
		imageMatrix.getValues(values);
		currentScale = values[Matrix.MSCALE_X];
		if (currentScale < minScale) {
			int dX, dY;
			dX = containerWidth / 2;
			dY = containerHeight / 2;
			invalidate();
		}

		imageMatrix.getValues(values);
		currentScale = values[Matrix.MSCALE_X];
		transX = values[Matrix.MTRANS_X];
		transY = values[Matrix.MTRANS_Y];

		boolean fitX = false, fitY = false;
		int deltaX = containerWidth
				- (int) (originalImage.getWidth() * currentScale);
		int deltaY = containerHeight
				- (int) (originalImage.getHeight() * currentScale);

		// A dimension smaller than the container is centred. A larger one is clamped so no gap
		// shows at either edge. With container 1000 and image 800 at scale 2, deltaX is -600, so
		// transX 50 goes to 0 and -700 goes to -600.
		if (deltaX >= 0) {
			targetX = deltaX / 2;
			fitX = true;
		} else if (transX > 0) {
			targetX = 0.f;
			fitX = true;
		} else if (transX < deltaX) {
			targetX = deltaX;
			fitX = true;
		}

		if (deltaY >= 0) {
			fitY = true;
			targetY = deltaY / 2;
		} else if (transY > 0) {
			fitY = true;
			targetY = 0.f;
		} else if (transY < deltaY) {
			fitY = true;
			targetY = deltaY;
		}

		// An axis that is already in range keeps its current translation.
		if (fitX || fitY) {
			if (!fitY) {
				targetY = transY;
			}
			if (!fitX) {
				targetX = transX;
			}
			animating = true;
			mHandler.removeCallbacks(mUpdateImagePositionTask);
			mHandler.postDelayed(mUpdateImagePositionTask, 100);
		}
		System.out.println("Entered checkImageConstraints");
	}

	/**
	 * ImagePositionTask Class
	 *
	 */
	class ImagePositionTask implements Runnable {
		final PaintView owner;

		ImagePositionTask(PaintView view) {
			owner = view;
		}

		@Override
		public void run() {

			// Moves 30% of the remaining distance every 25 ms, so a 100 px gap becomes 70, then
			// 49. Once both axes are within 5 px it jumps to the exact target. The test uses
			// transX and transY from the previous tick.
			if (Math.abs(targetX - transX) >= 5 || Math.abs(targetY - transY) >= 5) {
				animating = true;
				float[] values = new float[9];
				imageMatrix.getValues(values);
				currentScale = values[Matrix.MSCALE_X];
				transX = values[Matrix.MTRANS_X];
				transY = values[Matrix.MTRANS_Y];
				imageMatrix.postTranslate((targetX - transX) * 0.3f,
						(targetY - transY) * 0.3f);
				mHandler.postDelayed(this, 25);
			} else {
				animating = false;
				mHandler.removeCallbacks(mUpdateImagePositionTask);
				float[] values = new float[9];
				imageMatrix.getValues(values);
				currentScale = values[Matrix.MSCALE_X];
				transX = values[Matrix.MTRANS_X];
				transY = values[Matrix.MTRANS_Y];

				imageMatrix.postTranslate(targetX - transX, targetY - transY);
			}
			invalidate();
			System.out.println("Entered mUpdateImagePositionTask");
		}
	}

	/**
	 * Needs at least two pointers, since getX(1) fails on a single-pointer event.
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Same two-pointer requirement as midPoint.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		System.out.println("spacing x :---- " + x + "  spacing y :---- " + y);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * EraseImage()
	 * @return Bitmap
	 */
	public Bitmap EraseImage() {
		// The mode flags must be set before drawing. changeScalefactorTranslate calls draw(),
		// which reaches onDraw and picks layers from these flags, and then resets them.
		eraseMode = 1;
		rescalecanvas();
		// Sized from the canvasWidth and canvasHeight recorded by the last onDraw.
		eraseBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight,
				Bitmap.Config.ARGB_8888);
		System.out.println("canvasWidth" + canvasWidth + "canvasHeight"
				+ canvasHeight);
		eraseBitmap = changeScalefactorTranslate();
		return eraseBitmap;
	}

	/**
	 * saveBottomEraseBitmap() 
	 * @return Bitmap
	 */
	public Bitmap saveBottomEraseBitmap() {
		// layerSelector 0 captures baseImage alone.
		layerSelector = 0;
		saveMode = 1;
		rescalecanvas();
		eraseBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight,
				Bitmap.Config.ARGB_8888);
		System.out.println("canvasWidth" + canvasWidth + "canvasHeight"
				+ canvasHeight);
		eraseBitmap = changeScalefactorTranslate();
		layerSelector = 1;
		return eraseBitmap;
	}

	/**
	 * saveTopEraseImage() 
	 * @return Bitmap
	 */
	public Bitmap saveTopEraseImage() {
		// layerSelector 1 captures editedBitmap alone.
		layerSelector = 1;
		saveMode = 1;
		rescalecanvas();
		eraseBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight,
				Bitmap.Config.ARGB_8888);
		System.out.println("canvasWidth" + canvasWidth + "canvasHeight"
				+ canvasHeight);
		eraseBitmap = changeScalefactorTranslate();
		layerSelector = 0;
		return eraseBitmap;
	}

	/***********************************************changeScalefactorTranslate()*************************************/
	
	/**
	 * changeScalefactorTranslate() Draws the view into eraseBitmap, also
	 * writing it to sign.png on external storage
	 * @return Bitmap
	 */
	public Bitmap changeScalefactorTranslate() {
		setDrawingCacheEnabled(true);
		buildDrawingCache();
		setDrawingCacheEnabled(false);
		// draw() runs onDraw, with the current scale and pan, into eraseBitmap. eraseBitmap must
		// already be a mutable bitmap of the wanted size.
		Canvas c = new Canvas(eraseBitmap);
		draw(c);
		// Overwrites sign.png at the external storage root on every call, closing the file
		// after. Any failure is printed and the bitmap is still returned.
		try (FileOutputStream out = new FileOutputStream(
				new File(Environment.getExternalStorageDirectory() + "/sign.png"))) {
			eraseBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			e.printStackTrace();
		}
		eraseMode = 0;
		saveMode = 0;
		return eraseBitmap;
	}

	/************************************erasebitmap()**************************************************/
	
	/**
	 * erasebitmap()
	 */
	public void erasebitmap() {
		brushPaint.setAlpha(0);
		// CLEAR zeroes the pixels under the stroke in editedBitmap, which lets baseImage show
		// through in onDraw. Colour and alpha then have no effect.
		brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		brushPaint.setColorFilter(null);
		brushPaint.setMaskFilter(null);
		brushPaint.setStrokeWidth(StoreOutputBitmap.brushSize);
		pathPaint.setAlpha(0);
		pathPaint.setColor(Color.TRANSPARENT);
		invalidate();

	}

	/******************************touch_move()*********************************************/
	
/**
 * touch_move() Extends the current path and draws it onto the edited bitmap
 * @param x int x co-ordinate of the touch point
 * @param y int y coordinate of the touch point
 */
	public void touch_move(int x, int y) {
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		// A move under 4 pixels on both axes only extends the line. It adds no curve and does not
		// advance mX, mY.
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			// Each curve ends at the integer midpoint, e.g. (7 + 2) / 2 = 4, with the last point
			// as control, so the segments join smoothly.
			currentPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
			mX = x;
			mY = y;
		}
		// The whole path is drawn again on every move. With SRC or CLEAR, repeated coverage
		// replaces pixels rather than building up colour.
		currentPath.lineTo(touchX, touchY);

		drawCanvas.drawPath(currentPath, brushPaint);
	}

	/****************************************touch_start()*******************************************************/
	
	/**
	 * touch_start() Called at the time of touch event start
	 * @param x  int x coordinate of the touch point
	 * @param y int y coordinate of the touch point
	 */
	public void touch_start(int x, int y) {
		// Starting a new stroke empties the redo list.
		mUndonePaths.clear();

		currentPath.reset();
		currentPath = new Path();
		currentPath.moveTo(x, y);
		mX = x;
		mY = y;
		drawCanvas.drawPath(currentPath, brushPaint);

	}

	/***************************************touch_up()************************************************************/
	
	/**
	 * touch_up() Called at the time of touch event ends
	 * @param x int x coordinate of the touch point
	 * @param y int y coordinate of the touch point
	 */
	public void touch_up(int x, int y) {
		currentPath.lineTo(mX, mY);
		drawCanvas.drawPath(currentPath, brushPaint);
		// The finished path is kept in mPaths and a fresh path is started, so the next stroke does
		// not redraw this one.
		mPaths.add(currentPath);
		currentPath = new Path();

		currentPath.reset();

	}

	/**
	 * Updates mScaleFactor and imageMatrix on pinch gestures
	 */
	private class ScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {

			// The accumulated pinch zoom is clamped to 0.5–5.0, e.g. 4.8 × 1.1 gives 5.0. This
			// range is separate from minScale and maxScale (0.4 and 8), which double-tap uses.
			mScaleFactor *= detector.getScaleFactor();

			// Don't let the object get too small or too large.
			mScaleFactor = Math.max(0.5f, Math.min(mScaleFactor, 5.0f));
			// setScale replaces the whole matrix, which discards any translation in imageMatrix.
			imageMatrix.setScale(mScaleFactor, mScaleFactor);
			invalidate();
			return true;
		}
	}

}
