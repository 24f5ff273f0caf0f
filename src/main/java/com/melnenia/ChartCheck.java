/*
 * Times the creation of a VelneNoComponentD and renders one chart from a data URL. It then reads
 * an HTML page and puts an img tag, a tooltip div and an image map, built from the render's
 * output, where the page's cfchart tag was. It writes the chart image and the new page to disk.
 * The render must come before the getters, which read its result. The A, B and Z lines print a
 * start time and then elapsed milliseconds.
 */
package com.melnenia;

import com.velneno.VelneNoComponentD;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Date;
import java.util.HashMap;

import javax.imageio.ImageIO;

public class ChartCheck {
 
	public static void main(String[] args) {
        try {
 			long ts = (new Date()).getTime();
 			System.out.println("A:" + ts);

	        HashMap<String, String> attrs = new HashMap<String, String>();
 			String chartId = "chart";
 			String graphType = "png";
 	        VelneNoComponentD zc = new VelneNoComponentD();	
			// B is the time taken to construct the component alone.
			System.out.println("B:" + ((new Date()).getTime() - ts) );
 			// Restarted so that Z measures only the render passes.
 			ts = (new Date()).getTime();
			for(int k = 0; k<1; k++)
			{
				for(int i = 0; i<1; i++){	
	 				// The same map is reused, and each pass overwrites these keys.
	 				attrs.put("dataurl", "http://203.0.113.16/playground/json/55fbed419ace5");
			        attrs.put("license", "LICENSE_KEY_PLACEHOLDER,ExampleCorp"); 
	 				attrs.put("id", "5714517350100002"); 
	 				attrs.put("width", "800"); 
	 				attrs.put("height", "400"); 
			        zc.render(attrs);
			        // get the image reference from the component
			        Image image = zc.getImage();
			        // get the imagemap from the component
			        String htmlarea = zc.getHtmlArea(); 
			        // get the trackmap from the component
			        String nodeinfo = zc.getNodeInfo(); 
		 			String template = "\n<img border=\"0\" class=\"chart\" id=\"{{id}}-img\" src=\"{{id}}." + graphType + "\" usemap=\"#{{id}}-map\"/>\n<div id=\"{{id}}-tooltip\" style=\"position:absolute;display:none;{{style}}\"></div>\n<map id=\"{{id}}-map\" name=\"{{id}}-map\">\n{{map}}\n</map>\n{{nodeinfo}}";
	 		        // get template html from cfm file
	  		        StringBuffer fileData = new StringBuffer();
	  		        BufferedReader reader = new BufferedReader(new FileReader("C:\\zingchart\\index.cfm"));
	  		        char[] buf = new char[1024];
	  		        int numRead=0;
	  		        while((numRead=reader.read(buf)) != -1){
	  		            // Only the first numRead characters are taken, so a short last read adds
	  		            // no stale buffer content.
	  		            String readData = String.valueOf(buf, 0, numRead);
		 		            fileData.append(readData);
	 		        }
	 		        reader.close();
	 		        String cfm= fileData.toString();

			        // Replaces all six id placeholders, so src becomes chart.png, the file written
			        // below.
			        template = template.replace("{{id}}",chartId); 
			        template = template.replace("{{style}}",""); 
			        template = template.replace("{{map}}",htmlarea); 
			        template = template.replace("{{nodeinfo}}",nodeinfo); 

			        // If the page has no <cfchart/> tag, html is the page unchanged.
			        String html= cfm.replace("<cfchart/>", template); 
			        // An image that is not a BufferedImage throws here and ends the run.
			        BufferedImage bimage = (BufferedImage) image;
			        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			        if (graphType == "jpg") {
				        // Drawing onto an RGB image with a white background fills transparent
				        // areas, since JPEG holds no alpha.
				        BufferedImage bimagejpg = new BufferedImage(bimage.getWidth(), bimage.getHeight(), BufferedImage.TYPE_INT_RGB);
						bimagejpg.createGraphics().drawImage(bimage, 0, 0, Color.WHITE, null);
			        	ImageIO.write(bimagejpg, graphType, byteStream);
			        }
			        else {
			        	ImageIO.write(bimage, graphType, byteStream);
			        }
			        File chartImage = new File( "C:\\zingchart\\" + chartId + "." + graphType);
			        FileOutputStream fos = new FileOutputStream(chartImage);
			        fos.write(byteStream.toByteArray());
			        fos.close();
			 
			        File chartJs = new File( "C:\\zingchart\\index.html");
			        FileWriter fileWriter = new FileWriter(chartJs);
			        fileWriter.write(html);
			        fileWriter.close();
			        if (i>0 && i % 100 == 0) {
				 		 System.out.println("Mark:" + i);	
						 System.out.println("Reset");
			        }
					Thread.sleep(10);
		 		}
 		 		 System.out.println("Z:" + k + ":" + ((new Date()).getTime() - ts) );	
			}
        } catch (Exception ex) {
            // Any failure ends the whole run with only its message printed.
            System.out.println("Oops.. some exception.. " + ex.getMessage());
        }
    }
 }
