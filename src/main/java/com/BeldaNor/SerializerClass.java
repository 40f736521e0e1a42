/*
 * Converts any object to a byte array with standard Java serialization and back again. Both
 * methods return null on failure instead of throwing, and deserialization also logs the error.
 */
package com.BeldaNor;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

/**
 *
 * This class is a utility for serializing objects.
 */

public class SerializerClass {
	public static byte[] serializeObject(Object o)
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] b = null;
		try
		{
			ObjectOutput out = new ObjectOutputStream(bos);
			out.writeObject(o);
			// Closing before toByteArray flushes the stream's buffered data into bos, so the array
			// is complete.
			out.close();
			b = bos.toByteArray();
		}
		catch(IOException e)
		{
			//ignored
		}
		return b;
	}

	public static Object deserializeObject(byte[] b)
	{
		Object o = null;
		try
		{
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(b));
			o = in.readObject();
			in.close();
		}
		catch(ClassNotFoundException cnfe)
		{
			Log.e("deserializeObject", "class not found error", cnfe);
		}
	   	catch(IOException ioe)
	   	{
	   		Log.e("deserializeObject", "io error", ioe);
	   	}
	   	return o;
	}
}
