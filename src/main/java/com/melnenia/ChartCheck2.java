package com.melnenia;

import com.velneno.VelneNoComponentD;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Renders 200 copies of one line chart, ten batches of twenty, through a single shared component,
 * writing each PNG to C:\zingchart\charts.
 */
public class ChartCheck2 {
 
	private static VelneNoComponentD detachedZCComponent = null;
 
	public static void main(String[] args) {
        try {
			// create a JSON object for charts
			String graphJSON = "{\"type\":\"line\",\"series\":[{\"values\":[69,68,54,48,70,74,98,70,72,68,49,69,27]}]}";
			 
			Random oRand = new Random();
			// Both sizes are picked once, each 400 to 799, so every chart gets the same
			// dimensions.
			int w = 400 + oRand.nextInt(400);
			int h = 400 + oRand.nextInt(400);
			
			String chartID = "";

	        for(int j = 0; j<10; j++){
		        for(int i = 0; i<20; i++){
				    chartID = "chart-" + j + "-" + i; 
		 
					getZCComponent(chartID, w, h, graphJSON);
		 		}
		        System.out.println("sleeping after batch:" + j);
				// Twenty-second pause between batches; the final sleep holds the process about
				// eight more minutes.
				Thread.sleep(20000);
		        System.out.println("im up:" + j);
					
	        }
			// keep the process alive
			Thread.sleep(500000);		
		} catch (Exception ex) {
			System.out.println("OOps.. some exception.. " + ex.getMessage());
        }
    }
 
	/**
	 * Creates the component on first call and reuses it afterwards.
	 */
	private static VelneNoComponentD getZCComponent(String id, int width, int height, String graphJSON) {
	    HashMap<String, String> attrs = new HashMap<String, String>();
	       
	    if (id !=null && id != "") {
	    	attrs.put("id", id);
	    }
	    attrs.put("width", String.valueOf(width));
	    attrs.put("height", String.valueOf(height));

	    attrs.put("data", graphJSON);
	    // If construction throws, its cause is printed and the field stays null; the render below
	    // then fails and is printed, and the next call tries again.
	    if (detachedZCComponent == null) {
	    	try {
	    		detachedZCComponent = new VelneNoComponentD();
	    	} catch (Exception ex) {
	    		System.out.println(ex);
	    	}
        }
        try {
            // render chart
	        detachedZCComponent.render(attrs);
            // get the image reference from the component
            Image image = detachedZCComponent.getImage();
  	        // write image to a file
	        BufferedImage bimage = (BufferedImage) image;
	        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		    ImageIO.write(bimage, "png", byteStream);
		    File chartImage = new File( "C:\\zingchart\\charts\\" + id + ".png");
		    FileOutputStream fos = new FileOutputStream(chartImage);
		    fos.write(byteStream.toByteArray());
		    fos.close();
        } catch (Exception ex) {
            System.out.println(ex);
        }
        return detachedZCComponent;
	}
 }
