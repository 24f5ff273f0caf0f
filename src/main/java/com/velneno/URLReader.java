/*
 * Exposes a Rhino host object that scripts construct, give a url, and call read() on. read loads
 * the whole text of an http(s) address or a local file into response, which scripts then read
 * back. Rhino's defineClass maps the jsGet_/jsSet_ prefixes to properties, jsFunction_ to methods
 * and jsConstructor to the constructor.
 */
package com.velneno;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;

public class URLReader extends ScriptableObject
{

  private static final long serialVersionUID = 438270592527335646L;

  public String url;

  public String response = "";

  @Override
  public String getClassName()
  {
    return "URLReader";
  }

  public void jsSet_url(String url)
  {
    this.url = url;
  }

  public String jsGet_url()
  {
    return url;
  }

  public String jsGet_response()
  {
    return response;
  }

  public void jsConstructor()
  { }

  public void jsFunction_read()
  {
    // Cleared first so each read starts empty. readLine drops line terminators and each line gets
    // "\n", so "a\r\nb" becomes "a\nb\n".
    response = "";
    try
    {
      // Anything that is not an http(s) address is read as a local file
      if (url.startsWith("http://") || url.startsWith("https://"))
      {
        URL oUrl = new URL(url);
        try (BufferedReader oIn = new BufferedReader(new InputStreamReader(oUrl.openStream())))
        {
          String sChunk = null;
          while ((sChunk = oIn.readLine()) != null)
          {
            response += sChunk + "\n";
          }
        }
      }
      else
      {
        try (BufferedReader oReader = new BufferedReader(new FileReader(url)))
        {
          String sChunk = null;
          while ((sChunk = oReader.readLine()) != null)
          {
            response += sChunk + "\n";
          }
        }
      }
    }
    catch (IOException ex)
    {
      // I/O failures become script runtime errors that the calling script can catch; text read
      // before the failure stays in response.
      throw Context.throwAsScriptRuntimeEx(ex);
    }
  }

}
