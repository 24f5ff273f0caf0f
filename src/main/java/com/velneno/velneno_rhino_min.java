/*
 * Works as a Rhino script. It reads velneno-rhino-min.js from beside this class as UTF-8,
 * evaluates it in the given scope and returns the script's result.
 */
package com.velneno;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.Scriptable;

/**
 * <code>velneno_rhino_min</code> loads the chart library, velneno-rhino-min.js, into a scope
 * 
 *
 */
public class velneno_rhino_min implements Script {

	public Object exec(Context cx, Scriptable scope)
	{
		try (InputStream in = velneno_rhino_min.class.getResourceAsStream("velneno-rhino-min.js"))
		{
			String source = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			return cx.evaluateString(scope, source, "velneno-rhino-min.js", 1, null);
		}
		catch (IOException e)
		{
			// exec declares no checked exceptions, so a read failure surfaces unchecked.
			throw new IllegalStateException(e);
		}
	}
}
