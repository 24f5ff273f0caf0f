package com.velneno;

import java.awt.Paint;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;

import org.mozilla.javascript.ScriptableObject;

/**
 * <code>CanvasPattern</code> JS CanvasPattern class
 * 
 *
 */
public class CanvasPattern extends ScriptableObject{

	private static final long 		serialVersionUID= 438270592527335644L;

	private Image     image;
	private String    repetition;
	private Paint	  paint;
	private int       x,y;
	
	/**
	 * <code>getClassName</code> function, not to be called from Java. This method is required by the Rhino API and returns the name of the class this JS object is an instance of.
	 * 
	 * @return String containing the name of the JS Class this Java blueprint implements
	 */	
	@Override
	public String getClassName() {
		  return "CanvasPattern";
	}
	/**
	 * <code>CanvasPattern</code> Constructor method
	 * 
	 * @param pimage {@link Image} object 
	 * @param prepetition the type of patterning: "repeat" or not
	 * @param px the initial x coordinate of the pattern on canvas
	 * @param py the initial y coordinate of the pattern on canvas
	 */
	public void jsConstructor(Image pimage, String prepetition, int px, int py)
	{
		this.image = pimage;
		this.repetition = prepetition;
		this.x     = px;
		this.y     = py;
	}
	/**
	 * <code>getPaint</code> Method that constructs the paint (texture) to be used in filling operations
	 * 
	 * @return a {@link Paint}
	 */
	public Paint getPaint()
	{
		boolean doRepeat = ("repeat".equals(this.repetition));

		Rectangle2D anchor = new Rectangle2D.Float(this.x, this.y, this.image.width, this.image.height);
		
		this.paint = new TexturePaint(this.image.image, anchor);

		return this.paint;
	}
}
