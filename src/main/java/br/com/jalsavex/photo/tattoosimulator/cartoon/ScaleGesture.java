/*
 * Tracks a zoom level and pan offset, driven either by two-finger pinch events passed to
 * onTouchEvent or by fixed steps from zoomMore and zoomLess. A pinch first records the midpoint of
 * the fingers as a focus point. Each later move multiplies currentScale by the ratio of finger
 * distances. getTranslatePoint turns the focus points and the gap between lastScale and
 * currentScale into an offset that keeps the focus still, adds the manual pan, and records the new
 * scale, so it belongs after each scale change. requestUpdateState then tells the IFZoomControl
 * which zoom and move controls to enable from the drawn bounds.
 */
package br.com.jalsavex.photo.tattoosimulator.cartoon;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

public class ScaleGesture {
	
	private boolean firstEvent = true;
	/**
	 * Finger distance from the previous two-finger move; each move divides the new distance by it
	 * to get lastZooming.
	 */
	private double distBetweenFingers;
	private boolean scaleBegin = false;
	private double lastZooming = 1;

	/**
	 * Offset that keeps the focus point still at the current scale; null until getTranslatePoint
	 * or zoomOriginal assigns it.
	 */
	private PointF lastTranslation; 
	/**
	 * Manual pan from xTranslate and yTranslate, kept apart from the zoom offset and added to it
	 * in getTranslatePoint's results.
	 */
	private PointF postTranslation = new PointF(0, 0);
	
	private PointF firstFocus = null;
	private PointF secondFocus = null;
	
	private PointF middlePoint = new PointF(0, 0);	
	
	/**
	 * Scale at the last getTranslatePoint call or step; its gap to currentScale is the zoom change
	 * not yet turned into an offset.
	 */
	private float lastScale = 1f;
	private float currentScale = 1f;
	private float minScale = 0.2f;
	
	
	//gerar difença no zoom out
	private float AJUSTE_ZOOM_OUT = 0.001f;
	
	private float SCALE_STEP = 0.2f;
	
	
	
	    
	private IFZoomControl zoomControl;

	public enum SCALE_TYPE {
		NONE,
		ZOOM_EQUAL,
		ZOOM_MORE,
		ZOOM_LESS,
	};
	
	
	private SCALE_TYPE lastScaleType = SCALE_TYPE.NONE;
	public SCALE_TYPE getLastScaleType() {
		return lastScaleType;
	}

	public void setMinScale(float minScale) {
		this.minScale = minScale;
	}
	
	public void setZoomControl(IFZoomControl zoomControl) {
		this.zoomControl = zoomControl;
	}
	
	public void setMiddlePoint(int x, int y) {
		middlePoint.x = x;
		middlePoint.y = y;
	}
	
	public PointF getFirstFocus() {
		return firstFocus;
	}
	
	public PointF getSecondFocus() {
		return secondFocus;
	}
	

	public void zoomMore() {		
		lastScale = currentScale;
		currentScale = currentScale + SCALE_STEP;
		if (firstFocus == null) {
			// firstFocus now refers to the same PointF as middlePoint, so later setMiddlePoint
			// calls move it too.
			firstFocus = middlePoint;
		}		
		
	}
	
	public void zoomLess() {
		lastScale = currentScale;
		currentScale = currentScale - SCALE_STEP;
			
				
		// Called for its side effects: it rescales the stored offsets and sets lastScale, in
		// whichever branch the last touch result selects; the returned point is dropped.
		getTranslatePoint();
		
		// At or below minScale the zoom resets to 1 with no offset instead of shrinking further.
		if (currentScale <= minScale) {
			zoomOriginal();
		}

		if (firstFocus == null) {
			firstFocus = middlePoint;
		}
		
	}
	

	public void zoomOriginal() {
		currentScale = 1;
		lastScale = 1;
		lastTranslation = new PointF(0, 0);
		postTranslation = new PointF(0, 0);
	}
	
