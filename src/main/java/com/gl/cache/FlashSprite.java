/*
 * Loads a frame-based animation from a set of binary segment files plus one bitmap per image,
 * keeps its playback state and draws the current frame through a SpriteRenderer. The four-argument
 * constructor runs the load path in order. loadSpBin joins the segments and builds one
 * FlashAnimation per frame, loadDensityFlags can attach per-image flags, loadImages resolves each
 * image through ResourcePool or by decoding it, and computeBounds caches the box. Callers then
 * pick a frame by index or name, step sub-frames with advance and draw. Scale, flip and rotation
 * reach the Matrix and the box lazily through dirty flags, and the loaded flag gates drawing,
 * stepping and navigation.
 */
package com.gl.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

import com.gl.pool.PooledObject;
import com.gl.pool.ResourcePool;
import com.gl.render.SpriteRenderer;
import com.gl.texture.TextureSprite;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.render.SceneLoader;
import com.brilezo.lock.util.AppUtils;
import com.brilezo.lock.util.Logger;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.PrefsUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/**
 * Flash 动画API : <br>
 * 用于显示处理Flash动画.<br>
 * 此类中提供了相应的初始化方法等<br>
 * 
 */
@SuppressLint("WrongCall")
public class FlashSprite {

	
	/** 默认的放大缩小系数. */
	protected static float defaultScaleX = 1f;
	
	/** 默认的放大缩小系数. */
	protected static float defaultScaleY = 1f;
	
	/** 是否使用默认的放大缩小系数，此系数为缩放系数. */
	private static boolean useDefaultScale = false;
    /** Flash中所使用到的图片资源的名字 */
    protected String imageNames[] = null;
    
    /** 所使用到的图片. */
    protected TextureSprite images[] = null;
    
    /** 从帧标识到帧序号的映射. */
    private HashMap<String, Integer> frameIndexByName;
    
    /** 帧数组. */
    protected FlashAnimation frames[] = null;
    
    /** 当前帧. */
    protected int currentFrame;
    
    /** 图片数据是否经过字节反序处理. */
    protected boolean flipped;
    
    /** 是否处于按比例放大缩小的模式下. */
    protected boolean zoomMode;
    
    /** 图片处理类型. */
    protected byte format;
    
    /**
	 * 每张图片的密度标记（来自.xbin文件），不存在时为null
	 */
	protected int[] densityFlags;
    
    /** 包围盒计算缓存. */
    protected float bounds[] = null;
    
    /** 包围盒是否需要重新计算. */
    private boolean boundsDirty = true;

    /** 顶点缓存. */
    protected float vertexCache[][] = null;

    /** 顶点缓存是否需要更新. */
    private boolean frameDirty = true;

    /** 帧总数. */
    protected int frameCount = 0;

    /** 是否基于时间播放动画. */
    protected boolean timeBased = false;

    /** 毫秒为单位的帧间隔. */
    protected long frameIntervalMs = 50;

    /** 上一次前进的帧时间. */
    protected long lastFrameTime = 0;

    /** 帧延时 (基于帧数量). */
    protected int frameDelay = 1;

    /** 帧延时计数，dec，并且前进动画帧 (当它等于0时) (基于帧数量). */
    protected int frameCountdown = 0;

    /** Flash Bin动画是否加载成功. */
    private boolean loaded = false;
    
    /** 转换矩阵. */
    protected Matrix transform = null;
    
    /** 转换矩阵是否需要重新计算. */
    protected boolean transformDirty = true;

    /** 是否沿X轴翻转 (缓存输出标志). */
    protected boolean flipX = false;
    
    /** 是否沿Y轴翻转 (缓存输出标志). */
    protected boolean flipY = false;
    
    /** 旋转角度，单位为度 (缓存输出标志). */
    protected float rotation = 0.0f;
    
    /** 相对X轴放大缩小系数. */
    protected float scaleX = 1.0f;
    
    /** 相对Y轴放大缩小系数. */
    protected float scaleY = 1.0f;
    
    /** X轴的平移距离. */
    private float translateX = 0.0f;
    
    /** Y轴的平移距离. */
    private float translateY = 0.0f;

    /** 此动画是否显示出来. */
    protected boolean visible = true;
    
    /** 透明度. */
    protected float alpha = 1.0f;
    
    /** 索引. */
    private int spriteIndex = -1;

    /** 初始的帧序号. */
    private int initialFrame = -1;

    /** 标识图片加载是否失败. */
    private boolean loadFailed;
    
    /** bin文件是否加载出错. */
    private boolean fileLoadFailed;
    
    /** 上下文对象. */
    protected Context context;
    
    /** 文件的路径. */
    protected String fileRoot;
    
    /** 文件的名字. */
    protected String name;
    
    /** 画笔. */
    protected static Paint sPaint = null;

    static {
	// Created once when the class loads and shared by every instance.
	sPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	sPaint.setAntiAlias(true);
    }

    /**
     * 构造函数初始化
     */
    public FlashSprite() {
	super();
	// The matrix and the four-float box are allocated here so drawAt and computeBounds can write
	// into them directly. loaded starts true and is cleared only by a load failure or destroy,
	// which is why the later constructor steps test it.
	transform = new Matrix();
	bounds = new float[4];
	loaded = true;
	loadFailed = false;
	fileLoadFailed = false;
	images = null;

	// 顶点数据未按默认系数缩放时，把默认系数作为本精灵的缩放系数
	if (!FlashSprite.useDefaultScale)
	    setScale(FlashSprite.defaultScaleX, FlashSprite.defaultScaleY);

    }

	/**
	 * 构造函数初始化
	 * @param context 上下文对象
	 * @param mfileRoot 文件的路径 
	 * @param name 文件的名字
	 * @param initialFrame 初始的帧序号
	 */
    public FlashSprite(Context context, String mfileRoot, String name,
	    int initialFrame) {
	// this() runs first, so the matrix, the box and any default scale are in place before a file
	// is read.
	this();

	this.context = context;
	this.initialFrame = initialFrame;
	this.fileRoot = mfileRoot;
	this.name = name;
	this.fileRoot = mfileRoot;
	
	// 加载所有用到的资源
	loadSpBin(this.fileRoot + name);
	// Flags are read only when screenWidth is below 720 and the header's format field is not 2.
	// format stays 0 when the header byte was not positive.
	if (AppConfig.screenWidth < 720 && format != 2)
	    loadDensityFlags(this.fileRoot + name);
	// Each step runs only if the steps before it kept loaded true. A failed image load clears
	// loaded, which then skips computeBounds.
	if (loaded) {
	    loadImages();
	}
	if (loaded) {
	    // currentFrame is still 0 here, so the cached box belongs to frame 0's current sub-frame.
	    computeBounds(); // 加载包围盒
	}
    }

