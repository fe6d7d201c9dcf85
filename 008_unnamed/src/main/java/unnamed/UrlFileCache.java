package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/** Responses kept by URL until they expire, in a record store: UTF url, long expiry, the bytes. */
public final class UrlFileCache {
    private static final String RECORD_STORE_NAME = "UrlCache.file";

    /** The response kept for the URL, or null when there is none or it has expired. */
    public final synchronized InputStream getStream(final String url) {
        try {
            final RecordStore rs = RecordStore.openRecordStore(RECORD_STORE_NAME, true);
            try {
                final RecordEnumeration e = rs.enumerateRecords(null, null, false);
                while (e.hasNextElement()) {
                    final DataInputStream in = new DataInputStream(new ByteArrayInputStream(e.nextRecord()));
                    if (in.readUTF().equals(url)) {
                        if (in.readLong() < System.currentTimeMillis()) {
                            return null;
                        }
                        final byte[] data = new byte[in.readInt()];
                        in.readFully(data);
                        return new ByteArrayInputStream(data);
                    }
                }
            } finally {
                rs.closeRecordStore();
            }
        } catch (final Exception e) {
            System.out.println("UrlFileCache.getStream " + e);
        }
        return null;
    }

    public final synchronized void store(final String url, final long expires, final byte[] data) {
        try {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            final DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(url);
            out.writeLong(expires);
            out.writeInt(data.length);
            out.write(data);
            final byte[] b = bytes.toByteArray();
            final RecordStore rs = RecordStore.openRecordStore(RECORD_STORE_NAME, true);
            try {
                final RecordEnumeration e = rs.enumerateRecords(null, null, false);
                while (e.hasNextElement()) {
                    final int id = e.nextRecordId();
                    if (new DataInputStream(new ByteArrayInputStream(rs.getRecord(id))).readUTF().equals(url)) {
                        rs.setRecord(id, b, 0, b.length);
                        return;
                    }
                }
                rs.addRecord(b, 0, b.length);
            } finally {
                rs.closeRecordStore();
            }
        } catch (final Exception e) {
            System.out.println("UrlFileCache.store " + e);
        }
    }

    public final synchronized void clear() {
        try {
            RecordStore.deleteRecordStore(RECORD_STORE_NAME);
        } catch (final Exception e) {
        }
    }
}
