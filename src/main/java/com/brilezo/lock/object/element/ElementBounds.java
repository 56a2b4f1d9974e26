/*
 * Keeps the movable region of the foreground scene in static fields and uses it to clamp drag
 * deltas for elements. initBounds must run first: it turns a ForegroundElement's five boundary
 * offsets and two baselines into screen coordinates. Until then, or after reset, every point is
 * null and moveAndClamp does nothing. moveAndClamp rounds the delta up and picks one of three
 * clamping cases from where the target top lies against the top edge. It reports the new origin
 * through listener.onScroll, then sends a second onScroll if the element still lies outside the
 * box. The DecorationElement overload also sends touch down, up or cancel events as the node
 * crosses the baselines.
 */
package com.brilezo.lock.object.element;

import android.graphics.PointF;
import android.util.FloatMath;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.object.listener.TouchListener;

/**
 * 根据前景场景的边界点限制元素的移动
 */
public final class ElementBounds {
	/**
	 * Corner points in screen coordinates: the foreground's left or top plus the scene offset,
	 * rounded up.
	 */
	private static PointF leftTopPoint;
	private static PointF rightTopPoint;
	private static PointF leftBottomPoint;
	private static PointF rightBottomPoint;
	/**
	 * Apex of the top edge; moveAndClamp also uses its y as the upper limit in the final
	 * correction.
	 */
	private static PointF highTopPoint;
	/**
	 * Baselines shifted by the foreground's left; reset does not clear them.
	 */
	private static float baseLeft;
	private static float baseRight;
	/**
	 * Clears only the points, so moveAndClamp stays inert until initBounds runs again.
	 */
	public static void reset() {
		highTopPoint = null;
		leftTopPoint = null;
		leftBottomPoint = null;
		rightTopPoint = null;
		rightBottomPoint = null;
	}
	public static void moveAndClamp(Element element,float tx,float ty,TouchListener listener){
		// rightBottomPoint is checked separately inside; any exception in the block is printed and
		// swallowed.
		if(listener!=null && highTopPoint !=null && leftTopPoint!=null && leftBottomPoint!=null &&rightTopPoint!=null)
		try {
			if(rightBottomPoint != null){
				// Rounding up turns a delta such as -0.4 into -0.0, which truncates to 0, so tiny
				// negative moves on both axes produce no onScroll at all.
				tx = FloatMath.ceil(tx);
				ty = FloatMath.ceil(ty);
				if(((int)tx == 0) && ((int)ty == 0)){
					return;
				}
				float left = FloatMath.ceil(element.getLeft());
				float right = FloatMath.ceil(element.getRight());
				float top = FloatMath.ceil(element.getTop());
				float bottom = FloatMath.ceil(element.getBottom());
				float height = FloatMath.ceil(element.getHeight());
				float invidatedLeft = left+tx;
				float invidatedTop = top+ty;
				float originX = element.getOriginX();
				float originY = element.getOriginY();
				// Case one: the target top is at or below leftTopPoint.y, so the region is treated
				// as a rectangle with rightBottomPoint as its far corner.
				if(invidatedTop >= leftTopPoint.y){
					// The bottom is clamped to rightBottomPoint.y, using the rounded bottom rather
					// than top plus height.
					if(invidatedTop+height > rightBottomPoint.y){
						ty = rightBottomPoint.y - bottom;
					}
					if(invidatedLeft < leftTopPoint.x){
						tx = leftTopPoint.x - left;
					}else if(right+tx > rightBottomPoint.x){

						tx = rightBottomPoint.x - right;
					}
				}else if(highTopPoint.y == leftTopPoint.y || highTopPoint.y == rightTopPoint.y){
					ty = highTopPoint.y - top;
					if(invidatedLeft < leftTopPoint.x){
						tx = leftTopPoint.x - left;
					}else if(right+tx > rightTopPoint.x){
						tx = rightTopPoint.x - right;
					}
				}else{
					/*******大概按照固定的角度移动，先确定是否越界*******/
					/*******是否到底*******/
					if(invidatedTop <= highTopPoint.y){
						ty = highTopPoint.y - top;
						if(ty < 0){
							ty = 0;
						}
					}
					/*****确定中点********/
					float center = (left+right)/2;
					float x;
					/***判断是否在左边***/
					if(center < highTopPoint.x){
						// x is where the line from the apex to leftTopPoint meets the element's
						// new top. With apex (200,100), leftTop (0,300) and new top 200: 200 -
						// 200*(-100)/(-200) = 100.
						x = highTopPoint.x - (highTopPoint.x-leftTopPoint.x)*(highTopPoint.y - top - ty)/(highTopPoint.y - leftTopPoint.y);
						// If the centre lies left of the slope, tx moves the centre onto it.
						if(x > center){
							tx = x - center;
							if(left < baseLeft){
								// Left of baseLeft the push is divided by 20, so 40 becomes 2.
								tx = (tx/10)/2;
							}
						}else{
							if(invidatedLeft < leftTopPoint.x){
								tx = leftTopPoint.x - left;
							}else if(right+tx > rightTopPoint.x){
								tx = rightTopPoint.x - right;
							}
						}
					}else{
						// Mirror of the left slope, using the line from the apex to rightTopPoint.
						x = highTopPoint.x -(highTopPoint.x-rightTopPoint.x)*(highTopPoint.y - top - ty)/(highTopPoint.y - rightTopPoint.y);
						if(x < center){
							tx = x-center;
							if(right > baseRight){
								tx = (tx/10)/2;
							}
						}else{
							if(invidatedLeft < leftTopPoint.x){
								tx = leftTopPoint.x - left;
							}else if(right+tx > rightTopPoint.x){
								tx = rightTopPoint.x - right;
							}
						}
					}
				}
				
				// The y delta is recomputed from the unrounded top and height, so the bottom
				// cannot pass rightBottomPoint.y.
				listener.onScroll(originX+tx, (element.getTop()+element.getHeight()+ty > rightBottomPoint.y ? rightBottomPoint.y - element.getHeight()-element.getTop() : ty)+originY);
				// Reads the position again after the first onScroll. It pushes the element back
				// between leftTopPoint.x and rightTopPoint.x, and between the apex y and
				// rightBottomPoint.y.
				float xFix = 0;float yFix = 0;
				float sx = element.getLeft();
				float sy = element.getTop();
				if(sx < leftTopPoint.x){
					xFix = leftTopPoint.x - element.getLeft();
				}else if(element.getRight() > rightTopPoint.x){
					xFix = rightTopPoint.x - element.getRight();
				}
				if(sy < highTopPoint.y){
					yFix = highTopPoint.y - element.getTop();
				}else if(element.getBottom() > rightBottomPoint.y){
					yFix = rightBottomPoint.y - element.getBottom();
				}
				// The second onScroll is sent only when a correction is needed.
				if(xFix!=0 || yFix != 0){
					listener.onScroll(xFix+element.getOriginX(), yFix+element.getOriginY());
				}
			}
				
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Each offset is relative to the element; adding its left and top and rounding up gives screen
	 * points.
	 */
	public static void initBounds(ForegroundElement element) {
		baseLeft = element.getLeftBaseLine()+element.getLeft();
		baseRight = element.getRightBaseLine()+element.getLeft();
		// A right baseline that truncates to 0 falls back to the screen width.
		if((int)baseRight == 0){
			baseRight = AppConfig.screenWidth;
		}
		if((element.getHsHighTop())!=null){
			float x = element.getLeft()+element.getHsHighTop().x;
			float y = element.getTop()+element.getHsHighTop().y;	
			x = FloatMath.ceil(x);
			y = FloatMath.ceil(y);
			highTopPoint = new PointF(x,y);
		}
		// A missing apex or leftTop defaults to (0,0).
		if(highTopPoint == null){
			highTopPoint = new PointF(0*1.0f, 0*1.0f);
		}
		if((element.getHsLeftTop())!=null){
			float x = element.getLeft()+element.getHsLeftTop().x;
			float y = element.getTop()+element.getHsLeftTop().y;	
			x = FloatMath.ceil(x);
			y = FloatMath.ceil(y);
			leftTopPoint = new PointF(x,y);
		}
		if(leftTopPoint == null){
			leftTopPoint = new PointF(0*1.0f, 0*1.0f);
		}
		if((element.getHsLeftBottom())!=null){
			float x = element.getLeft()+element.getHsLeftBottom().x;
			float y = element.getTop()+element.getHsLeftBottom().y;	
			x = FloatMath.ceil(x);
			y = FloatMath.ceil(y);
			leftBottomPoint = new PointF(x,y);
		}
		// The other three corners default to screen corners when missing, and also when both
		// coordinates truncate to 0.
		if(leftBottomPoint == null || (int)(leftBottomPoint.x) == 0 && (int)(leftBottomPoint.y) == 0){
			leftBottomPoint = new PointF(0*1.0f, AppConfig.screenHeight*1.0f);
		}
		if((element.getHsRightTop())!=null){
			float x = element.getLeft()+element.getHsRightTop().x;
			float y = element.getTop()+element.getHsRightTop().y;	
			x = FloatMath.ceil(x);
			y = FloatMath.ceil(y);
			rightTopPoint = new PointF(x,y);
		}
		if(rightTopPoint == null || (int)(rightTopPoint.x) == 0  && (int)(rightTopPoint.y) == 0){
			rightTopPoint = new PointF(AppConfig.screenWidth*1.0f, 0*1.0f);
		}
		if((element.getHsRightBottom())!=null){
			float x = element.getLeft()+element.getHsRightBottom().x;
			float y = element.getTop()+element.getHsRightBottom().y;	
			x = FloatMath.ceil(x);
			y = FloatMath.ceil(y);
			rightBottomPoint= new PointF(x,y);
		}
		if(rightBottomPoint == null || (int)(rightBottomPoint.x) == 0  && (int)(rightBottomPoint.y) == 0){
			rightBottomPoint = new PointF(AppConfig.screenWidth*1.0f, AppConfig.screenHeight*1.0f);
		}
	}
	/**
	 * Same clamping as the Element overload, plus baseline events when the node can slant.
	 */
	public static void moveAndClamp(DecorationElement node,float tx,float ty,TouchListener listener){
		if(listener!=null && highTopPoint !=null && leftTopPoint!=null && leftBottomPoint!=null &&rightTopPoint!=null)
		try {
			if(rightBottomPoint != null){
				tx = FloatMath.ceil(tx);
				ty = FloatMath.ceil(ty);
				if(((int)tx == 0) && ((int)ty == 0)){
					return;
				}
				float left = FloatMath.ceil(node.getLeft());
				float right = FloatMath.ceil(node.getRight());
				float top = FloatMath.ceil(node.getTop());
				float bottom = FloatMath.ceil(node.getBottom());
				float height = FloatMath.ceil(node.getHeight());
				float invidatedLeft = left+tx;
				float invidatedTop = top+ty;
				float originX = node.getOriginX();
				float originY = node.getOriginY();
				if(invidatedTop >= leftTopPoint.y){
					if(invidatedTop+height > rightBottomPoint.y){
						ty = rightBottomPoint.y - bottom;
					}
					if(invidatedLeft < leftTopPoint.x){
						tx = leftTopPoint.x - left;
					}else if(right+tx > rightBottomPoint.x){

						tx = rightBottomPoint.x - right;
					}
				}else if(highTopPoint.y == leftTopPoint.y || highTopPoint.y == rightTopPoint.y){
					ty = highTopPoint.y - top;
					if(invidatedLeft < leftTopPoint.x){
						tx = leftTopPoint.x - left;
					}else if(right+tx > rightTopPoint.x){
						tx = rightTopPoint.x - right;
					}
				}else{
					/*******大概按照固定的角度移动，先确定是否越界*******/
					/*******是否到底*******/
					if(invidatedTop <= highTopPoint.y){
						ty = highTopPoint.y - top;
						if(ty < 0){
							ty = 0;
						}
					}
					/*****确定中点********/
					float center = (left+right)/2;
					float x;
					/***判断是否在左边***/
					if(center < highTopPoint.x){
						x = highTopPoint.x - (highTopPoint.x-leftTopPoint.x)*(highTopPoint.y - top - ty)/(highTopPoint.y - leftTopPoint.y);
						if(x > center){
							tx = x - center;
							if(left < baseLeft){
								tx = (tx/10)/2;
							}
						}else{
							if(invidatedLeft < leftTopPoint.x){
								tx = leftTopPoint.x - left;
							}else if(right+tx > rightTopPoint.x){
								tx = rightTopPoint.x - right;
							}
						}
					}else{
						x = highTopPoint.x -(highTopPoint.x-rightTopPoint.x)*(highTopPoint.y - top - ty)/(highTopPoint.y - rightTopPoint.y);
						if(x < center){
							tx = x-center;
							if(right > baseRight){
								tx = (tx/10)/2;
							}
						}else{
							if(invidatedLeft < leftTopPoint.x){
								tx = leftTopPoint.x - left;
							}else if(right+tx > rightTopPoint.x){
								tx = rightTopPoint.x - right;
							}
						}
					}
				}
				
				listener.onScroll(originX+tx, (node.getTop()+node.getHeight()+ty > rightBottomPoint.y ? rightBottomPoint.y - node.getHeight()-node.getTop() : ty)+originY);
				// Slant events need baselines in order with baseRight > 0. They use the rounded
				// edges and the final tx, before the correction below.
				if(node.isSupportOblique() && baseLeft < baseRight && baseRight > 0){
					// When positive: moving left of baseLeft sends onTouchDown, and reaching
					// baseRight sends onTouchCancel.
					if(node.getSkinState() == SlantType.positive){
						if(tx+left < baseLeft){
							listener.onTouchDown();
						}else if(tx+right >= baseRight){
							listener.onTouchCancel();
						}
					}else if(node.getSkinState() == SlantType.leftOblique){
						if( (right <= baseLeft && tx+right > baseLeft) || 
								(tx+left > baseLeft && left < baseLeft) ||
								left > baseLeft){
							if(tx+right >= baseRight){
								listener.onTouchCancel();
							}else{
								listener.onTouchUp();
							}
						}
					}else if(node.getSkinState() == SlantType.rightOblique){
						if( (tx+left < baseRight && left > baseRight) || 
								(tx+right < baseRight && right > baseRight) ||
								right < baseRight){
							if(tx+left <= baseLeft){
								listener.onTouchDown();
							}else{
								listener.onTouchUp();
							}
						}
					}
				}
				float xFix = 0;float yFix = 0;
				float sx = node.getLeft();
				float sy = node.getTop();
				if(sx < leftTopPoint.x){
					xFix = leftTopPoint.x - node.getLeft();
				}else if(node.getRight() > rightTopPoint.x){
					xFix = rightTopPoint.x - node.getRight();
				}
				if(sy < highTopPoint.y){
					yFix = highTopPoint.y - node.getTop();
				}else if(node.getBottom() > rightBottomPoint.y){
					yFix = rightBottomPoint.y - node.getBottom();
				}
				if(xFix!=0 || yFix != 0){
					listener.onScroll(xFix+node.getOriginX(), yFix+node.getOriginY());
				}
			}
				
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