    /**
     * 保留四位小数（去尾）
     * @param value
     * @return
     */
    private static float roundFloat(double value) {
	// new BigDecimal(double) keeps the exact binary value and ROUND_DOWN cuts toward zero, so
	// 12.34567 gives 12.3456 and -1.23459 gives -1.2345. floatValue then rounds to the nearest
	// float.
	BigDecimal bd = new BigDecimal(value);
	// 保留四位小数，多余部分舍去
	bd = bd.setScale(4, BigDecimal.ROUND_DOWN);
	return bd.floatValue();
    }

    /**
     * 加载图片
     * @param imageName 图片路径
     * @param ii 索引值 
     * @return
     */
    private synchronized TextureSprite loadImageForIndex(String imageName,
	    int ii) {
	TextureSprite image = null;
	// The extension is swapped for ".sp", so "bg.png" becomes "bg.sp". This line sits outside the
	// try, so a name without a dot throws out of the method.
	String newFlName = imageName.substring(0, imageName.lastIndexOf("."))
		+ ".sp";
	// A density variant is tried only when flags exist and ii is inside the array. If no variant
	// loads, control falls through to the pool lookup and the full-size load below.
	if (densityFlags != null) {
	    // 如果当前是高清屏.
	    if (AppConfig.screenWidth >= 480 && ii < densityFlags.length) {
		// 如果此图片有mdpi版本，则加载此图片。
		if (((densityFlags[ii] & 0x0f000000) >> 24) == 1) {
		    // On screenWidth of 480 or more, only the mdpi variant is tried, marked by bits 24-27
		    // equal to 1. For example, flag 0x01000000 qualifies.
		    image = loadZoomImage("mdpi_" + newFlName);
		    if (image != null) {
			return image;
		    }
		}
	    } else if (ii < densityFlags.length) {
		// 如果是ldpi
		if (((densityFlags[ii] & 0xf0000000) >> 28 & 0xf) == 1) {
		    // Narrower screens try ldpi first, marked by the top nibble, then mdpi. The & 0xf
		    // after >> 28 removes the sign copies that >> spreads from a set top bit, so
		    // 0x11000000 gives 1 for both checks.
		    image = loadZoomImage("ldpi_" + newFlName);
		    if (image != null) {
			return image;
		    }
		}
		// 否则加载mdpi里边的文件。
		if (((densityFlags[ii] & 0x0f000000) >> 24) == 1) {
		    image = loadZoomImage("mdpi_" + newFlName);
		    if (image != null) {
			return image;
		    }
		}
	    } else {
		image = null;
	    }
	} else {
	    image = null;
	}
	// The pool key is fileRoot plus the ".sp" name, the same key loadSingleImage2 stores under. A
	// second sprite using the same image therefore reuses the pooled object.
	try {
	    
	    //1如果缓存中有这张图，就取缓存中得
	    if (ResourcePool.containsKey(this.fileRoot + newFlName)) {
		PooledObject image32 = ResourcePool
			.getItem(this.fileRoot + newFlName);
		// A pooled entry that is recycled, or is not a TextureSprite, is replaced by a fresh
		// decode, and putItem stores that decode under the same key.
		if (!image32.isRecycled() && image32 instanceof TextureSprite) {
		
		    // 复用缓存中的图片
		    image = (TextureSprite) image32;
		    image.acquire();
		    
		} else {
		    
		    // 如果之前已经加载过图片，但是已经被回收掉，则重新加载图片到内存
		    image = loadSingleImage2(imageName);
		    
		}
	    } else {
		// 如果没有加载过图片，直接加载图片到内存
		image = loadSingleImage2(imageName);
		
	    }
	} catch (Exception e) {
	    Logger.logError("FlashSprite loadSingleImage() err:"+e+",at file:"+this.fileRoot + newFlName);
	    Logger.logException(e);
	    e.printStackTrace();
	    // Any exception here marks the whole sprite unloaded, so drawAt, advance and gotoFrame
	    // return early afterwards.
	    loaded = false;
	    loadFailed = true;
	}
	return image;
    }

