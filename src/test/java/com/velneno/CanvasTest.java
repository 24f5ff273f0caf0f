/*
 * Exercises the Java classes that scripts use as an HTML-canvas-like API under Rhino. defineClass
 * registers each class as a script constructor in a fresh scope, scripts draw through them, and
 * the tests read the pixels back. Other tests call the Java side directly: URLReader, color
 * parsing, font parsing and radial gradients.
 */
package com.velneno;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Font;
import java.awt.RadialGradientPaint;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.WrappedException;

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
			// The green rectangle covers x 10 to 60 and y 10 to 40, so (30, 20) lies inside it.
			// The text is drawn at y 50, and the canvas is saved as canvas-test.png in the working
			// folder.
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
		// With the default top vertical alignment the glyphs sit below y 50, so pure-blue pixels
		// are counted in rows 50 to 79. More than 20 shows that text was drawn.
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
	public void contextRestoresPaintAndPlacesPathsAndTextAsACanvasDoes() throws Exception
	{
		Context context = Context.enter();
		try
		{
			Scriptable scope = context.initStandardObjects();
			ScriptableObject.defineClass(scope, Canvas.class);
			ScriptableObject.defineClass(scope, Context2d.class);
			// restore brings back the saved blue, so the square at the origin is blue, not red.
			// The first lineTo on an empty path only sets the start, so the triangle runs (50,0),
			// (100,0), (100,50) and contains (95,10). The translated rect covers 20 to 30 on both
			// axes.
			context.evaluateString(scope, "var canvas = new Canvas(100, 100); var ctx = canvas.getContext('2d');"
				+ "ctx.fillStyle = '#0000ff'; ctx.save(); ctx.fillStyle = '#ff0000'; ctx.restore(); ctx.fillRect(0, 0, 10, 10);"
				+ "ctx.fillStyle = '#00ff00'; ctx.beginPath(); ctx.lineTo(50, 0); ctx.lineTo(100, 0); ctx.lineTo(100, 50); ctx.fill();"
				+ "ctx.translate(20, 20); ctx.beginPath(); ctx.rect(0, 0, 10, 10); ctx.fill(); ctx.setTransform(1, 0, 0, 1, 0, 0);",
				"<test>", 1, null);
			// setTransform has undone the translation, so the text below is placed in plain canvas
			// coordinates.
			Context2d ctx = (Context2d) scope.get("ctx", scope);
			ctx.getTextStyle().verticalAlign = "baseline";
			ctx.jsFunction_fillText("HHH", 10, 80);
			BufferedImage image = ctx.getCanvas().getImage();
			assertEquals(0xff0000ff, image.getRGB(5, 5));
			assertEquals(0xff00ff00, image.getRGB(95, 10));
			assertEquals(0xff00ff00, image.getRGB(25, 25));
			// With baseline alignment the capital H glyphs stand wholly above y 80. So every
			// non-zero pixel in rows 60 to 99 must lie at or above it. Zero is the transparent
			// pixel left where nothing was drawn.
			int above = 0;
			int below = 0;
			for (int x = 0; x < 50; x++)
			{
				for (int y = 60; y < 100; y++)
				{
					if (image.getRGB(x, y) != 0)
					{
						above += y <= 80 ? 1 : 0;
						below += y > 80 ? 1 : 0;
					}
				}
			}
			assertTrue(above > 10);
			assertEquals(0, below);
		}
		finally
		{
			Context.exit();
		}
	}

	@Test
	public void urlReaderReadsTheWholeFileEachTimeAndFailsWhenItIsMissing() throws Exception
	{
		Files.write(new File("reader.txt").toPath(), "a\n// b\n".getBytes(StandardCharsets.UTF_8));
		URLReader reader = new URLReader();
		// Reading twice must still leave the file only once in the response, so each read replaces
		// it. The // line must also come back unchanged.
		reader.jsSet_url("reader.txt");
		reader.jsFunction_read();
		reader.jsFunction_read();
		assertEquals("a\n// b\n", reader.jsGet_response());
		reader.jsSet_url("no-such-reader.txt");
		try
		{
			reader.jsFunction_read();
			fail();
		}
		catch (WrappedException e)
		{
			// The failure reaches the caller wrapped for Rhino, and its message must name the
			// missing file.
			assertTrue(e.getMessage(), e.getMessage().contains("no-such-reader.txt"));
		}
	}

	@Test
	public void parseColorReadsEachNotation()
	{
		// Alpha 0.5 becomes 127, so 0.5 * 255 = 127.5 is truncated. Each digit of the short form
		// #abc is doubled.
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
		// 12pt is 12 * 96 / 72 = 16 pixels, so the Font has size 16.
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
		// The Java paint's radius runs from the centre. So an inner radius of 10 out of 40 puts
		// stop 0 at 10 / 40 = 0.25, and a fraction 0 comes before it.
		assertArrayEquals(new float[] { 0f, 0.25f, 1f }, paint.getFractions(), 0.0001f);
	}
}
