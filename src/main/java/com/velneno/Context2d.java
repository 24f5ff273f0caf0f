/*
 * Implements a 2D drawing context for scripts run under Rhino, drawing onto the Graphics2D and
 * BufferedImage of the Canvas given through setCanvas. Style setters store the raw script value in
 * the current State and build a Paint from it once, and the drawing methods apply that State to
 * the canvas Graphics2D. Path methods push each point through the Graphics2D's current transform
 * and collect the resulting device coordinates in a GeneralPath, which fill and stroke then draw
 * with that transform cancelled out. save pushes a copy of the State plus the current transform,
 * and restore pops it and puts the transform and composite back on the Graphics2D. Nearly every
 * method reaches the Graphics2D through getCanvas, so setCanvas must run, and the Canvas must have
 * built its image and graphics, before anything is drawn.
 */
package com.velneno;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Stack;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * <code>Context2d</code> JS Context2d class
 * 
 *
 */

public class Context2d extends ScriptableObject{

	private static final long 		serialVersionUID= 438270592527335642L;

	/**
	 * Saved states, pushed by save and popped by restore; restore on an empty stack does nothing.
	 */
	private Stack<State> 			stack =  new Stack<State>();
	/**
	 * setState copies fields into this object rather than replacing it, so a State returned
	 * earlier by getState keeps reflecting the current settings.
	 */
	private State 					state =  new State();
	private Canvas					canvas;
	/**
	 * Holds points already mapped to device space when each segment was added, so a later
	 * translate, scale or rotate does not move earlier points.
	 */
	private GeneralPath				path  =  new GeneralPath();
	private TextStyle               textStyle;
	
	/**
	 * True once the current subpath has a start point; lineTo reads it to insert a moveTo,
	 * closePath only closes when it is set, and beginPath clears it.
	 */
	private boolean					bMoveTo = false;

	public void setCanvas(Canvas pcanvas)
	{
		this.canvas = pcanvas;
	}
	
	public Canvas getCanvas()
	{
		return this.canvas;
	}
	
	public void setTextStyle(TextStyle ptextStyle)
	{
		this.textStyle = ptextStyle;
	}
	
	public TextStyle getTextStyle()
	{
		return this.textStyle;
	}
	
	/**
	 * The transform reference is shared, not cloned, and the Graphics2D transform is replaced only
	 * when pstate.transform is non-null; the constructor passes a fresh State with a null
	 * transform, so no canvas is touched before setCanvas.
	 */
	public void setState(State pstate)
	{
		state.fillStyle   			  = pstate.fillStyle;
		state.strokeStyle 			  = pstate.strokeStyle;
		state.fillPaint   			  = pstate.fillPaint;
		state.strokePaint 			  = pstate.strokePaint;
		
		state.lineWidth	 			  = pstate.lineWidth;
		state.lineJoin    			  = pstate.lineJoin;
		state.lineCap     			  = pstate.lineCap;
		state.miterLimit  			  = pstate.miterLimit;

		state.globalAlpha 			  = pstate.globalAlpha;
		state.globalCompositeOperation= pstate.globalCompositeOperation;
		
		state.transform				  = pstate.transform;
		
		if (pstate.transform != null) 
		{
			// this is probably weak spot of the implementation
			this.getCanvas().getGraphics().setTransform(pstate.transform);
		}
	}
	
