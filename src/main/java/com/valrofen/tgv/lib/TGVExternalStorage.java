/*
 * A lazily created singleton that lists writable external storage paths. The list is built once,
 * when the instance is created: first the primary external storage directory if it is mounted,
 * then each writable vfat mount point from /proc/mounts that differs from it. The mount table is
 * first copied into dataDirectory and then parsed there, so the data directory has to be set
 * through getTGVExternalStorageObject(String) before the first creation. Without that, the copy
 * fails and only the primary drive is found. resetTGVExternalStorageObject discards the instance
 * so the next call rescans.
 */
package com.valrofen.tgv.lib;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class TGVExternalStorage
{
	private static String dataDirectory;
	private static TGVExternalStorage ref = null;

	private List<String> allExternalDrives;

	private final static String debugTag = "TGVExternalStorage";

	private TGVExternalStorage()
	{
		allExternalDrives = getExternalDrives();
	}

	/**
	 * Copies one byte at a time; errors are logged, not thrown, so callers find a failed copy only
	 * by checking the destination file.
	 */
	private static void fileCopy(final String fromPath, final String toPath)
	{
		File from = null;
		File to = null;
		FileInputStream in = null;
		FileOutputStream out = null;

		from = new File(fromPath);
		to = new File(toPath);

		try
		{
			in = new FileInputStream(from);
			out = new FileOutputStream(to);
			int c;
			while ((c = in.read()) != -1)
				out.write(c);
		}
		catch (IOException e)
		{
			TGVLog.d(debugTag, "fileCopy: Error copying '" + fromPath + "' to '" + toPath + "':" + e.getMessage());
		}
		finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{
					TGVLog.d(debugTag, "fileCopy: Error closing '" + fromPath + "':" + e.getMessage());
				}
			}
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (IOException e)
				{
					TGVLog.d(debugTag, "fileCopy: Error closing '" + toPath + "':" + e.getMessage());
				}
			}
		}
	}

	private List<String> getExternalDrives()
	{
		String cmdMounts;
		String external_mount = null;
		File mounts = null;
		BufferedReader br = null;
		boolean hasMounted = false;
		String str = null;
		String tokens[] = null;
		// Each mount line splits on whitespace into at most four tokens: device, mount point,
		// filesystem type and the rest. For example, "/dev/x /mnt/sd vfat rw 0 0" gives tokens[1]
		// = "/mnt/sd" and tokens[2] = "vfat".
		final Pattern delimiter = Pattern.compile("\\s+");

		List<String> result = new ArrayList<String>();

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			external_mount = Environment.getExternalStorageDirectory().getAbsolutePath();
			result.add(external_mount);
			hasMounted = true;
		}

		// read a copy of /proc/mounts from the data directory
		cmdMounts = dataDirectory + "/" + "mounts.txt";
		fileCopy("/proc/mounts", cmdMounts);
		mounts = new File(cmdMounts);

		if (mounts.canRead())
		{
			try
			{
				br = new BufferedReader(new FileReader(mounts));

				while (true)
				{
					str = br.readLine();
					if (str == null)
						break;

					tokens = delimiter.split(str, 4);
					if (tokens.length == 4)
					{
						// contains matches any type name that includes vfat, not only an exact
						// match.
						if (tokens[2].contains("vfat"))
						{

							if (new File(tokens[1]).canWrite())
							{
								// A mount point equal to the primary external directory is skipped
								// so it is not listed twice.
								if (hasMounted == false)
								{
									result.add(tokens[1]);
								}
								else if (!external_mount.equals(tokens[1]))
								{
									result.add(tokens[1]);
								}
								TGVLog.d(debugTag, "getExternalDrives: Mounted: " + tokens[1]);
							}
							else
							{
								TGVLog.d(debugTag, "getExternalDrives: Not Writeable: " + tokens[1]);
							}
						}
						else
						{
							TGVLog.d(debugTag, "getExternalDrives: Ignoring. not vfat: '" + str + "'");
						}
					}
					else
					{
						TGVLog.d(debugTag, "getExternalDrives: Line is incorrect format: '" + str + "'");
					}

				}
			}
			catch (IOException e)
			{
				TGVLog.d(debugTag, "getExternalDrives: Error reading '/proc/mounts':" + e.getMessage());
			}
			catch (NullPointerException ex)
			{
				TGVLog.d(debugTag, "getExternalDrives: NullPointerError");
			}
			finally
			{
				if (br != null)
				{
					try
					{
						br.close();
					}
					catch (IOException e)
					{
						TGVLog.d(debugTag, "getExternalDrives: Error closing BufferedReader: +" + e.getMessage());
					}
				}
			}
		}
		return result;
	}

	public static TGVExternalStorage getTGVExternalStorageObject()
	{
		// Created on the first call; later calls return the same instance until it is reset.
		if (ref == null)
		{
			ref = new TGVExternalStorage();
		}
		return ref;
	}

	public static void resetTGVExternalStorageObject()
	{
		ref = null;
	}

	public List<String> getAllExternalDrives()
	{
		return allExternalDrives;
	}

	public String getPrimaryExternalDrive()
	{
		// Returns null when no drive was found; otherwise it returns the first entry, which is the
		// primary external storage whenever that was mounted.
		if ((allExternalDrives == null) || allExternalDrives.isEmpty())
			return null;
		else
			return allExternalDrives.get(0);
	}

	public static TGVExternalStorage getTGVExternalStorageObject(final String dataDir)
	{
		// The data directory is updated on every call, but it affects the scan only when this call
		// creates the instance.
		dataDirectory = dataDir;
		return TGVExternalStorage.getTGVExternalStorageObject();
	}
}
