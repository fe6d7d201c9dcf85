/*
 * Creates a media player thread, a stream loader thread and five message queues, all kept in
 * static fields, so every other method works on them through static calls. Producers post with
 * dispatch by id: ids 1 and 2 also notify the media thread's monitor, id 3 notifies the stream
 * loader's, ids 4 and 5 only enqueue, and id 0 runs inline as a command. Consumers read back with
 * pollMessage and pendingCount.
 */
package unnamed;

public final class Hub {
	
	// Vars

    public static MediaPlayerThread mediaThread;

	public static StreamLoader streamLoader;


	// Inter-thread communications, via java locks
	public static MessageQueue queue1;
	public static MessageQueue queue2;
	public static MessageQueue queue3;
	public static MessageQueue queue4;
	public static MessageQueue queue5;
    
    
	/**
	 * All static fields are assigned here, so calling dispatch, pollMessage or an accessor before
	 * a Hub exists dereferences null.
	 */
	public Hub() {

        mediaThread = new MediaPlayerThread();

        streamLoader = new StreamLoader();
		
		queue1 = new MessageQueue();
        queue2 = new MessageQueue();
        queue3 = new MessageQueue();
        queue4 = new MessageQueue();
        queue5 = new MessageQueue();

        // Both threads start only after all five queues exist, so anything their run methods read
        // from Hub is already assigned.
        mediaThread.start();
        streamLoader.start();
	}
	    
	    
	    
	    
	/*
	 * Posts to the inbox of another thread (queue ids 1..5, 0 is handled here). Signals the thread to wake where it waits on its queue
	 * Params: int queueId, Message m
	 * Returns: void
	 */
	public static void dispatch(final int queueId, Message m) {
		// Ids outside 0..5 fall to the empty default, and the message is dropped without error.
		switch(queueId) {
			case 0:
				Hub.handleCommand(m);
				break;
			case 1:
				queue1.push(m);
				Hub.wakeQueue(7);
				break;
			case 2:
				queue2.push(m);
				Hub.wakeQueue(7);
				break;
			case 3:
				queue3.push(m);
				Hub.wakeQueue(6);
				break;
			case 4:
				queue4.push(m);
				break;
			case 5:
				queue5.push(m);
				break;
			default:
		}
	}
	
	
	/**
	 * Only type 3 messages are acted on. Values 0 and 1 both first discard everything pending in
	 * queue 2; then 0 queues a new ItemHolder(2) and 1 forwards this same message to queue 1, and
	 * both wake the media thread.
	 */
	private static void handleCommand(final Message m) {
		// Handle command messages
    	if(m.type == 3) {
			IntEvent e = (IntEvent)m;
			switch(e.value) {
				case 0:

					queue2.clear();
				
					// release the UI thread
					Hub.queue1.push(new ItemHolder(2));

					Hub.wakeQueue(7);
					break;

				case 1:

					queue2.clear();

                    queue1.push(m);
                    Hub.wakeQueue(7);
					break;

				default:
			}
		}
	}
	    
	    
	    
    /**
     * Returns -1 for an id outside 1..5, so callers can tell a bad id from an empty queue.
     */
    public static int pendingCount(final int queueId) {
    	switch(queueId) {
        	case 1:
        		return queue1.size();
        	case 2:
        		return queue2.size();
        	case 3:
        		return queue3.size();
        	case 4:
        		return queue4.size();
        	case 5:
        		return queue5.size();
        	default:
    			break;
        }
        return -1;
    }


	    
	public static Message pollMessage(final int queueId) {
		Message m = null;
		switch(queueId) {
			case 1:
				m = queue1.pop();
				break;
			case 2:
				m = queue2.pop();
				break;
			case 3:
				m = queue3.pop();
				break;
			case 4:
				m = queue4.pop();
				break;
			case 5:
				m = queue5.pop();
				break;
			default:
    			break;
		}
		return m;
	}



    // Notify a thread waiting on its queue (7 = queue1, 6 = queue3)
	private static void wakeQueue(final int callbackId) {
		// notify is only legal while holding that object's monitor, hence each synchronized block;
		// it wakes one thread waiting on that same object.
		switch(callbackId) {
			case 6:
				synchronized(streamLoader) { streamLoader.notify(); }
				break;

			case 7:
				synchronized(mediaThread) { mediaThread.notify(); }
				break;
				
			default:
				break;
		}
	}
	



	
	// Setters and getters
	public static void setPlayStart(final long start) {
		Hub.mediaThread.playStart = start;
	}
	
	public static long getPausedMillis() {
		return Hub.mediaThread.pausedMillis;
	}
	
	
	
	public static void setStartTime(final long start) {
		Hub.mediaThread.startTime = start;
	}
	
	public static long getStartTime() {
		return Hub.mediaThread.startTime;
	}
	
	public static long getBufferedMillis() {
		return Hub.mediaThread.bufferedMillis;
	}

}
