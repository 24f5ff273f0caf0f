/*
 * Renders charts through VelneNoComponent and VelneNoComponentD from width, height and JSON data
 * attributes. It then checks the image size, sample pixels, the count of area tags in the HTML
 * image map and the count of value entries in the node info.
 */
package com.velneno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;

import javax.imageio.ImageIO;

import org.junit.Test;

public class RenderTest
{
	private static HashMap<String, String> attrs(int width, int height, String data)
	{
		HashMap<String, String> attrs = new HashMap<String, String>();
		attrs.put("width", String.valueOf(width));
		attrs.put("height", String.valueOf(height));
		attrs.put("data", data);
		return attrs;
	}

	private static int count(String text, String part)
	{
		// split with limit -1 keeps trailing empty pieces, so pieces minus one is the number of
		// matches. For example, "x<area<area" splits into three pieces and gives 2. part is a
		// regular expression, but the ones used here have no special characters.
		return text.split(part, -1).length - 1;
	}

	// Renders one green series of the type, 300x200, and checks the pixel at x, y
	private static void check(String type, String values, int x, int y) throws Exception
	{
		VelneNoComponent zc = new VelneNoComponent(attrs(300, 200,
			"{type:'" + type + "',series:[{values:[" + values + "],lineColor:'#00c000'}]}"));
		BufferedImage image = (BufferedImage) zc.getImage();
		assertEquals(300, image.getWidth());
		assertEquals(200, image.getHeight());
		// Three values give three areas and three value entries, one per data point.
		assertEquals(0xff00c000, image.getRGB(x, y));
		assertEquals(3, count(zc.getHtmlArea(), "<area"));
		assertEquals(3, count(zc.getNodeInfo(), "\"value\""));
	}

	@Test
	public void lineDrawsItsSeries() throws Exception
	{
		check("line", "4,4,4", 150, 20);
	}

	@Test
	public void areaFillsUnderItsLine() throws Exception
	{
		check("area", "4,8,6", 150, 150);
	}

	@Test
	public void barDrawsVerticalBars() throws Exception
	{
		check("bar", "4,8,6", 88, 150);
	}

	@Test
	public void hbarDrawsHorizontalBars() throws Exception
	{
		check("hbar", "4,8,6", 100, 45);
	}

	@Test
	public void pieDrawsSlices() throws Exception
	{
		check("pie", "4,8,6", 150, 60);
	}

	@Test
	public void graphsetSharesTheImageInBandsAndWritesTheFile() throws Exception
	{
		// The bar graph takes the top band and the pie the bottom, so a corner pixel of each shows
		// its own background. Two bars and two slices make four areas.
		HashMap<String, String> attrs = attrs(200, 200, "{graphset:[{type:'bar',backgroundColor:'#0000ff',series:[{values:[1,2]}]},"
			+ "{type:'pie',backgroundColor:'#ff0000',series:[{values:[1]},{values:[2]}]}]}");
		attrs.put("filename", "graphset.png");
		VelneNoComponent zc = new VelneNoComponent(attrs);
		// The filename attribute makes the component write the PNG, which is read back from the
		// working folder.
		BufferedImage image = ImageIO.read(new File("graphset.png"));
		assertEquals(0xff0000ff, image.getRGB(5, 5));
		assertEquals(0xffff0000, image.getRGB(5, 195));
		assertEquals(4, count(zc.getHtmlArea(), "<area"));
	}

	@Test
	public void unknownTypeEndsWithAnErrorNamingIt() throws Exception
	{
		try
		{
			new VelneNoComponent(attrs(100, 100, "{type:'donut',series:[]}"));
			fail();
		}
		catch (Exception e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("donut"));
		}
	}

	@Test
	public void detachedComponentRendersInTurn() throws Exception
	{
		// The second render replaces the first, so the size, the pixels and the three areas all
		// come from the hbar data alone.
		VelneNoComponentD zc = new VelneNoComponentD();
		zc.render(attrs(300, 200, "{type:'bar',series:[{values:[1,2],backgroundColor:'#00c000'}]}"));
		assertEquals(300, zc.getImage().getWidth(null));
		zc.render(attrs(250, 150, "{type:'hbar',series:[{values:[1,2,3],backgroundColor:'#c00000'}]}"));
		BufferedImage image = (BufferedImage) zc.getImage();
		assertEquals(250, image.getWidth());
		assertEquals(150, image.getHeight());
		assertEquals(0xffc00000, image.getRGB(60, 30));
		assertEquals(3, count(zc.getHtmlArea(), "<area"));
	}
}