	public void requestUpdateState(RectF bounds, int w, int h) {
		
		if (zoomControl == null) {
			return;
		}
		
		// At exactly 1 nothing is zoomed, so all panning is switched off and only zooming in is
		// offered.
		if (currentScale == 1) {
			
			zoomControl.moveDownUpdate(false);
			zoomControl.moveLeftUpdate(false);
			zoomControl.moveRightUpdate(false);
			zoomControl.moveUpUpdate(false);
			
			zoomControl.translatePanelVisible(false);
			
			
			zoomControl.zoomMore(true);
			zoomControl.zoomLess(false);
			
		} else {
			
			// A move direction is offered only while the drawn bounds still reach that edge of the
			// w by h area; e.g. with w 500, bounds.right 620 allows moving left and 480 does not.
			if (bounds.right < w) {
				zoomControl.moveLeftUpdate(false);
			} else {
				zoomControl.moveLeftUpdate(true);
			}
			
			if (bounds.bottom >= h) {
				zoomControl.moveUpUpdate(true);
			} else {
				zoomControl.moveUpUpdate(false);
			}
			
	        if (bounds.left > 0) {
	        	zoomControl.moveRightUpdate(false);
	        } else {
	        	zoomControl.moveRightUpdate(true);
	        }
	        
	        if (bounds.top > 0) {
	        	zoomControl.moveDownUpdate(false);
	        } else {
	        	zoomControl.moveDownUpdate(true);
	        	
	        }
			
			zoomControl.translatePanelVisible(true);
			zoomControl.zoomMore(true);
			zoomControl.zoomLess(true);
		}
	}
	
	public PointF getTranslatePoint() {
		
		// o primeiro ponto de zoom é no botao para cima detro da mascara;
		// a segunda vez é usado a intersecção do dedo mais ai;
		
		
		if (firstFocus == null) {
			// acredito que isso nao vai acontecer
			return new PointF(0, 0);
		}
		
		// Zooming out shrinks both offsets by the share of the way from lastScale to minScale just
		// covered; e.g. lastScale 1.2, currentScale 1.0 and minScale 0.2 give 0.2/1.0 = 0.2, so an
		// offset of 100 becomes 80.
		if (lastScaleType == SCALE_TYPE.ZOOM_LESS) {
			
			//regra: mantem o centro do tatto
			float coeficiente = (lastScale - minScale) / (lastScale - currentScale);
			
			coeficiente = 1 / coeficiente;
			
			lastTranslation.x = lastTranslation.x - (lastTranslation.x * coeficiente);
			lastTranslation.y = lastTranslation.y- (lastTranslation.y * coeficiente);

			postTranslation.x = postTranslation.x - (postTranslation.x * coeficiente);
			postTranslation.y = postTranslation.y - (postTranslation.y * coeficiente);

			
			// A zero denominator can give NaN, which would carry into every later offset, so the
			// offset goes back to 0.
			if (Float.isNaN(lastTranslation.x) || Float.isNaN(lastTranslation.y) ) {
				System.out.println("ScaleCropGesture.getTranslatePoint evitando lastTranslation transformar translate em NAN " + (lastScale - minScale) );

				lastTranslation.x = 0;
				lastTranslation.y = 0;
			}
			
			
			if (Float.isNaN(postTranslation.x) || Float.isNaN(postTranslation.y) ) {
				System.out.println("ScaleCropGesture.getTranslatePoint evitando postTranslation transformar translate em NAN " + (lastScale - minScale) );
				
				postTranslation.x = 0;
				postTranslation.y = 0;
			}
			
			//fim regra centro
			
			lastScale = currentScale;
			
			return new PointF(lastTranslation.x + postTranslation.x, lastTranslation.y+ postTranslation.y);			
		}
		
		
		
		PointF firstPoint = firstFocus;
		PointF lastPoint = null;
		
		PointF toSubtract = new PointF(0, 0);
		
		// primeira vez como o scaleType é 1, nao calcula nada
		if (secondFocus != null) {
			lastPoint = secondFocus;
			
			toSubtract.x = lastTranslation.x;
			toSubtract.y = lastTranslation.y;			
							
			// Either branch adds -p times the scale change to the previous offset; e.g. p
			// (200,100) and a change of +0.1 add (-20,-10).
			if (currentScale - lastScale <= 0) {
				
				float coeficiente = (currentScale - lastScale + 1);
				
				float px = lastPoint.x - (lastPoint.x * coeficiente );
				float py = lastPoint.y - (lastPoint.y * coeficiente );

				toSubtract.x += px;
				toSubtract.y += py;
				
			} else {
				
				float coeficiente = (currentScale - lastScale + 1);
				
				float px = lastPoint.x - (lastPoint.x * coeficiente );
				float py = lastPoint.y - (lastPoint.y * coeficiente );
				
				toSubtract.x += px;
				toSubtract.y += py;
				
			}
		} else {
			// Before a second focus exists the offset is absolute: p times (1 - scale) keeps p
			// still, e.g. p (100,50) at scale 1.2 gives (-20,-10).
			lastPoint = firstPoint;
			
			float px = lastPoint.x - (lastPoint.x * currentScale );
			float py = lastPoint.y - (lastPoint.y * currentScale );	
			
			toSubtract.x = px;
			toSubtract.y = py;					
		} 	
		
		lastTranslation = new PointF(toSubtract.x, toSubtract.y);
		lastScale = currentScale;
		
		return new PointF(lastTranslation.x+ postTranslation.x, lastTranslation.y+ postTranslation.y);
	}	
	
