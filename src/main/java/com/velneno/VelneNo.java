/*
 * Command-line entry point that runs scripts in a Rhino scope preloaded with host classes and a
 * few globals. With no arguments it loads and evaluates two script files from fixed paths,
 * printing elapsed milliseconds after each step. With arguments it runs velneno_rhino_min on the
 * scope and then evaluates one velneno.render({...}) call built from name=value arguments, loading
 * locale and plugin scripts along the way. escapeJs quotes names and string values for that call.
 */
package com.velneno;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Arrays;
import java.util.Date;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class VelneNo { 
	
  public static void main(String[] args) throws Exception {
    long ts = new Date().getTime();
	
	// Context.enter binds a context to this thread, and the Context.exit in the finally block
	// pairs with it.
	Context context = Context.enter();
   	try
   	{
   		Scriptable scope = context.initStandardObjects();
		
		Object jsOut = Context.javaToJS(System.out, scope);
		ScriptableObject.putProperty(scope, "out", jsOut);

		BufferedImage image = null;
		Object jsImage = Context.javaToJS(image, scope);
		ScriptableObject.putProperty(scope, "zcImage", jsImage);
		
		// Each class is registered before any script that constructs it runs.
		ScriptableObject.defineClass(scope, Canvas.class);
		ScriptableObject.defineClass(scope, Context2d.class);
		ScriptableObject.defineClass(scope, CanvasGradient.class);
		ScriptableObject.defineClass(scope, CanvasPattern.class);
		ScriptableObject.defineClass(scope, Image.class);
		ScriptableObject.defineClass(scope, URLReader.class);
        
		if (args.length == 0)
		{
			String cmd = "";
			String str = "";
			// Labels A, B and C report milliseconds since the previous checkpoint, so B covers
			// loading and running the first file.
			System.out.println("A:" + (new Date().getTime()-ts));
			ts = new Date().getTime();
			BufferedReader oReader = new BufferedReader(new FileReader("C:\\work\\repo\\zingchart_canvas\\zingchart_rhino\\zingchart-rhino.min.js"));
			while ((str = oReader.readLine()) != null)
			{
			  cmd += str + "\n";
			}
			oReader.close();
			context.evaluateString(scope, cmd, "<cmd>", 1, null);
			System.out.println("B:" + (new Date().getTime()-ts));
			ts = new Date().getTime();
			cmd = "";
			oReader = new BufferedReader(new FileReader("C:\\work\\repo\\zingchart_canvas\\zingchart_rhino\\json.js"));
			while ((str = oReader.readLine()) != null)
			{
			  cmd += str + "\n";
			}
			oReader.close();
			context.evaluateString(scope, cmd, "<cmd>", 1, null);
			System.out.println("C:" + (new Date().getTime()-ts));
			ts = new Date().getTime();
		}
		else
		{
			velneno_rhino_min cls = new velneno_rhino_min();
			cls.exec(context, scope);
		    String cmd = "velneno.render({";
		    for (int i = 0; i < args.length; i++)
		    {
			  // Limit -1 keeps empty pieces, and the loop rejoins every piece after the first with
			  // "=". So "dataurl=a=b" gives attr "dataurl" and value "a=b", and an argument
			  // without "=" leaves value empty.
			  String[] aTemp = args[i].split("=", -1);
			  String attr = aTemp[0];
			  String value = "";
			  if (aTemp.length > 1)
			  {
				  for (int j = 1; j < aTemp.length; j++)
				  {
					  value += aTemp[j] + "=";
				  }
				  value = value.substring(0, value.length()-1);
			  }
			  
			  // Values of these attributes are emitted as quoted strings, all others as raw JS
			  String[] qattrs = {"id", "dataurl", "defaultsurl", "filename", "locale", "plugins", "license"}; 
			  if (Arrays.asList(qattrs).indexOf(attr) == -1)
				  cmd += '"' + escapeJs(attr) + "\" : " + value + ",";
			  else
				  cmd += '"' + escapeJs(attr) + "\" : \"" + escapeJs(value) + "\",";
			  
			  // The locale file named by the value is evaluated at once, before the render call is
			  // evaluated.
			  if (attr.equals("locale"))
			  {
			      String cmdlocale = "";
				  BufferedReader oReader = new BufferedReader(new FileReader(value));
				  String str;
				  while ((str = oReader.readLine()) != null)
				  {
				    cmdlocale += str + "\n";
				  }
				  oReader.close();
		          context.evaluateString(scope, cmdlocale, "<cmd>", 1, null);
			  }
			  
			  // Each comma-separated plugin name maps to the file "velneno-rhino-<name>-min.js",
			  // resolved against the working directory and evaluated in order.
			  if (attr.equals("plugins"))
			  {
			      String cmdplugins = "";
			      String[] plugins = value.split(",");
			      for (int j = 0; j < plugins.length; j++)
			      {
			          cmdplugins = "";
					  BufferedReader oReader = new BufferedReader(new FileReader("velneno-rhino-" + plugins[j] + "-min.js"));
					  String str;
					  while ((str = oReader.readLine()) != null)
					  {
					    cmdplugins += str + "\n";
					  }
					  oReader.close();
			          context.evaluateString(scope, cmdplugins, "<cmd>", 1, null);
			      }
			  }
		    }
		    // Drops the comma after the last entry: the arguments "id=c1 width=400" yield
		    // velneno.render({"id" : "c1","width" : 400});
		    cmd = cmd.substring(0, cmd.length()-1);
		    cmd += "});";
			context.evaluateString(scope, cmd, "<cmd>", 1, null);
		}
			
   	}
	finally
	{
		Context.exit();
	}
  }

  private static String escapeJs(String s) {
    String str = String.valueOf(s);
    StringBuilder sb = new StringBuilder(str.length());
    for (int i = 0; i < str.length(); i++) {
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
