/*
 * Holds the CSS-like font settings that Context2d text methods use and turns them into an AWT
 * Font. getMetrics measures that font with the graphics of the context's canvas, so the context
 * passed to the constructor must be set before it is called.
 */
package com.velneno;

import java.awt.Font;
import java.awt.FontMetrics;

/**
 * <code>TextStyle</code> the font and alignment used by Context2d text methods
 * 
 *
 */
public class TextStyle {

	private static final String	UNITS = "px,pt,mm,cm,in,pc";
	// Pixels per unit, in the order of UNITS
	private static final double[]	PIXELS = { 1, 96.0 / 72, 96 / 25.4, 96 / 2.54, 96, 16 };

	private Context2d				context;

	public String					fontFamily  = "SansSerif";
	public String					fontSize    = "10px";
	public String					fontVariant = "none";
	public String					fontWeight  = "regular";
	public String					textAlign   = "left";
	public String					verticalAlign = "top";

	public TextStyle(Context2d pcontext)
	{
		this.context = pcontext;
	}

	public Font getFont()
	{
		int style = Font.PLAIN;
		if ("bold".equals(fontWeight))
		{
			style |= Font.BOLD;
		}
		if ("italic".equals(fontVariant))
		{
			style |= Font.ITALIC;
		}
		double size = 10;
		if (fontSize.length() > 2)
		{
			// The last two characters pick the unit. For "12pt", "pt" is found at index 3, and 3 /
			// 3 gives 1, which selects 96/72. So 12 * 1.333 rounds to 16 pixels. A size of two
			// characters or fewer keeps 10.
			int unit = UNITS.indexOf(fontSize.substring(fontSize.length() - 2)) / 3;
			size = Double.parseDouble(fontSize.substring(0, fontSize.length() - 2)) * PIXELS[unit];
		}
		return new Font(fontFamily, style, (int)Math.round(size));
	}

	public FontMetrics getMetrics()
	{
		return context.getCanvas().getGraphics().getFontMetrics(getFont());
	}
}
