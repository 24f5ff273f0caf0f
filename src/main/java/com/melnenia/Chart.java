/*
 * Runs as a thread that builds a chart configuration of the given type, with two series of random
 * values and random colors. It then passes that configuration to VelneNoComponent with a fixed 600
 * by 400 size and a randomly numbered PNG filename.
 */
package com.melnenia;

import com.velneno.VelneNoComponent;

import java.util.HashMap;

class Chart extends Thread {
 
	private String type;
 	private int nodes;
 	private int index;	

 	public Chart(int pindex,String ptype,int pnodes) {
		type = ptype;
		nodes = pnodes;
		index = pindex;
	}
 	
 	/**
 	 * Returns '#' plus six hex digits, each from 0 to f, for example '#3a0f9c'.
 	 */
 	private String rcolor() {
 		String color = "#";
 		for(int i=0;i<6;i++){
 			color += Integer.toHexString((int)(16*Math.random()));	
 		}
 		return color;
 	}
 
 	public void run() {
 		String json = "";
	    json = json + "{graphset:[{type:'" + type + "',series:[";
    		
	    json = json + "{values:[";
    		for(int i=0;i<nodes;i++) {
    			json = json + (int)(100*Math.random()) + ",";
    		}
    		// Drops the comma after the last value; this needs nodes to be at least one.
    		json = json.substring(0,json.length()-1); 
    		// backgroundColor gets two random colors joined by a space.
    		json = json + "],lineColor:'" + rcolor() + "',backgroundColor:'" + rcolor() + " " + rcolor() + "'}";
	    json = json +"," ;

	    json = json + "{values:[";
		for(int i=0;i<nodes;i++) {
			json = json + (int)(100*Math.random()) + ",";
		}
		json = json.substring(0,json.length()-1); 
		json = json + "],lineColor:'" + rcolor() + "',backgroundColor:'" + rcolor() + " " + rcolor() + "'}";
 
	    json = json + "]}]}";

 		HashMap<String, String> attrs = new HashMap<String, String>();
        attrs.put("width", "600");
        attrs.put("height", "400");
 		attrs.put("data", json);
        attrs.put("filename", "output/chart" + (int)(10000*Math.random()) + ".png");
 		
        try {
            // create a component
            new VelneNoComponent(attrs);
            // Printed only when construction did not throw.
            System.out.println("thread(" + index + "/" + type + "/" + nodes +  ") ending...");
        } catch (Exception ex) {
            System.out.println(ex);
        }
 	}
 }
