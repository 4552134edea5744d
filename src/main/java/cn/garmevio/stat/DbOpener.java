/*
 * Runnable that opens or creates the poco_count database from the owner's context under the
 * owner's lock, and ensures the dyn_count and use_count tables exist.
 */
package cn.garmevio.stat;

class DbOpener implements Runnable {
	final StatisticsSdk owner;
	
	DbOpener( StatisticsSdk _owner )
	{
		owner = _owner;
	}
	
	@Override
	public void run()
	 {
		synchronized (owner.lock) {
            try {
                // 初始化SQLITE
            	owner.db = owner.context.openOrCreateDatabase( "poco_count", 0, null);
            	owner.db.execSQL("CREATE TABLE IF NOT EXISTS dyn_count(_id TEXT NOT NULL, _time TEXT NOT NULL)");
            	owner.db.execSQL("CREATE TABLE IF NOT EXISTS use_count(_num INTEGER)");
            } catch (Throwable e) {
            	// Any failure leaves db null, which makes CountInserter skip its inserts instead
            	// of writing to a half-set-up database.
            	owner.db = null;
            	System.out.println("!!!!!!!!statistics exception!!!!!!!!!");
            }
            return;
		}
	 }
}
