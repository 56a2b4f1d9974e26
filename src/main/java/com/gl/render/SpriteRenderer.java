/*
 * Draws 2D shapes and textures through the OpenGL ES 1.x GL10 interface: solid rectangles,
 * outlines, lines, aligned, rotated or matrix-transformed textures, and nine-patch sprites drawn
 * piece by piece. Every draw builds its corners in shared scratch arrays, passes positions through
 * GlVertexUtils.toGlCoords, copies them into reusable direct float buffers and issues
 * glDrawArrays. Each draw resets the modelview with glLoadIdentity, then reapplies the offset
 * accumulated by translate while translated is true. All scratch state lives in instance fields,
 * so calls on one instance must not overlap. A color written into color by one call stays there
 * for the next.
 */
package com.gl.render;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.gl.bitmap.GlVertexUtils;
import com.gl.texture.NinePatchSprite;
import com.gl.texture.TextureSprite;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class SpriteRenderer {

	/**
	 * Accumulated offset applied with glTranslatef after each glLoadIdentity; translated records
	 * whether either component is nonzero so the translate call can be skipped.
	 */
	float translateX, translateY;
	boolean translated;

	/**
	 * Shared RGBA scratch in the 0..1 range that glColor4f takes; setBlackAlpha, colorToFloats and
	 * the fill methods overwrite it, and drawCurrentColorRect draws with whatever it last held.
	 */
	float[] color=new float[4];
	float[] pair=new float[2];
	/**
	 * Scratch arrays: quad1 holds a line's two points, quad3 four corners as x,y pairs, quad4 four
	 * texture coordinate pairs, quad6 the nine values of an android Matrix.
	 */
	float[] quad1 = new float[4];
	float[] quad2 = new float[6];
	float[] quad3 = new float[8];
	float[] quad4 = new float[8];
	float[] quad6 = new float[9];

	/**
	 * Direct buffers sized in bytes at four bytes per float: quadBuffer2 backs the 4-float line,
	 * quadBuffer4 and quadBuffer5 back the 8-float vertex and texture-coordinate arrays.
	 */
	ByteBuffer quadBuffer1 = ByteBuffer.allocateDirect(2*4);
	ByteBuffer quadBuffer2 = ByteBuffer.allocateDirect(4 * 4);
	ByteBuffer quadBuffer3 = ByteBuffer.allocateDirect(6 * 4);
	ByteBuffer quadBuffer4 = ByteBuffer.allocateDirect(8 * 4);
	ByteBuffer quadBuffer5 = ByteBuffer.allocateDirect(8 * 4);

	/**
	 * Clears the offset so later draws start from the identity modelview.
	 */
	public final void resetTranslation(){
		translateX = 0;
		translateY = 0;
		translated = false;
	}
	
	public final void setBlackAlpha(float alpha){
		color[0] = 0;
		color[1] = 0;
		color[2] = 0;
		color[3] = alpha;
	}
	
	/**
	 * Offsets add up across calls, with y stored negated. Example: translate(10, 5) then
	 * translate(-10, 0) leaves translateX 0 and translateY -5, so translated stays true.
	 */
	public final void translate(float x, float y) {
		translateX += x;
		translateY -= y;
		// The flag turns false again only once both offsets cancel back to exactly zero.
		if (translateX == 0 && translateY == 0)
			translated = false;
		else
			translated = true;
	}

	/**
	 * Covers the area from 0,0 to clipRight,clipBottom with black at the given alpha, overwriting
	 * the shared color.
	 */
	public final void fadeScreen(GL10 gl, float alpha){
		color[0] = 0;
		color[1] = 0;
		color[2] = 0;
		color[3] = alpha;
		this.drawColoredQuad(gl, 0, GlVertexUtils.clipRight, 0, GlVertexUtils.clipBottom, color);
	}

	public static void disableScissor(GL10 gl){
		gl.glDisable(GL10.GL_SCISSOR_TEST);
	}
	
	/**
	 * Turns scissor testing on until disableScissor is called; the box is scaled by
	 * clipLeft/clipRight horizontally and clipTop/clipBottom vertically before use.
	 */
	public final void setClipRect(GL10 gl,float x,float y,float w,float h) {
		gl.glEnable(GL10.GL_SCISSOR_TEST);
	    x = GlVertexUtils.clipLeft*x/GlVertexUtils.clipRight;
	    y = GlVertexUtils.clipTop*y/GlVertexUtils.clipBottom;
	    w = GlVertexUtils.clipLeft*w/GlVertexUtils.clipRight;
	    h = GlVertexUtils.clipTop*h/GlVertexUtils.clipBottom;
	    // glScissor measures y from the bottom edge, so the top-based y is flipped against
	    // clipTop. Example with both ratios 1 and clipTop 800: y 100 and h 50 give 800 - 100 - 50
	    // = 650.
	    y = GlVertexUtils.clipTop - y - (int)h;
		gl.glLoadIdentity();
		if (translated)
			gl.glTranslatef(translateX, translateY, 0);
		// The values are truncated to int, so fractional edges round toward zero.
		gl.glScissor((int)x ,(int)y ,(int)w ,(int)h);
	}
	
	public final void setClipRect(GL10 gl,RectF rect)
	  {
	    setClipRect(gl,rect.left,rect.top,rect.width(),rect.height());
	  }
	
	/**
	 * Fills the rectangle with the fixed color 98,162,0 at the given alpha; the channels are
	 * divided by 255, so 162 becomes about 0.635, while alpha is used as given.
	 */
	public final void drawTintedRect(GL10 gl
	        ,float left
	        ,float right
	        ,float top
	        ,float bottom
			,float alpha) {
		float r, g, b;
		r = 98;
		g = 162;
		b = 0;
        color[0] = r;
        color[1] = g;
        color[2] = b;
        color[3] = alpha;
        if (color[0]<0) color[0]=256+color[0];
        if (color[1]<0) color[1]=256+color[1];
        if (color[2]<0) color[2]=256+color[2];
        // The 0..255 channels are scaled into the 0..1 range of glColor4f.
        color[0] /= 255.0f;
        color[1] /= 255.0f;
        color[2] /= 255.0f;
        drawColoredQuad(gl ,left ,right ,top ,bottom ,color);
	}

	/**
	 * Draws one segment from x1,y1 to x2,y2 in the packed color, which is unpacked into the shared
	 * color array and so remains there for later calls.
	 */
	public final void drawLine(GL10 gl,
			float x1,
			float y1,
			float x2,
			float y2,
			float thickness,
			int color) {

		quad1[0] = x1;
		quad1[1] = y1;
		quad1[2] = x2;
		quad1[3] = y2;
		// A fresh float view is taken each call; it starts at position 0 and holds exactly the
		// four floats of quad1.
		quadBuffer2.order(ByteOrder.nativeOrder());
		FloatBuffer fb = quadBuffer2.asFloatBuffer();
		GlVertexUtils.toGlCoords(quad1);
		fb.put(quad1);
		fb.position(0);
		
    	gl.glLineWidth(thickness);
	    gl.glEnable(GL10.GL_POINT_SMOOTH);
        gl.glLoadIdentity();
        if (translated)
	       gl.glTranslatef(translateX ,translateY ,0);
	    gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	    gl.glVertexPointer(2 ,GL10.GL_FLOAT, 0, fb);
	    GlVertexUtils.colorToFloats(this.color, color);
	    gl.glColor4f(this.color[0] ,this.color[1] ,this.color[2] ,this.color[3]);
	    // A two-vertex line strip yields a single segment.
	    gl.glDrawArrays(GL10.GL_LINE_STRIP, 0 ,2);
	    gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	    gl.glDisable(GL10.GL_POINT_SMOOTH);
	}
	

    /**
     * Unpacks the int color with colorToFloats into the shared color and fills the rectangle with
     * it.
     */
    public final void drawFilledRect(GL10 gl
    		,float left
    		,float right
    		,float top
    		,float bottom
    		,int color) {
          GlVertexUtils.colorToFloats(this.color, color);
          this.drawColoredQuad(gl, left, right, top, bottom, this.color);
    }

    public final void drawFilledRect(GL10 gl, Rect rect, int color) {
          drawFilledRect(gl, rect.left, rect.right, rect.top, rect.bottom, color);
    }
	
	/**
	 * Fills an axis-aligned rectangle with fVal as a flat color; corners go bottom-left,
	 * bottom-right, top-left, top-right so the four-vertex triangle strip forms two triangles
	 * covering it.
	 */
	private void drawColoredQuad(GL10 gl
			,float left
			,float right
			,float top
			,float bottom,
			float[] fVal) {
		
		quad3[0] = left;	quad3[1] = bottom;
		quad3[2] = right;	quad3[3] = bottom;
		quad3[4] = left;	quad3[5] = top;
		quad3[6] = right;	quad3[7] = top;

		// vertexBuffer is created on first use and then shared by every quad-drawing method.
		if (vertexBuffer == null) {
			quadBuffer4.order(ByteOrder.nativeOrder());
			vertexBuffer = quadBuffer4.asFloatBuffer();
		}
		GlVertexUtils.toGlCoords(quad3);
		vertexBuffer.put(quad3);
		// put advances the position by eight floats; rewinding lets GL read from the start and
		// lets the next put fit into the eight-float buffer instead of overflowing.
		vertexBuffer.position(0);
		
		// Binding texture 0 detaches any texture from the 2D target before the flat fill.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
        // The modelview is reset on each draw so earlier transforms never pile up; only the stored
        // offset is applied.
        gl.glLoadIdentity();
        if (translated)
           gl.glTranslatef(translateX ,translateY ,0);
		gl.glColor4f(fVal[0], fVal[1], fVal[2], fVal[3]);
		
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}
	
	/**
	 * First step of masking: clears the stencil, blocks color and depth writes, and makes anything
	 * drawn next write 1 into the stencil. Draw the mask shapes, then call applyStencilEqual or
	 * applyStencilNotEqual, draw content, and finish with disableStencilTest.
	 */
	public static void enableStencilWrite(GL10 gl){
		gl.glEnable(GL10.GL_STENCIL_TEST);
		gl.glClear(GL10.GL_STENCIL_BUFFER_BIT);
		gl.glColorMask(false, false, false, false);
		gl.glDepthMask(false);
		gl.glStencilFunc(GL10.GL_ALWAYS, 1, 1);
		gl.glStencilOp(GL10.GL_REPLACE,GL10.GL_REPLACE,GL10.GL_REPLACE);
	}
	
	/**
	 * Restores color and depth writes and passes fragments only where the mask wrote 1, leaving
	 * the stencil unchanged.
	 */
	public static void applyStencilEqual(GL10 gl){
		gl.glColorMask(true, true, true, true);
		gl.glDepthMask(true);
		gl.glStencilFunc(GL10.GL_EQUAL, 1, 1);
		gl.glStencilOp(GL10.GL_KEEP,GL10.GL_KEEP,GL10.GL_KEEP);
	}
	
	/**
	 * Same as applyStencilEqual, but passes fragments only outside the mask.
	 */
	public static void applyStencilNotEqual(GL10 gl){
		gl.glColorMask(true, true, true, true);
		gl.glDepthMask(true);
		gl.glStencilFunc(GL10.GL_NOTEQUAL, 1, 1);
		gl.glStencilOp(GL10.GL_KEEP,GL10.GL_KEEP,GL10.GL_KEEP);
	}
	
	public static void disableStencilTest(GL10 gl){
		gl.glDisable(GL10.GL_STENCIL_TEST);
	}

	/**
	 * Uses whatever color was last written into the shared array, for example by setBlackAlpha or
	 * an earlier fill.
	 */
	public final void drawCurrentColorRect(GL10 gl, float left, float right, float top, float bottom){
		drawColoredQuad(gl, left, right, top, bottom, color);
	}

	/**
	 * Draws a one-pixel outline in the color unpacked from 0xff000000; corners go around the
	 * perimeter rather than in strip order because GL_LINE_LOOP joins them in sequence and closes
	 * back to the first.
	 */
	public final void drawRectOutline(GL10 gl, float left, float right, float top, float bottom){
		GlVertexUtils.colorToFloats(this.color, 0xff000000);
		float[] fVal=this.color;
		quad3[0] = left;	quad3[1] = bottom;
		quad3[2] = right;	quad3[3] = bottom;
		quad3[4] = right;	quad3[5] = top;
		quad3[6] = left;	quad3[7] = top;

		if (vertexBuffer == null) {
			quadBuffer4.order(ByteOrder.nativeOrder());
			vertexBuffer = quadBuffer4.asFloatBuffer();
		}
		GlVertexUtils.toGlCoords(quad3);
		vertexBuffer.put(quad3);
		vertexBuffer.position(0);
		gl.glEnable(GL10.GL_POINT_SMOOTH);
		gl.glEnable(GL10.GL_LINE_SMOOTH);
		gl.glLineWidth(1.0f);
        gl.glLoadIdentity();
        if (translated)
           gl.glTranslatef(translateX ,translateY ,0);
		gl.glColor4f(fVal[0], fVal[1], fVal[2], fVal[3]);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glDrawArrays(GL10.GL_LINE_LOOP, 0, 4);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisable(GL10.GL_POINT_SMOOTH);
		gl.glDisable(GL10.GL_LINE_SMOOTH);
	}

	/**
	 * Sets color to 0,0,0,0 and covers the area from 0,0 to clipRight,clipBottom; with all inputs
	 * zero, the negative checks and divisions leave every channel at 0.
	 */
	public final void fillScreenTransparent(GL10 gl){
		float r, g, b, a;
		r = 0;
		g = 0;
		b = 0;
		a = 0;
		this.color[0] = r;
		this.color[1] = g;
		this.color[2] = b;
		this.color[3] = a;
		if (color[0]<0) color[0]=256+color[0];
		if (color[1]<0) color[1]=256+color[1];
		if (color[2]<0) color[2]=256+color[2];
		if (color[3]<0) color[3]=256+color[3];
		color[0] /= 255.0f;
		color[1] /= 255.0f;
		color[2] /= 255.0f;
		color[3] /= 255.0f;

		this.drawColoredQuad(gl, 0, GlVertexUtils.clipRight, 0, GlVertexUtils.clipBottom, this.color);
	}

	/**
	 * Unpacks the constant into the shared color and covers the same clip area as
	 * fillScreenTransparent.
	 */
	public final void fillScreenRed(GL10 gl){
		GlVertexUtils.colorToFloats(this.color, 0x00ff0000);
		this.drawColoredQuad(gl, 0, GlVertexUtils.clipRight, 0, GlVertexUtils.clipBottom, this.color);
	}

	/**
	 * Draws a texture stretched to width by height, anchored at x,y by the alignment; values not
	 * listed in the switch, including 0, leave x,y as the corner with the smallest coordinates.
	 */
	public final void drawTextureAligned(GL10 gl,
			int imageId,
			float x,
			float y,
			float width,
			float height,
			int alignment,
			float alpha){
		// An id of -1 draws nothing.
		if (imageId == -1) return;
		// alignment flags: 1 hcenter, 2 vcenter, 4 left, 8 right, 16 top, 32 bottom
		switch(alignment){
		// Each case combines the flags above; 3 centers both ways, so x 100, y 50, width 40,
		// height 20 give corner 80,40 and the quad spans 80..120 by 40..60.
		case 3:			
			x -= width / 2;
			y -= height / 2;
		break;
		case 6:			
			y -= height / 2;
		break;	
		case 10:			
			x -= width;
			y -= height / 2;
		break;	
		case 17:			
			x -= width / 2;
		break;	
		case 24:		
			x -= width;
		break;	
		case 33:		
			x -= width / 2;
			y -= height;
		break;	
		case 36:		
			y -= height;
		break;	
		case 40:		
			x -= width;
			y -= height;
		break;			
		}
		
		// Corners are in strip order; the y + height edge gets texture t 1 and the y edge t 0,
		// matching quad4 below.
		quad3[0] = x;	 quad3[1] = y + height;
		quad3[2] = x + width; quad3[3] = y + height;
		quad3[4] = x; quad3[5] = y;
		quad3[6] = x + width; quad3[7] = y;

		if (vertexBuffer == null) {
			this.quadBuffer4.order(ByteOrder.nativeOrder());
			vertexBuffer = this.quadBuffer4.asFloatBuffer();
		}
		GlVertexUtils.toGlCoords(quad3);
		vertexBuffer.put(quad3);
		vertexBuffer.position(0);
		
		quad4[0] = 0; quad4[1] = 1;
		quad4[2] = 1; quad4[3] = 1;
		quad4[4] = 0; quad4[5] = 0;
		quad4[6] = 1; quad4[7] = 0;
		if (texCoordBuffer == null) {
			this.quadBuffer5.order(ByteOrder.nativeOrder());
			texCoordBuffer = this.quadBuffer5.asFloatBuffer();
		}
		texCoordBuffer.put(quad4);
		texCoordBuffer.position(0);

		gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, imageId);
		// Alpha is clamped to 0..1 and written to all four color channels, so under the default
		// modulate texture environment both the texel color and its alpha are scaled by it.
		if (alpha<0) alpha=0;
		else if (alpha>1) alpha=1;
		gl.glColor4f(alpha, alpha, alpha, alpha);
        
        gl.glLoadIdentity();
        if (translated)
           gl.glTranslatef(translateX ,translateY ,0);
		enableSmoothing(gl);

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		disableSmoothing(gl);
		// Restores opaque white so later draws are not tinted by this alpha.
		gl.glColor4f(1, 1, 1, 1);
	}
	
	/**
	 * Draws a width by height texture after transforming its corners by the first six Matrix
	 * values in getValues order (scaleX, skewX, transX, skewY, scaleY, transY); the perspective
	 * row is not used.
	 */
	private void drawTexturedQuad(
			GL10 gl,
			int imageId,
			float[] matrix,
			float x,
			float y,
			float width,
			float height,
			float alpha){
		
        if (imageId == -1) return;
        
        // The quad starts at the origin, so the matrix alone places it before
        // GlVertexUtils.translate is called with -x,-y.
        float tx, ty, tw, th;
        tx = 0;
        ty = 0;
        tw = width;
        th = height;
        
        quad3[0] = tx;	    quad3[1] = ty + th;
        quad3[2] = tx + tw;   quad3[3] = ty + th;
        quad3[4] = tx;   quad3[5] = ty;
        quad3[6] = tx + tw;   quad3[7] = ty;

        // apply the affine part of the 3x3 matrix to each corner
        float xT, yT;
        xT = quad3[0];
        yT = quad3[1];
        // x' = x*m0 + y*m1 + m2 and y' = x*m3 + y*m4 + m5; a pure scale of 2 maps corner (10, 5)
        // to (20, 10).
        quad3[0] = xT * matrix[0] + yT * matrix[1] + matrix[2];
        quad3[1] = xT * matrix[3] + yT * matrix[4] + matrix[5];

        xT = quad3[2];
        yT = quad3[3];
        quad3[2] = xT * matrix[0] + yT * matrix[1] + matrix[2];
        quad3[3] = xT * matrix[3] + yT * matrix[4] + matrix[5];

        xT = quad3[4];
        yT = quad3[5];
        quad3[4] = xT * matrix[0] + yT * matrix[1] + matrix[2];
        quad3[5] = xT * matrix[3] + yT * matrix[4] + matrix[5];

        xT = quad3[6];
        yT = quad3[7];
        quad3[6] = xT * matrix[0] + yT * matrix[1] + matrix[2];
        quad3[7] = xT * matrix[3] + yT * matrix[4] + matrix[5];
        GlVertexUtils.translate(quad3,-x,-y);
	      if (vertexBuffer == null) {
		       this.quadBuffer4.order(ByteOrder.nativeOrder());
		       vertexBuffer = this.quadBuffer4.asFloatBuffer();
	      }
	      GlVertexUtils.toGlCoords(quad3);
	      vertexBuffer.put(quad3);
	      vertexBuffer.position(0);

        quad4[0] = 0.0f;  quad4[1] = 1.0f;
        quad4[2] = 1.0f;  quad4[3] = 1.0f;
        quad4[4] = 0.0f;  quad4[5] = 0.0f;
        quad4[6] = 1.0f;  quad4[7] = 0.0f;

        if (this.texCoordBuffer == null) {
	         quadBuffer5.order(ByteOrder.nativeOrder());
	         texCoordBuffer = quadBuffer5.asFloatBuffer();
        }
        texCoordBuffer.put(quad4);
        texCoordBuffer.position(0);

        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, imageId);
        // Any alpha at or below zero becomes 0, and any above one becomes 1.
        if (alpha<=0) alpha=0;
        else if (alpha>1) alpha=1;
        gl.glColor4f(alpha, alpha, alpha, alpha);
        
        gl.glLoadIdentity();
        if (translated)
           gl.glTranslatef(translateX ,translateY ,0);
        enableSmoothing(gl);
        
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisable(GL10.GL_TEXTURE_2D);
        disableSmoothing(gl);
        gl.glColor4f(1, 1, 1, 1);
    }

    /**
     * Float views over quadBuffer4 and quadBuffer5, null until first use; each draw refills them
     * with put and rewinds them to 0.
     */
    FloatBuffer texCoordBuffer,vertexBuffer;
	
	/**
	 * Turns on point and line smoothing with best-quality hints; disableSmoothing turns both off
	 * again after the draw.
	 */
	private static void enableSmoothing(GL10 gl){
		gl.glEnable(GL10.GL_POINT_SMOOTH);
		gl.glEnable(GL10.GL_LINE_SMOOTH);
		gl.glHint(GL10.GL_POINT_SMOOTH_HINT, GL10.GL_NICEST);
		gl.glHint(GL10.GL_LINE_SMOOTH_HINT, GL10.GL_NICEST);
	}
	
	private static void disableSmoothing(GL10 gl){
		gl.glDisable(GL10.GL_POINT_SMOOTH);
		gl.glDisable(GL10.GL_LINE_SMOOTH);
	}

	/**
	 * Draws at full opacity.
	 */
	public final void drawSprite(GL10 gl
			,NinePatchSprite sprite,float x,float y,float width,float height){
		drawSprite(gl,sprite,x,y,width,height,1.0f);
	}

	/**
	 * Loads the sprite's texture if needed, then draws a plain sprite as one aligned quad, or a
	 * nine-patch sprite as separate quads for its stretch and grid pieces. Exceptions thrown
	 * inside are caught and ignored, after which color is reset to white.
	 */
	public final void drawSprite(GL10 gl
			,NinePatchSprite sprite,float x,float y,float width,float height,float alpha){
		if (sprite == null) return;
		try {
			if (!sprite.hasTexture()){
				sprite.loadTexture(gl);
			}

			if (!sprite.isNinePatch()){
				// Alignment 0 applies no offset to x,y; alpha is clamped inside
				// drawTextureAligned.
				drawTextureAligned(gl, sprite.getTextureId(), x, y, width, height, 0, alpha);
			} else {				

				int imageId = sprite.getTextureId();
				if (imageId == -1) return;
				
				// layoutGrid runs before the piece arrays are read; they are read as
				// stretchVertices/stretchTexCoords and gridVertices/gridTexCoords pairs with
				// matching indices.
				sprite.layoutGrid(x, y, width, height);
				
				float[][] vertexData;
				float[][] texCoordData;
				vertexData = sprite.stretchVertices;
				texCoordData = sprite.stretchTexCoords;
				short i = 0;
				int count = vertexData.length;
				
				// Texture binding and both client arrays are enabled once for all pieces and
				// disabled after the second loop.
				gl.glEnable(GL10.GL_TEXTURE_2D);
		        gl.glBindTexture(GL10.GL_TEXTURE_2D, imageId);
		        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		        
		        if (vertexBuffer == null){
		        	quadBuffer4.order(ByteOrder.nativeOrder());
		        	vertexBuffer = quadBuffer4.asFloatBuffer();
		        }
		        if (texCoordBuffer == null){
		        	quadBuffer5.order(ByteOrder.nativeOrder());
		        	texCoordBuffer = quadBuffer5.asFloatBuffer();
		        }
				// Each piece is one four-vertex strip: its vertex and texture floats are copied
				// into the shared buffers and drawn before the next piece overwrites them. A piece
				// longer than eight floats would overflow the buffer and be caught below.
				while (i < count){
		        	// The sprite's own array is handed to toGlCoords before upload.
		        	GlVertexUtils.toGlCoords(vertexData[i]);
					vertexBuffer.put(vertexData[i]);
					vertexBuffer.position(0);
					
					texCoordBuffer.put(texCoordData[i]);
					texCoordBuffer.position(0);
		        
			        gl.glLoadIdentity();
                    if (translated)
                       gl.glTranslatef(translateX ,translateY ,0);
			        gl.glColor4f(alpha, alpha, alpha, alpha);
			        
			        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
			        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
			        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
			        ++i;
				}
				
				// The second pass draws the grid pieces with the same buffers and state.
				vertexData = sprite.gridVertices;
				texCoordData =  sprite.gridTexCoords;
				i = 0;
				count = vertexData.length;
				
				while (i < count){
					GlVertexUtils.toGlCoords(vertexData[i]);
					vertexBuffer.put(vertexData[i]);
					vertexBuffer.position(0);

					texCoordBuffer.put(texCoordData[i]);
					texCoordBuffer.position(0);

                    gl.glColor4f(alpha, alpha, alpha, alpha);
					gl.glLoadIdentity();
                    if (translated)
                       gl.glTranslatef(translateX ,translateY ,0);
					gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
					gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
					gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
					++i;
				}
				
				gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		        gl.glDisable(GL10.GL_TEXTURE_2D);
			}
		}catch(Exception e){}
		gl.glColor4f(1, 1, 1, 1);
	}

	/**
	 * area must be non-null whenever image is.
	 */
	public final void drawSprite(GL10 gl,NinePatchSprite image,Rect area) {
		if (image != null)
			drawSprite(gl,image,area.left,area.top,area.width(),area.height());
	}

    /**
     * Each drawImage overload loads the texture on first use before drawing; this one stretches it
     * to dw by dh at full opacity, with no alignment offset applied to x,y.
     */
    public final void drawImage(GL10 gl,TextureSprite image,float x,float y,float dw,float dh) {
        if (image != null){
        	if (!image.hasTexture()){
        		image.loadTexture(gl);
        	}
        	drawTextureAligned(gl, image.getTextureId(), x, y,dw,dh, 0 , 1);
        }
    }

	public final void drawImage(GL10 gl,TextureSprite image,float x,float y,float dw,float dh,float alpha) {
		if (image != null){
			if (!image.hasTexture()){
				image.loadTexture(gl);
			}
			drawTextureAligned(gl, image.getTextureId(), x, y,dw,dh, 0 , alpha);
		}
	}

    /**
     * Uses the image's own width and height, and passes type as the alignment flags of
     * drawTextureAligned.
     */
    public final void drawImage(GL10 gl,TextureSprite image,float x,float y,int type) {

        if (image != null) {
        	if (!image.hasTexture()){
        		image.loadTexture(gl);
        	}
            drawTextureAligned(gl, image.getTextureId(), x, y,
            		image.getWidth(), image.getHeight(), type , 1);
        }
    }

    /**
     * Scales the image size, applies the alignment, optionally rotates the four corners by angle
     * degrees, and draws with clamped alpha.
     */
    public final void drawImage(GL10 gl
			,TextureSprite image
            ,float x
            ,float y
            ,int alignment
            ,float scale
            ,float angle
			,float alpha) {
        
        if (image == null) return;

        if (!image.hasTexture()){
    		image.loadTexture(gl);
    	}
        // Example: a 64 by 32 image at scale 0.5 is drawn 32 by 16, and alignment 3 then moves x,y
        // back by 16 and 8.
        float tw, th;
        tw=image.getWidth()*scale;
        th=image.getHeight()*scale;

        switch (alignment){
        case 3:
        	x -= tw / 2;
        	y -= th / 2;
        break;
        case 6:
        	y -= th / 2;
        break;
        case 10:
        	x -= tw;
        	y -= th / 2;
        break;
        case 17:
        	x -= tw / 2;
        break;
        case 24:
        	x -= tw;
        break;
        case 33:
        	x -= tw / 2;
        	y -= th;
        break;
        case 36:
        	y -= th;
        break;
        case 40:
        	x -= tw;
        	y -= th;
        break;
        }

        quad3[0] = x;	    quad3[1] = y + th;
        quad3[2] = x + tw;   quad3[3] = th + y;
        quad3[4] = x;   quad3[5] = y;
        quad3[6] = tw + x;   quad3[7] = y;

        if (vertexBuffer == null) {
        	quadBuffer4.order(ByteOrder.nativeOrder());
        	vertexBuffer = quadBuffer4.asFloatBuffer();
        }
        // A zero angle skips rotation. centerX averages the two x edges and centerY the two y
        // edges; translate gets the center before the rotation and its negation afterwards.
        if (angle != 0 ){
        	float centerX = (quad3[0] + quad3[2]) / 2;
        	float centerY = (quad3[1] + quad3[5]) / 2;
        	GlVertexUtils.translate(quad3, centerX, centerY);
        	double radians = angle * Math.PI / 180.0;
        	double cosine = Math.cos(radians);
        	double sine = Math.sin(radians);
        	for (int i = 0; i < 8; i += 2){
        		double px = quad3[i];
        		double py = quad3[i + 1];
        		// Each point becomes x' = x cos + y sin and y' = y cos - x sin; at 90 degrees, (1,
        		// 0) becomes (0, -1).
        		quad3[i] = (float) (px * cosine + py * sine);
        		quad3[i + 1] = (float) (py * cosine - px * sine);
        	}
        	GlVertexUtils.translate(quad3, -centerX, -centerY);
        }
        GlVertexUtils.toGlCoords(quad3);
        vertexBuffer.put(quad3);
        vertexBuffer.position(0);

        quad4[0] = 0.0f;  quad4[1] = 1.0f;
        quad4[2] = 1.0f;  quad4[3] = 1.0f;
        quad4[4] = 0.0f;  quad4[5] = 0.0f;
        quad4[6] = 1.0f;  quad4[7] = 0.0f;

        if (this.texCoordBuffer == null) {
        	this.quadBuffer5.order(ByteOrder.nativeOrder());
        	texCoordBuffer = this.quadBuffer5.asFloatBuffer();
        }
        this.texCoordBuffer.put(this.quad4);
        this.texCoordBuffer.position(0);

        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, image.getTextureId());
        if (alpha<0) alpha=0;
        else if (alpha>1) alpha=1;
        gl.glColor4f(alpha, alpha, alpha, alpha);

        gl.glLoadIdentity();
        if (translated)
        	gl.glTranslatef(translateX ,translateY ,0);
        enableSmoothing(gl);

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glColor4f(1, 1, 1, 1);
        disableSmoothing(gl);
    }

	/**
	 * Reads the Matrix into quad6 and draws the image at its own size and full opacity through
	 * drawTexturedQuad.
	 */
	public final void drawImage(GL10 gl,TextureSprite image, Matrix matrix, float x, float y) {
		if (image == null) return;
		if (!image.hasTexture()){
			image.loadTexture(gl);
		}
		matrix.getValues(this.quad6);
	    drawTexturedQuad(
			gl
			,image.getTextureId()
			, this.quad6
			, x
	        , y
	        , image.getWidth()
	        , image.getHeight()
	        , 1
	      );
	}

	public final void drawImage(GL10 gl
			,TextureSprite image
			,Matrix matrix
			,float x
			,float y
			,float scale
			,float alpha) {

		if (image == null) return;
    	if (!image.hasTexture()){
    		image.loadTexture(gl);
    	}
		matrix.getValues(this.quad6);
		// Scale is applied to the quad size before the matrix, so it compounds with any matrix
		// scaling: a 64-wide image at scale 0.5 under a matrix scale of 2 ends up 64 wide.
		float w=image.getWidth()*scale;
		float h=image.getHeight()*scale;
		  drawTexturedQuad(
					gl
					,image.getTextureId()
			  , this.quad6
					, x
					, y
					, w
					, h
					,alpha
			  );
	}
	
	/**
	 * Same as the overload above, but with an explicit size dw by dh in place of the image's own.
	 */
	public final void drawImage(GL10 gl,TextureSprite image, Matrix matrix, float x, float y,float dw,float dh,float alpha) {
		if (image == null) return;
    	if (!image.hasTexture()){
    		image.loadTexture(gl);
    	}
		matrix.getValues(this.quad6);
	    drawTexturedQuad(
			gl
			,image.getTextureId()
			, this.quad6
			, x
	        , y
	        , dw
	        , dh
	        , alpha
	      );
	}

    /**
     * Stretches the image to fill dest at full opacity, with no alignment offset applied to
     * dest.left and dest.top.
     */
    public final void drawImage(GL10 gl,TextureSprite image, RectF dest) {

        if (image != null){
    		if (!image.hasTexture()){
    			image.loadTexture(gl);
    		}
    		drawTextureAligned(gl, image.getTextureId(), 
        			dest.left, dest.top,
        			dest.width(),dest.height(), 0 , 1);
        }
    }

    /**
     * Scales width and height separately; a 100 by 50 image with scaleX 2 and scaleY 0.5 is drawn
     * 200 by 25, at full opacity.
     */
    public final void drawImage2(GL10 gl,TextureSprite image,float x,float y,float scaleX,float scaleY)
    {
    	if (image != null) {
    		if (!image.hasTexture()){
    			image.loadTexture(gl);
    		}
    		drawTextureAligned(gl, image.getTextureId(),
    				x, y, image.getWidth()*scaleX, image.getHeight()*scaleY, 0, 1);
    	}
    }

    /**
     * Same as the drawImage2 above, with alpha passed through to drawTextureAligned, where it is
     * clamped.
     */
    public final void drawImage2(GL10 gl,TextureSprite image,float x,float y,float scaleX,float scaleY,float alpha)
    {
    	if (image != null) {
    		if (!image.hasTexture()){
    			image.loadTexture(gl);
    		}
    		drawTextureAligned(gl, image.getTextureId(),
    				x, y, image.getWidth()*scaleX, image.getHeight()*scaleY, 0, alpha);
    	}
    }
}
