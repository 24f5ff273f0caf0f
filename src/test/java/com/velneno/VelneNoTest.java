/*
 * Drives the command-line entry VelneNo.main with name=value arguments and checks the PNG it
 * writes. The tests cover data and defaults read from files, values that keep extra equals signs,
 * errors that name missing files, a locale script, a plugin chart type and the scripts loaded when
 * no arguments are given.
 */
package com.velneno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;

// Runs in the build folder that surefire sets as working folder
public class VelneNoTest
{
	private static final String BAR = "data={type:'bar',series:[{values:[1,3],backgroundColor:'#00c000'}]}";

	private static void write(String name, String text) throws Exception
	{
		Files.write(new File(name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private static BufferedImage run(String... args) throws Exception
	{
		List<String> all = new ArrayList<String>(Arrays.asList("width=300", "height=200", "filename=cli.png"));
		all.addAll(Arrays.asList(args));
		// Deleting the old image first means a stale file from an earlier run can't satisfy the
		// read.
		new File("cli.png").delete();
		VelneNo.main(all.toArray(new String[0]));
		return ImageIO.read(new File("cli.png"));
	}

	@Test
	public void dataurlAndDefaultsurlAreReadFromFiles() throws Exception
	{
		write("cli-data.json", "{\"type\":\"bar\",\"series\":[{\"values\":[2,4],\"backgroundColor\":\"#00c000\"}]}");
		write("cli-defaults.json", "{\"backgroundColor\":\"#ffffcc\"}");
		// The defaults file supplies the background seen at (5, 5), and the data file's green bar
		// covers (240, 170).
		BufferedImage image = run("dataurl=cli-data.json", "defaultsurl=cli-defaults.json");
		assertEquals(0xffffffcc, image.getRGB(5, 5));
		assertEquals(0xff00c000, image.getRGB(240, 170));
	}

	@Test
	public void valueKeepsItsTrailingEqualsSigns() throws Exception
	{
		new File("cli.png==").delete();
		// Only the first equals sign separates a name from its value, so the file is named
		// cli.png==.
		VelneNo.main(new String[] { "width=60", "height=40", BAR, "filename=cli.png==" });
		assertTrue(new File("cli.png==").exists());
	}

	@Test
	public void missingDataurlEndsWithAnErrorNamingIt() throws Exception
	{
		try
		{
			run("dataurl=no-such-data.json");
			fail();
		}
		catch (Exception e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("no-such-data.json"));
		}
	}

	@Test
	public void localeReplacesTheNumberText() throws Exception
	{
		write("cli-locale.js", "velneno.locale = {decimal: '@', thousands: '@'};");
		BufferedImage plain = run(BAR);
		BufferedImage local = run(BAR, "locale=cli-locale.js");
		// Setting both separators to @ must change what is drawn in the left 50 columns, so the
		// two images differ there.
		assertFalse(Arrays.equals(plain.getRGB(0, 0, 50, 200, null, 0, 50), local.getRGB(0, 0, 50, 200, null, 0, 50)));
	}

	@Test
	public void pluginAddsAChartType() throws Exception
	{
		// The file is named after the plugin, fill. Its // comment ends at the newline, so the
		// code after it still runs.
		write("velneno-rhino-fill-min.js", "velneno.types.fill = function (ctx, graph, box, node) { // fills the band\n"
			+ "ctx.fillStyle = '#123456'; ctx.fillRect(box.x, box.y, box.w, box.h); };");
		BufferedImage image = run("plugins=fill", "data={type:'fill'}");
		assertEquals(0xff123456, image.getRGB(150, 100));
	}

	@Test
	public void noArgumentsEvaluatesTheLibraryThenJsonJs() throws Exception
	{
		// Each run names the next script it misses; the library comes first, then json.js
		String[] scripts = { new String(VelneNo.class.getResourceAsStream("velneno-rhino-min.js").readAllBytes(), StandardCharsets.UTF_8),
			"velneno.render({width: 60, height: 40, data: {type: 'pie', series: [{values: [1]}]}, filename: 'noargs.png'});" };
		List<File> made = new ArrayList<File>();
		try
		{
			// Each run without arguments fails on the first script it can't find, and the
			// exception message names that file. The test strips the suffix that FileInputStream
			// adds on Unix-like systems and writes the file before the next run. Two failures
			// write the library and then json.js, and the third run renders.
			for (String script : scripts)
			{
				try
				{
					VelneNo.main(new String[0]);
					fail();
				}
				catch (FileNotFoundException e)
				{
					made.add(new File(e.getMessage().replace(" (No such file or directory)", "")));
					write(made.get(made.size() - 1).getPath(), script);
				}
			}
			VelneNo.main(new String[0]);
			assertEquals(60, ImageIO.read(new File("noargs.png")).getWidth());
		}
		finally
		{
			// The created scripts and image are removed even when an assertion fails, so later
			// runs start without them.
			for (File file : made)
			{
				file.delete();
			}
			new File("noargs.png").delete();
		}
	}
}
