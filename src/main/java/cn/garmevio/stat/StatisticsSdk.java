package cn.garmevio.stat;

import android.app.Activity;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Counts statistics events in the SQLite database "poco_count". The database work runs one job
 * at a time on a background thread: opening it first (DbOpener), then one row per event
 * (CountInserter).
 */
public class StatisticsSdk {
	final Object lock = new Object();
	SQLiteDatabase db;
	final Context context;
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	public StatisticsSdk(Activity activity) {
		context = activity.getApplicationContext();
		executor.execute(new DbOpener(this));
	}

	public void send(String id, String time) {
		executor.execute(new CountInserter(this, id, time));
	}

	/**
	 * Counts one use of the app in use_count.
	 */
	public void flush() {
		executor.execute(() -> {
			synchronized (lock) {
				try {
					if (db != null) {
						db.execSQL("UPDATE use_count SET _num = _num + 1");
						if (DatabaseUtils.queryNumEntries(db, "use_count") == 0) {
							db.execSQL("INSERT INTO use_count(_num) VALUES(?)", new Object[]{1});
						}
					}
				} catch (Throwable e) {
					System.out.println("!!!!!!!!UseCount exception!!!!!!!!!");
				}
			}
		});
	}
}