	public State getState()
	{
		return this.state;
	}	
	/**
	 * Example: "bold 12px Arial" sets bold, leaves " 12px Arial", splits into "", "12px" and
	 * "Arial"; "12px" ends in a listed unit, so size is "12px", it is removed, and the trimmed
	 * rest "Arial" becomes the family.
	 */
	public void jsSet_font(String fontDefinition)
	{
		int bold     = 0;
		int italic   = 0;
		String size  = "";
		String family= "";

		if (fontDefinition.indexOf("bold") != -1)
		{
			bold = 1;
			fontDefinition = fontDefinition.replace("bold", "");
		}
		if (fontDefinition.indexOf("italic") != -1)
		{
			italic = 1;
			fontDefinition = fontDefinition.replace("italic", "");
		}
		String[] tokens =  fontDefinition.split(" ");
		// Commas around each unit make the lookup match only a whole two-letter suffix, so "12px"
		// matches but a bare "12" stays part of the family.
		String units = ",px,pt,mm,cm,in,pc,";
		for (int i=0; i<tokens.length; i++)
		{
			if (!tokens[i].trim().isEmpty())
			{
				String token = tokens[i].trim();
				if (token.length() > 1 && units.indexOf(","+token.substring(token.length()-2, token.length())+",") != -1)
				{
					size = tokens[i].trim();
					fontDefinition = fontDefinition.replace(size,"");
				}
			}
		}
		
		family = fontDefinition.trim();
		
		this.textStyle.fontFamily = family;
		this.textStyle.fontSize   = size;
		this.textStyle.fontVariant= (italic==1)?"italic":"none";
		this.textStyle.fontWeight = (bold==1)?"bold":"regular";
	}
	public String jsGet_font()
	{
		return "";
	}
	public void jsSet_textAlign(String ptextAlign)
	{
		this.textStyle.textAlign = ptextAlign;
	}
	public String jsGet_textAlign()
	{
		return this.textStyle.textAlign;
	}	
	public void jsSet_textBaseline(String ptextBaseline)
	{
		// NOT IMPLEMENTED - might be worth it through some trial and error
	}
	public String jsGet_textBaseline()
	{
		// NOT COMPLY
		return "";
	}		
	public void jsFunction_strokeText(String text, double x, double y)
	{
		jsFunction_fillText(text, x, y);
	}
	/**
	 * Width in pixels of text in the current TextStyle font, measured by its FontMetrics.
	 */
	public int jsFunction_getStringWidth(String text)
	{
		FontMetrics metrics = this.getTextStyle().getMetrics();
		return metrics.stringWidth(text);
	}
	/**
	 * Draws with the canvas Graphics2D, so the current transform, clip and composite apply;
	 * coordinates are truncated to int just before drawString.
	 */
	public void jsFunction_fillText(String text, double x, double y)
	{
		FontMetrics metrics = this.getTextStyle().getMetrics();
		
		// Horizontal alignment
		String textAlign = this.textStyle.textAlign;
	
		if ("center".equals(textAlign))
		{
			// Integer division: a string 41 pixels wide with x = 100 yields x = 80.
			x -= metrics.stringWidth(text)/2;
		}
		else if ("right".equals(textAlign))
		{
			x -= metrics.stringWidth(text);
		}	

		// By default y is treated as the top of the line; with y = 50, leading 2 and ascent 10 the
		// text is drawn at 62.
		y = y + metrics.getLeading() + metrics.getAscent();
	
		// CanvasText params : textAlign and verticalAlign
		String verticalAlign = this.textStyle.verticalAlign;
		
		// Subtracting the same amount again makes y the baseline, so y = 50 draws at 50.
		if ("baseline".equals(verticalAlign))
		{
			y = y - metrics.getLeading() - metrics.getAscent();			
		}
		else if ("text-top".equals(verticalAlign))
		{
			y = y - metrics.getLeading();
		}
		else if ("middle".equals(verticalAlign))
		{
			// With the numbers above, 62 - 2 - 5 = 55, so the baseline sits half an ascent below
			// y.
			y = y - metrics.getLeading() - metrics.getAscent() / 2;			
		}
		else if ("bottom".equals(verticalAlign))
		{
			// Both bottom variants subtract the full line height; with height 15 the 62 above
			// becomes 47.
			y = y - metrics.getHeight();
		}
		else if ("text-bottom".equals(verticalAlign))
		{
			y = y - metrics.getHeight();
		}	
		
		// The colour is parsed from the string form of fillStyle with Utils.parseColor; fillPaint
		// is not used here.
		this.getCanvas().getGraphics().setColor(Utils.parseColor(this.getState().fillStyle.toString()));				
		this.getCanvas().getGraphics().setFont(this.getTextStyle().getFont());
		this.getCanvas().getGraphics().setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);	
		this.getCanvas().getGraphics().drawString(text, (int)x, (int)y);
	}
	
	/**
	 * The source is chosen by its runtime class name, and any other type draws nothing; both
	 * branches scale the source to w by h.
	 */
	public void jsFunction_drawImage(Object generic, double x, double y, double w, double h)
	{
		if ("com.velneno.Canvas".equals(generic.getClass().getName()))
		{
			// createGraphics returns a fresh Graphics2D with default transform, clip and
			// composite, so a Canvas source ignores this context's transform; it is disposed right
			// after.
			Graphics2D g = this.getCanvas().getImage().createGraphics();
			g.drawImage(((Canvas)generic).getImage(), (int)x, (int)y, (int)w, (int)h, null);
			g.dispose();
		}
		else if ("com.velneno.Image".equals(generic.getClass().getName()))
		{
			this.getCanvas().getGraphics().drawImage(((Image)generic).image, (int)x, (int)y, (int)w, (int)h, null);
		}
	}
	
	/**
	 * The raw value is kept for the getter, and the Paint is built once here; a gradient's Paint
	 * reflects only the stops present at this moment, so stops added later take effect only when
	 * fillStyle is assigned again. Any other type leaves fillPaint null.
	 */
	public void jsSet_fillStyle(Object pfillStyle)
	{
		this.state.fillStyle = pfillStyle;
		Paint paint = null;
		if (state.fillStyle instanceof String)
		{
			// State that we are using a String / Color for fill operations
			paint = Utils.parseColor(this.state.fillStyle.toString());
		}
		else if (state.fillStyle instanceof CanvasGradient)
		{
			// State that we are using a CanvasGradient for fill operations
			paint = ((CanvasGradient)this.state.fillStyle).getPaint();
		}
		else if (state.fillStyle instanceof CanvasPattern)
		{
			// State that we are using a CanvasPattern for fill operations
			paint = ((CanvasPattern)this.state.fillStyle).getPaint();
		}		
		this.state.fillPaint = paint;		
	}
	public Object jsGet_fillStyle()
	{
		return this.state.fillStyle;
	}
	/**
	 * Only String and CanvasGradient values produce a Paint; any other value leaves strokePaint
	 * null.
	 */
	public void jsSet_strokeStyle(Object pstrokeStyle)
	{
		this.state.strokeStyle = pstrokeStyle;
		Paint paint = null;
		if (state.strokeStyle instanceof String)
		{
			// State that we are using a String / Color for stroke operations
			paint = Utils.parseColor(this.state.strokeStyle.toString());
		}
		else if (state.strokeStyle instanceof CanvasGradient)
		{
			// State that we are using a CanvasGradient for stroke operations
			paint = ((CanvasGradient)this.state.strokeStyle).getPaint();
		}	
		this.state.strokePaint = paint;
	}
	public Object jsGet_strokeStyle()
	{
		return this.state.strokeStyle;
	}	
	public void jsSet_lineWidth(int plineWidth)
	{
		this.state.lineWidth = plineWidth;
	}
	public int jsGet_lineWidth()
	{
		return this.state.lineWidth;
	}
	public void jsSet_lineCap(String plineCap)
	{
		this.state.lineCap = plineCap;
	};
	public String jsGet_lineCap()
	{
		return this.state.lineCap;
	}
	public void jsSet_lineJoin(String plineJoin)
	{
		this.state.lineJoin = plineJoin;
	};
	public String jsGet_lineJoin()
	{
		return this.state.lineJoin;
	}
	public void jsSet_miterLimit(double pmiterLimit)
	{
		this.state.miterLimit = (float)pmiterLimit;
	}
	public double jsGet_miterLimit()
	{
		return this.state.miterLimit;
	}
	/**
	 * Callers pass state.globalCompositeOperation, and the mapping reads that same field; unknown
	 * names, including the default "source-over", fall to SRC_OVER. AlphaComposite.getInstance
	 * throws IllegalArgumentException when globalAlpha is below 0 or above 1.
	 */
	public AlphaComposite setupComposite(String pglobalCompositeOperation)
	{
		int type;
		if 		("source-atop".equals(state.globalCompositeOperation)) 
		{
			type = AlphaComposite.SRC_ATOP;
		} 
		else if ("source-in".equals(this.state.globalCompositeOperation))
		{
			type = AlphaComposite.SRC_IN;
		}
		else if ("source-out".equals(this.state.globalCompositeOperation))
		{
			type = AlphaComposite.SRC_OUT;
		}
		else if ("destination-atop".equals(this.state.globalCompositeOperation))
		{
			type = AlphaComposite.DST_ATOP;
		} 
		else if ("destination-in".equals(this.state.globalCompositeOperation)) 
		{ 
			type = AlphaComposite.DST_IN;
		} 
		else if ("destination-out".equals(this.state.globalCompositeOperation))
		{
			type = AlphaComposite.DST_OUT;
		}
		else if ("destination-over".equals(this.state.globalCompositeOperation))
		{
			type = AlphaComposite.DST_OVER;
		} 
		else if ("xor".equals(this.state.globalCompositeOperation))
		{
			type = AlphaComposite.XOR;
		}
		else if ("over".equals(this.state.globalCompositeOperation))
		{
			type = AlphaComposite.SRC_OVER;
		} 
		else
		{
			type = AlphaComposite.SRC_OVER;
		} 

		return AlphaComposite.getInstance(type, this.state.globalAlpha);
	}
	
	/**
	 * The value goes through its string form, so 0.5 becomes "0.5" and then 0.5f; text that is not
	 * a number throws NumberFormatException. The new alpha is applied to the Graphics2D at once.
	 */
	public void jsSet_globalAlpha(Object pglobalAlpha)
	{
		this.state.globalAlpha = Float.parseFloat(pglobalAlpha.toString());
		applyComposite();
	}
	public float jsGet_globalAlpha()
	{
		return this.state.globalAlpha;
	}	
	public void jsSet_globalCompositeOperation(String pglobalCompositeOperation)
	{
		this.state.globalCompositeOperation = pglobalCompositeOperation;
		applyComposite();
	}
	/**
	 * The composite lives on the Graphics2D rather than in State, so this runs after alpha,
	 * composite or restore changes to keep both in step.
	 */
	public void applyComposite()
	{
		AlphaComposite composite = setupComposite(this.state.globalCompositeOperation);
		this.getCanvas().getGraphics().setComposite(composite);
	}
	/**
	 * Unlike fill, this draws through the current Graphics2D transform.
	 */
	public void jsFunction_fillRect(int x, int y, int width, int height)
	{
		this.getCanvas().getGraphics().setPaint(this.state.fillPaint); 
		this.getCanvas().getGraphics().fillRect(x, y, width, height);
	}
	
	/**
	 * A new BasicStroke is built from the current State on each call.
	 */
	public void jsFunction_strokeRect(int x, int y, int width, int height)
	{
		this.getCanvas().getGraphics().setPaint(this.state.strokePaint); 
		this.getCanvas().getGraphics().setStroke(setupStroke());
		this.getCanvas().getGraphics().drawRect(x, y, width, height);
	}
	/**
	 * Radii of -1 make CanvasGradient linear, since it turns radial only when either radius
	 * differs from -1; newObject passes args to its jsConstructor and looks the class up in the
	 * canvas's parent scope.
	 */
	public Scriptable jsFunction_createLinearGradient(double x1, double y1, double x2, double y2)
	{
		Object[] args = { (float)x1, (float)y1, -1f, (float)x2, (float)y2, -1f };
		Scriptable jsgradient = Context.getCurrentContext().newObject(this.getCanvas().getParentScope(), "CanvasGradient", args);
		
		return jsgradient;
	}
	/**
	 * Both circles are passed, but CanvasGradient builds its Paint from the first centre and the
	 * outer radius r2.
	 */
	public Scriptable jsFunction_createRadialGradient(double x1, double y1, double r1, double x2, double y2, double r2)
	{
		Object[] args = { (float)x1, (float)y1, (float)r1, (float)x2, (float)y2, (float)r2 };
		Scriptable jsgradient = Context.getCurrentContext().newObject(this.getCanvas().getParentScope(), "CanvasGradient", args);
		
		return jsgradient;
	}
	public Scriptable jsFunction_createPattern(Image image, String repetition, int x, int y)
	{
		Object[] args = { image, repetition, x, y};
		Scriptable jspattern = Context.getCurrentContext().newObject(this.getCanvas().getParentScope(), "CanvasPattern", args);
		
		return jspattern;
	}
	/**
	 * Discards all previously collected segments.
	 */
	public void jsFunction_beginPath()
	{
		path = new GeneralPath();
		bMoveTo = false;
	}
	/**
	 * Besides closing the subpath, this always clears the clip set by clip.
	 */
	public void jsFunction_closePath()
	{
		if (bMoveTo)
		{
			bMoveTo = false;
			path.closePath();
		}
		
		// Cancel clip			- This is more than Canvas specs...
		this.getCanvas().getGraphics().setClip(null);
	}
	/**
	 * The clip stays on the Graphics2D until closePath clears it.
	 */
	public void jsFunction_clip()
	{
		this.getCanvas().getGraphics().setClip(path);
	}
	/**
	 * Example: after translate(10, 5), moveTo(2.4, 3.6) maps to (12.4, 8.6), which is rounded to
	 * (12, 9).
	 */
	public void jsFunction_moveTo(double x, double y)
	{
		bMoveTo = true;
		// Get transform
		Point2D p = new Point2D.Float((float)x,(float)y);
		this.getCanvas().getGraphics().getTransform().transform(p, p);
		
		path.moveTo(Math.round(p.getX()), Math.round(p.getY()));
	}
	public void jsFunction_lineTo(double x, double y)
	{
		Point2D p = new Point2D.Float((float)x,(float)y);
		this.getCanvas().getGraphics().getTransform().transform(p, p);
		
		// Without a prior moveTo, the first lineTo starts the subpath at its own point, giving a
		// zero-length first segment.
		if (!bMoveTo)
		{
			bMoveTo = true;
			path.moveTo(Math.round(p.getX()), Math.round(p.getY()));
		}
		path.lineTo(Math.round(p.getX()), Math.round(p.getY()));
	}
	public void jsFunction_quadraticCurveTo(double cpx, double cpy, double x, double y)
	{
		// These control and end points are transformed as two point pairs and kept as floats,
		// unlike moveTo and lineTo, which round.
		float[] xy = {(float)cpx,(float)cpy,(float)x,(float)y};
		// Transform the 4 coordinates
		this.getCanvas().getGraphics().getTransform().transform(xy, 0, xy, 0, 2);
		
		path.quadTo(xy[0], xy[1], xy[2], xy[3]);	
	}
	public void jsFunction_bezierCurveTo(double cp1x, double cp1y, double cp2x, double cp2y, double x, double y)
	{
		float[] xy = {(float)cp1x,(float)cp1y,(float)cp2x,(float)cp2y,(float)x,(float)y};
		// Transform the 6 coordinates
		this.getCanvas().getGraphics().getTransform().transform(xy, 0, xy, 0, 3);
		
		path.curveTo(xy[0], xy[1], xy[2], xy[3], xy[4], xy[5]);
	}
	public void jsFunction_arcTo(double x1, double y1, double x2, double y2, double radius)
	{
		// TODO: write a nice algo to find tangent between 2 segments given the radius
		// TODO: Move to J2D ArcIterator from java.awt.geom, which automatically solves the tangent specification and draw
	}
	public void jsFunction_rect(double x, double y, double w, double h)
	{
		// Appending with connect true joins the rectangle's start to the current point with a line
		// when a subpath is open.
		path.append(this.getCanvas().getGraphics().getTransform().createTransformedShape(new Rectangle2D.Double(x,y,w,h)), true);
	}	
	/**
	 * Angles are wrapped into 0..2π, then the end is shifted by a turn so the sweep runs in the
	 * requested direction.
	 */
	public void jsFunction_arc(double x, double y, double radius, double startAngle, double endAngle, boolean counterclockwise)
	{ 
		// Clockwise
		boolean clockwise = !counterclockwise;
		// The magic number
		double twopi = Math.PI * 2;

		while(startAngle< 0) startAngle += twopi;
		while(startAngle> twopi) startAngle -= twopi;
		
		while(endAngle< 0) endAngle += twopi;
		while(endAngle> twopi) endAngle -= twopi;
		
		if (clockwise)
		{
			if (startAngle>endAngle) endAngle+=twopi;
		}
		else
		{
			if (startAngle<endAngle) endAngle-=twopi;
		}

		// Arc2D measures degrees counterclockwise with y up, so extent and start are negated from
		// canvas angles; start 0, end π/2, clockwise gives start 0° and extent -90°, a quarter
		// from 3 o'clock to 6 o'clock on screen.
		double ang = startAngle-endAngle;
		// Equal angles after wrapping produce a full circle.
		if (ang==0) ang=twopi;
		startAngle = -startAngle;
		
		Shape arc  	  = new Arc2D.Double(x-radius,y-radius, 2.0*radius, 2.0*radius, Math.toDegrees(startAngle), Math.toDegrees(ang),Arc2D.OPEN);
		Shape newArc  = this.getCanvas().getGraphics().getTransform().createTransformedShape(arc);
		
		// connect true draws a line from the current point to the arc's start.
		path.append(newArc, true);	
	}
	public void jsFunction_fill()
	{
		// The path is kept in device coordinates, so fill it with an identity transform
		AffineTransform t = this.getCanvas().getGraphics().getTransform();
		this.getCanvas().getGraphics().setTransform(new AffineTransform());		
		this.getCanvas().getGraphics().setPaint(this.state.fillPaint); 
		this.getCanvas().getGraphics().fill(path);			
		// Restoring the transform keeps later moveTo and lineTo calls mapping through the user's
		// transform; the path itself is kept, so a second fill redraws it.
		this.getCanvas().getGraphics().setTransform(t);	
	}	
	public void jsFunction_stroke()
	{
		// The path is mapped through the inverse transform so that draw, which reapplies the
		// transform, lands on the stored device points while line width is still scaled by the
		// transform; a non-invertible transform, such as scale(0, 1), draws nothing.
		try
		{
			// The colour is parsed from the string form of strokeStyle; strokePaint is not used
			// here.
			this.getCanvas().getGraphics().setColor(Utils.parseColor(this.getState().strokeStyle.toString()));
			this.getCanvas().getGraphics().setStroke(setupStroke());		
						
			Shape transformed = this.getCanvas().getGraphics().getTransform().createInverse().createTransformedShape(path);
			this.getCanvas().getGraphics().draw(transformed);
		}
		catch(NoninvertibleTransformException e)
		{
		}
	}
	/**
	 * "round" and "square" pick those caps and anything else gives butt; "round" and "bevel" pick
	 * those joins and anything else gives miter. BasicStroke throws IllegalArgumentException for a
	 * negative width, or a miter limit below 1 with a miter join.
	 */
	public BasicStroke setupStroke()
	{
		int cap;
		if (state.lineCap.equals("round"))
			cap = BasicStroke.CAP_ROUND;
		else if (state.lineCap.equals("square"))
			cap = BasicStroke.CAP_SQUARE;
		else 
			cap = BasicStroke.CAP_BUTT;
		
		int join;
		if (state.lineJoin.equals("round"))
			join = BasicStroke.JOIN_ROUND;
		else if (state.lineJoin.equals("bevel"))
			join = BasicStroke.JOIN_BEVEL;
		else 
			join = BasicStroke.JOIN_MITER;
		
		BasicStroke stroke = new BasicStroke(this.getState().lineWidth, cap, join, this.state.miterLimit);	
		
		return stroke;
	}
	/**
	 * Style objects and Paints are shared by reference, while Graphics2D.getTransform returns a
	 * copy, so later transform calls leave the saved matrix intact; clip and text style are not
	 * saved.
	 */
	public void jsFunction_save()
	{
		State cstate = new State();
		cstate.fillStyle   				= this.state.fillStyle;
		cstate.strokeStyle 				= this.state.strokeStyle;
		cstate.fillPaint   				= this.state.fillPaint;
		cstate.strokePaint 				= this.state.strokePaint;
		cstate.lineWidth 				= this.state.lineWidth;
				
		cstate.lineCap   				= this.state.lineCap;
		cstate.lineJoin  				= this.state.lineJoin;
		cstate.miterLimit				= this.state.miterLimit;
		cstate.globalAlpha				= this.state.globalAlpha;		
		cstate.globalCompositeOperation = this.state.globalCompositeOperation;	
		cstate.transform				= this.getCanvas().getGraphics().getTransform();
		
		stack.push(cstate);
	}
	/**
	 * setState puts the saved transform back on the Graphics2D, and applyComposite then reapplies
	 * the restored alpha and composite.
	 */
	public void jsFunction_restore()
	{
		if (stack.isEmpty()) return;
		setState(stack.pop());
		applyComposite();
	}
	/**
	 * Transform calls change only the Graphics2D, so they affect points added afterwards, not
	 * segments already in the path.
	 */
	public void jsFunction_scale(double x, double y)
	{
		this.getCanvas().getGraphics().scale(x,y);
	}
	public void jsFunction_rotate(double angle)
	{
		this.getCanvas().getGraphics().rotate(angle);
	}
	public void jsFunction_translate(double tx, double ty)
	{
		this.getCanvas().getGraphics().translate(tx, ty);
	}
	public void jsFunction_transform(double m11, double m12, double m21, double m22, double dx, double dy)
	{
		// Graphics2D.transform concatenates this matrix with the current one, while setTransform
		// below replaces it outright.
		AffineTransform at = new AffineTransform(m11,m12,m21,m22,dx,dy);
		this.getCanvas().getGraphics().transform(at);
	}
	public void jsFunction_setTransform(double m11, double m12, double m21, double m22, double dx, double dy)
	{
		this.getCanvas().getGraphics().setTransform(new AffineTransform(m11,m12,m21,m22,dx,dy));
	}
	/**
	 * setState with a fresh State has a null transform, so it runs safely before any canvas is
	 * set.
	 */
	public Context2d()
	{
		setState(new State());
		setTextStyle(new TextStyle(this));
	}
	/**
	 * Must match the name that Canvas.getContext passes to newObject.
	 */
	@Override
	public String getClassName() {
		  return "Context2d";
	}
}
