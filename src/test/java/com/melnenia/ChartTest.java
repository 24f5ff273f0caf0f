/*
 * Checks that a Chart thread, once joined, leaves exactly one PNG, 600 pixels wide, in the output
 * folder.
 */
package com.melnenia;

import static org.junit.Assert.assertEquals;

import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

public class ChartTest {

	@Test
	public void chartThreadWritesItsPngUnderOutput() throws Exception {
		// The working folder is a build folder, as surefire sets it
		File output = new File("output");
		output.mkdirs();
		// Emptying the folder first means the count of one can only be this run's file.
		for (File file : output.listFiles()) {
			file.delete();
		}
		Chart chart = new Chart(0, "bar", 5);
		chart.start();
		chart.join();
		File[] files = output.listFiles();
		assertEquals(1, files.length);
		assertEquals(600, ImageIO.read(files[0]).getWidth());
	}
}
