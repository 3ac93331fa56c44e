/*
 * Runs network connection work off the calling thread in two modes. startConnect spawns a one-shot
 * thread that makes the first HTTP connect for a ServerInfo and sets its state to 1 when the
 * reply's cmdId is 200 and to 2 otherwise. submitResponse feeds one long-lived worker, kept in the
 * static instance, which sleeps until a ServerResponse is handed over, sends it and empties the
 * slot for the next one. stop ends that loop and forgets the instance, so the next submitResponse
 * starts a fresh thread.
 */
package unnamed;

public final class ConnectionWorker
		implements Runnable {
	private byte mode = -1;

	private ServerInfo task;
	private ServerResponse response;

	private static ConnectionWorker instance = null;

	private boolean running = true;
	private boolean waiting = false;

	/**
	 * Synchronized on the worker so notify is legal; it signals only while run is parked in wait,
	 * which run marks by setting waiting.
	 */
	private synchronized void wakeUp() {
		if (waiting) {
			notify();
		}
	}

	/**
	 * running is cleared before the wake-up so the woken loop sees it and returns instead of
	 * waiting again.
	 */
	public static void stop() {
		if (instance != null) {
			instance.running = false;
			instance.wakeUp();
			instance = null;
		}
	}

	public static void startConnect(ServerInfo task) {
		ConnectionWorker worker = new ConnectionWorker();
		worker.task = task;
		worker.mode = 0;
		Thread thread = new Thread(worker);
		thread.start();
	}

	/**
	 * Accepts one response at a time: returns false while the previous one is still in the slot
	 * (handleResponse empties it), otherwise stores it and wakes the worker, or starts the worker
	 * with it as its first job.
	 */
	public static boolean submitResponse(ServerResponse response) {
		if (instance == null) {
			instance = new ConnectionWorker();
			instance.response = response;
			instance.mode = 1;
			Thread thread = new Thread(instance);
			thread.start();
		} else {
			if (instance.response != null) {
				return false;
			}
			instance.response = response;
			instance.wakeUp();
		}
		return true;
	}

	public final void run() {
		switch (mode) {
		case 0:
			try {
				ConnectionWorker thiz = this;
				// If a connection already exists nothing is sent and the task keeps its current
				// state.
				if (thiz.task != null &&
						MsgHandler.connection == null) {
					String server = thiz.task.httpUrl;
					MsgHandler.waitMessage = "Thử kết nối 2, hãy đợi...";
					MsgHandler.connectStartTime = System.currentTimeMillis();
					ServerResponse response
							= MsgHandler.connectHttp(server, MsgHandler.getConnectParams());
					thiz.response = response;
					// With isLogin true, a failed reply toggles the proxy only if still no
					// connection has been set up.
					thiz.handleResponse(true);

					boolean success = (response.cmdId == 200);
					if (success) {
						thiz.task.state = 1;
					} else {
						thiz.task.state = 2;
					}
					thiz.task = null;

				}
			} catch (Exception ex) {
				ex.printStackTrace();
				// Any exception, including one thrown from handleResponse, marks the task failed
				// with state 2.
				if (task != null) {
					task.state = 2;
					task = null;
				}
			}
			break;

		case 1: {
			ConnectionWorker thiz = this;

			while (thiz.running) {
				// wait until a response is submitted; quit when stopped meanwhile
				synchronized (thiz) {
					while (thiz.response == null) {
						try {
							thiz.waiting = true;
							thiz.wait();
							thiz.waiting = false;
						} catch (Exception ex) {
						}
						if (!thiz.running) {
							return;
						}
					}
				}

				// Handled after leaving the synchronized block, so the lock is held only while
				// waiting.
				if (thiz.response != null) {
					thiz.handleResponse(false);
				}
			}
			break;
		}

		default:
			break;
		}
	}

	/**
	 * Sends the pending response, then reacts to its cmdId: 200 disables HttpConnector; any other
	 * code, while HttpConnector is not disabled, toggles proxy use, sets a new wait message and
	 * sends the same response again. It then sets flag 4 on it and empties the slot so
	 * submitResponse accepts the next one. Returns true on every path.
	 */
	private final boolean handleResponse(boolean isLogin) {
		if (response == null) {
			return true;
		}

		updateView();

		ServerResponse response = this.response;
		if (response.cmdId == 200) {
			HttpConnector.disable();
		} else if (!HttpConnector.disabled) {
			boolean revert;
			if (isLogin) {
				revert = (MsgHandler.connection == null);
			} else {
				revert = true;
			}

			if (revert) {
				HttpConnector.toggleProxy();
				MsgHandler.waitMessage
						= TextFormat.format("Đổi đại diện (%U), hãy đợi...",
								(HttpConnector.proxyEnabled ? "Mở" : "Đóng"));
				MsgHandler.connectStartTime = System.currentTimeMillis();
				updateView();
			}
		}

		response.setFlag(true, 4);
		this.response = null;
		return true;
	}

	private final void updateView() {
		ServerResponse response = this.response;
		if (response == null) {
			return;
		}

		// Flag 2 posts the request's send buffer; otherwise the request is a GET.
		if (response.hasFlag(2)) {
			HttpConnector.postRequest(response, response.sendBuffer);
			return;
		}
		HttpConnector.getRequest(response, false);
	}
}
