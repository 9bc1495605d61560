/*
 * Callback that Observable.notifyObservers invokes with the sender and the event.
 */
package com.solrovex.drawnguess.com.solrovex.common;

public interface Observer {

	public void update(Observable o, DataEvent event);

}
