package cn.garmevio.shadows;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN for the phone's media scanner and media provider (MediaStore), which the host lacks.
 * Launcher registers it under MediaStore.AUTHORITY. Each query reads the picture files on external
 * storage as they are then, in all folders (as the scanner, it skips hidden folders and those with a
 * .nomedia file), as rows of the columns the app reads; a delete removes the matching pictures'
 * files, as the phone's provider does. Selections take the form "column=?".
 */
public class MediaStoreProvider extends ContentProvider
{
	private static final List<String> COLUMNS = Arrays.asList(MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
			MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.ORIENTATION);
	private static final Pattern PICTURE = Pattern.compile("(?i).*\\.(jpe?g|png|gif|bmp|webp)");
	private static final Pattern EQUALS = Pattern.compile("\\s*(\\w+)\\s*=\\s*\\?\\s*");

	@Override
	public boolean onCreate()
	{
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder)
	{
		List<Object[]> rows = rows(selection, args);
		if(sortOrder != null)
		{
			String[] order = sortOrder.trim().split("\\s+");
			int column = COLUMNS.indexOf(order[0]);
			Comparator<Object[]> byColumn = Comparator.comparing(row -> (Comparable) row[column]);
			rows.sort(order.length > 1 && order[1].equalsIgnoreCase("DESC") ? byColumn.reversed() : byColumn);
		}
		String[] columns = projection != null ? projection : COLUMNS.toArray(new String[0]);
		MatrixCursor cursor = new MatrixCursor(columns);
		for(Object[] row : rows)
		{
			Object[] values = new Object[columns.length];
			for(int i = 0; i < columns.length; i++)
			{
				values[i] = row[COLUMNS.indexOf(columns[i])];
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args)
	{
		int deleted = 0;
		for(Object[] row : rows(selection, args))
		{
			if(new File((String)row[0]).delete()) deleted++;
		}
		return deleted;
	}

	/** The pictures' rows (the columns of COLUMNS) that match the selection. */
	private static List<Object[]> rows(String selection, String[] args)
	{
		List<File> pictures = new ArrayList<>();
		scan(Environment.getExternalStorageDirectory(), pictures);
		int column = -1;
		if(selection != null)
		{
			Matcher matcher = EQUALS.matcher(selection);
			if(!matcher.matches()) throw new IllegalArgumentException("selection " + selection);
			column = COLUMNS.indexOf(matcher.group(1));
		}
		List<Object[]> rows = new ArrayList<>();
		for(File file : pictures)
		{
			Object[] row = {file.getPath(), file.getName(), file.lastModified() / 1000, orientation(file)};
			if(column < 0 || String.valueOf(row[column]).equals(args[0])) rows.add(row);
		}
		return rows;
	}

	private static void scan(File dir, List<File> pictures)
	{
		File[] files = dir.listFiles();
		if(files == null || new File(dir, ".nomedia").exists()) return;
		for(File file : files)
		{
			if(file.isDirectory() && !file.getName().startsWith(".")) scan(file, pictures);
			else if(file.isFile() && PICTURE.matcher(file.getName()).matches()) pictures.add(file);
		}
	}

	/** The degrees a JPEG's EXIF orientation turns it; 0 for other pictures. */
	private static int orientation(File file)
	{
		try
		{
			switch(new ExifInterface(file.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0))
			{
				case ExifInterface.ORIENTATION_ROTATE_90: return 90;
				case ExifInterface.ORIENTATION_ROTATE_180: return 180;
				case ExifInterface.ORIENTATION_ROTATE_270: return 270;
				default: return 0;
			}
		}
		catch(IOException e)
		{
			return 0;
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args)
	{
		return 0;
	}

	@Override
	public String getType(Uri uri)
	{
		return null;
	}
}
