/*
 * Turns any object into a JSON string with Jackson by writing through a JsonGenerator into an
 * in-memory StringWriter, then returning the writer's text.
 */
package com.minetia.commom.membership;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.StringWriter;

public class JacksonUtils
{
  
  public static String genJson(Object object)
  {
    ObjectMapper mapper = new ObjectMapper();
    StringWriter writer = new StringWriter();
    JsonGenerator gen = null;
    try
    {
        gen = new JsonFactory().createJsonGenerator(
            writer);
        mapper.writeValue(gen, object);
    } 
    catch (IOException e)
    {
    	// On a serialization failure the stack trace is printed, and whatever the writer holds so
    	// far is returned, possibly an empty string.
    	e.printStackTrace();
    }
    finally
    {
        try
        {
            gen.close();
            writer.close();
        }
        catch (IOException e)
        {
        	e.printStackTrace();
        }
    }
    return writer.toString();
  }
}
