/*
 * Starts queued tasks in first-in, first-out order, each on a new thread, with at most five
 * running at once; finish frees a slot and starts the oldest waiting task.
 */
package com.lorneto.offersbhen.network;

import java.util.ArrayList;

public class RequestQueue {

	private ArrayList<Runnable> running ;
	private ArrayList<Runnable> pending ;
	private static RequestQueue instance;
	
	public RequestQueue() {
		
		running = new ArrayList<Runnable>();
		pending = new ArrayList<Runnable>();
	}
	
	public static RequestQueue getInstance() {
		
		if (instance == null) {
			instance = new RequestQueue();
		} 
		return instance;
	}

	private void startNext() {
		
		if (!pending.isEmpty()) {
			// start the task at position 0
			Runnable runnable = pending.get(0);
			pending.remove(0);
			running.add(runnable);
			new Thread(runnable).start();
		}
	}

	public synchronized void finish(Runnable request) {
		
		running.remove(request);
		startNext();
	}

	public synchronized void enqueue(Runnable request) {
		
		pending.add(request);
		// A sixth task enqueued while five are running waits in pending until a finish call.
		if (running.size() < 5) {
			startNext();
		}
	}

}