	private boolean actionDownRequested = false;
	
	private void actionDown(MotionEvent event) {
    	scaleBegin = true;			
		// The focus is the midpoint of the first two pointers.
		float x = (event.getX(1) + event.getX(0)) / 2;
		float y = (event.getY(1) + event.getY(0)) / 2;
		
		if (firstFocus == null) {
			firstFocus = new PointF(x, y);
		} else {
			
			// nova regra, o ponto de foco é sempre a intersecção entre os dedos e a star
			if (secondFocus != null) {
				firstFocus = secondFocus;
			}
			
			PointF translatePont = getTranslatePoint();
			
			// Maps the screen midpoint to unscaled coordinates; e.g. offset (-20,-10), midpoint
			// (150,80) and scale 1.2 give (141.7, 75).
			float focusX = (Math.abs(translatePont.x) + x) / currentScale;
			float focusY = (Math.abs(translatePont.y) + y) / currentScale;		
			

			secondFocus = new PointF(focusX, focusY);
		}
	}
	
	public SCALE_TYPE onTouchEvent(MotionEvent event) {
		lastScaleType = getTouchEvent(event);
		return lastScaleType;
	}
	
	private SCALE_TYPE getTouchEvent(MotionEvent event) {
		
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			actionDownRequested = true;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			
			
			// A second finger shows up here as a move with more than one pointer, so the pinch
			// starts at the first such move after ACTION_DOWN.
			if (!scaleBegin && event.getPointerCount()  > 1) {
				if (actionDownRequested) {
					//força a action DOWN
					System.out.println("ScaleCropGesture.onTouchEvent tratando action_dowm" );
					actionDown(event);
					actionDownRequested = false;
				}
				
		        return SCALE_TYPE.ZOOM_EQUAL;				
			}			
			
	        if ( scaleBegin && event.getPointerCount() != 2) {
	            return SCALE_TYPE.ZOOM_EQUAL;
	        }

	        if (scaleBegin && event.getPointerCount() == 2) {
	    		
	    		// The first move only stores the distance that the next move compares against; a
	    		// zero distance gives an infinite ratio, which getParcialScaleFactor treats as 1.
	    		if (firstEvent) {
	                firstEvent = false;
	                distBetweenFingers = spacing(event);
	                return SCALE_TYPE.ZOOM_EQUAL;
	    		}
	                                                		

    			double dist1 = distBetweenFingers;
    			distBetweenFingers = spacing(event);
                lastZooming = distBetweenFingers / dist1;
                
    			// E.g. fingers going from 200 to 210 px give 1.05, and scale 1.0 becomes 1.05;
    			// going from 200 to 250 gives 1.25, which counts as 1, yet ZOOM_MORE is still
    			// returned.
    			currentScale = (float) (currentScale * getParcialScaleFactor());

    			
                if (currentScale <= minScale) {
                	zoomOriginal();
                	return SCALE_TYPE.NONE;
                }	
                
                // Equal distances count as ZOOM_LESS.
                if ((dist1 < distBetweenFingers) ) {
                	return SCALE_TYPE.ZOOM_MORE;
                } else {
                	return SCALE_TYPE.ZOOM_LESS;
                }                
	        }
	    } else if (event.getAction() == MotionEvent.ACTION_UP) {
	    	// Lifting the finger ends the pinch so the next pinch stores a fresh base distance;
	    	// focus points and scale are kept.
	    	if (scaleBegin) {
	    		scaleBegin = false;
	    		firstEvent = true;
	    		return SCALE_TYPE.NONE;
	    	}
	    }
		
		return SCALE_TYPE.NONE;
	}
	

	
	
	
	/**
	 * Reads pointers 0 and 1, so the event must carry at least two.
	 */
	private double spacing(MotionEvent event) {
		double x = event.getX(1) - event.getX(0);
		double y = event.getY(1) - event.getY(0);
		return Math.sqrt(x * x + y * y);
	}
	

	
	public double getParcialScaleFactor() {
		
		// Only a per-move ratio within (0.9, 1.1] is applied; a bigger jump leaves the scale
		// unchanged.
		if (lastZooming > 0.9f && lastZooming <= 1.1f) {
			return lastZooming;
		}
		return 1f;		
	}	
	
	public float getTotalScaleFactor() {
		
		return currentScale;
	}	
	
	/**
	 * Pans add up in pixels and are left alone by zooming in; zooming out shrinks them and
	 * zoomOriginal clears them.
	 */
	public void xTranslate(int x) {
    	postTranslation.x += x;
	}
	
	public void yTranslate(int y) {
       	postTranslation.y = postTranslation.y + y;
	}
	
}
