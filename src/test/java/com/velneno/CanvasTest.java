package com.velneno;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.RadialGradientPaint;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class CanvasTest
{
	@Test
	public void scriptDrawsThroughTheCanvasClassesAndSavesPng() throws Exception
	{
		Context context = Context.enter();
		try
		{
			Scriptable scope = context.initStandardObjects();
			ScriptableObject.defineClass(scope, Canvas.class);
			ScriptableObject.defineClass(scope, Context2d.class);
			ScriptableObject.defineClass(scope, CanvasGradient.class);
			ScriptableObject.defineClass(scope, CanvasPattern.class);
			ScriptableObject.defineClass(scope, Image.class);
			ScriptableObject.defineClass(scope, URLReader.class);
			context.evaluateString(scope, "var canvas = new Canvas(120, 80); var ctx = canvas.getContext('2d');"
				+ "ctx.fillStyle = '#00ff00'; ctx.fillRect(10, 10, 50, 30);"
				+ "ctx.fillStyle = '#0000ff'; ctx.font = 'bold 14px Serif'; ctx.fillText('Velneno', 10, 50);"
				+ "canvas.saveAs('canvas-test.png');", "<test>", 1, null);
		}
		finally
		{
			Context.exit();
		}
		BufferedImage image = ImageIO.read(new File("canvas-test.png"));
		assertEquals(120, image.getWidth());
		assertEquals(80, image.getHeight());
		assertEquals(0xff00ff00, image.getRGB(30, 20));
		int text = 0;
		for (int x = 0; x < 120; x++)
		{
			for (int y = 50; y < 80; y++)
			{
				text += image.getRGB(x, y) == 0xff0000ff ? 1 : 0;
			}
		}
		assertTrue(text > 20);
	}

	@Test
	public void parseColorReadsEachNotation()
	{
		assertEquals(new Color(255, 0, 0, 127), Utils.parseColor("rgba(255, 0, 0, 0.5)"));
		assertEquals(new Color(1, 2, 3), Utils.parseColor("rgb(1,2,3)"));
		assertEquals(new Color(0xaa, 0xbb, 0xcc), Utils.parseColor("#abc"));
		assertEquals(new Color(0x12, 0x34, 0x56), Utils.parseColor("#123456"));
		assertEquals(new Color(0xfa, 0xeb, 0xd7), Utils.parseColor("AntiqueWhite"));
	}

	@Test
	public void fontParsesIntoTextStyle()
	{
		Context2d ctx = new Context2d();
		ctx.jsSet_font("italic bold 12pt Serif");
		TextStyle style = ctx.getTextStyle();
		assertEquals("Serif", style.fontFamily);
		assertEquals("12pt", style.fontSize);
		assertEquals("italic", style.fontVariant);
		assertEquals("bold", style.fontWeight);
		assertEquals(new Font("Serif", Font.BOLD | Font.ITALIC, 16), style.getFont());
	}

	@Test
	public void radialGradientStopsStartAtTheInnerRadius()
	{
		CanvasGradient gradient = new CanvasGradient();
		gradient.jsConstructor(50, 50, 10, 50, 50, 40);
		gradient.jsFunction_addColorStop(0, "#ff0000");
		gradient.jsFunction_addColorStop(1, "#0000ff");
		RadialGradientPaint paint = (RadialGradientPaint) gradient.getPaint();
		assertArrayEquals(new float[] { 0f, 0.25f, 1f }, paint.getFractions(), 0.0001f);
	}
}
