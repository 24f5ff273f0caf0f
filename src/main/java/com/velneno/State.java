/*
 * Holds one set of Context2d drawing settings: style values as scripts gave them, with the Paints
 * built from them, stroke options, alpha, composite name and transform. The defaults are opaque
 * black, width 1, miter joins, butt caps, alpha 1 and source-over; a null transform makes setState
 * leave the Graphics2D transform alone.
 */
package com.velneno;

import java.awt.Color;
import java.awt.Paint;
import java.awt.geom.AffineTransform;

/**
 * <code>State</code> Context2d Class
 * 
 *
 */
public class State {
    
	public Paint 					fillPaint = Color.BLACK;
	public Object					fillStyle = "rgb(0,0,0)";
    public Paint					strokePaint = Color.BLACK;
	public Object					strokeStyle = "rgb(0,0,0)";
	
	public int						lineWidth = 1;
    public String					lineJoin  = "miter";
    public String					lineCap   = "butt";
    public float					miterLimit= 11.0f;
    
    public float					globalAlpha = 1.0f;
    public String					globalCompositeOperation = "source-over";
    public AffineTransform			transform = null;
}