    /** 从assets读取文件 */
    private static byte[] readFileBytes(Context context, String path) {
	byte[] data = null;
	// Returns null for null arguments, a null stream or any read error. Callers treat null as a
	// missing file.
	if (path == null || context == null) {
	    Log.d("HGB", "path is null or mContext is null");
	    return null;
	}
	try {
	    DataInputStream in = AppUtils.openDataStream(context, path);
	    if (in != null) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		byte buffer[] = new byte[512];
		int len;
		// Reads 512-byte chunks until read returns 0 or -1 and collects the whole file in memory.
		while ((len = in.read(buffer, 0, buffer.length)) > 0) {
		    out.write(buffer, 0, len);
		}
		byte[] bytes = out.toByteArray();
		out.close();
		in.close();
		return bytes;
	    }
	} catch (Exception e) {
	    Log.d("HGB", "error when read assets file: " + path);
	    e.printStackTrace();
	}
	return data;
    }

    /**
     * 按字节反序
     * @param start 源字节数组
     */
    private static byte[] reverseBytes(byte[] start) {
	// Works in place and returns the same array, so the caller's input is changed. {1,2,3,4,5}
	// becomes {5,4,3,2,1}, and the middle element of an odd length stays put.
	int length = start.length;
	int flag = length / 2;
	for (int i = 0; i < flag; i++) {
	    byte tmp;
	    tmp = start[i];
	    start[i] = start[length - i - 1];
	    start[length - i - 1] = tmp;
	}
	return start;
    }

    /**
     * 加载放大缩小的图片
     * @param fileName
     * @return
     */
    private TextureSprite loadZoomImage(String fileName) {
	TextureSprite image = null;
	String newFlName;
	try {
	    // "mdpi_bg.sp" is kept as is, while "x.png" becomes "x.sp".
	    if (!fileName.endsWith(".sp"))
		newFlName = fileName.substring(0, fileName.lastIndexOf(".")) + ".sp";
	    else
		newFlName = fileName;
	    // The lookup uses fileName but putItem uses newFlName. The two match for the ".sp" names
	    // that loadImageForIndex passes.
	    if (ResourcePool.containsKey(this.fileRoot + fileName)) {
		PooledObject image32 = ResourcePool
			.getItem(this.fileRoot + fileName);
		if (!image32.isRecycled() && image32 instanceof TextureSprite) {
		    // 复用缓存中的图片
		    image = (TextureSprite) image32;
		    image.acquire(); // 增加引用计数
		    return image;
		}
	    }

	    Bitmap bitmap;
	    // In zoomMode the bytes are always reversed before decoding, and flipped is only passed on
	    // to the sprite. Otherwise the stream is decoded as is.
	    if (this.zoomMode) {
		byte[] byteArray = readFileBytes(context, this.fileRoot + newFlName);
		// A missing file clears loaded before returning null. The sprite then stays unloaded even
		// if loadImageForIndex's fallback finds the image.
		if (byteArray == null) {

		    /*
		     * 找不到指定名称的位图数据时，记录错误日志
		     */
		    loaded = false;
		    loadFailed = true;
		    Logger.logError("loadNewZoomImage() failed:data is null");
		    Logger.logError("the mfileRoot is:" + this.fileRoot);
		    Logger.logError("the name is:" + newFlName);
		    Logger.logException(new Exception(
			    "Can't read any data from the specified file name:"
				    + newFlName));

		    return null;
		}
		byteArray = reverseBytes(byteArray);
		bitmap = BitmapFactory.decodeByteArray(byteArray, 0,
			byteArray.length);
		// The sprite is named by its pool key. release() follows putItem, the same pairing
		// loadSingleImage2 uses.
		image = new TextureSprite(this.fileRoot + newFlName);
		image.setBitmap(bitmap);
		image.setFlipped(this.flipped);
		image.setSampleSize(1);
		ResourcePool.putItem(this.fileRoot + newFlName, image);
		image.release();
	    } else {
		DataInputStream reader = AppUtils.openDataStream(context,
			this.fileRoot + newFlName);

		if (reader == null) {

		    /*
		     * Can't find any bitmap with the specified name
		     */
		    loaded = false;
		    loadFailed = true;
		    return null;
		}
		bitmap = BitmapFactory.decodeStream(reader);
		image = new TextureSprite(this.fileRoot + newFlName);
		image.setBitmap(bitmap);
		image.setSampleSize(1);
		image.setFlipped(this.flipped);
		ResourcePool.putItem(this.fileRoot + newFlName, image);
		image.release();
		reader.close();
	    }
	} catch (Exception e) {
	    Logger.logError("FlashSprite loadNewZoomImage () has error: "
		    + fileName);
	    Logger.logException(e);
	    e.printStackTrace();
	    // Exceptions return null but leave loaded unchanged, unlike the missing-file paths above.
	    return null;
	}
	return image;
    }

    /**
     * 设置默认的放大缩小系数.
     * 
     * @param dx the new default x scale
     * @param dy the new default y scale
     */
    public static void setDefaultScale(float dx, float dy) {
	// Non-positive values are ignored and the previous defaults stay. New values only reach
	// sprites constructed later, because the constructor and loadSpBin read them at creation.
	if (dx > 0 && dy > 0) {
	    FlashSprite.defaultScaleX = dx;
	    FlashSprite.defaultScaleY = dy;
	}
    }

    /**
     * 加载单张图片.
     * @param imgFileName the fileName
     * @return the texture sprite
     */
    private TextureSprite loadSingleImage2(String imgFileName) {

	TextureSprite sprite = null;
	Bitmap b = null;
	try {
	    // A sample size of 2, used in low-memory mode on screenWidth up to 480, halves both
	    // dimensions, so the bitmap holds a quarter of the pixels. The size is recorded on the
	    // sprite.
	    int sampleSize=1;
	    
	    // 满足条件时以一半的尺寸解码图片
	    if(PrefsUtil.isLowMemoryMode(FLockerApp.appContext)&&AppConfig.screenWidth<=480){
		sampleSize=2;
	    }
	    // 图片文件统一使用.sp扩展名
	    String newFlName = imgFileName.substring(0, imgFileName
		    .lastIndexOf("."))
		    + ".sp";
	    InputStream reader;
	    // Flipped files are read fully and byte-reversed before decoding. Unflipped files are
	    // decoded straight from the stream.
	    if (this.flipped) {
		byte[] byteArray = readFileBytes(context, this.fileRoot + newFlName);
		if (byteArray == null) {
		    loaded = false;
		    loadFailed = true;
		    Logger.logError("loadNewSingleImage() failed:data is null");
		    Logger.logError("the mfileRoot is:" + this.fileRoot);
		    Logger.logError("the name is:" + newFlName);
		    Logger.logException(new Exception(
			    "Can't read any data from the specified file name:"
				    + newFlName));
		    return null;
		}
		byte[] data;
		if (flipped)
		    data = reverseBytes(byteArray);
		else
		    data = byteArray;
		// The body always ends in break, so it runs exactly once.
		while (true) {
		    if (sampleSize == 2) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			options.inInputShareable = true;
			options.inPurgeable = true;
			options.inSampleSize = 2;
			b = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		    } else{
		    	b = BitmapFactory.decodeByteArray(data, 0, data.length);
		    }
		    TextureSprite created = new TextureSprite(this.fileRoot + newFlName);
		    created.setBitmap(b);
		    created.setFlipped(this.flipped);
		    created.setSampleSize(sampleSize); 
		    // Stored under fileRoot plus the ".sp" name, the key that loadImageForIndex looks up
		    // next time.
		    ResourcePool.putItem(this.fileRoot + newFlName, created);
		    created.release();
		    sprite = created;
		    break;

		}
	    } else {
		reader = AppUtils.openDataStream(context, this.fileRoot + newFlName);
		// A missing file clears loaded and returns null. Other exceptions, caught below, return
		// null but leave loaded unchanged.
		if (reader == null) {
		    loaded = false;
		    loadFailed = true;
		    return null;
		}
		while (true) {
		    if (sampleSize == 2) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			options.inInputShareable = true;
			options.inPurgeable = true;
			options.inSampleSize = 2;
			b = BitmapFactory.decodeStream(reader, null, options);
		    } else{
		    	b = BitmapFactory.decodeStream(reader);
		    }
		    TextureSprite created = new TextureSprite(this.fileRoot + newFlName);
		    created.setBitmap(b);
		    created.setSampleSize(sampleSize);
		    created.setFlipped(this.flipped);
		    ResourcePool.putItem(this.fileRoot + newFlName, created);
		    created.release();
		    reader.close();
		    sprite = created;
		    break;
		}
	    }
	} catch (Exception e) {
	    Logger.logError("FlashSprite loadNewSingleImage () has error: "
		    + imgFileName);
	    Logger.logException(e);
	    e.printStackTrace();
	}
	return sprite;

    }

    /**
     * 设置x,y轴的放大缩小系数（取绝对值）.
     * @param scaleX the new scale
     * @param scaleY the new scale
     */
    private void setScale(float scaleX, float scaleY) {
	// Negative values become positive, so mirroring goes only through flipX and flipY.
	if (scaleX < 0) {
	    scaleX = -scaleX;
	}
	if (scaleY < 0) {
	    scaleY = -scaleY;
	}
	// Dirty flags are set only when a value changes, so repeating the same scale triggers no
	// recomputation.
	if (scaleX != this.scaleX || scaleY != this.scaleY) {
	    this.scaleX = scaleX;
	    this.scaleY = scaleY;
	    this.transformDirty = true;
	    this.boundsDirty = true;
	    this.frameDirty = true;
	}
    }

    /**
     * 从.xbin文件载入各图片的密度标记.
     * 
     * @param name the name
     */
    private void loadDensityFlags(String name) {
	// Swaps the last four characters, so "anim.bin" becomes "anim.xbin". Without that file,
	// densityFlags stays null.
	DataInputStream reader = AppUtils.openDataStream(context, name.substring(0,
		name.length() - 4)
		+ ".xbin");
	if (reader != null) {
	    try {
		// The layout is a short count followed by that many ints. A read error after allocation
		// leaves the remaining entries at 0.
		short size = reader.readShort();
		densityFlags = new int[size];
		for (int i = 0; i < size; i++) {
		    densityFlags[i] = reader.readInt();
		}
		reader.close();
	    } catch (Exception e) {
		// 读取出错时忽略
	    }

	    // loadSpBin stored densityFlags into each frame while it was still null, so the loaded
	    // array is pushed to the frames here.
	    for (int i = 0; i < frameCount; i++) {
		if (frames != null && frames[i] != null)
		    frames[i].frameKeys = densityFlags;
	    }
	}
    }

    /**
     * 载入SpBin文件
     * 
     * @param filePath SP文件的路径
     */
    private void loadSpBin(String filePath) {
	try {
	    // The first byte is read unsigned, from 0 to 255. An empty file gives -1 and no segments,
	    // and a null stream throws into the catch below.
	    InputStream reader = AppUtils.openDataStream(context, filePath);
	    DataInputStream dataReader = new DataInputStream(reader);
	    // 首字节为分段bin文件(xxx_0.bin, xxx_1.bin ...)的数量
	    int length = dataReader.read();
	    dataReader.close();
	    reader.close();
	    ByteArrayOutputStream aos = new ByteArrayOutputStream();
	    DataOutputStream dos = new DataOutputStream(aos);
	    byte buff[] = new byte[512];
	    // With "anim.bin" and a count of 2, this reads "anim_0.bin" and then "anim_1.bin" and
	    // appends their bytes in order. Parsing runs on the joined buffer, so a record may span
	    // two segments.
	    for (int ii = 0; ii < length; ii++) {
		InputStream rr = AppUtils.openDataStream(context, filePath.substring(
			0, filePath.length() - 4)
			+ "_" + ii + ".bin");
		DataInputStream rReader = new DataInputStream(rr);
		// 把所有分段文件的内容依次写入dos
		while (true) {
		    int len1 = rReader.read(buff);
		    if (len1 > 0) {
			dos.write(buff, 0, len1);
		    } else {
			break;
		    }
		}
		rr.close();
		rReader.close();
	    }

	    // 解析合并后的数据
	    byte[] bytes = aos.toByteArray();
	    ByteArrayInputStream abr = new ByteArrayInputStream(bytes);
	    DataInputStream binReader = new DataInputStream(abr);
	    dos.close();
	    aos.close();

	    // The byte is decoded only when positive. Bit 6 sets zoomMode and bits 4-5 give format.
	    // For example, 0x60 gives zoomMode true and format 2, while 0 or a negative byte leaves
	    // both at their defaults.
	    byte request = binReader.readByte();
	    if (request > 0) {
		this.zoomMode = ((request >> 6) & 0x01) == 1;
		this.format = (byte) ((request >> 4) & 0x03);
	    }
	    // Tells the image loaders whether the image files are stored byte-reversed.
	    this.flipped = binReader.readBoolean();
	    short numImageNames = binReader.readShort();
	    // 记录Flash动画中使用的图片名称
	    this.imageNames = new String[numImageNames];
	    for (int i = 0; i < numImageNames; i++) {
		this.imageNames[i] = binReader.readUTF();
	    }

	    // 以下两段数据只读取，不使用
	    short numSeries = binReader.readShort();
	    // The series data is read only to move the stream past it. Each series has an id and two
	    // shorts, then a second pass holds a count and that many shorts.
	    for (int i = 0; i < numSeries; i++) {
		int seriesID = binReader.readShort();
		String sprSeriesID = "" + seriesID;
		binReader.readShort();
		binReader.readShort();
	    }
	    for (int i = 0; i < numSeries; i++) {
		int count = binReader.readShort();
		for (int j = 0; j < count; j++) {
		    binReader.readShort();
		}
	    }

	    // 动画总数量
	    frameCount = binReader.readInt();
	    // Each name is paired with an index that is not range-checked here; gotoFrame checks it
	    // later. A repeated name keeps the last index, because HashMap.put replaces.
	    frames = new FlashAnimation[frameCount];

	    // 建立帧名称-序号对照表
	    frameIndexByName = new HashMap<String, Integer>();
	    for (int i = 0; i < frameCount; i++) {
		String name = binReader.readUTF();
		int index = binReader.readInt();
		frameIndexByName.put(name, index);
	    }
	    // indexCount is not reset per frame, so offsets and merged lengths keep growing. If frame
	    // 0 has sub-frames of 3 and 5 vertices, its offsets are {0,3,8}. If frame 1 then has one
	    // sub-frame of 4, its offsets are {8,12} and its merged arrays have length 12, with data
	    // at 8-11.
	    int indexCount = 0;// 所有动画累计的顶点索引总数
	    for (int i = 0; i < frameCount; i++) {
		int numVertexArrays = 0;
		// 此动画的子帧数量
		int mResolves = binReader.readInt();
		// A negative count only prints a message. The allocations below then throw, and the catch
		// turns that into a failed load.
		if (mResolves < 0) {
		    // 安全检查
		    System.out.println("Flash bin文件无法解释：filePath");
		}
		// newOffset[j] 为第j个子帧的顶点索引在合并数组中的起始位置
		int[] newOffset = new int[mResolves + 1];

		frames[i] = new FlashAnimation();
		frames[i].initFrames(mResolves);

		double[][][] vTextureBounds = new double[mResolves][][]; // 每一子帧的原始顶点数据

		float[][][] vOrigin_VertexArrays = new float[mResolves][][]; // 顶点集合
		float[][] originXY = new float[mResolves][4]; // 每一子帧的包围盒
		
		int[] frameLengths = new int[mResolves]; // 每一子帧的顶点集合数量
		short indices[][] = new short[mResolves][]; // 每帧的顶点索引

		float[][] mFadeNext = new float[mResolves][]; // 每一子帧的透明度
		float[][] mRow1Next = new float[mResolves][]; // 每一子帧的变换矩阵数据
		// refX and refY are subtracted from box origins, vertex translations and vertex-array x
		// and y, so frame coordinates are relative to this point.
		double refX = binReader.readFloat(); // 参考点坐标，所有坐标都减去此值
		double refY = binReader.readFloat();
		for (int j = 0; j < mResolves; j++) {
		    int[] mDependencies = new int[2];
		    // Each vertex record has mDependencies[1] floats. The loop below reads indices 0-7, so
		    // fewer than 8 values throws and fails the load.
		    mDependencies[0] = binReader.readInt();// 此子帧的顶点数量
		    mDependencies[1] = binReader.readInt();// 每个顶点的数据个数
		    newOffset[j] = indexCount;
		    indexCount += mDependencies[0];
		    vTextureBounds[j] = new double[mDependencies[0]][mDependencies[1]];
		    originXY[j][0] = (float) (binReader.readFloat() - refX);
		    originXY[j][1] = (float) (binReader.readFloat() - refY);
		    originXY[j][2] = binReader.readFloat();
		    originXY[j][3] = binReader.readFloat();

		    for (int k = 0; k < mDependencies[0]; k++) {
			for (int m = 0; m < mDependencies[1]; m++) {
			    vTextureBounds[j][k][m] = binReader.readFloat();
			}
		    }
		    indices[j] = new short[mDependencies[0]]; // 顶点的ID

		    mFadeNext[j] = new float[mDependencies[0]]; // 顶点的透明度
		    mRow1Next[j] = new float[mDependencies[0] * 6]; // 顶点的变换矩阵

		    int q = 0;
		    double mPointOffsetX, mPointOffsetY; // 该点平移量

		    // Values per vertex: 0 is the id, 1-4 are the linear part, 5-6 are the translation and
		    // 7 is alpha. They are packed as two rows of three: {p1, p3, tx} and {p2, p4, ty}.
		    for (int k = 0; k < mDependencies[0]; k++) {
			double[] point = vTextureBounds[j][k];

			indices[j][k] = (short) point[0]; // 当前顶点的ID
			mRow1Next[j][q + 0] = (float) point[1];
			mRow1Next[j][q + 3] = (float) point[2];
			mRow1Next[j][q + 1] = (float) point[3];
			mRow1Next[j][q + 4] = (float) point[4];
			// With useDefaultScale, only the translation is multiplied, so an offset of 10 with a
			// default of 1.5 becomes 15. Otherwise the constructor applies the defaults through
			// scaleX and scaleY.
			mPointOffsetX = (float) (point[5] - refX);
			mPointOffsetY = (float) (point[6] - refY);
			// 顶点数据是否按默认系数缩放
			if (useDefaultScale) {
			    mRow1Next[j][q + 2] = (float) mPointOffsetX
				    * FlashSprite.defaultScaleX;
			    mRow1Next[j][q + 5] = (float) mPointOffsetY
				    * FlashSprite.defaultScaleY;
			} else {
			    mRow1Next[j][q + 2] = (float) mPointOffsetX;
			    mRow1Next[j][q + 5] = (float) mPointOffsetY;
			}
			q += 6;
			mFadeNext[j][k] = (float) point[7];
		    }
		    // The sub-frame's box is passed as x and y relative to the reference point, plus the
		    // stored width and height.
		    frames[i].showFrame(j);
		    frames[i].setBounds(j, originXY[j]);
		}

		frames[i].frameKeys = densityFlags;

		newOffset[mResolves] = indexCount;

		// Each sub-frame's ids and alphas are copied to its offset, and its six matrix floats per
		// vertex to offset × 6.
		short[] ComsonIndices = new short[indexCount];
		for (int m = 0; m < mResolves; m++) {
		    System.arraycopy(indices[m], 0, ComsonIndices,
			    newOffset[m], indices[m].length);
		}
		frames[i].indices = ComsonIndices;
		frames[i].offsets = newOffset;
		float[] mFadeNexts = new float[indexCount]; // 所有顶点的透明度
		for (int m = 0; m < mResolves; m++) {
		    System.arraycopy(mFadeNext[m], 0, mFadeNexts, newOffset[m],
			    mFadeNext[m].length);
		}
		frames[i].alphas = mFadeNexts;
		float[] mVertexCoordinateNexts = new float[indexCount * 6]; // 所有顶点的变换矩阵.
		for (int m = 0; m < mResolves; m++) {
		    System.arraycopy(mRow1Next[m], 0, mVertexCoordinateNexts,
			    newOffset[m] * 6, mRow1Next[m].length);
		}
		frames[i].matrixData = mVertexCoordinateNexts;
		// 每一子帧的顶点集合
		for (int j = 0; j < mResolves; j++) {
		    // Each sub-frame gives a row count and a row width, and only the first four entries
		    // per row are read. A count of 0 leaves the entry null, and setFrameData receives
		    // null. A width below 4 throws.
		    numVertexArrays = binReader.readInt();
		    int angle = binReader.readInt();
		    frameLengths[j] = numVertexArrays;
		    if (numVertexArrays > 0) {
			vOrigin_VertexArrays[j] = new float[numVertexArrays][angle];
		    }
		    for (int k = 0; k < numVertexArrays; k++) {
			vOrigin_VertexArrays[j][k][0] = (float) (binReader
				.readFloat() - refX);
			vOrigin_VertexArrays[j][k][1] = (float) (binReader
				.readFloat() - refY);
			vOrigin_VertexArrays[j][k][2] = binReader.readFloat();
			vOrigin_VertexArrays[j][k][3] = binReader.readFloat();
		    }

		    frames[i].setFrameData(j, vOrigin_VertexArrays[j]);
		}
	    }
	    binReader.close();
	} catch (FileNotFoundException e) {

	    Logger.logError("FlashSprite loadSpBinF has error: " + filePath);
	    Logger.logException(e);
	    e.printStackTrace();
	    loaded = false;
	    fileLoadFailed = true;
	} catch (IOException e) {

	    Logger.logError("FlashSprite loadSpBinF has error: " + filePath);
	    Logger.logException(e);
	    e.printStackTrace();
	    loaded = false;
	    fileLoadFailed = true;
	} catch (Exception e) {

	    // All three catch paths have the same effect: they log, clear loaded and set
	    // fileLoadFailed.
	    Logger.logError("FlashSprite loadSpBinF has error: " + filePath);
	    Logger.logException(e);
	    e.printStackTrace();
	    loaded = false;
	    fileLoadFailed = true;
	}
    }

    /**
     * 加载图片.
     */
    private void loadImages() {
	// With no names, images stays null and bindTextures skips its work.
	if (this.imageNames == null) {
	    this.images = null;
	} else {
	    this.images = new TextureSprite[this.imageNames.length];
	    int index = 0;
	    // The subscript's index++ runs before the argument is evaluated, so images[0] is loaded
	    // with flag index 1, images[1] with 2, and so on.
	    for (String imageName : this.imageNames) {
		// 密度标记的序号比图片序号大1
		this.images[index++] = loadImageForIndex(imageName, index);
	    }
	}
    }

    /**
     * 计算包围盒.
     * @return the float[]
     */
    private float[] computeBounds() {
	// Recomputes only after scale, frame or sub-frame changes. Otherwise it returns the cached
	// array.
	if (this.boundsDirty) {

	    // 获取当前帧的包围盒
	    
	    try {
	    
		// Reads the current sub-frame's box, stored as x, y, width and height.
		int fr = frames[currentFrame].currentFrame;
		float bounds[] = frames[currentFrame].bounds[fr];
	
		// 包围盒的左上角坐标
		final float x1o = bounds[0];
		final float y1o = bounds[1];
		// 包围盒的右下角坐标
		final float x2o = x1o + bounds[2];
		final float y2o = y1o + bounds[3];
	
		// Exact values for 0, 90, 180 and 270 degrees avoid the small residues Math.sin and
		// Math.cos leave at multiples of π/2.
		double cos = 0, sin = 0;
		// 旋转，缩放
		if (rotation == 0) {
		    cos = 1;
		    sin = 0;
		} else if (rotation == 90) {
		    cos = 0;
		    sin = 1;
		} else if (rotation == 180) {
		    cos = -1;
		    sin = 0;
		} else if (rotation == 270) {
		    cos = 0;
		    sin = -1;
		} else {
		    sin = Math.sin(rotation * Math.PI / 180);
		    cos = Math.cos(rotation * Math.PI / 180);
		}
	
		// A flip negates the scale. It is applied to coordinates before rotation, matching
		// drawAt's scale-then-postRotate order.
		final float flipXS = this.flipX ? -(this.scaleX) : this.scaleX;
		final float flipYS = this.flipY ? -(this.scaleY) : this.scaleY;
	
		final float x1xcos = flipXS * (float) (x1o * cos);
		final float x1xsin = flipXS * (float) (x1o * sin);
		final float x2xcos = flipXS * (float) (x2o * cos);
		final float x2xsin = flipXS * (float) (x2o * sin);
		final float y1ycos = flipYS * (float) (y1o * cos);
		final float y1ysin = flipYS * (float) (y1o * sin);
		final float y2ycos = flipYS * (float) (y2o * cos);
		final float y2ysin = flipYS * (float) (y2o * sin);
	
		// The corners are (x1o,y1o), (x1o,y2o), (x2o,y2o) and (x2o,y1o). For box (0,0,10,20) at 90
		// degrees and scale 1, they map to (0,0), (-20,0), (-20,10) and (0,10), giving min (-20,0)
		// and max (0,10).
		float x1 = x1xcos - y1ysin;
		float y1 = x1xsin + y1ycos;
		float x2 = x1xcos - y2ysin;
		float y2 = x1xsin + y2ycos;
		float x3 = x2xcos - y2ysin;
		float y3 = x2xsin + y2ycos;
		float x4 = x2xcos - y1ysin;
		float y4 = x2xsin + y1ycos;
	
		float maxX;
		// 取最大值
		if (x1 > x2) {
		    maxX = x1;
		} else if (x1 < x2) {
		    maxX = x2;
		} else {
		    maxX = x1;
		}
		float maxY;
		if (y1 > y2) {
		    maxY = y1;
		} else if (y1 < y2) {
		    maxY = y2;
		} else {
		    maxY = y1;
		}
		if (maxX < x3) {
		    maxX = x3;
		}
	
		if (maxY < y3) {
		    maxY = y3;
		}
	
		if (maxX < x4) {
		    maxX = x4;
		}
	
		if (maxY < y4) {
		    maxY = y4;
		}
	
		// 取最小值
		float minX;
		if (x1 > x2) {
		    minX = x2;
		} else if (x1 < x2) {
		    minX = x1;
		} else {
		    minX = x1;
		}
	
		float minY;
		if (y1 > y2) {
		    minY = y2;
		} else if (y1 < y2) {
		    minY = y1;
		} else {
		    minY = y1;
		}
	
		if (minX > x3) {
		    minX = x3;
		}
	
		if (minY > y3) {
		    minY = y3;
		}
	
		if (minX > x4) {
		    minX = x4;
		}
	
		if (minY > y4) {
		    minY = y4;
		}
	
		// 包围盒的左上角
		this.bounds[0] = minX;
		// The box is stored as min and max corners, not as width and height; getWidth and
		// getHeight subtract.
		this.bounds[1] = minY;
		// 包围盒的右下角
		this.bounds[2] = maxX;
		this.bounds[3] = maxY;
	
		this.boundsDirty = false;
	    } catch (Exception e) {
		// An exception, such as when frames is null, leaves the old box and the dirty flag in
		// place, so the next call retries.
		e.printStackTrace();
	    }

	}
	
	return this.bounds;
    }

    
    /**
     * 取得文件名.
     * @return 文件名
     */
    public final String getName() {
	return name;
    }

    /**
     * 设置透明度
     * 透明度范围0-1之间
     */
    public final void setAlpha(float a) {
	// Clamps to the range 0-1, so 1.5 becomes 1 and -0.2 becomes 0.
	if (a >= 1.0f) {
	    // Set to opaque
	    this.alpha = 1;
	} else if (a <= 0) {
	    // Set to transparent
	    this.alpha = 0;
	} else {
	    this.alpha = a;
	}
    }

    /**
     * 设置平移.
     * @param dx the dx
     * @param dy the dy
     */
    public final void setTranslation(float dx, float dy) {
	// Translation is not part of the matrix; draw passes it to drawAt, so no dirty flag is needed.
	if (dx != translateX || dy != translateY) {
	    translateX = dx;
	    translateY = dy;
	}
    }

    
    /**
     * 复制对象
     * @param src 源Flash Sprite对象类型
     */
    public final synchronized void copyFrom(FlashSprite src) {
	copyStateFrom(src);
    }

    /**
     * 绑定纹理
     * @param gl
     */
    public final void bindTextures(GL10 gl) {
	// Does nothing without a GL context or images. Otherwise each image gets loadTexture(gl).
	if (gl == null || this.images == null)
	    return;
	for (int i = 0; i < this.images.length; i++) {
	    this.images[i].loadTexture(gl);
	}
    }

    
    /**
     * 通过给定的gl和renderer来绘制精灵.
     * @param gl the gl
     * @param renderer the renderer
     */
    public final void draw(GL10 gl, SpriteRenderer renderer) {
	drawAt(gl, renderer, this.translateX, this.translateY);
    }

    
    /**
     * 绘制Flash Sprite图片.
     * @param gl the gl
     * @param renderer the renderer
     * @param x the x
     * @param y the y
     */
    public final void drawAt(GL10 gl, SpriteRenderer renderer, float x, float y) {
	// Skips drawing while unloaded, including after destroy or a failed load, and while hidden.
	if (!this.loaded || !this.visible)
	    return;

	// Prepare matrix for transform (if not computed so far)
	if (this.transformDirty) {
	    // Rebuilds only when dirty: scale first, negated for flips, then rotation in degrees
	    // applied after it.
	    this.transform.reset();
	    this.transform.setScale(this.flipX ? -(this.scaleX) : this.scaleX,
		    this.flipY ? -(this.scaleY) : this.scaleY);
	    this.transform.postRotate(this.rotation);
	    this.transformDirty = false;
	}

	try {
	    // The current frame draws with every image, the shared matrix, alpha and the given offset.
	    // Any exception is printed and the frame is skipped.
	    this.frames[currentFrame].draw(gl, renderer, this.images,
		    this.transform, this.alpha, x, y);
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * 转到指定帧.
     * @param inFrame the in frame
     * @return true, if successful
     */
    public final boolean gotoFrame(int inFrame) {
	// Returns false when unloaded, out of range (for example, 5 with frameCount 5) or without
	// frames.
	if (!this.loaded) {
	    return false;
	}
	if (inFrame < 0 || inFrame >= this.frameCount) {
	    // Frame index out of valid values
	    return false;
	}
	if (frames == null) {
	    return false;
	}
	this.currentFrame = inFrame;
	// Entering a frame always restarts at sub-frame 0 and resets the timer or countdown, so the
	// first step waits a full interval.
	frames[inFrame].setCurrentFrame(0);
	if (this.timeBased) {
	    this.lastFrameTime = System.currentTimeMillis();
	} else {
	    this.frameCountdown = this.frameDelay;
	}
	this.transformDirty = true;
	this.boundsDirty = true;
	this.frameDirty = true;
	return true;
    }

    /**
     * 跳到指定的命名帧 .
     * @param inName the in name
     * @return true, if successful
     */
    public final boolean gotoNamedFrame(String inName) {
	if (!this.loaded || this.frameIndexByName == null)
	    return false;

	// Names come from the file's name table. gotoFrame still checks the stored index against
	// frameCount.
	if (this.frameIndexByName.containsKey(inName)) {
	    int number = frameIndexByName.get(inName).intValue();
	    return gotoFrame(number);
	} else {
	    return false;
	}
    }

    /**
     * 释放当前对象.
     */
    public final void destroy() {

	try {
	    // loaded is cleared first so draw, advance and navigation return early. Frames are
	    // released from last to first.
	    this.loaded = false;
	    int i = frameCount - 1;
	    while (i >= 0) {
		if (this.frames != null && this.frames[i] != null) {
		    this.frames[i].release();
		    this.frames[i] = null;
		}
		i--;
	    }
	    this.densityFlags = null;
	    this.frames = null;

	    this.bounds = null;

	    this.vertexCache = null;

	    // Clear bitmaps array
	    if (this.images != null) {
		// Each non-null image gets release(), paired with the acquire done when it was loaded or
		// copied.
		int ii = 0;
		while (images != null && ii < this.images.length) {
		    if (this.images[ii] != null)
			this.images[ii].release();
		    ii++;
		}
		this.images = null;

	    }
	    this.images = null;

	    this.transform = null;
	    this.frameIndexByName = null;
	    this.imageNames = null;
	    this.context = null;
	    this.fileRoot = null;
	} catch (Exception e) {
	    Logger.logError("FlashSprite onDestroy () has error: ");
	    Logger.logException(e);
	    e.printStackTrace();

	}

    }

    
    /**
     * 复制状态.
     * @param src the src
     */
    public final synchronized void copyStateFrom(FlashSprite src) {

	// Images are shared with the source, and each gets acquire() so destroy's release() on either
	// sprite is balanced.
	if (src.images != null) {
	    this.images = new TextureSprite[src.images.length];
	    for (int i = 0; i < images.length; i++) {
		images[i] = src.images[i];
		images[i].acquire();
	    }
	} else {
	    this.images = src.images;
	}
	// Names, flags and the name table are shared by reference, while each frame gets a new
	// FlashAnimation filled by copyFrom.
	this.context = src.context;
	this.fileRoot = src.fileRoot;
	this.imageNames = src.imageNames;

	this.name = src.name;
	this.densityFlags = src.densityFlags;
	this.frameIndexByName = src.frameIndexByName;
	this.flipped = src.flipped;
	this.zoomMode = src.zoomMode;
	this.format = src.format;
	this.spriteIndex = src.spriteIndex;
	this.initialFrame = src.initialFrame;

	this.frameCount = src.frameCount;

	this.frames = new FlashAnimation[this.frameCount];
	for (int i = this.frameCount - 1; i >= 0; i--) {
	    frames[i] = new FlashAnimation();
	    frames[i].copyFrom(src.frames[i]);
	}

	this.currentFrame = src.currentFrame;
	// Copy bounds cache
	this.bounds = new float[4];
	// The box and each eight-float row of vertexCache are copied, not shared.
	System.arraycopy(src.bounds, 0, this.bounds, 0, 4);
	// Copy vertex cache
	float srcCache[][] = src.vertexCache;
	if (srcCache != null) {
	    int len = srcCache.length;
	    this.vertexCache = new float[len][];
	    int i = len - 1;
	    while (i >= 0) {
		if (srcCache[i] != null) {
		    this.vertexCache[i] = new float[8];
		    System.arraycopy(srcCache[i], 0, this.vertexCache[i], 0, 8);
		}
		i--;
	    }
	}

	// Copy play mode
	this.timeBased = src.timeBased;
	// Playback settings are copied, but gotoFrame at the end resets the countdown or timer again.
	this.frameIntervalMs = src.frameIntervalMs;
	this.lastFrameTime = src.lastFrameTime;
	this.frameDelay = src.frameDelay;
	this.frameCountdown = src.frameCountdown;

	// Copy transform matrix
	if (src.transform != null)
	    this.transform = new Matrix(src.transform);
	else
	    this.transform = new Matrix();
	// Dirty flags are copied before setScale, which sets them only when the scale actually differs
	// from this sprite's own.
	this.transformDirty = src.transformDirty;

	this.frameDirty = src.frameDirty;
	this.boundsDirty = src.boundsDirty;

	this.flipX = src.flipX;
	this.flipY = src.flipY;
	this.rotation = src.rotation;
	this.alpha = src.alpha;

	// Set scale using setters to keep cached matrix dirty
	setScale(src.scaleX, src.scaleY);
	this.translateX = src.translateX;
	this.translateY = src.translateY;

	// Make sure sprite is visible and alive
	this.visible = true;
	// A copy is always visible and loaded, even if the source was hidden.
	this.loaded = true;

	// Returns the copy to sub-frame 0 of the source's frame and marks everything dirty, whatever
	// sub-frame the source was on.
	this.gotoFrame(this.currentFrame);
    }

    /**
     * 上传纹理.
     * @param gl the gl
     */
    public final void uploadTextures(GL10 gl) {
	// Passes every image to SceneLoader.uploadTexture.
	for (int i = 0; i < images.length; i++) {
	    SceneLoader.uploadTexture(gl, images[i]);
	}
    }

    /**
     * 按帧的Id跳转帧.
     * @param inId 帧的Id
     * @return true,成功
     */
    public final boolean gotoFrameById(int inId) {
	// Ids are looked up as decimal names, so 12 looks for "12".
	return gotoNamedFrame(String.valueOf(inId));
    }

    /**
     * 进行动画步进.
     */
    public final void advance() {
	try {

	    if (!this.loaded)
		return;

	    // Time-based mode steps at most one sub-frame per call once frameIntervalMs has passed.
	    // Then lastFrameTime jumps to now, so a long gap does not catch up.
	    if (this.timeBased) {
		long ctime = System.currentTimeMillis();
		long dtime = ctime - this.lastFrameTime;
		if (dtime >= this.frameIntervalMs) {
		    // Advance one frame
		    frames[currentFrame].nextFrame();
		    this.lastFrameTime = ctime;
		}
	    } else {
		// 基于帧数量的推动
		this.frameCountdown--;
		// With frameDelay 3, calls 1 and 2 count down to 2 and 1, and call 3 reaches 0, steps and
		// resets to 3. The result is one step every 3 calls.
		if (this.frameCountdown <= 0) {
		    // Advance one frame and reset the countdown
		    frames[currentFrame].nextFrame();
		    this.frameCountdown = this.frameDelay;
		}
	    }
	    // The box is marked dirty on every call, even when no step happened. Exceptions are
	    // ignored silently.
	    this.boundsDirty = true;
	    this.frameDirty = true;
	} catch (Exception e) {
	}
    }

    /**
     * 跳到当前Flash关键帧的指定子帧.
     * 
     * @param inSubFrame 子帧序号.
     */
    public final void playAt(int inSubFrame) {
	if (!this.loaded)
	    return;
	// Stays on the current frame and only moves the sub-frame; the range is left to
	// FlashAnimation.
	frames[currentFrame].setCurrentFrame(inSubFrame);
	if (this.timeBased) {
	    this.lastFrameTime = System.currentTimeMillis();
	} else {
	    this.frameCountdown = this.frameDelay;
	}
	this.transformDirty = true;
	this.boundsDirty = true;
	this.frameDirty = true;
    }

    /**
     * 得到图片.
     * @return the images
     */
    public final TextureSprite[] getImages() {
	return images;
    }

    /**
     * 取得帧总数量.
     * @return the frame count
     */
    public final int getFrameCount() {
	return frameCount;
    }

    /**
     * 获取当前帧序号.
     * @return the current frame id
     */
    public final int getCurrentFrameId() {
	if (this.frameIndexByName == null)
	    return -1;
	try {
	    // A linear search for a name whose index equals currentFrame. If several names share the
	    // index, HashMap order decides. A non-numeric name throws NumberFormatException, which
	    // returns -1.
	    for (Map.Entry<String, Integer> entry : frameIndexByName.entrySet()) {
		if (entry.getValue() == currentFrame) {
		    return Integer.parseInt(entry.getKey());
		}
	    }
	    return -1;
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return -1;
    }

    /**
     * Gets the current frame name.
     * @return the current frame name
     */
    public final String getCurrentFrameName() {
	if (this.frameIndexByName == null)
	    return null;
	try {
	    // Same search as getCurrentFrameId but returns the raw name, or null when none matches.
	    for (Map.Entry<String, Integer> entry : frameIndexByName.entrySet()) {
		if (entry.getValue() == currentFrame) {
		    return entry.getKey();
		}
	    }
	    return null;
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return null;
    }

    /**
     * 获取当前帧.
     * @return the current frame
     */
    public final int getCurrentFrame() {
	return currentFrame;
    }

    /**
     * 取得当前帧的帧总数
     * @return 当前帧的帧总数
     */
    public final int getSubFrameCount() {
	return frames[currentFrame].getFrameCount();
    }

    /**
     * 取得当前帧的帧
     * @return 当前帧的帧
     */
    public final int getSubFrame() {
	// Returns 0 while unloaded instead of touching frames.
	return (loaded) ? frames[currentFrame].getCurrentFrame() : 0;
    }

    /**
     * 当前帧是否是当前帧的最后一帧
     * @return true 是,false 否
     */
    public final boolean isLastSubFrame() {
	if (!this.loaded)
	    return false;
	// With 10 sub-frames, this is true at sub-frame 9.
	return (getSubFrame() == getSubFrameCount() - 1);
    }

    
    /**
     * 取得Flash动画精灵的所有包围盒的宽度.
     * @return the width
     */
    public final float getWidth() {
	float b[] = computeBounds();
	// The width is maxX minus minX, cut to four decimals; for example, 10.25 - 0.5 gives 9.75.
	return roundFloat((double) b[2] - b[0]);
    }
    
    
    /**
     * 取得Flash动画精灵的所有包围盒的高度.
     * @return the height
     */
    public final float getHeight() {
	float bounds[] = computeBounds();
	// Each edge is rounded up before subtracting, so minY 0.5 and maxY 10.25 give 11 - 1 = 10.
	return roundFloat(Math.ceil(bounds[3]) - Math.ceil(bounds[1]));
    }

    /**
     * 获取X轴偏移量.
     * @return X轴偏移量
     */
    public final float getTranslateX() {
	return translateX;
    }

    /**
     * 获取Y轴偏移量.
     * @return Y轴偏移量
     */
    public final float getTranslateY() {
	return translateY;
    }

    /**
     * 是否加载成功.
     * @return true 表示成功，false 表示失败
     */
    public final boolean isLoaded() {
	return loaded;
    }

}
