/*
 * Gives scripts an image object that loads pixels from a URL or file as soon as src is assigned
 * and records its width and height. Loading is synchronous, and a failed or unreadable source
 * becomes a transparent 1x1 image. The onload handler fires at once if already set; otherwise the
 * notify flag defers it until onload is assigned, when it fires once.
 */
package com.velneno;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

/**
 * <code>Image</code> JS Image class
 * 
 *
 */
public class Image extends ScriptableObject {

	private static final long 		serialVersionUID= 438270592527335645L;
	
	public BufferedImage 			image;
	public String 					src;
	public Function 				onload;
	public boolean 					notify;
	public int						width;
	public int 						height;
	
	public void jsSet_src(String psrc)
	{
		this.src = psrc;
		
		try
		{
			if (src.indexOf("http://") != -1 || src.indexOf("https://") != -1)
			{
				this.image = ImageIO.read(new URL(src));
			}
			else
			{
				this.image = ImageIO.read(new File(src));
			}
		}
		catch (IOException e)
		{
			// Prepare a 1x1 pixel image to be overlayed by the proper one
			image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		}		
		
		// ImageIO returns null when no reader understands the source
		if (image == null)
		{
			image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		}
		
		width   = image.getWidth();
		height  = image.getHeight();
		
		// The handler is called with itself as both scope and this, even when the placeholder was
		// used.
		if (onload != null)
		{
			this.onload.call(Context.getCurrentContext(),this.onload,this.onload,new Object[]{});
		}
		else
		{
			notify = true;
		}
	}
	public String jsGet_src()
	{
		return this.src;
	}
	public int jsGet_width()
	{
		return this.width;
	}
	public int jsGet_height()
	{
		return this.height;
	}
	public void jsSet_onload(Function ponload)
	{
		this.onload = ponload;
		
		if (notify)
		{
			// Clearing notify before the call makes a deferred load fire only once, even if onload
			// is assigned again.
			notify = false;
			this.onload.call(Context.getCurrentContext(),this.onload,this.onload,new Object[]{});
		}
	}
	public Function jsGet_onload()
	{
		return onload;
	}		
	public void jsConstructor() {
	}	
	@Override
	public String getClassName() {
		  return "Image";
	}
}
