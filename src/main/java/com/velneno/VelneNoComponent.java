/*
 * Renders through the script library in one step. The constructor builds a Rhino scope with host
 * classes and globals like VelneNo's, runs velneno_rhino_min, and evaluates a
 * velneno.render({...}) call made from the attribute map. The getters then read zcImage,
 * zcHtmlArea and zcNodeInfo back from that scope after the context has been exited.
 */
package com.velneno;

import java.awt.Component;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class VelneNoComponent
{
  /**
   * Entered in the field initializer, which runs on the constructing thread before the constructor
   * body; the constructor's finally block exits it.
   */
  public Context context = Context.enter();
  
  public Scriptable scope;
  
  public Component frame;

  public String file;

  public java.awt.Image image;

  public String htmlarea;

	public VelneNoComponent(HashMap<String, String> attrs) throws Exception
	{
		try
		{		
			// Level -1 makes Rhino interpret scripts instead of compiling them to bytecode.
			context.setOptimizationLevel(-1);
			
			scope = context.initStandardObjects();
			
			Object jsFrame = Context.javaToJS(frame, scope);
			ScriptableObject.putProperty(scope, "frame", jsFrame);

			java.awt.Image image = null;
			Object jsImage = Context.javaToJS(image, scope);
			ScriptableObject.putProperty(scope, "zcImage", jsImage);

			String htmlarea = "";
			Object jsHtmlArea = Context.javaToJS(htmlarea, scope);
			ScriptableObject.putProperty(scope, "zcHtmlArea", jsHtmlArea);

			Object jsOut = Context.javaToJS(System.out, scope);
			ScriptableObject.putProperty(scope, "out", jsOut);

			ScriptableObject.defineClass(scope, Canvas.class);
			ScriptableObject.defineClass(scope, Context2d.class);
			ScriptableObject.defineClass(scope, CanvasGradient.class);
			ScriptableObject.defineClass(scope, CanvasPattern.class);
			ScriptableObject.defineClass(scope, Image.class);
			ScriptableObject.defineClass(scope, URLReader.class);

			velneno_rhino_min clazz = new velneno_rhino_min();
			clazz.exec(context, scope);
		    
			String cmd = "";
			cmd += "velneno.render({";
			Iterator<String> itr = attrs.keySet().iterator();
			while (itr.hasNext())
			{
				String attr = itr.next();
				String value = attrs.get(attr);
				// Unlike VelneNo, "locale" is not in this list, so a locale value is inserted as
				// raw script text. HashMap iteration order is unspecified, so the entry order in
				// the object literal can vary.
				String[] qattrs = {"id", "dataurl", "defaultsurl", "filename", "plugins", "license"}; 
				if (Arrays.asList(qattrs).indexOf(attr) == -1)
					cmd += '"' + escapeJs(attr) + "\" : " + value + ",";
				else
					cmd += '"' + escapeJs(attr) + "\" : \"" + escapeJs(value) + "\",";
			}
			cmd = cmd.substring(0, cmd.length()-1);
			cmd += "});";
			context.evaluateString(scope, cmd, "<cmd>", 1, null);
		}
		finally
		{
			Context.exit();
		}
	}
  
	/**
	 * Returns whatever the scripts left under zcImage, cast to java.awt.Image.
	 */
	public java.awt.Image getImage()
	{
		return (java.awt.Image) scope.get("zcImage", null);
	}
	
	public String getHtmlArea()
	{
		return scope.get("zcHtmlArea", null).toString();
	}

	public String getNodeInfo()
	{
		return scope.get("zcNodeInfo", null).toString();
	}

	private static String escapeJs(String s)
	{
		String str = String.valueOf(s);
		StringBuilder sb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++)
		{
			char c = str.charAt(i);
			if (c == '\\') sb.append("\\\\");
			else if (c == '"') sb.append("\\\"");
			else if (c == '\'') sb.append("\\'");
			else if (c < 0x20 || c == 0x2028 || c == 0x2029) sb.append(String.format("\\u%04x", (int) c));
			else sb.append(c);
		}
		return sb.toString();
	}

}
