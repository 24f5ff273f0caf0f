/*
 * Converts CSS-style color text into a java.awt.Color. A small named-color table is filled on the
 * first parse, and a matching name is rewritten to its hex form. Then the rgba(), rgb() or hex
 * branch fills the channels, and anything unmatched falls through to opaque black.
 */
package com.velneno;

import java.awt.Color;
import java.util.HashMap;

public class Utils {
	
	private static HashMap<String, String> htmlColors = new HashMap<String, String>();
	
	public static void initColors() {
		htmlColors.put("RED", "FF0000");
		htmlColors.put("ANTIQUEWHITE", "FAEBD7");
	}
	
	public static Color parseColor(String sColor) {
		if (htmlColors.size() == 0)
			initColors();
		
		// Channels default to 0,0,0 with alpha 255. Example: "#F0A" doubles each digit to FF,00,AA
		// and gives 255,0,170,255.
		int red = 0;
		int green = 0;
		int blue = 0;
		int alpha = 255;
		
		sColor = sColor.trim();
		
		// The name lookup ignores case, so "red" becomes "#FF0000".
		if (htmlColors.containsKey(sColor.toUpperCase()))
			sColor = "#" + htmlColors.get(sColor.toUpperCase());

		// Tested before the rgb branch because "rgba" also starts with "rgb". Alpha is a 0–1
		// fraction, scaled and truncated: 0.5 gives 127.
		if (sColor.indexOf("rgba") == 0) {
			sColor = sColor.replace("rgba", "").replace("(", "").replace(")", "");
			String[] aTokens = sColor.split(",");
			red = Integer.parseInt(aTokens[0].trim());
			green = Integer.parseInt(aTokens[1].trim());
			blue = Integer.parseInt(aTokens[2].trim());
			alpha = (int)(Float.parseFloat(aTokens[3].trim()) * 255);
		} else if (sColor.indexOf("rgb") == 0) {
			sColor = sColor.replace("rgb", "").replace("(", "").replace(")", "");
			String[] aTokens = sColor.split(",");
			red = Integer.parseInt(aTokens[0].trim());
			green = Integer.parseInt(aTokens[1].trim());
			blue = Integer.parseInt(aTokens[2].trim());
		} else if (sColor.indexOf("#") == 0 || sColor.indexOf("0x") == 0) {
			sColor = sColor.replace("#", "").replace("0x", "");
			// Hex lengths other than 3 or 6 leave all channels at 0.
			if (sColor.length() == 3) {
				red = Integer.valueOf(sColor.substring(0, 1) + sColor.substring(0, 1), 16);
				green = Integer.valueOf(sColor.substring(1, 2) + sColor.substring(1, 2), 16);
				blue = Integer.valueOf(sColor.substring(2, 3) + sColor.substring(2, 3), 16);
			} else if (sColor.length() == 6) {
				red = Integer.valueOf(sColor.substring(0, 2), 16);
				green = Integer.valueOf(sColor.substring(2, 4), 16);
				blue = Integer.valueOf(sColor.substring(4, 6), 16);
			}
		}

		return new Color(red, green, blue, alpha);
	}
}
