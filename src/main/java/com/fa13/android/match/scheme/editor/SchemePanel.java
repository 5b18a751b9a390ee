/*
 * Draws a pitch bitmap with the non-goalkeeper positions of a GameForm's first team, and lets the
 * user pick and move them to edit their coordinates for the current scheme type (attack, defence
 * or free kicks). Positions are stored in a 600 by 450 virtual field. The mapVirtToReal* methods
 * turn them into screen pixels and the mapRealToVirt* methods turn touches back; in portrait the
 * axes are swapped and stored X is inverted. onTouchEvent feeds a GestureDetector first, whose
 * onDown picks the nearest player. It then routes the event stream either to TouchEventHandler,
 * which puts the selected player under the finger, or to DragEventHandler, which shifts the last
 * selected player by the finger's movement. The scaled bitmap, radius and border are built lazily
 * on first use from the view's size at that moment.
 */
package com.fa13.android.match.scheme.editor;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.MotionEventCompat;

import com.fa13.android.Fa13App;
import com.fa13.android.Fa13Utils;
import com.fa13.android.R;
import com.fa13.android.api.SchemeViewType;
import com.fa13.model.Player;
import com.fa13.model.game.GameForm;
import com.fa13.model.game.PassingStyle;
import com.fa13.model.game.PlayerPosition;
import com.fa13.model.game.PlayerSubstitution;

public class SchemePanel extends View {
	
	public static final String TAG = SchemePanel.class.getName();
	
	/**
	 * Space in which positions are stored: X runs 0..600 and Y 0..450, whatever the screen size or
	 * orientation.
	 */
	public static final int VIRTUAL_FIELD_WIDTH = 600;
	public static final int VIRTUAL_FIELD_HEIGHT = 450;
	
	public static final int ORIGINAL_IMAGE_FIELD_WIDTH = 678;
	public static final int ORIGINAL_IMAGE_FIELD_HEIGHT = 440;
	/**
	 * Only this width is used: the decoded bitmap's width divided by it gives imageScaleFactor.
	 */
	public static final int ORIGINAL_IMAGE_WIDTH = 698;
	public static final int ORIGINAL_IMAGE_HEIGHT = 460;
	
	/**
	 * Border between the image edge and the playable area, in pixels of the 698-wide image;
	 * getScaledField converts it to screen pixels as fieldIdent, which each mapping subtracts on
	 * both sides.
	 */
	public static final int FIELD_IDENT_SIZE = 10;
	
	/**
	 * These four are set together by getScaledField when the bitmap is first built, and are not
	 * recomputed afterwards.
	 */
	private int playerRadius;
	private float scaleFactor;
	private float imageScaleFactor;
	private float fieldIdent;
	
	/**
	 * Pitch scaled to the view; null until first needed, then reused for drawing and for every
	 * coordinate mapping.
	 */
	private Bitmap scaledField;
	
	private GameForm gameForm;
	
	private SchemeViewType schemeType = SchemeViewType.ATTACK;
	
	/**
	 * Position under the current touch, or the active substitution; set to null by a touch that
	 * hits no player outside substitution mode.
	 */
	private PlayerPosition selectedPosition;
	/**
	 * Set only by a hit and not cleared by a miss, so it stays highlighted and is the one
	 * DragEventHandler moves.
	 */
	private PlayerPosition lastSelectedPosition;
	
	/**
	 * Set by each MOVE in either handler and cleared only through setSchemeWasEdited.
	 */
	private boolean schemeWasEdited = false;
	
	private ISchemeCallback schemeCallback;

	
	private int activePlayerColor = Color.WHITE;
	private int selectedPlayerColor = Color.YELLOW;

	/**
	 * Transparent variants built by init, used while a coordinate substitution is active.
	 */
	private int inactivePlayerColor;
	private int inactivePlayerContourColor;
	private int inactivePlayerInvalidColor;
	
	private GestureDetector gestureDetector;
	
	private TouchEventHandler touchHandler = new TouchEventHandler();
	private DragEventHandler dragHandler = new DragEventHandler();
	
	/**
	 * Receives the position picked at the long-press point, which is null if no player was near
	 * the finger.
	 */
	interface ISchemeCallback {
		
		void onPlayerInfoRequested(PlayerPosition position);
		
	}
	
	class SchemeGestureListener extends GestureDetector.SimpleOnGestureListener {
		
