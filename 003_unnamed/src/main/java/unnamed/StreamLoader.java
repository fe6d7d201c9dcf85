/*
 * Runs a background thread that takes fill, reset, timing and content commands from hub queue 3,
 * fetches stream responses over HTTP into BufferPool buffers, turns each buffer into typed blocks
 * and dispatches them to other hub queues. processMessages calls setSource, which arms the run
 * loop; run then calls openConnection, reads the response, calls closeConnection and only then
 * parses the buffer. connection, inputStream and contentLength are shared by these methods, and
 * both open loops only run while connection and stream are null. reqNumber, gameTime and
 * totalBuffered travel with each request and are updated from parsed blocks.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.HttpConnection;
import javax.microedition.rms.RecordStore;

public final class StreamLoader extends Thread
{
  // current fill request information
  public int reqNumber = 0;
  /**
   * Absolute stream URL after setSource; relative paths get the base URL.
   */
  public String url = null;

  // HTTPconnection and input stream
  public HttpConnection connection = null;
  /**
   * Non-null only between a successful open and closeConnection.
   */
  public DataInputStream inputStream = null;

  // set to false when a fill request arrives,
  // set to true when the stream ends or a reset command is received
  public boolean idle = true;

  // StreamLoader's interpretation of the total bytes Buffered
  public int totalBuffered = 0;

  // the current time in the game
  public int gameTime = -1;

  // number of consecutive fill attempts which have failed
  public int failedReq = 0;

  /**
   * Set by a pinned fill request and consumed once by openConnection.
   */
  public boolean resumeRequested = false;

  // 0 = plain http stream, 1 = rtsp stream
  public int streamType = 0;
  /**
   * Used as the fetch source in place of url when streamType is 1.
   */
  public String streamFile = null;
  // earliest time at which the next rtsp fetch may start
  public long nextFetchTime = 0L;

  /**
   * Every new source bumps reqNumber, so blocks carry a higher number than those of earlier
   * requests; for example "/live" becomes the base URL plus "/live", while an "rtsp" URL is kept
   * as is and switches the source to streamFile.
   */
  private void setSource(String url, String file) {
    reqNumber++;

    totalBuffered = 0;

    // only reset game time if we dont want to resume the streaming from the last stopped packet
    if (resumeRequested == false) {
      gameTime = -1;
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

  /**
   * run
   */
  public final void run() {
    // Set from a WAI block; HTTP fetches are held off until this time.
    long waitUntil = 0;
    // Last buffer acquired; negative means the pool had none free, which also shortens the idle
    // wait.
    int bufferIndex = 0;

    // fetch until EOT/CP hit
    while (true) {
      String source = null;

      // pull commands off the bus
      processMessages();

      if (!idle) {
        if (streamType == 0) {
          source = url;
        } else if (streamType == 1) {
          source = streamFile;
        }

        long now = System.currentTimeMillis();

        // Because && binds tighter than ||, this reads as: source set, and either an HTTP stream
        // with a free buffer and the wait over, or an rtsp stream whose next fetch time has come.
        if (source != null && (streamType == 0 && BufferPool.free > 0 && waitUntil <= now
            || streamType == 1 && nextFetchTime <= now)) {

          // Each rtsp fetch after the first starts a new request number; the first, with
          // nextFetchTime 0, keeps the one from setSource.
          if (streamType == 1 && nextFetchTime != 0L) {
            reqNumber++;
          }
          waitUntil = 0;

          BaseTimedWidget block = null;
          try {
            // Each failed read uses one retry.
            int retries = 10;
            int done = 0;

            openConnection(source);

            // A length of 0 or an unknown length (-1), including after openConnection gave up, is
            // treated as end of stream: an end block goes to queue 2 and the loader goes idle.
            if (contentLength > 0L) {
              // read the whole response into a free buffer, in chunks of 512 bytes
              while (retries > 0 && (bufferIndex = BufferPool.acquireNext()) >= 0) {
                int read = 0;
                byte[] data = BufferPool.getBuffer(bufferIndex).data;
                // Setting retries to 0 makes done 1 below, so nothing from this response is
                // parsed.
                if (contentLength > data.length) {
                  // response does not fit into a pool buffer
                  retries = 0;
                  break;
                }
                try {
                  // Reads in 512-byte chunks; for a length of 1300 the reads ask for 512, 512,
                  // then 276 bytes.
                  for (int curPos = 0; curPos < contentLength && read != -1; curPos += read) {
                    if (curPos + 512 > contentLength) {
                      read = inputStream.read(data, curPos, (int) contentLength - curPos);
                    } else {
                      read = inputStream.read(data, curPos, 512);
                    }
                  }
                  break;
                } catch (Exception e) {
                  retries--;
                }
              }
            } else {
              block = new EotBlock();
              Hub.dispatch(2, block);
              done = 1;
              idle = true;
            }

            closeConnection();

            if (retries == 0) {
              done = 1;
            }

            // Blocks further rtsp fetches until a timing command or a new fill request with a
            // caption sets the time again.
            nextFetchTime = Long.MAX_VALUE;

            // Each pass calls parseBlock on the same buffer index; the loop ends when a header,
            // end block or queued reset sets done or idle.
            while (!idle && done == 0 && bufferIndex >= 0) {
              block = parseBlock(bufferIndex);
              block.requestNumber = reqNumber;
              // The running total becomes the sn parameter of the next request.
              totalBuffered += block.counter;

              // Checking the queue between blocks lets a reset stop dispatching at once.
              processMessages();
              if (idle) {
                break;
              }

              // Kinds 2, 3 and 10 go to queue 5, kinds 4 and 6 to queue 2; 5 is a header and 8 a
              // wait.
              switch (block.kind) {
                case 2:
                  Hub.dispatch(5, block);
                  break;
                case 3:
                  Hub.dispatch(5, block);
                  break;
                case 4:
                  Hub.dispatch(2, block);
                  break;
                // The header's stream position replaces the running total, and a new game time or
                // a zero position starts a new request number; with gameTime -1 and a header time
                // of 120, gameTime becomes 120 and reqNumber rises by one.
                case 5: {
                  FrameHeader mor = (FrameHeader) block;
                  totalBuffered -= mor.counter;
                  totalBuffered = mor.streamPosition;
                  if (mor.gameTime != gameTime) {
                    gameTime = mor.gameTime;
                    reqNumber++;
                  }
                  if (totalBuffered == 0) {
                    reqNumber++;
                  }
                  done = 1;
                  // rtsp streams announce the finished response with an ItemHolder of type 5 on
                  // queue 1.
                  if (streamType == 1) {
                    ItemHolder msg = new ItemHolder(5);
                    msg.index = reqNumber;
                    Hub.dispatch(1, msg);
                  }
                  break;
                }
                // End of stream resets the total, forwards the block and goes idle.
                case 6:
                  totalBuffered = 0;
                  Hub.dispatch(2, block);
                  done = 1;
                  idle = true;
                  break;
                case 8: {
                  NumericText wait = (NumericText) block;
                  // A waitMillis of 3000 holds off the next HTTP fetch for three seconds.
                  waitUntil = System.currentTimeMillis() + wait.waitMillis;
                  break;
                }
                case 10:
                  Hub.dispatch(5, block);
                  break;
                default:
                  break;
              }
              failedReq = 0;
            }
          } catch (IOException ioe) {
            failedReq++;
            if (block != null) {
              lastError = lastError + block.kind;
            } else {
              lastError = lastError + "null" + ioe.toString();
            }
          } catch (Throwable t) {
            t.printStackTrace();
          } finally {
            // Runs even when parsing throws, so the connection is closed and contentLength and
            // lastError are reset.
            closeConnection();
            lastError = null;
            contentLength = 0;
          }
        } else {
          failedReq = 0;
        }
      } // if !idle

      // Waits 250 ms when no buffer was free, otherwise 1000 ms; a notify on this object ends the
      // wait early.
      synchronized (this) {
        try {
          if (bufferIndex < 0) {
            this.wait(250);
          } else {
            this.wait(1000);
          }
        } catch (InterruptedException ie) {}
      }
    } // while
  } // run

  /**
   * Reads the 3 character segment type from the given buffer and creates the matching block. Unknown
   * types fall back on a generic block.
   *
   * @param bufferIndex int buffer index
   * @return BaseTimedWidget
   */
  private static BaseTimedWidget parseBlock(int bufferIndex) throws IOException {

    // grab the first 3 bytes from the buffer
    byte segtype[] = new byte[3];
    // The 3-byte type tag picks the block class, and each block's counter gets 3 added so the tag
    // counts toward totalBuffered; an unknown tag gives a generic length-prefixed chunk.
    BufferPool.readBytes(bufferIndex, segtype, 0, 3);
    String sType;
    sType = new String(segtype);

    if (sType.equals("ATR")) {
      PairTableRecord atrs = new PairTableRecord(bufferIndex);
      atrs.counter += 3;
      return atrs;
    } else if (sType.equals("IMG")) {
      CounterRecord img = new CounterRecord(bufferIndex);
      img.counter += 3;
      return img;
    } else if (sType.equals("QCP")) {
      QcpBlock qcp = new QcpBlock(bufferIndex);
      qcp.counter += 3;
      return qcp;
    }

    else if (sType.equals("MSP")) {
      PrefixedLoader msp = new PrefixedLoader(bufferIndex);
      msp.counter += 3;
      return msp;
    } else if (sType.equals("MOR")) {
      FrameHeader mor = new FrameHeader(bufferIndex);
      mor.counter += 3;
      return mor;
    } else if (sType.equals("EOT")) {
      EotBlock end = new EotBlock(bufferIndex);
      end.counter += 3;
      return end;
    } else if (sType.equals("WAI")) {
      NumericText ws = new NumericText(bufferIndex);
      ws.counter += 3;
      return ws;
    } else if (sType.equals("THB")) {
      ThumbnailBlock t = new ThumbnailBlock(bufferIndex);
      t.counter += 3;
      return t;
    } else {
      LengthPrefixedChunk gs = new LengthPrefixedChunk(bufferIndex);
      gs.counter += 3;
      return gs;
    }

  } // parseBlock

  // logo id is only checked once
  private static boolean checkedLogo = false;

  /**
   * Length of the open response, -1 when the server gives none, and 0 once closed.
   */
  public long contentLength = 0;

  public String lastError;

  /**
   * Downloads a single content file into a buffer and hands it to the bus.
   *
   * @param url String
   */
  private void loadContent(String url) {
    // Loads one content file. A read that comes up short closes the connection and tries again, up
    // to 10 attempts; after that a type 4 message goes to queue 4 and the method stops. An
    // exception sets attempts back to 0, so in that case the 30-second limit counts from the first
    // attempt.
    int attempts = 0;
    long starttime;
    SessionStats.markStart(starttime = System.currentTimeMillis());

    // A complete load leaves the connection open, which ends this loop.
    while (connection == null && inputStream == null) {
      try {
        if (++attempts <= 10) {
          long connStartTime = System.currentTimeMillis();
          connection = HttpRequestFactory.openConnection(url, "plain/text");
          long connTime = System.currentTimeMillis() - connStartTime;
          long transferStartTime = System.currentTimeMillis();

          int responseCode = connection.getResponseCode();
          if (responseCode != HttpConnection.HTTP_OK) {
            // A non-200 response is handled like any other failure, with a report and a retry.
            throw new IOException("HTTP ERROR" + responseCode + url + " :: " + connection.getResponseMessage());
          }

          SessionStats.markConnected();
          SessionStats.markStart(starttime);
          SessionStats.recordLatency(connTime);

          // need only retrieve logo on first fill
          if (checkedLogo == false) {
            VarStore.instance.setValue(connection.getHeaderField("X_MSPOT_ID"));

            // check if we need to reinitialize our logo
            if (connection.getHeaderFieldInt("X_MSPOT_LOGO_RESET", 0) == 1) {
              RecordStore logoRecordStore = VarStore.openStore();
              VarStore.getInstance(logoRecordStore).writeFlag(true, logoRecordStore);
              VarStore.closeStore(logoRecordStore);
            }
            checkedLogo = true;
          }

          long length = connection.getLength();
          if (length > 0) {
            SessionStats.recordLength(length);
            SessionStats.recordTransfer(System.currentTimeMillis() - transferStartTime, length);
          }

          inputStream = connection.openDataInputStream();

          // optional header of the form "a|b|c"
          int firstField = 0;
          int secondField = 0;
          int thirdField = 0;
          // "10|20|30" gives 10, 20 and 30; a header with fewer than two separators throws, and
          // the load is retried.
          String offsetHeader = connection.getHeaderField("X_MSPOT_CONTENT_OFFSET");
          if (offsetHeader != null) {
            int firstSep = offsetHeader.indexOf('|');
            int secondSep = offsetHeader.indexOf('|', firstSep + 1);
            firstField = Integer.parseInt(offsetHeader.substring(0, firstSep));
            secondField = Integer.parseInt(offsetHeader.substring(firstSep + 1, secondSep));
            thirdField = Integer.parseInt(offsetHeader.substring(secondSep + 1));
          }

          int bufferIndex = BufferPool.acquireNext();
          int total = 0;
          int read = 0;
          try {
            byte[] data = BufferPool.getBuffer(bufferIndex).data;
            // Reads only when the whole response fits in the buffer, so a 4000-byte response into
            // a 2000-byte buffer reads nothing and is retried.
            while (total < length && length <= data.length && read != -1) {
              read = inputStream.read(data, total, (int) length - total);
              total += read;
            }
          } catch (Exception e) {
          }

          // A complete read hands the buffer and the three header fields to queue 5.
          if (total == (int) length) {
            sendContent(bufferIndex, firstField, secondField, thirdField, (int) length, url);
          } else {
            closeConnection();
          }

          SessionStats.markEnd(System.currentTimeMillis());
          continue;
        }

        Hub.dispatch(4, new TextMessage(4, "", ""));
      } catch (Throwable t) {
        Hub.dispatch(4, new TextMessage(2, "IOException", t.toString(), 1));
        System.out.println("143 - " + t.toString());
        attempts = 0;

        // busy wait for 100 ms
        long tmp = System.currentTimeMillis();
        // Waits about 100 ms before the next attempt.
        while (System.currentTimeMillis() - tmp < 100) {}

        SessionStats.setState(0);
        SessionStats.markEnd(System.currentTimeMillis());
        closeConnection();

        if (System.currentTimeMillis() - starttime <= 30000) {
          attempts++;
          continue;
        }
      }
      break;
    }

    closeConnection();
  }

  /**
   * Any exception from the dispatch is ignored.
   */
  private static void sendContent(int bufferIndex, int firstField, int secondField, int thirdField, int length, String url) {
    try {
      Hub.dispatch(5, new ContentMessage(bufferIndex, firstField, secondField, thirdField, length, url));
    } catch (Exception e) {
    }
  }

  /**
   *
   * @param url String
   */
  private void openConnection(String url) {

    SessionStats.markStart(System.currentTimeMillis());

    int runtimeErrors = 0;
    boolean failed = false;

    long starttime = System.currentTimeMillis();
    int attemptedReconnects = 0;

    while ((connection == null && inputStream == null && failed == false)) {
      try {

        String newURL = url + "&v=2" + "&in=" + 90000 + "&sn=" + totalBuffered;

        if (resumeRequested == true) {

          // resume from the last stopped packet
          int tmpTime = gameTime;
          gameTime = -1;
          resumeRequested = false;

          newURL += "&tk=" + gameTime + "&nt=" + tmpTime;

        } else {
          // normal streaming put gameTime in..
          newURL += "&tk=" + gameTime;
        }

        contentLength = 0;
        long startTime = System.currentTimeMillis();

        connection = HttpRequestFactory.openConnection(newURL, "");

        long endConnTime = System.currentTimeMillis();

        // retrieve HTTP response code
        int responseCode = connection.getResponseCode();

        if (responseCode != HttpConnection.HTTP_OK) {
          throw new IOException("HTTP ERROR" + responseCode);
        }

        SessionStats.markConnected();
        SessionStats.markStart(starttime);
        SessionStats.recordLatency(System.currentTimeMillis() - endConnTime);

        contentLength = connection.getLength();
        if (contentLength > 0) {
          SessionStats.recordLength(contentLength);
          SessionStats.recordTransfer(System.currentTimeMillis() - endConnTime, contentLength);
        }

        inputStream = connection.openDataInputStream();

        SessionStats.markEnd(System.currentTimeMillis());

      } // try connection and attach streams

      catch (IOException ioe) {
        // error in connecting or setting up streams
        SessionStats.setState(0);
        SessionStats.markEnd(System.currentTimeMillis());

        // busy wait for 100 ms
        long tmp = System.currentTimeMillis();
        while (System.currentTimeMillis() - tmp < 100) {}
        contentLength = 0;
        closeConnection();
        attemptedReconnects++;

        // retry for at most 30 seconds and 10 attempts
        if ((System.currentTimeMillis() - starttime) <= 30000 && attemptedReconnects <= 10) {
          continue;
        }
        failed = true;
        SessionStats.markFailed();
      }
    } /* connection startup loop */
  }

  /**
   * Empties queue 3. Only type 4 slot messages act: 1 is a fill request, 2 a reset, 4 sets the
   * rtsp fetch time and 6 loads content. An exception skips only the message that caused it.
   */
  private void processMessages() {
    // while Q is not empty
    while (0 < Hub.pendingCount(3)) {
      try {
        Message m = Hub.pollMessage(3);

        switch (m.type) {

          case 4:
            Slot cmd = (Slot) m;

            switch (cmd.slotIndex) {

              // fill request
              case 1:
                if (cmd.pinned == true) {
                  resumeRequested = true;
                }

                setSource(cmd.label, cmd.caption);

                // rtsp requests are announced on queue 1 with their number and URL; a caption
                // allows the first fetch at once.
                if (streamType == 1) {
                  ItemHolder msg = new ItemHolder(16);
                  msg.index = reqNumber;
                  msg.title = url;
                  Hub.dispatch(1, msg);
                  if (cmd.caption != null) {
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
                nextFetchTime = cmd.timestamp;
                break;

              case 6:
                try {
                  // The load runs on the loader thread, so streaming pauses until it returns; a
                  // type 3 message goes to queue 4 whether or not it worked.
                  loadContent(fixURL(cmd.label));
                } catch (Exception e) {}

                Hub.dispatch(4, new TextMessage(3, "", ""));

                break;

              default:
                break;
            }
            break;

          default:
            break;
        } // switch
      } catch (Throwable tt) {
      }
    }
  }

  /**
   * Same base-URL rule as setSource, applied to content URLs.
   */
  private static String fixURL(String surl) {
    if (!surl.startsWith("http")) {
      surl = AppConfig.baseUrl + surl;
    }
    return surl;
  }

  /**
   * The fields are cleared in finally even when closing throws, so the next open loop can run.
   */
  private void closeConnection() {

    try {
      if (null != inputStream) {
        drainStream(inputStream);
        inputStream.close();
        inputStream = null;
      }

      if (null != connection) {
        connection.close();
        connection = null;
      }
    } catch (IOException ioe) {
    } finally {
      connection = null;
      inputStream = null;
      contentLength = 0;
    }

  }

  /**
   * Reads byte by byte to the end of the stream, giving up after 5 seconds, then reads one more
   * byte and ignores the error at end of stream.
   */
  private static void drainStream(DataInputStream is) {
    try {

      long startTime = System.currentTimeMillis();
      while (is.read() != -1) {
        // don't wait more than 5 sec
        if (System.currentTimeMillis() - startTime > 5000) {
          return;
        }
      }
    } catch (Exception e) {
    }
    try {
      byte[] dat = new byte[1];
      is.readFully(dat);
    } catch (Exception ignore) {
    }
  }
}
