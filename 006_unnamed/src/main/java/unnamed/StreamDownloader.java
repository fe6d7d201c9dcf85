/*
 * Background thread that fetches a server stream into pooled buffers and turns it into typed
 * messages. Commands arrive on dispatcher queue 3 and processQueue applies them: it sets the
 * source URL and mode (0 for HTTP, 1 for rtsp), stops the source, or runs a one-shot fetch. run
 * loops forever: it waits until a source is ready, requestStream opens the connection, the body is
 * read into one buffer, and createMessage splits it by three-letter tags into Boxes that are
 * posted to queues 2 and 5. connection, inputStream and contentLength are shared by these methods,
 * and closeStreams resets them after each attempt.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.ContentConnection;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.rms.RecordStore;

public final class StreamDownloader extends Thread {
    /**
     * Sequence number stamped on outgoing Boxes and ItemRecords; it is bumped when a new source is
     * set, when the resume token changes, and when the server's byte count returns to zero.
     */
    public int messageSequence = 0;
    public String currentUrl = null;
    public HttpConnection connection = null;
    public DataInputStream inputStream = null;
    /**
     * Running count of parsed bytes, sent as the sn query parameter of each request; zeroed by
     * setSource and by an end-of-transfer box.
     */
    public int bytesReceived = 0;
    /**
     * -1 means no token; it is sent as tk and replaced by the token carried in a kind-5 box.
     */
    public int resumeToken = -1;
    /**
     * True while no source is active; run only requests data while this is false.
     */
    public boolean finished = true;
    public long contentLength = 0;
    public String errorLog;
    public int failCount = 0;
    /**
     * 0 requests currentUrl over HTTP; 1 is set for rtsp sources, and the HTTP request then goes
     * to pendingUrl.
     */
    public int mode = 0;
    public String pendingUrl = null;
    /**
     * Earliest time in ms at which a mode-1 request may start; run sets it to Long.MAX_VALUE after
     * each request, so the next mode-1 request waits until a command lowers it.
     */
    public long nextRequestTime = 0;
    /**
     * Set by a start command that asks to resume; it keeps resumeToken through setSource and makes
     * the next request send the old token as nt.
     */
    public boolean resumePending = false;

    /**
     * Resets per-source state and classifies the URL: rtsp selects mode 1, and any other path not
     * starting with http gets AppConfig.baseUrl in front, e.g. "/a" becomes baseUrl + "/a".
     * Clearing finished lets run start requesting.
     */
    private void setSource(String url, String pendingUrl) {
        messageSequence++;
        bytesReceived = 0;

        // A pending resume keeps the token so requestStream can still send it.
        if (!resumePending) {
            resumeToken = -1;
        }

        currentUrl = url;
        this.pendingUrl = pendingUrl;
        mode = 0;

        if (currentUrl.startsWith("rtsp")) {
            mode = 1;
        } else if (!currentUrl.startsWith("http")) {
            currentUrl = new StringBuffer().append(AppConfig.baseUrl).append(currentUrl).toString();
        }

        finished = false;
    }

    /**
     * Same prefixing rule as setSource, but it changes no state; used for the one-shot fetch.
     */
    private static String resolveUrl(String url) {
        String resolved = url;
        if (!url.startsWith("http")) {
            resolved = new StringBuffer().append(AppConfig.baseUrl).append(resolved).toString();
        }
        return resolved;
    }

    /**
     * Drains queue 3 before returning. Only type 4 (ContentRecord) is handled, by action: 4 sets
     * the next request time, 1 starts a source, 2 stops it, and 6 runs a blocking one-shot fetch
     * on this thread.
     */
    private void processQueue() {
        Message msg;

        while (0 < EventDispatcher.count(3)) {
            // Anything thrown while handling one message is swallowed, and draining goes on with
            // the next message.
            try {
                switch ((msg = EventDispatcher.poll(3)).type) {
                    case 4: {
                        ContentRecord record = (ContentRecord) msg;

                        switch (record.action) {
                            case 4: {
                                nextRequestTime = record.timestamp;
                                break;
                            }
                            case 1: {
                                if (record.resume) {
                                    resumePending = true;
                                }
                                setSource(record.url, record.sideUrl);

                                // For rtsp, queue 1 gets an ItemRecord with currentUrl, the start
                                // position and the new sequence number. A side URL sets
                                // nextRequestTime to 0, so run's mode-1 gate opens at once.
                                if (mode == 1) { // RTSP stream
                                    ItemRecord item = new ItemRecord(16);
                                    item.startPosition = record.startPosition;
                                    item.sequence = messageSequence;
                                    item.url = currentUrl;
                                    EventDispatcher.post(1, item);

                                    if (record.sideUrl != null) {
                                        nextRequestTime = 0;
                                    }
                                }
                                break;
                            }
                            case 2: {
                                // Stop: clearing both URLs and setting finished sends run back to
                                // waiting.
                                currentUrl = null;
                                finished = true;
                                pendingUrl = null;
                                break;
                            }
                            case 6: {
                                try {
                                    String sourceUrl = resolveUrl(record.url);

                                    fetchWithRetry(sourceUrl);
                                } catch (Exception e) {
                                }
                                // A type 3 dialog message is posted whether or not the fetch
                                // succeeded.
                                EventDispatcher.post(4, new DialogMessage(3, "", ""));
                                break;
                            }
                        }

                        break;
                    }
                }
            } catch (Throwable error) {
            }
        }
    }

    /**
     * Fetches one whole resource over HTTP and posts it as a LabeledRegion on queue 5. It loops
     * while neither a connection nor a stream is open, for up to 10 attempts. A failed attempt
     * busy-waits about 100 ms and retries only within 30 s of the start. The streams are closed on
     * return.
     */
    private void fetchWithRetry(String url) {
        int attempts = 0;
        long startTime;
        SessionStats.setStartIfUnset(startTime = System.currentTimeMillis());

        while ((connection == null) && (inputStream == null)) {
            try {
                // Past ten attempts, a type 4 dialog message is posted and the loop ends through
                // the break below.
                if (++attempts <= 10) { // Try 10 times
                    long requestStart = System.currentTimeMillis();
                    connection = HttpRequestBuilder.openConnection(url, "plain/text");

                    long latency = System.currentTimeMillis() - requestStart;
                    long readStart = System.currentTimeMillis();

                    int responseCode;
                    // Any status other than 200 becomes an IOException, so the catch below treats
                    // it as a failed attempt.
                    if ((responseCode = connection.getResponseCode()) != 200) {
                        throw new IOException(new StringBuffer().append("HTTP ERROR").append(responseCode).append(url).toString());
                    }

                    SessionStats.reset();
                    SessionStats.setStartIfUnset(startTime);
                    SessionStats.setLastEventTime(latency);

                    // logoChecked is static, so the ID header and the reset flag are read only
                    // from the first successful response in the process.
                    if (!logoChecked) {
                        RecordStoreHolder.instance.setId(connection.getHeaderField("X_MSPOT_ID"));

                        int logoResetFlag = connection.getHeaderFieldInt("X_MSPOT_LOGO_RESET", 0);
                        // A reset flag of 1 opens the record store, updates it and closes it
                        // again.
                        if (logoResetFlag == 1) {
                            RecordStore store;
                            RecordStoreHolder.prepare(store = RecordStoreHolder.openStore()).update(true, store);
                            RecordStoreHolder.closeStore(store);
                        }

                        logoChecked = true;
                    }

                    long length;
                    // Statistics are recorded only for a positive length. An unknown length of -1
                    // reads nothing, fails the completeness check below and leads to another
                    // attempt; a length of 0 is posted as an empty region.
                    if ((length = ((ContentConnection) connection).getLength()) > 0L) {
                        SessionStats.setBytes(length);
                        SessionStats.setRate(System.currentTimeMillis() - readStart, length);
                    }

                    inputStream = ((InputConnection) connection).openDataInputStream();
                    int offsetA = 0;
                    int offsetB = 0;
                    int offsetC = 0;

                    String headerField = connection.getHeaderField("X_MSPOT_CONTENT_OFFSET");
                    // The value needs two '|' separators, e.g. "3|10|7" gives 3, 10 and 7. With
                    // fewer, substring throws, and the catch counts it as a failed attempt.
                    if (headerField != null) {
                        // Parse "offsetA|offsetB|offsetC" format
                        int separatorIndex = headerField.indexOf('|');
                        int secondSeparator = headerField.indexOf('|', separatorIndex + 1);
                        offsetA = Integer.parseInt(headerField.substring(0, separatorIndex));
                        offsetB = Integer.parseInt(headerField.substring(separatorIndex + 1, secondSeparator));
                        offsetC = Integer.parseInt(headerField.substring(secondSeparator + 1));
                    }

                    // The body goes into one pooled buffer, filled from offset 0 until length
                    // bytes have arrived or the stream ends; a read error just stops filling.
                    int bufferId = PooledBuffer.acquire();
                    int totalRead = 0;
                    int readCount = 0;

                    try {
                        while (totalRead < length && readCount != -1) {
                            readCount = inputStream.read(PooledBuffer.getBuffer(bufferId).data, totalRead, (int) length - totalRead);
                            totalRead += readCount;
                        }
                    } catch (Exception error) {
                    }

                    // Only a complete body is posted, and the connection stays open, which ends
                    // the outer loop. A short read closes the streams, which nulls both fields, so
                    // the loop tries again.
                    if (totalRead == (int) length) {
                        enqueueData(bufferId, offsetA, offsetB, offsetC, (int) length, url);
                    } else {
                        closeStreams();
                    }

                    SessionStats.setFirstEventTime(System.currentTimeMillis());
                    continue;
                } else {
                    EventDispatcher.post(4, new DialogMessage(4, "", ""));
                }
            } catch (Exception error) {
                // Busy-waits about 100 ms before the next attempt.
                long waitStart = System.currentTimeMillis();

                while (System.currentTimeMillis() - waitStart < 100) {
                }

                SessionStats.incrementCounter(0);
                SessionStats.setFirstEventTime(System.currentTimeMillis());

                closeStreams();

                // Retries continue only within 30 s of the first attempt.
                if (System.currentTimeMillis() - startTime <= 30000) { // 30s
                    continue;
                }

                break;
            }
            break;
        }

        closeStreams();
    }

    /**
     * Wraps the buffer id, the three offsets, the length and the source URL in a LabeledRegion for
     * queue 5; a failed post is ignored.
     */
    private static void enqueueData(int bufferId, int offsetA, int offsetB, int offsetC, int length, String url) {
        try {
            EventDispatcher.post(5, new LabeledRegion(bufferId, offsetA, offsetB, offsetC, length, url));
        } catch (Exception error) {
        }
    }

    /**
     * Drains and closes the input stream, then closes the connection. The finally block nulls both
     * and zeroes contentLength even if close throws. Both retry loops test these fields, so a call
     * here either restarts them or lets them end.
     */
    private void closeStreams() {
        try {
            if (inputStream != null) {
                drainStream(inputStream);
                inputStream.close();
                inputStream = null;
            }

            if (connection != null) {
                connection.close();
                connection = null;
            }
        } catch (IOException error) {
        } finally {
            inputStream = null;
            connection = null;
            contentLength = 0L;
        }
    }

    /**
     * Reads and discards the remaining bytes for up to 5 s, stopping early at end of stream, then
     * makes one more one-byte read; errors in either step are ignored.
     */
    private static void drainStream(DataInputStream stream) {
        try {
            long startTime = System.currentTimeMillis();

            while (stream.read() != -1) {
                if (System.currentTimeMillis() - startTime > 5000) {
                    return;
                }
            }
        } catch (Exception error) {
        }

        try {
            stream.readFully(new byte[1]);
        } catch (Exception ignored) {
        }
    }

    /**
     * Opens the streaming request and, on success, leaves connection, inputStream and
     * contentLength set. The parameters are appended with & directly, e.g. url "u?x=1",
     * bytesReceived 0 and token -1 give "u?x=1&v=2&in=200000&sn=0&tk=-1". Each IOException
     * busy-waits 100 ms and retries, until more than 10 retries (11 attempts) or 30 s; the method
     * then returns with connection null.
     */
    private void requestStream(String url) {
        SessionStats.setStartIfUnset(System.currentTimeMillis());

        int attempt = 0;
        boolean failed = false;
        Object errorBox = null;

        long startTime = System.currentTimeMillis();

        for (int retry = 0; (connection == null) && (inputStream == null) && !failed; ) {
            try {
                String baseParams = new StringBuffer()
                        .append(url)
                        .append("&v=")
                        .append("2")
                        .append("&in=")
                        .append(200000)
                        .append("&sn=")
                        .append(bytesReceived)
                        .toString();

                String fullUrl;
                // When resuming, tk goes out as -1 and the old token moves to nt, e.g. token 42
                // gives "&tk=-1&nt=42". The pending flag is cleared, so only this request carries
                // nt.
                if (resumePending) {
                    int previousToken = resumeToken;
                    resumeToken = -1;
                    resumePending = false;

                    fullUrl = new StringBuffer()
                            .append(baseParams)
                            .append("&tk=")
                            .append(resumeToken)
                            .append("&nt=")
                            .append(previousToken)
                            .toString();
                } else {
                    fullUrl = new StringBuffer()
                            .append(baseParams)
                            .append("&tk=")
                            .append(resumeToken)
                            .toString();
                }

                contentLength = 0L;

                long requestStart = System.currentTimeMillis();
                connection = HttpRequestBuilder.openConnection(fullUrl, "");

                long afterOpen = System.currentTimeMillis();
                long beforeReadHeaders = System.currentTimeMillis();

                int responseCode;
                // A non-200 status becomes an IOException and takes the retry path.
                if ((responseCode = connection.getResponseCode()) != 200) {
                    throw new IOException(new StringBuffer().append("HTTP ERROR").append(responseCode).toString());
                }

                SessionStats.reset();
                SessionStats.setStartIfUnset(startTime);
                SessionStats.setLastEventTime(System.currentTimeMillis() - beforeReadHeaders);

                // The server-reported length is kept as is; run treats 0 as an empty transfer.
                contentLength = ((ContentConnection) connection).getLength();
                if (contentLength > 0L) {
                    SessionStats.setBytes(contentLength);
                    SessionStats.setRate(System.currentTimeMillis() - beforeReadHeaders, contentLength);
                }

                inputStream = ((InputConnection) connection).openDataInputStream();
                SessionStats.setFirstEventTime(System.currentTimeMillis());
            } catch (IOException error) {
                SessionStats.incrementCounter(0);
                SessionStats.setFirstEventTime(System.currentTimeMillis());

                long waitStart = System.currentTimeMillis();
                while (System.currentTimeMillis() - waitStart < 100L) {
                }

                contentLength = 0L;
                closeStreams();

                retry++;

                // After the eleventh failure, or once 30 s have passed, failed ends the loop.
                if (System.currentTimeMillis() - startTime > 30000L || retry > 10) {
                    failed = true;
                }
            }
        }
    }

    /**
     * Never returns. Each cycle waits for a ready source, requests it and reads the body into one
     * pooled buffer. It then parses Boxes from that buffer and dispatches them by kind until the
     * transfer ends, the body is used up, or the source is stopped.
     */
    public final void run() {
        boolean done = false;
        long requestStartTime = 0L;
        int bufferIndex = 0;
        Box currentBox;

        while (true) {
            String url = null;
            long now;

            currentBox = null;

            // Keeps handling commands and leaves only when a URL exists and the mode's gate is
            // open: mode 0 needs a free pooled buffer and requestStartTime to have passed, mode 1
            // needs nextRequestTime to have passed. Otherwise it waits 250 ms after a failed
            // buffer grab and 1 s otherwise; a notify on this object ends the wait early.
            while (true) {
                processQueue();

                if (!finished) {
                    url = null;

                    if (mode == 0) {
                        url = currentUrl;
                    } else if (mode == 1) {
                        url = pendingUrl;
                    }

                    now = System.currentTimeMillis();
                    if (url != null && ((mode == 0 && PooledBuffer.freeCount > 0 && requestStartTime <= now) || (mode == 1 && (nextRequestTime <= now)))) {
                        break;
                    }

                    // failCount is cleared while the source is active but not yet ready.
                    failCount = 0;
                }

                synchronized (this) {
                    try {
                        if (bufferIndex < 0) {
                            wait(250L);
                        } else {
                            wait(1000L);
                        }
                    } catch (InterruptedException error) {
                    }
                }
            }

            // A mode-1 request started by a nonzero nextRequestTime gets a new sequence number.
            if (mode == 1 && nextRequestTime != 0L) {
                messageSequence++;
            }

            // A delay from an earlier WAI box is spent once the request starts.
            requestStartTime = 0L;

            try {
                int retryCount = 10;
                done = false;

                requestStream(url);

                // A nonzero length means data is coming. A buffer is acquired and filled in
                // 512-byte reads, with a smaller final read, until contentLength bytes or end of
                // stream; e.g. 1300 bytes are read as 512, 512 and 276.
                if (contentLength != 0L) {
                    int bytesRead;

                    // A read error costs one of 10 retries and acquires a fresh buffer. A negative
                    // acquire result means no buffer was free, which ends the attempt, and later
                    // makes run wait only 250 ms.
                    while (retryCount > 0 && (bufferIndex = PooledBuffer.acquire()) >= 0) {
                        try {
                            int totalRead = 0;
                            bytesRead = 0;
                            boolean shouldBreak = false;

                            while (!shouldBreak) {
                                if (totalRead < contentLength) {
                                    if (bytesRead != -1) {
                                        if (totalRead + 512L > contentLength) {
                                            bytesRead = inputStream.read(PooledBuffer.getBuffer(bufferIndex).data, totalRead, (int) contentLength - totalRead);
                                        } else {
                                            bytesRead = inputStream.read(PooledBuffer.getBuffer(bufferIndex).data, totalRead, 512);
                                        }

                                        totalRead += bytesRead;
                                        continue;
                                    }
                                }

                                shouldBreak = true;
                            }

                            break;
                        } catch (Exception error) {
                            retryCount--;
                        }
                    }
                } else {
                    // A zero length ends the source: an empty end-of-transfer box goes to queue 2,
                    // and finished stops further requests.
                    currentBox = new EndOfTransferMessage();
                    EventDispatcher.post(2, currentBox);
                    done = true;
                    finished = true;
                }

                // The body is already in the buffer, so the connection is released before parsing.
                closeStreams();

                // Ten failed reads mark the cycle done, so nothing is parsed.
                if (retryCount == 0) {
                    done = true;
                }

                // Long.MAX_VALUE is never reached, so mode-1 requests stay blocked until a command
                // sets a new time.
                nextRequestTime = Long.MAX_VALUE;

                // Parses boxes one after another from the buffer, stamping each with the current
                // sequence and adding its size, tag included, to bytesReceived. processQueue runs
                // between boxes, so a stop command ends parsing right away.
                while (!finished && !done && bufferIndex >= 0) {
                    currentBox = createMessage(bufferIndex);
                    currentBox.sequence = messageSequence;
                    bytesReceived += currentBox.size;

                    processQueue();

                    if (finished) {
                        break;
                    }

                    // Kinds 2, 3 and 10 go to queue 5, and kinds 4 and 6 to queue 2. Kinds 5 and 6
                    // end this cycle, kind 8 delays the next request, and other kinds are dropped.
                    switch (currentBox.kind) {
                        case 2:
                            EventDispatcher.post(5, currentBox);
                            break;
                        case 4: {
                            EventDispatcher.post(2, currentBox);
                            break;
                        }
                        case 5: {
                            // bytesReceived becomes the server's count. A different token is
                            // stored and starts a new sequence, and a count of 0 starts another;
                            // e.g. token -1 to 42 with count 0 raises the sequence by 2. In mode
                            // 1, queue 1 gets an ItemRecord of type 5 with that sequence.
                            PairChunk pair = (PairChunk) currentBox;
                            bytesReceived -= pair.size;
                            bytesReceived = pair.bytesReceived;
                            if (pair.resumeToken != resumeToken) {
                                resumeToken = pair.resumeToken;
                                messageSequence++;
                            }
                            if (bytesReceived == 0) {
                                ++messageSequence;
                            }
                            done = true;
                            if (mode == 1) {
                                ItemRecord item = new ItemRecord(5);
                                item.sequence = messageSequence;
                                EventDispatcher.post(1, item);
                            }
                        }
                        break;

                        case 8: { // Delay
                            DelayMessage del = (DelayMessage) currentBox;
                            // e.g. delayMillis 2000 holds the next mode-0 request until 2 s from
                            // now.
                            requestStartTime = System.currentTimeMillis() + del.delayMillis;
                        }
                        break;

                        case 3:
                            EventDispatcher.post(5, currentBox);
                            break;
                        case 6: {
                            // End of transfer: zeroes the byte count, forwards the box and stops
                            // the source.
                            bytesReceived = 0;
                            EventDispatcher.post(2, currentBox);
                            done = true;
                            finished = true;
                        }
                        break;

                        case 10:
                            EventDispatcher.post(5, currentBox);
                            break;
                        default:
                            break;
                    }

                    failCount = 0;
                }
            } catch (IOException error) {
                // I/O failures are counted, and the type of the box in hand, or the error text, is
                // appended to errorLog; the finally block clears errorLog afterwards.
                failCount++;
                if (null != currentBox) {
                    errorLog = new StringBuffer().append(errorLog).append(currentBox.type).toString();
                } else {
                    errorLog = new StringBuffer().append(errorLog).append("null").append(error.toString()).toString();
                }
            } catch (Throwable error) {
                Throwable failure = error;
                error.printStackTrace();
            } finally {
                // Whatever happened, the streams are closed and errorLog and contentLength are
                // reset before the next cycle.
                closeStreams();
                errorLog = null;
                contentLength = 0L;
            }

            // Pauses 250 ms if no buffer could be acquired (bufferIndex negative), and 1 s
            // otherwise, before looking for work again.
            synchronized (this) {
                try {
                    if (bufferIndex < 0) {
                        wait(250L);
                    } else {
                        wait(1000L);
                    }
                } catch (InterruptedException error) {
                }
            }
        }
    }

    /**
     * Reads a three-byte tag from the buffer, decoded with the platform charset, and builds the
     * matching Box from the same buffer; ATR, IMG, QCP, MSP, MOR, EOT, WAI and THB each have their
     * own class, and any other tag gives a SizedBlock. Each size gains 3 so the tag is counted in
     * bytesReceived.
     */
    private static Box createMessage(int bufferId) throws IOException {
        byte[] header = new byte[3];
        PooledBuffer.readBytes(bufferId, header, 0, 3);

        String tag;
        if ((tag = new String(header)).equals("ATR")) {
            Box box = new EntryTable(bufferId);
            EntryTable entry = (EntryTable) box;
            box.size += 3;

            return entry;
        }

        if (tag.equals("IMG")) {
            Box box = new LinkedBlock(bufferId);
            LinkedBlock block = (LinkedBlock) box;
            box.size += 3;

            return block;
        }

        if (tag.equals("QCP")) {
            Box box = new DataChunk(bufferId);
            DataChunk chunk = (DataChunk) box;
            box.size += 3;

            return chunk;
        }

        if (tag.equals("MSP")) {
            Box box = new TypedBox(bufferId);
            TypedBox typed = (TypedBox) box;
            box.size += 3;

            return typed;
        }

        if (tag.equals("MOR")) {
            Box box = new PairChunk(bufferId);
            PairChunk pair = (PairChunk) box;
            box.size += 3;

            return pair;
        }
        if (tag.equals("EOT")) {
            Box box = new EndOfTransferMessage(bufferId);
            EndOfTransferMessage eot = (EndOfTransferMessage) box;
            box.size += 3;

            return eot;
        }
        if (tag.equals("WAI")) {
            Box box = new DelayMessage(bufferId);
            DelayMessage delay = (DelayMessage) box;
            box.size += 3;

            return delay;
        }

        if (tag.equals("THB")) {
            Box box = new ImageChunk(bufferId);
            ImageChunk thumb = (ImageChunk) box;
            box.size += 3;

            return thumb;
        } else {
            Box box = new SizedBlock(bufferId);
            SizedBlock sized = (SizedBlock) box;
            box.size += 3;

            return sized;
        }
    }

    /**
     * Static, so every instance shares a single header check per process.
     */
    private static boolean logoChecked = false;
}
