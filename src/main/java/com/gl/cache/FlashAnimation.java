/*
 * Holds per-frame drawing data for a frame-based animation and draws the current frame through a
 * SpriteRenderer. initFrames sizes the per-frame arrays, the loader fills them and marks frames
 * drawable with showFrame, and draw then walks the elements of currentFrame. For each element,
 * draw combines the element's affine transform with the entity matrix and scales its alpha.
 * copyFrom lets several instances share the same frame data while each keeps its own matrix and
 * frame position.
 */
package com.gl.cache;

import android.graphics.Matrix;

import com.gl.render.SpriteRenderer;
import com.gl.texture.TextureSprite;
import com.brilezo.lock.util.Logger;

import javax.microedition.khronos.opengles.GL10;

public final class FlashAnimation {
	protected int frameCount = 0;
	protected int currentFrame = 0;
	/**
	 * Six affine values per element, copied into the first six slots of matrixValues before that
	 * element is drawn.
	 */
	protected float[] matrixData = null;
	protected float[] alphas = null;
	protected Matrix matrix = null;
	protected Matrix tempMatrix = null;
	/**
	 * Indexed by image id; each entry packs the destination width in bits 12-23 and the height in
	 * bits 0-11.
	 */
	protected int frameKeys[] = null;
	protected boolean[] frameVisible = null;
	protected short[] indices = null;
	float[] matrixValues = null;
	protected float[][] bounds = null;
	protected float[][][] frameData = null;
	/**
	 * Element ranges per frame: frame f draws elements offsets[f] through offsets[f+1]-1, so the
	 * array needs frameCount+1 entries.
	 */
	protected int[] offsets = null;

	/**
	 * Drops references to the frame data; a later draw throws inside its try block and only logs.
	 */
	protected final void release()
	{
    	indices = null;
		tempMatrix = null;
		alphas = null;
		matrix = null;
		frameVisible = null;
		bounds = null;
		frameData = null;
		matrixValues = null;
		offsets = null;
		matrixData=null;
	}
	

	protected final void initFrames(int count) {
		frameCount = count;
	    matrix = new Matrix();
		tempMatrix = new Matrix(); 
		// The bottom row stays 0,0,1 because draw overwrites only the first six values, which
		// keeps every element transform affine.
		matrixValues = new float[9];
		matrixValues[6] = 0f;
		matrixValues[7] = 0f;
		matrixValues[8] = 1f;
		// Frames start hidden, and draw returns early for a frame until showFrame marks it.
		frameVisible = new boolean[count];
		bounds = new float[count][4];
		frameData = new float[count][][];
		for (int i = frameCount - 1; i >= 0; i--)
			frameVisible[i] = false;
	}

	protected final void setBounds(int index, float data[]) {
		bounds[index] = data;
	}

	protected final void setFrameData(int index, float[][] data) {
		frameData[index] = data;
	}

	protected final void copyFrom(FlashAnimation other) {
		frameCount = other.frameCount;
	    indices = other.indices;
		tempMatrix = other.tempMatrix;
		matrixValues = other.matrixValues;
		alphas = other.alphas;
		frameKeys = other.frameKeys;
		offsets = other.offsets;
		frameVisible = other.frameVisible;
		bounds = other.bounds;
		frameData = other.frameData;
		matrixData = other.matrixData;
		// The matrix is copied rather than shared because draw resets and rewrites it for each
		// element; the data arrays are shared by reference.
		if(other.matrix!=null)
		{
			matrix = new Matrix(other.matrix);
		}else
		{
			matrix = new Matrix();
		}
		currentFrame = other.currentFrame;
	}

	protected final void draw(GL10 gl,SpriteRenderer renderer, TextureSprite images[],	Matrix entityMatrix, float entityAlpha, float filterR, float filterA) {
		// Any exception is logged and ends drawing of this frame.
		try {
			if (!frameVisible[currentFrame]) return;
			int temp = 0;
			int count = offsets[currentFrame + 1] - offsets[currentFrame];
			for (int i = 0; i < count; i++) 
			{
				temp = offsets[currentFrame] + i;
				float alpha;
				// Example: element alpha 0.8 with entityAlpha 0.5 draws at 0.4; when entityAlpha
				// is 1 or 0, the multiply is skipped.
				if (entityAlpha == 1f) {
					alpha = alphas[temp];
				} else if (entityAlpha == 0) {
					alpha = 0f;
				} else {
					alpha = alphas[temp] * entityAlpha;
				}

				matrix.reset();
				tempMatrix.reset();
				System.arraycopy(matrixData, temp * 6, matrixValues, 0, 6);	
				tempMatrix.setValues(matrixValues);
				// setConcat(entity, element) applies the element transform first and the entity
				// transform after it.
				matrix.setConcat(entityMatrix,tempMatrix);

				final short id = indices[temp];
				if(images==null||images[id]==null) continue;
				TextureSprite bitmap = images[id];
		
				// Textures upload lazily on the first draw that finds none, unless the bitmap has
				// already been released.
				if(!bitmap.hasTexture()&&!bitmap.isBitmapReleased())
				{
					bitmap.uploadTexture(gl);
				}		
		
				if ( frameKeys!=null&&id<frameKeys.length) 
				{				
					final int key = frameKeys[id];
					// Example: key 0x064032 gives width 0x064 = 100 and height 0x032 = 50.
					final int destWidth = (0xfff000&key)>>12;
					final int destHeight = 0xfff&key;
					renderer.drawImage(gl,bitmap,matrix, filterR, filterA, destWidth, destHeight, alpha);
	
				} else 
				{			
					// Ids beyond frameKeys fall back to the bitmap's sample size instead of an
					// explicit width and height.
					renderer.drawImage(gl,bitmap,matrix,filterR, filterA,bitmap.getSampleSize(), alpha);
				}
			}
		} catch (Exception e) {
			Logger.logError("FlashAction onDraw() has an error:");
			Logger.logException(e);
		}
	}

	protected final void nextFrame() {
		// Wraps to frame 0 after the last one: with 3 frames, frame 2 goes to 0.
		if (currentFrame < frameCount - 1) {
			currentFrame++;
		} else {
			currentFrame = 0;
		}
	}

	protected final void showFrame(int index) {
		if (index >= 0 && index < frameCount) {
			frameVisible[index] = true;
		}
	}

	protected final int getFrameCount() {
		return frameCount;
	}

	protected final void setCurrentFrame(int index) {
		if (index >= 0 && index < frameCount) {
			currentFrame = index;
		}
	}

	protected final int getCurrentFrame() {
		return currentFrame;
	}
}
