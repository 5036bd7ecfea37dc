package com.solsalor.sdk.test.billing;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

class Utils {

	/**
	 * Used to retrieve an object, given it's filename, from internal storage
	 *  
	 * @param ctx - used to access file
	 * @param fileName - the file name of the object
	 * @return - the object read from the file
	 * @throws Exception
	 */
    @SuppressWarnings("unchecked")
	public static synchronized <T> T readObject(Context ctx, String fileName) throws Exception {
    	// The streams are never closed.
    	FileInputStream fis = ctx.openFileInput(fileName);
        ObjectInputStream is= new ObjectInputStream(fis);
    	// Unchecked cast: a type mismatch only surfaces as ClassCastException where the result is
    	// used.
    	T result = (T)is.readObject();
    	return result;
    }
    
    /**
     * Used to write an object to files in internal storage
     * 
     * @param ctx - used to access file
     * @param fileName - the file name of the object to persist
     * @param object - the object to persist
     * @throws Exception
     */
    public static synchronized void persistObject(Context ctx, String fileName, Object object) throws Exception {
    	// MODE_PRIVATE overwrites any existing file. The stream is closed, and so flushed, after writing.
    	FileOutputStream fos = ctx.openFileOutput(fileName, Context.MODE_PRIVATE);
    	ObjectOutputStream os = new ObjectOutputStream(fos);
    	os.writeObject(object);
    	os.close();
    }
    
    public static String className(Object object){
    	// For null this returns "<null>". Otherwise the name gets two opening brackets, for
    	// example "<<java.lang.String>".
    	return "<"+((object != null)?(("<"+object.getClass().getName())):null)+">";
    }
}