		@Override
		public boolean onDown(MotionEvent e) {
			Log.d(TAG, "onDown...");
			// Returning true claims the gesture so the detector keeps receiving events and can
			// report a long press.
			selectPlayerByXY(e.getX(), e.getY());
			return true;
		}
		
		@Override
		public void onLongPress(MotionEvent e) {
			Log.d(TAG, "onLongPress...");
			super.onLongPress(e);
			// Re-runs the hit test on the long-press point so the callback gets the player under
			// that finger.
			onDown(e);
			if(schemeCallback != null) {
				schemeCallback.onPlayerInfoRequested(selectedPosition);
			}
		}
		
		@Override
		public void onShowPress(MotionEvent e) {
			Log.d(TAG, "onShowPress...");
			super.onShowPress(e);
		}
		
	}

	public SchemePanel(Context context) {
		super(context);
		gestureDetector = new GestureDetector(context, new SchemeGestureListener());
		init();
	}

	public SchemePanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new SchemeGestureListener());
		init();
	}
	
	public SchemePanel(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		gestureDetector = new GestureDetector(context, new SchemeGestureListener());
		init();
	}
	
	private void init() {
		inactivePlayerColor = Fa13Utils.createTransparentColor(activePlayerColor, 50);
		inactivePlayerContourColor = Fa13Utils.createTransparentColor(Color.BLACK, 50);
		inactivePlayerInvalidColor = Fa13Utils.createTransparentColor(Color.RED, 50);
	}

	public void setSchemeCallback(ISchemeCallback schemeCallback) {
		this.schemeCallback = schemeCallback;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// The detector runs first so that, on ACTION_DOWN, onDown has already updated
		// selectedPosition before the branch below picks a handler.
		boolean result = gestureDetector.onTouchEvent(event);
		
		// A hit moves that player to the finger; a miss with an earlier selection drags that
		// player by the finger's displacement; with neither, the event goes to no handler.
		if(selectedPosition != null) {
			touchHandler.onTouchEvent(event);			
		}else {
			if(lastSelectedPosition != null){
				Log.d(TAG, "process drag not touching player...");
				dragHandler.onTouchEvent(event);
			}
		}
		
		return result;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Drawing the bitmap first builds it and the scale values that the mapping calls in the
		// next steps depend on.
		canvas.drawBitmap(getScaledField(), 0, 0, null);
		
		drawTestLines(canvas);
		
		drawPlayers(canvas, gameForm);		

	}
	
	/**
	 * Decodes the pitch once and scales it, keeping its aspect ratio, to the view's width in
	 * portrait or its height in landscape. The view's size is read at that moment, and later size
	 * changes are not picked up.
	 */
	private Bitmap getScaledField() {
		if(scaledField == null) {
			Bitmap fieldImage = BitmapFactory.decodeResource(getResources(), R.drawable.field2);
			
			// Example: a resource decoded 1047 pixels wide gives imageScaleFactor = 1047 / 698 =
			// 1.5.
			imageScaleFactor = (float)fieldImage.getWidth() / ORIGINAL_IMAGE_WIDTH;
			
			int screenWidth = getWidth();
			int screenHeight = getHeight();
			
			if(isPortrait()) {
				float keepWidthScaleFactor = (float)screenWidth / fieldImage.getWidth();
				scaleFactor = keepWidthScaleFactor;
				scaledField = Bitmap.createScaledBitmap(fieldImage, screenWidth, (int)(fieldImage.getHeight() * keepWidthScaleFactor), false);
				
				// The radius is a twenty-fifth of the fitted side; for example, a 1000-pixel-wide
				// portrait view gives 40.
				playerRadius = (int)((double)screenWidth/25);
			}else {
				float keepHeightScaleFactor = (float)screenHeight / fieldImage.getHeight();
				scaleFactor = keepHeightScaleFactor;
				scaledField = Bitmap.createScaledBitmap(fieldImage, (int)(fieldImage.getWidth() * keepHeightScaleFactor), screenHeight, false);
				
				playerRadius = (int)((double)screenHeight/25);
			}
			
			// Landscape example: a 920-pixel-high view and a 698 by 460 decoded image give
			// scaleFactor 2, imageScaleFactor 1, fieldIdent = 10 * 1 * 2 = 20, a 1396 by 920
			// bitmap and playerRadius 36.
			fieldIdent = FIELD_IDENT_SIZE * imageScaleFactor * scaleFactor;
			
			Log.d(TAG, "screen w,h = " + screenWidth + ", " + screenHeight);
			Log.d(TAG, "field w,h = " + fieldImage.getWidth() + ", " + fieldImage.getHeight());
			Log.d(TAG, "field image scaleFactor = " + scaleFactor);
			Log.d(TAG, "imageScaleFactor = " + imageScaleFactor);
			

		}
		
		return scaledField;
	}
	
	/**
	 * Highlights both the current and the last selected position; draws nothing without a form or
	 * a team.
	 */
	public void drawPlayers(Canvas canvas, GameForm gameForm) {
		
		if(gameForm != null && gameForm.getFirstTeam() != null) {
			
			for(PlayerPosition pos : gameForm.getFirstTeam()) {
				
				if(!pos.isGoalkeeper()) {				
					drawPlayer(
							canvas, 
							mapVirtToRealX(getPosX(pos)), 
							mapVirtToRealY(getPosY(pos)), 
							pos,
							selectedPosition == pos || lastSelectedPosition == pos
							);
				}
			}
			
			// The substitution is drawn after the team so it lies on top.
			if(isActiveCoordSubstitutionMode()) {
					
				PlayerSubstitution subPlayerPlace = gameForm.getActiveCoordSubstitution();				
	
				drawPlayer(
						canvas, 
						mapVirtToRealX(getPosX(subPlayerPlace)), 
						mapVirtToRealY(getPosY(subPlayerPlace)), 
						subPlayerPlace,
						selectedPosition == subPlayerPlace || lastSelectedPosition == subPlayerPlace
						);
			}
		}
	}
	
	/**
	 * One Paint is reused for the circle, outline, number, name, role and settings, so the order
	 * of colour, size and alignment changes below decides how each text looks. activePlayer picks
	 * the highlight fill and, in substitution mode, the full-strength outline.
	 */
	public void drawPlayer(
			Canvas canvas, 
			int playerXCoord, 
			int playerYCoord, 
			PlayerPosition playerPos, 
			boolean activePlayer
			) {

		if(canvas == null) return;

		// Null when no player has this number; the name and the role check are then skipped.
		Player player = Fa13App.get().getPlayerByNumber(playerPos.getNumber());
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		
		int playerColor = activePlayerColor;
		int playerContourColor = Color.BLACK;
		int invalidPlayerColor = Color.RED;
		
		// In substitution mode the team's fill is transparent; the outline and mismatch colour
		// fade too unless the player is highlighted.
		if(isActiveCoordSubstitutionMode()) {
			playerColor = inactivePlayerColor;
		}
		
		if(!activePlayer && isActiveCoordSubstitutionMode()) {
			playerContourColor = inactivePlayerContourColor;
			invalidPlayerColor = inactivePlayerInvalidColor;
		}
		
		paint.setColor(
				activePlayer?
						selectedPlayerColor
						:
						playerColor
						);

		canvas.drawCircle(playerXCoord, playerYCoord, playerRadius, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(playerContourColor);

		canvas.drawCircle(playerXCoord, playerYCoord, playerRadius, paint);

		paint.setTextSize(playerRadius);
		// The number is drawn at a text size equal to the radius, and only when it is above 0.
		if (playerPos.getNumber() > 0) {
			drawTextCentered(
					playerXCoord, 
					playerYCoord, 
					String.valueOf(playerPos.getNumber()), paint, canvas, null);
		}

		paint.setTextSize(playerRadius / 4);
		paint.setTypeface(Typeface.DEFAULT_BOLD);

		if (player != null) {
			String playerName = getPlayerShortName(player);
			Rect nameTextBounds = getTextBounds(
					playerName, 
					paint);

			int xTextPositionRelativelyPlayerCircle = playerXCoord; 
			// The name's centre sits one text height below the circle's bottom edge; for example,
			// centre y 500, radius 36 and text height 9 give 545.
			int yTextPositionRelativelyPlayerCircle = playerYCoord + playerRadius
					+ nameTextBounds.height();

			drawTextCentered(
					xTextPositionRelativelyPlayerCircle,
					yTextPositionRelativelyPlayerCircle, 
					playerName, 
					paint, 
					canvas, 
					nameTextBounds);
		}
		
		paint.setTextSize(playerRadius / 6);

		// draw role and player settings
		if (player != null && !player.getOriginalPosition().equals(playerPos.getAmplua())){
			paint.setColor(invalidPlayerColor);
		}
		
		String playerAmplua = playerPos.getAmplua().toString();

		Rect playerAmpluaBounds = getTextBounds(
				playerAmplua, 
				paint);

		// Centring the role half its width plus the radius to the left puts its right edge on the
		// circle; the settings text mirrors this on the right.
		float amplueXPos = (float) ((playerXCoord - playerRadius) - (playerAmpluaBounds
				.width() / 2.0));

		drawTextCentered(amplueXPos, playerYCoord, playerAmplua, paint, canvas,
				playerAmpluaBounds);
		
		String playerSettings = getPlayerSettingsAsShortString(playerPos);
		Rect settingsBounds = getTextBounds(
				playerSettings, 
				paint);

		float settingsXPos = (float) ((playerXCoord + playerRadius) + (settingsBounds
				.width() / 2.0));

		drawTextCentered(
				settingsXPos,
				playerYCoord,
				playerSettings, 
				paint, 
				canvas, 
				settingsBounds);		
	}
	
	/**
	 * Measures at the paint's current text size and leaves the shared paint left-aligned; later
	 * drawText calls use that paint.
	 */
	private Rect getTextBounds(String text, Paint paint) {
		Rect textBounds = new Rect();
		paint.setTextAlign(Paint.Align.LEFT);
		paint.getTextBounds(text, 0, text.length(), textBounds);	
		return textBounds;
	}

	/**
	 * Outlines the mapped virtual bounds in red; in portrait, virtual 600 maps to the top because
	 * that axis is inverted.
	 */
	private void drawTestLines(Canvas canvas) {
		Paint testPaint = new Paint();
		testPaint.setStyle(Paint.Style.STROKE);
		testPaint.setColor(Color.RED);
		
		Rect rect = new Rect();
		
		if(isPortrait()) {
			rect.left = mapVirtToRealX(0);
			rect.right = mapVirtToRealX(VIRTUAL_FIELD_HEIGHT);
			rect.top = mapVirtToRealY(VIRTUAL_FIELD_WIDTH);
			rect.bottom = mapVirtToRealY(0);
	
			canvas.drawRect(rect, testPaint);
				
		}else {
			rect.left = mapVirtToRealX(0);
			rect.right = mapVirtToRealX(VIRTUAL_FIELD_WIDTH);
			rect.top = mapVirtToRealY(0);
			rect.bottom = mapVirtToRealY(VIRTUAL_FIELD_HEIGHT);
	
			canvas.drawRect(rect, testPaint);
		}
	}
	
	/**
	 * Offsets a left-aligned draw so the text's bounding box is centred on the point. Example:
	 * bounds left 1, width 20, bottom 0, height 14 give x = xPos - 11 and baseline yPos + 7.
	 * Bounds passed in must come from the same text and text size.
	 */
	private void drawTextCentered(float xPos, float yPos, String text, Paint paint, Canvas canvas, Rect bounds){
		if(bounds == null) {
			bounds = getTextBounds(text, paint);
		}
		
		float x = xPos - (int) (bounds.width() / 2.0 + bounds.left);
		float y = yPos + (int) (bounds.height() / 2.0 - bounds.bottom);
		canvas.drawText(text, x, y, paint);		
	}
	
	/**
	 * Expects screen-order input from getPosX. Landscape example with the sizes above: 300 * (1396
	 * - 40) / 600 + 20 = 698.
	 */
	public int mapVirtToRealX(int virtualX) {
		double virSize = isPortrait() ? VIRTUAL_FIELD_HEIGHT : VIRTUAL_FIELD_WIDTH;
		
		return (int) ((virtualX * (getScaledField().getWidth() - 2.0f * fieldIdent)) / virSize + fieldIdent);
	}
	
	/**
	 * Landscape maps straight down the height; portrait measures up from the bottom, so virtual 0
	 * lands one border above the bottom edge.
	 */
	public int mapVirtToRealY(int virtualY) {
		
		double virSize = isPortrait() ? VIRTUAL_FIELD_WIDTH : VIRTUAL_FIELD_HEIGHT;
		
		if(isPortrait()) {
			return (int)(scaledField.getHeight() - (((getScaledField().getHeight() - 2.0f * fieldIdent) * virtualY) / virSize) - fieldIdent);	
		}
		
		return (int)(((getScaledField().getHeight() - 2.0f * fieldIdent) * virtualY) / virSize + fieldIdent);
	}
	
	/**
	 * Inverse mapping for stored X, clamped to 0..600. Landscape uses the horizontal pixel;
	 * portrait uses the vertical pixel flipped from the bottom. Example: (698 - 20) * 600 / 1356 =
	 * 300, while a touch inside the left border becomes 0.
	 */
	public int mapRealToVirtX(float realX) {
		float scale;
		
		if(isPortrait()){
			scale = getScaledField().getHeight() - 2.0f*fieldIdent;			
			
			realX = getScaledField().getHeight() - realX;
		}else{
			scale = getScaledField().getWidth() - 2.0f*fieldIdent;
		}
		
		int res = (int)(((realX - fieldIdent) * VIRTUAL_FIELD_WIDTH) / scale);
		
		if(res < 0) {
			res = 0;
		}else if(res > VIRTUAL_FIELD_WIDTH) {
			res = VIRTUAL_FIELD_WIDTH;
		}
		
		return res;
	}
	
	/**
	 * Inverse mapping for stored Y, clamped to 0..450: the height in landscape, the width in
	 * portrait, with no flip. Landscape example: (460 - 20) * 450 / 880 = 225.
	 */
	public int mapRealToVirtY(float realY) {
		float scale;
		
		if(isPortrait()){
			scale = scaledField.getWidth() - 2.0f*fieldIdent;
		}else{
			scale = scaledField.getHeight() - 2.0f*fieldIdent;
		}
		
		int res;
		
		res = (int)((double)((realY - fieldIdent) * VIRTUAL_FIELD_HEIGHT) / (double)scale);
		
		if(res < 0) {
			res = 0;
		}else if(res > VIRTUAL_FIELD_HEIGHT) {
			res = VIRTUAL_FIELD_HEIGHT;
		}
		
		return res;
	}
	
	/**
	 * Moves lastSelectedPosition by the finger's displacement rather than to the finger. Only the
	 * first pointer is read, and only DOWN and MOVE are handled.
	 */
	class DragEventHandler {
		private float mLastTouchX;
		private float mLastTouchY;
		private float mPosX;
		private float mPosY;
		private int mActivePointerId = -1;
		
		public boolean onTouchEvent(MotionEvent event) {
			final int action = MotionEventCompat.getActionMasked(event);
			boolean res = true;
		
			switch(action) {
			case MotionEvent.ACTION_DOWN: {
				Log.i(TAG, "DragEventHandler.ACTION_DOWN...");
				final float x = event.getX();
				final float y = event.getY();

				// Each DOWN resets the tracked point, so displacement starts where this gesture
				// began.
				mLastTouchX = x;
				mLastTouchY = y;
				
				mPosX = x;
				mPosY = y;

				mActivePointerId = MotionEventCompat.getPointerId(event, 0);
				break;
			}
		           
			case MotionEvent.ACTION_MOVE: {
				Log.i(TAG, "DragEventHandler.ACTION_MOVE...");
				final float x = event.getX();
				final float y = event.getY();

				// Calculate the distance moved
				final float dx = x - mLastTouchX;
				final float dy = y - mLastTouchY;

				// The previous and new finger points are both mapped to virtual units before
				// subtracting. Example: x from 100 to 105 maps to 35 and 37, a step of 2; past the
				// border, clamping makes the step 0.
				final int virtLastX;
				final int virtLastY;
				
				// In portrait the vertical coordinate gives stored X, so virtLast*, virtNew* and
				// the deltas are all in stored order.
				if(isPortrait()) {
					virtLastX = mapRealToVirtX(mPosY);
					virtLastY = mapRealToVirtY(mPosX);
				}else {
					virtLastX = mapRealToVirtX(mPosX);
					virtLastY = mapRealToVirtY(mPosY);
				}
				
				mPosX += dx;
				mPosY += dy;				
				
				
				final int virtNewX;
				final int virtNewY;
				
				if(isPortrait()) { 
					virtNewX = mapRealToVirtX(mPosY);
					virtNewY = mapRealToVirtY(mPosX);					
				}else {
					virtNewX = mapRealToVirtX(mPosX);
					virtNewY = mapRealToVirtY(mPosY);
				}
				
				final int virtDX = virtNewX - virtLastX;
				final int virtDY = virtNewY - virtLastY;
				
				
				// getPosX and getPosY return screen order, which is swapped in portrait, so the
				// deltas are swapped to match here and swapped back below, because setPosX and
				// setPosY take stored order.
				int virtRawNewX2 = getPosX(lastSelectedPosition) + (isPortrait() ? virtDY : virtDX);
				int virtRawNewY2 = getPosY(lastSelectedPosition) + (isPortrait() ? virtDX : virtDY);
								
				Log.d(TAG, "virt DX,DY = " + virtDX + ", " + virtDY);
				Log.d(TAG, "virt X2,Y2 = " + virtRawNewX2 + ", " + virtRawNewY2);
				
				// The player is kept on the pitch, 0..600 by 0..450.
				setPosX(lastSelectedPosition, Math.max(0, Math.min(VIRTUAL_FIELD_WIDTH, isPortrait() ? virtRawNewY2 : virtRawNewX2)));
				setPosY(lastSelectedPosition, Math.max(0, Math.min(VIRTUAL_FIELD_HEIGHT, isPortrait() ? virtRawNewX2 : virtRawNewY2)));
				
				invalidate();

				// Remember this touch position for the next move event
				mLastTouchX = x;
				mLastTouchY = y;
				
				schemeWasEdited = true;

				break;
			}
		            
			}     
		            	
			return res;
		}
		
	}


	/**
	 * Each MOVE sets the selected position to the virtual point of the tracked finger, already
	 * clamped by the mapRealToVirt* methods. It follows one pointer by id.
	 */
	class TouchEventHandler {
		private float mLastTouchX;
		private float mLastTouchY;
		private int mActivePointerId = -1;
		private float mPosX;
		private float mPosY;

	    public boolean onTouchEvent(MotionEvent event) {
	    	
	    	Log.i(TAG, "TouchEventHandler.onTouchEvent...");
	        
	        final int action = MotionEventCompat.getActionMasked(event);
	        
	        switch(action) {
	        case MotionEvent.ACTION_DOWN: {
	        	Log.i(TAG, "TouchEventHandler.ACTION_DOWN...");
	            final int pointIndex = MotionEventCompat.getActionIndex(event);
	            final float x = event.getX(pointIndex);
	            final float y = event.getY(pointIndex);

	            // Remember where we started
	            selectPlayerByXY(x, y);
	            mLastTouchX = x;
	            mLastTouchY = y;
	            
	            mPosX = x;
	            mPosY = y;
	            
	            
	            // Save the ID of this pointer
	            mActivePointerId = MotionEventCompat.getPointerId(event, 0);

	            break;
	        }
	            
	        case MotionEvent.ACTION_MOVE: {
	        	Log.i(TAG, "TouchEventHandler.ACTION_MOVE...");
	        	
	            // Uses the pointer recorded at DOWN, or the one taken over at POINTER_UP.
	            final int pointerIndex = MotionEventCompat.findPointerIndex(event, mActivePointerId);
	                        
	            final float x1 = MotionEventCompat.getX(event, pointerIndex);
	            final float y1 = MotionEventCompat.getY(event, pointerIndex);

	            // Calculate the distance moved
	            final float dx = x1 - mLastTouchX;	            
	            final float dy = y1 - mLastTouchY;
	            
	            mPosX += dx;
	            mPosY += dy;
	            
	            // Landscape example: a finger at (698, 460) stores X 300 and Y 225.
	            int newVirtCoordX = isPortrait() ? mapRealToVirtX(mPosY) : mapRealToVirtX(mPosX);
	            int newVirtCoordY = isPortrait() ? mapRealToVirtY(mPosX) : mapRealToVirtY(mPosY);
	            
	            setPosX(selectedPosition, newVirtCoordX);
	            setPosY(selectedPosition, newVirtCoordY);		            

	            invalidate();
	            
	            // Remember this touch position for the next move event
	            mLastTouchX = x1;
	            mLastTouchY = y1;
	            
	            schemeWasEdited = true;
	            
	            break;
	        }
	            
	        case MotionEvent.ACTION_UP: {
	        	Log.i(TAG, "TouchEventHandler.ACTION_UP...");
	            mActivePointerId = -1;
	            break;
	        }
	            
	        case MotionEvent.ACTION_CANCEL: {
	        	Log.i(TAG, "TouchEventHandler.ACTION_CANCEL...");
	        	mActivePointerId = -1;
	            break;
	        }
	            
	        case MotionEvent.ACTION_POINTER_UP: {
	        	Log.i(TAG, "TouchEventHandler.ACTION_POINTER_UP...");
	        	final int pointerIndex = MotionEventCompat.getActionIndex(event);
	        	final int pointId = MotionEventCompat.getPointerId(event, pointerIndex);
	        	
	            // The other of the first two pointers becomes the reference. mPosX and mPosY are
	            // kept, so the player continues from where it is instead of jumping.
	            if (pointId == mActivePointerId) {
	                // This was our active pointer going up. Choose a new
	                // active pointer and adjust accordingly.
	                final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
	                mLastTouchX = MotionEventCompat.getX(event, newPointerIndex);
	                mLastTouchY = MotionEventCompat.getY(event, newPointerIndex);
	                mActivePointerId = MotionEventCompat.getPointerId(event, newPointerIndex);
	            }
	            break;
	        }            
	        
	        }       
	    	
	        return true;
	    }

	}

	public GameForm getGameForm() {
		return gameForm;
	}

	/**
	 * The form is dereferenced, so it must not be null. An active substitution is selected at
	 * once; otherwise the previous selection stays.
	 */
	public void setGameForm(GameForm gameForm) {
		this.gameForm = gameForm;
		
		// select the active substitution player, if any
		if(gameForm.getActiveCoordSubstitution() != null) {
			selectedPosition = gameForm.getActiveCoordSubstitution();
		}
	}
	
	/**
	 * Takes stored order and writes the current scheme type's field; null is ignored. Unlike
	 * getPosX, it never swaps axes in portrait.
	 */
	public void setPosX(PlayerPosition playerPos, int newX) {
		if(playerPos == null) return;
		
		switch (schemeType) {
		case ATTACK:
			playerPos.setAttackX(newX);
			break;
		case DEFENCE:
			playerPos.setDefenceX(newX);
			break;
		case FREEKICKS:
			playerPos.setFreekickX(newX);
			break;
		}
	}
	
	public void setPosY(PlayerPosition playerPos, int newY) {
		if(playerPos == null) return;
		
		switch (schemeType) {
		case ATTACK:
			playerPos.setAttackY(newY);
			break;
		case DEFENCE:
			playerPos.setDefenceY(newY);
			break;
		case FREEKICKS:
			playerPos.setFreekickY(newY);
			break;
		}
	}
	
	/**
	 * Returns screen order: in portrait this is stored Y, and getPosY returns stored X. Feed the
	 * result to mapVirtToRealX, not to setPosX.
	 */
	public int getPosX(PlayerPosition playerPos) {
		if(isPortrait()) {
			switch (schemeType) {
			case ATTACK:
				return playerPos.getAttackY();
			case DEFENCE:
				return playerPos.getDefenceY();
			case FREEKICKS:
				return playerPos.getFreekickY();
			}
		}else {
			switch (schemeType) {
			case ATTACK:
				return playerPos.getAttackX();
			case DEFENCE:
				return playerPos.getDefenceX();
			case FREEKICKS:
				return playerPos.getFreekickX();
			}			
		}
		return 0;
	}
	
	public int getPosY(PlayerPosition playerPos) {
		if(isPortrait()) {
			switch (schemeType) {
			case ATTACK:
				return playerPos.getAttackX();
			case DEFENCE:
				return playerPos.getDefenceX();
			case FREEKICKS:
				return playerPos.getFreekickX();
			}			
			
		}else {
			switch (schemeType) {
			case ATTACK:
				return playerPos.getAttackY();
			case DEFENCE:
				return playerPos.getDefenceY();
			case FREEKICKS:
				return playerPos.getFreekickY();
			}			
		}
		
		return 0;
	}

	public SchemeViewType getSchemeType() {
		return schemeType;
	}

	/**
	 * Redraws only on an actual change, since each type keeps its own coordinates.
	 */
	public void setSchemeType(SchemeViewType schemeType) {
		if(this.schemeType != schemeType) {
			this.schemeType = schemeType;
			invalidate();
		}
	}
	
	/**
	 * Pixel distance from the touch to the centre where the position is drawn.
	 */
	private double deviation(float x, float y, PlayerPosition pos) {
		int xRealPos = mapVirtToRealX(getPosX(pos));
		int yRealPos = mapVirtToRealY(getPosY(pos));
		
		float dx = xRealPos - x;
		float dy = yRealPos - y;
		
		return Math.sqrt(dx * dx + dy * dy);		
	}
	
	
	/**
	 * In substitution mode every touch selects the substitution. Otherwise the closest
	 * non-goalkeeper is selected only if it lies within playerRadius; a tie keeps the earlier team
	 * entry.
	 */
	public void selectPlayerByXY(float x, float y) {
		Log.i(TAG, "selectPlayerByXY...x,y=[" + x + "," + y + "]");
		
		if(gameForm == null) {
			return;
		}
		
		if(isActiveCoordSubstitutionMode()) {
			selectedPosition = gameForm.getActiveCoordSubstitution();
		}else {
			PlayerPosition selectPos = null;
			selectedPosition = null;
			
			double deviationMin = 999999.0;
			Log.d(TAG, "begin calc...");
			for(int i = 0; i < gameForm.getFirstTeam().length; i++) {
				PlayerPosition currentPos = gameForm.getFirstTeam()[i];
				
				if(currentPos.isGoalkeeper()) continue;
				
				double d = deviation(x, y, currentPos); 
				if(d < deviationMin) {
					selectPos = currentPos;
					deviationMin = d;
				}
			}
			
			Log.d(TAG, "playerRadius, minDeviation=" + playerRadius + "," + deviationMin);
			// Example: with radius 36, a touch 30 pixels from the nearest centre selects it, and
			// one 40 pixels away leaves selectedPosition null.
			if(deviationMin < playerRadius){
				Log.d(TAG, "found player to select: " + selectPos.getNumber());
				selectedPosition = selectPos;
				lastSelectedPosition = selectedPosition;
				invalidate();
			}
		}
		
	}	

	/**
	 * Read from the configuration on every call, whereas the bitmap is built only once.
	 */
	public boolean isPortrait() {
		return	getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	public void setSchemeWasEdited(boolean schemeWasEdited) {
		this.schemeWasEdited = schemeWasEdited;
	}
	
	public boolean isSchemeWasEdited() {
		return schemeWasEdited;
	}
	
	private boolean isActiveCoordSubstitutionMode() {
		return gameForm != null && gameForm.getActiveCoordSubstitution() != null;
	}
	
	public PlayerPosition getSelectedPosition() {
		return selectedPosition;
	}
	
	/**
	 * Appends resource labels in a fixed order: long shot, fantasista, dispatcher, man marking
	 * with its number, pressing, keep ball, defender attack, then exact or forward passing. One to
	 * four '!' for hardness follow, e.g. HARD adds "!!!".
	 */
	private String getPlayerSettingsAsShortString(PlayerPosition playerPos) {
		
		StringBuilder sb = new StringBuilder();
		
		if(playerPos.isLongShot()) {
			sb.append(getResources().getString(R.string.plrs_short_longShoots));
		}
		if(playerPos.isFantasista()) {
			sb.append(getResources().getString(R.string.plrs_short_freeArtist));
		}
		if(playerPos.isDispatcher()) {
			sb.append(getResources().getString(R.string.plrs_short_dispatcher));
		}
		if(playerPos.getPersonalDefence() > 0) {
			sb.append(getResources().getString(R.string.plrs_short_manMarking));
			sb.append(playerPos.getPersonalDefence());
		}
		if(playerPos.isPressing()) {
			sb.append(getResources().getString(R.string.plrs_short_pressing));
		}
		if(playerPos.isKeepBall()) {
			sb.append(getResources().getString(R.string.plrs_short_holdBall));
		}
		if(playerPos.isDefenderAttack()) {
			sb.append(getResources().getString(R.string.plrs_short_defenderAttack));
		}
		if(playerPos.getPassingStyle() == PassingStyle.PS_EXACT) {
			sb.append(getResources().getString(R.string.plrs_short_passingExact));
		}else if(playerPos.getPassingStyle() == PassingStyle.PS_FORWARD) {
			sb.append(getResources().getString(R.string.plrs_short_passingForward));
		}
		
		String hardnesString = "";
		
		// A hardness outside these four cases adds nothing.
		switch(playerPos.getHardness()) {
		case SOFT:
			hardnesString = "!";
			break;
		case NORMAL:
			hardnesString = "!!";
			break;
		case HARD:
			hardnesString = "!!!";
			break;
		case MAXI_HARD:
			hardnesString = "!!!!";
			break;
		}
		
		return sb.append(hardnesString).toString();
	}
	
	private String getPlayerShortName(Player player) {
		
		if(player == null) return null;
		
		int spaceIndex = player.getName().lastIndexOf(' ');
		// The substring starts at the last space and includes it, so "Ab Cd" becomes "A. Cd"; a
		// one-word name is shown whole.
		if (spaceIndex < 0) return player.getName();
		return player.getName().charAt(0) + "." + player.getName().substring(spaceIndex);
		
	}
	
}
