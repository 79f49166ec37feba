package CTL;

/**
 * Waits for the thread that created a Process to end, then stops every process in Env.procs.
 */
public class Cleaner extends Thread {
	private Thread owner;

	public Cleaner(Thread owner) {
		this.owner = owner;
	}

	public void run() {
		try {
			owner.join();
		} catch (InterruptedException e) {
			return;
		}
		Process p;
		while ((p = Env.procs.poll()) != null)
			p.stopService();
	}
}
