/*
 * Hands one message to its worker's process method while holding the worker's lock, so tasks never
 * process at the same time.
 */
package cn.garmevio.jane;

class WorkerTask implements Runnable {
    final StatisticsWorker owner;
    private final String message;

    WorkerTask(StatisticsWorker owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    public void run() {
        synchronized(this.owner.lock) {
            this.owner.process(this.message);
        }
    }
}
