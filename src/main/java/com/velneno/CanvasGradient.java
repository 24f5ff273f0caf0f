package com.velneno;

import java.awt.Color;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.RadialGradientPaint;
import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.mozilla.javascript.ScriptableObject;

/**
 * <code>CanvasGradient</code> JS CanvasGradient class
 * 
 *
 */
public class CanvasGradient extends ScriptableObject{

	private static final long 	serialVersionUID= 438270592527335643L;

	private boolean 			radial;
	private float 				x1,y1,x2,y2;
	private float 				r1,r2;
	private TreeMap<Float,String> stops = new TreeMap<Float,String>();

	private Paint 				paint;
	
	/**
	 * <code>getClassName</code> function, not to be called from Java. This method is required by the Rhino API and returns the name of the class this JS object is an instance of.
	 * 
	 * @return String containing the name of the JS Class this Java blueprint implements
	 */	
	@Override
	public String getClassName() {
		  return "CanvasGradient";
	}
	/**
	 * <code>CanvasGradient</code> Constructor method
	 * 
	 * @param px1    x0 in Canvas coordinates
	 * @param py1    y0 in Canvas coordinates
	 * @param pr1    inner radius (-1 if linearGradient)
	 * @param px2    x1 in Canvas coordinates
	 * @param py2    y1 in Canvas coordinates
	 * @param pr2    outter radius. -1 stands for linear gradient
	 */
	public void jsConstructor(double px1, double py1, double pr1,
			double px2, double py2, double pr2)
	{
		this.x1 = (float)px1;
		this.y1 = (float)py1;
		this.r1 = (float)pr1;
		this.x2 = (float)px2;
		this.y2 = (float)py2;
		this.r2 = (float)pr2;

		if (x1 == x2) 
		{
			x2 ++;
		}

		if (y1 == y2)
		{
			y2 ++;
		}

		this.radial = (pr1 != -1 || pr2 != -1);
	}
	/**
	 * <code>addColorStop</code> Method
	 * 
	 * @param where offset 
	 * @param color a String desribing the color (expl: "#00FF00" or "green" or "rgb(0,255,0)")
	 */
	public void jsFunction_addColorStop(double where, String color)
	{
		// Filter: whereas radial
		if ( radial && r1 > 0)
		{
			// whereas if this is the first stop at offset 0 and there is an inner circle, insert an extra stop;
			if ( stops.size() == 0 && where == 0)
			{
				stops.put(new Float(where), color);
			}
			// normalize where
			where = where * (r2-r1)/r2 + r1 / r2;
		}
		// Filter: stop must not exist in map
		if (stops.get(new Float(where)) != null) 
		{
			where += where/1000;
		}		
		// Filter: out of bounds
		if (where < 0.0)  
		{
			where = 0f;
		}
		if (where > 1.0)  
		{
			where = 1f;
		}
		// Register stop
		stops.put(new Float(where), color);
	}

	/**
	 * <code>getPaint</code> Builds a Paint (Gradient) to be used at fillXXX methods.
	 * 
	 * @return a {@link Paint}
	 */
	public Paint getPaint()
	{
		float[]   where = new float[stops.size()];
		Color[]   color = new Color[stops.size()];		
		int 	  i     = 0;
				
		Iterator<?> it = stops.entrySet().iterator();
		while (it.hasNext())
		{
			Map.Entry<?,?> item = (Map.Entry<?,?>) it.next();
			where[i] = Float.parseFloat(item.getKey().toString());
			color[i] = Utils.parseColor(item.getValue().toString());
			i++;
		}
	
		if (radial)
		{
			paint = new RadialGradientPaint(new Point2D.Float(x1,y1), r2, where, color);
		}
		else
		{
			paint = new LinearGradientPaint(x1,y1,x2,y2, where, color);
		}

		return paint;
	}
}
