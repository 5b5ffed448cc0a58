/*
 * Decides whether a time-limited trial has expired by keeping an encrypted start date in two
 * files, one in the app data directory and one on external storage, and rebuilding either copy
 * from the other. getEndDate adds the native trialLength in days to that start, and
 * trialPeriodOver compares the result with now only when isTimeLimitedTrialVersion is true, which
 * the shown code never makes it.
 */
package com.valrofen.tgv.lib;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public final class TGVTrial 
{
	/**
	 * Returns the stored start date, or now when none can be read, in which case now is written to
	 * both files; if cipher setup fails it returns now without touching either file.
	 */
	private static Date getStartDate(Context c)
	{
		File cacheDir = null;
	   	Date result = null;
	   	Date current = null;
	   	Cipher cipher = null;
	   	Cipher decipher = null;
	   	File file_external = null;
	   	File file_cache = null;
	   	TGVExternalStorage es = TGVExternalStorage.getTGVExternalStorageObject();
	   	byte[] salt =
	   	{ (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
	   			(byte)0x00, (byte)0x00
	   	};
	   	
	   	
	   	current = new Date();
	   	
	   	cacheDir = new File(c.getApplicationInfo().dataDir, "dates.db");
	   	// second copy of the start date on external storage
	   	file_external = new File(new File(es.getPrimaryExternalDrive(), "Android/data/"), "xfp");
	   	
	   		
	   	try
	   	{
	   		KeyGenerator keygen = KeyGenerator.getInstance("DES");
	   		SecureRandom random = new SecureRandom(salt);
	   		SecretKey key;
	   		keygen.init(random);
	   		key = keygen.generateKey();
	   		cipher = Cipher.getInstance("DES");
	   		cipher.init(Cipher.ENCRYPT_MODE, key);
	   		decipher = Cipher.getInstance("DES");
	   		decipher.init(Cipher.DECRYPT_MODE, key);
	   	}
	   	catch (Exception e)
	   	{
	   		TGVLog.d("TGVTrial", "Exception creating ciphers");
	   		return current;
	   	}
	   	
	   	// The internal copy wins; the external one is read only when the internal file is missing
	   	// or yields no date.
	   	if (cacheDir.exists())
	   	{
	   		result = readDateFromFile(cacheDir, decipher);
	   	}
	   	
	   	if (file_external.exists())
	   	{
	   		if (result == null)
	   		{
	   			result = readDateFromFile(file_external, decipher);
	   		}
	   		// Rebuilds a missing internal copy from the external one.
	   		if (!cacheDir.exists() && result != null)
	   		{
	   			writeDateToFile(cacheDir, result, cipher);
	   		}
	   	}
	   	else if (result != null)
	   	{
	   		// The internal copy is valid but the external file is missing, so it is recreated,
	   		// creating Android/data first.
	   		file_cache = file_external.getParentFile();
	   		if (!file_cache.exists())
	   		{
	   			file_cache.mkdirs();
	   		}
	   		writeDateToFile(file_external, result, cipher);
	   	}

	  	if (result != null)
	  		return result;
	  	else
	  	{
	  		// No copy yielded a date, so this counts as the first run and both files receive the
	  		// current time.
	  		writeDateToFile(cacheDir, current, cipher);
	  		if (!file_external.exists())
	  		{
	  			file_cache = file_external.getParentFile();
	  			if (!file_cache.exists())
	  			{
	  				file_cache.mkdirs();
	  			}
	  		}
	  		writeDateToFile(file_external, current, cipher);
  			return current;
	  	}
	}
	
	public static int getTimeLimit()
	{
		return trialLength();
	}

	/**
	 * The day count is multiplied by a long constant so the product cannot overflow int, e.g.
	 * trialLength 30 gives 30 * 86400000 = 2,592,000,000 ms after the start date.
	 */
	public static Date getEndDate(Context c)
	{
	  	Date current = getStartDate(c);	
	  	TGVLog.d("TGVTrial", "start date is:" + current);
		// trial length is in days
		return new Date(current.getTime() + trialLength() * 86400000L);
	}

	/**
	 * Decrypts the file and parses it as a decimal millisecond count; returns null when the read
	 * is skipped, nothing is read, or an IOException occurs. The single read happens only when
	 * available() reports fewer than 256 bytes, and it may return fewer bytes than the file holds.
	 */
	private static Date readDateFromFile(File f, Cipher c)
	{
   		Date d = null;
		CipherInputStream is;
		Long date;
		byte[] string = new byte[256];
		int amount = -1;
		
		try
		{
			is = new CipherInputStream(new FileInputStream(f), c);
			if (is.available() < 256)
				amount = is.read(string);
			if (amount != -1)
			{
				// For example, the decrypted text "12345" becomes a Date 12345 ms after the epoch.
				date = Long.parseLong(new String(string, 0, amount));
				d = new Date(date.longValue());
			}
			is.close();
		}
		catch (IOException e)
		{
			TGVLog.d("TGVTrial", "IO exception reading from " + f.getAbsolutePath());
		}
		
		return d;
	}
	
	public static boolean trialPeriodOver(Context c)
	{
		if (isTimeLimitedTrialVersion())
		{
			Date today = new Date();
			Date trialEnds = getEndDate(c);
			
			return today.after(trialEnds);
		}
		else
		{
			return false;
		}
	}

	private static void writeDateToFile(File f, Date d, Cipher c)
	{		
		CipherOutputStream os;
		
		try
		{
			// Creates the file when it is missing and returns silently if creation fails.
			if ((f.exists() == false) && (f.createNewFile() == false))
			{
				return;
			}
			
			os = new CipherOutputStream(new FileOutputStream(f), c);
			// Stores epoch milliseconds as decimal ASCII so that readDateFromFile can parse them
			// back; close finalises the last cipher block, so the file is complete only after it.
			os.write(new Long(d.getTime()).toString().getBytes());
			os.close();
		}
		catch (IOException e)
		{
			TGVLog.d("TGVTrial", "IO exception writing to " + f.getAbsolutePath());
		}
	}
	
	public static boolean isTimeLimitedTrialVersion()
	{
		return false;
	}

	private static native int trialLength();
}
