/*
 * Keeps a list of observers and, on notifyObservers, calls update on each one with this object and
 * the given DataEvent.
 */
package com.solrovex.drawnguess.com.solrovex.common;

import java.util.ArrayList;

public class Observable {
	protected ArrayList<Observer> mObservers = new ArrayList<Observer>();

	public void addObserver(Observer o) {
		synchronized (mObservers) {
			// Null and already-registered observers (by equals) are skipped, so no observer sits
			// in the list twice.
			if (o != null && !mObservers.contains(o)) {
				mObservers.add(o);
			}
		}
	}

	public int countObservers() {
		return mObservers.size();
	}

	public void deleteObserver(Observer o) {
		synchronized (mObservers) {
			mObservers.remove(o);
		}
	}

	public void deleteObservers() {
		synchronized (mObservers) {
			mObservers.clear();
		}
	}

	public void notifyObservers(DataEvent event) {
		synchronized (mObservers) {
			// Walks a copy, so an observer that adds or removes observers from inside update does
			// not break the loop; the lock is still held during every callback.
			ArrayList<Observer> observers = new ArrayList<Observer>(mObservers);
			for (Observer o : observers) {
				o.update(this, event);
			}
		}
	}
}
