package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.HttpConnection;

import app.AppIdentity;

/**
 * Network thread. Takes ListEntry requests from queue 3: 6 loads a page into a pool buffer and
 * hands it to the user interface (queue 5); 1 starts a block stream, 2 stops it, 4 sets the time
 * of the next rtsp fetch. A stream is fetched response by response; each response is parsed into
 * blocks routed to the user interface (ATR, IMG, THB) or the media thread (QCP, EOT) until a MOR
 * gives the next request's parameters or EOT ends the stream.
 */
public final class StreamLoader extends Thread {

    // current fill request information
    public int reqNumber = 0;
    public String url = null;

    public HttpConnection connection = null;
    public DataInputStream inputStream = null;

    // false while a stream is being fetched
    public boolean idle = true;

    // next frame index (sn) and token (tk) of the stream
    public int nextIndex = 0;
    public int token = -1;

    // resume from the last stopped packet
    public boolean resume = false;

    // 0 = plain http stream, 1 = rtsp stream
    public int streamType = 0;
    public String streamFile = null;
    // earliest time at which the next rtsp fetch may start
    public long nextFetchTime = 0L;

    public long contentLength = 0;

    // the client id is only taken once
    private static boolean checkedId = false;

    private void setSource(String url, String file) {
        reqNumber++;
        nextIndex = 0;
        if (!resume) {
            token = -1;
        }
        this.url = url;
        streamFile = file;
        streamType = 0;
        if (this.url.startsWith("rtsp")) {
            streamType = 1;
        } else if (!this.url.startsWith("http")) {
            this.url = AppConfig.baseUrl + this.url;
        }
        idle = false;
    }

