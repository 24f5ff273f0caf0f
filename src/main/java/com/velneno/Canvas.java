package com.velneno;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * <code>Canvas</code> JS Canvas class
 * 
 *
 */
public class Canvas extends ScriptableObject{

	private static final long 	serialVersionUID= 438270592527335641L;
	
	private int 				width;
	private int 				height;
	private BufferedImage 		image;
	private Graphics2D			graphics;
	
	private Context2d 			context;
	private Scriptable 			jscontext;	
	
	/**
	 * <code>getContext</code> JS Method
	 * 
	 * @param contextType the type of context. At this point only Context2d is created
	 * @return a Scriptable implementing the {@link Context2d} JavaScript class
	 */
	public Scriptable jsFunction_getContext(String contextType)
	{
		if (jscontext == null)
		{
			// Store the Rhino Class
			jscontext = Context.getCurrentContext().newObject(getParentScope(), "Context2d");	
			// Store the Rhino Class instance Java side
			context   = (Context2d)Context.jsToJava(jscontext, Context2d.class);
			// Provide access to context2d instance, to access the canvas
			context.setCanvas(this);
		}

		if (image == null)
		{
			// Prepare drawing context
			image    = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);	
			graphics = image.createGraphics();
			// Enable antialiasing
			graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);			
		}

		return jscontext;
	}
	/**
	 * <code>release</code> JS Method. Allow the developer to release resources by disposing the Graphics2D context.
	 * 
	 * @param bDispose disposes the graphics context, releasing the bound system resources associated with the graphics context
	 */
	public void jsFunction_release(int bDispose)
	{
		image   = null;
		context = null;
		jscontext = null;

		if (bDispose == 1 && graphics!=null)
		{
			graphics.dispose();	
		}
	}
	/**
	 * <code>saveAs</code> JS Method
	 * 
	 * @param fileName the filename for the saved image
	 */
	public void jsFunction_saveAs(String fileName)
	{
		try {
			// Dispose Graphics before writing; a copy of it takes its place, so drawing can go on
			Graphics2D copy = (Graphics2D)graphics.create();
			graphics.dispose();
			graphics = copy;

			if (!fileName.isEmpty())
			{
				// Suport also relative paths
				File file = new File(fileName);
				// save the image as PNG
				ImageIO.write(this.image, "png", file);
			}
		}
		catch (IOException e) {
			throw Context.throwAsScriptRuntimeEx(e);
		}	
	}
	/**
	 * <code>image</code> JS getter (mostly useful for debugging / image preview)
	 * 
	 * @return a BufferedImage bound to the canvas
	 */
	public BufferedImage jsGet_image()
	{
		return image;
	}
	/**
	 * <code>Canvas</code> initialization function. It is called only from within JavaScript when creating a new Canvas object.
	 * 
	 * @param pwidth the initial width of the canvas
	 * @param pheight the initial height of the canvas
	 */
	public void jsConstructor(int pwidth, int pheight)
	{
		this.width  = pwidth;
		this.height = pheight;	
	}
	/**
	 * <code>getClassName</code> function, not to be called from Java. This method is required by the Rhino API and returns the name of the class this JS object is an instance of.
	 * 
	 * @return String containing the name of the JS Class this Java blueprint implements
	 */
	@Override
	public String getClassName() {
		return "Canvas";
	}	
	/*
	 * Java side accessors for the drawing surface
	 */
	public Graphics2D getGraphics()
	{
		return this.graphics;
	}
	public BufferedImage getImage()
	{
		return this.image;
	}
}
