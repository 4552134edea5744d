/*
 * Runnable that inserts one (id, time) row into dyn_count while holding the owner's lock, the same
 * lock DbOpener holds while opening the database.
 */
package cn.garmevio.stat;

class CountInserter implements Runnable {
	final StatisticsSdk owner;
	
	private final String id;
	private final String time;
	
	CountInserter( StatisticsSdk _owner, String _id, String _time )
	{
		owner = _owner;
		
		id = _id;
		time = _time;
	}
	
	@Override
	public void run()
	 {
		synchronized (owner.lock) {
            try {
            	// Skipped while db is null; any error is printed and swallowed.
            	if (owner.db != null) {
            		owner.db.execSQL("INSERT INTO dyn_count(_id, _time) VALUES(?, ?)", new Object[]{id, time});
            	}
            } catch (Throwable e) {
            	System.out.println("!!!!!!!!AddCount exception!!!!!!!!!");
            }
		}
	 }
}