    public final void run() {
        long waitUntil = 0;
        int bufferIndex = 0;

        while (true) {
            String source = null;

            processMessages();

            if (!idle) {
                if (streamType == 0) {
                    source = url;
                } else if (streamType == 1) {
                    source = streamFile;
                }
                long now = System.currentTimeMillis();

                if (source != null && (streamType == 0 && BufferPool.freeBuffers > 0 && waitUntil <= now
                        || streamType == 1 && nextFetchTime <= now)) {

                    if (streamType == 1 && nextFetchTime != 0L) {
                        reqNumber++;
                    }
                    waitUntil = 0;

                    try {
                        boolean done = false;
                        int length = 0;
                        openStream(source);

                        if (contentLength > 0) {
                            bufferIndex = BufferPool.nextFreeBuffer();
                            if (bufferIndex >= 0) {
                                byte[] data = BufferPool.getBuffer(bufferIndex).data;
                                if (contentLength > data.length) {
                                    done = true;
                                } else {
                                    length = (int) contentLength;
                                    inputStream.readFully(data, 0, length);
                                }
                            }
                        } else if (null != connection) {
                            // an empty response ends the stream
                            MessageQueue.enqueue(2, new BaseBlock(6));
                            done = true;
                            idle = true;
                        } else {
                            done = true;
                        }
                        closeConnection();

                        if (streamType == 1) {
                            nextFetchTime = Long.MAX_VALUE;
                        }

                        while (!idle && !done && bufferIndex >= 0
                                && BufferPool.getBuffer(bufferIndex).position < length) {
                            BaseBlock block = parseBlock(bufferIndex);
                            block.flags = reqNumber;

                            processMessages();
                            if (idle) {
                                break;
                            }

                            switch (block.blockType) {
                                case 2:
                                case 3:
                                case 10:
                                    MessageQueue.enqueue(5, block);
                                    break;
                                case 4:
                                    MessageQueue.enqueue(2, block);
                                    break;
                                case 5: {
                                    ExtendedBox mor = (ExtendedBox) block;
                                    nextIndex = mor.nextIndex;
                                    token = mor.token;
                                    if (nextIndex == 0) {
                                        reqNumber++;
                                    }
                                    done = true;
                                    if (streamType == 1) {
                                        PlayerState msg = new PlayerState(5);
                                        msg.param = reqNumber;
                                        MessageQueue.enqueue(1, msg);
                                    }
                                    break;
                                }
                                case 6:
                                    nextIndex = 0;
                                    MessageQueue.enqueue(2, block);
                                    done = true;
                                    idle = true;
                                    break;
                                case 8:
                                    waitUntil = System.currentTimeMillis() + ((WaitBlock) block).delay;
                                    break;
                                default:
                                    break;
                            }
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    } finally {
                        closeConnection();
                    }
                }
            }

            synchronized (this) {
                try {
                    if (bufferIndex < 0 || !idle) {
                        this.wait(250);
                    } else {
                        this.wait(1000);
                    }
                } catch (InterruptedException ie) {
                }
            }
        }
    }

    /**
     * Reads the 3 character block tag from the buffer and creates the matching block; unknown
     * tags give a generic block whose body is skipped.
     */
    private static BaseBlock parseBlock(int idx) throws IOException {
        byte[] tag = new byte[3];
        BufferPool.readBytes(idx, tag, 0, 3);
        String t = new String(tag);
        BaseBlock block;

        if (t.equals("ATR")) {
            block = new KeyValueRecord(idx);
        } else if (t.equals("IMG")) {
            block = new DataChunk(idx);
        } else if (t.equals("QCP")) {
            block = new DataMessage(idx);
        } else if (t.equals("MSP")) {
            block = new TextBuffer(idx);
        } else if (t.equals("MOR")) {
            block = new ExtendedBox(idx);
        } else if (t.equals("EOT")) {
            block = new BaseBlock(6, idx);
        } else if (t.equals("WAI")) {
            block = new WaitBlock(idx);
        } else if (t.equals("THB")) {
            block = new ThumbTransfer(idx);
        } else {
            block = new MetaChunk(idx);
        }
        block.bytesRead += 3;
        return block;
    }

    /**
     * Downloads one page into a pool buffer and hands it to the user interface.
     */
    private void loadContent(String url) {
        long starttime = System.currentTimeMillis();

        while (true) {
            try {
                connection = HttpRequests.openRequest(url, "plain/text");

                int responseCode = connection.getResponseCode();
                if (responseCode != HttpConnection.HTTP_OK) {
                    throw new IOException("HTTP ERROR" + responseCode + url + " :: " + connection.getResponseMessage());
                }

                if (!checkedId) {
                    String id = connection.getHeaderField("X_MSPOT_ID");
                    if (null != id) {
                        AppIdentity.id = id;
                    }
                    checkedId = true;
                }

                int length = (int) connection.getLength();
                inputStream = connection.openDataInputStream();

                // optional header of the form "a|b|c"
                int firstField = 0;
                int secondField = 0;
                String offsetHeader = connection.getHeaderField("X_MSPOT_CONTENT_OFFSET");
                if (offsetHeader != null) {
                    int firstSep = offsetHeader.indexOf('|');
                    int secondSep = offsetHeader.indexOf('|', firstSep + 1);
                    firstField = Integer.parseInt(offsetHeader.substring(0, firstSep));
                    secondField = Integer.parseInt(offsetHeader.substring(firstSep + 1, secondSep));
                }

                int bufferIndex = BufferPool.nextFreeBuffer();
                byte[] data = BufferPool.getBuffer(bufferIndex).data;
                if (length < 0 || length > data.length) {
                    throw new IOException("Response does not fit: " + length);
                }
                inputStream.readFully(data, 0, length);
                MessageQueue.enqueue(5, new ContentImageRequest(bufferIndex, firstField, secondField, length, url));
                break;
            } catch (Throwable t) {
                // retried for at most 30 seconds
                MessageQueue.enqueue(4, new ActionMessage(2, "IOException", t.toString(), 1));
                closeConnection();
                if (System.currentTimeMillis() - starttime > 30000) {
                    break;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                }
            }
        }
        closeConnection();
    }

    /**
     * Opens the next request of the stream; retries for at most 30 seconds and 10 attempts.
     */
    private void openStream(String url) {
        long starttime = System.currentTimeMillis();
        int attempts = 0;
        contentLength = 0;

        while (connection == null) {
            try {
                String newURL = url + "&v=2" + "&in=" + 90000 + "&sn=" + nextIndex;
                if (resume) {
                    int lastToken = token;
                    token = -1;
                    resume = false;
                    newURL += "&tk=" + token + "&nt=" + lastToken;
                } else {
                    newURL += "&tk=" + token;
                }

                connection = HttpRequests.openRequest(newURL, "");
                int responseCode = connection.getResponseCode();
                if (responseCode != HttpConnection.HTTP_OK) {
                    throw new IOException("HTTP ERROR" + responseCode);
                }
                contentLength = connection.getLength();
                inputStream = connection.openDataInputStream();
            } catch (IOException ioe) {
                closeConnection();
                attempts++;
                if (System.currentTimeMillis() - starttime > 30000 || attempts > 10) {
                    return;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                }
            }
        }
    }

    private void processMessages() {
        while (0 < MessageQueue.count(3)) {
            try {
                Message m = MessageQueue.dequeue(3);
                if (m.type != 4) {
                    continue;
                }
                ListEntry cmd = (ListEntry) m;
                switch (cmd.command) {
                    // fill request
                    case 1:
                        if (cmd.resume) {
                            resume = true;
                        }
                        setSource(cmd.url, cmd.file);
                        if (streamType == 1) {
                            PlayerState msg = new PlayerState(16);
                            msg.param = reqNumber;
                            msg.text = url;
                            MessageQueue.enqueue(1, msg);
                            if (cmd.file != null) {
                                nextFetchTime = 0L;
                            }
                        }
                        break;
                    // reset
                    case 2:
                        url = null;
                        idle = true;
                        streamFile = null;
                        break;
                    case 4:
                        nextFetchTime = cmd.fetchTime;
                        break;
                    case 6:
                        loadContent(fixURL(cmd.url));
                        MessageQueue.enqueue(4, new ActionMessage(3, "", ""));
                        break;
                    default:
                        break;
                }
            } catch (Throwable t) {
            }
        }
    }

    private static String fixURL(String surl) {
        if (!surl.startsWith("http")) {
            surl = AppConfig.baseUrl + surl;
        }
        return surl;
    }

    private void closeConnection() {
        try {
            if (null != inputStream) {
                inputStream.close();
            }
            if (null != connection) {
                connection.close();
            }
        } catch (IOException ioe) {
        } finally {
            connection = null;
            inputStream = null;
        }
    }
}
