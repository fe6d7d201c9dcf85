package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Method;

import org.junit.Test;

/**
 * The block-stream parser (StreamDownloader.createMessage over the pooled buffer): each block kind
 * reads exactly its own bytes, so the next block starts where it should, and each counts the bytes
 * it used. An ATR line without a bar is skipped, also as the last line.
 */
public class StreamBlocksTest {

    static void block(DataOutputStream out, String tag, int ts, byte[] data) throws Exception {
        out.writeBytes(tag);
        out.writeByte(0);
        out.writeInt(ts);
        out.writeInt(data.length);
        out.write(data);
    }

    @Test(timeout = 10000)
    public void everyBlockKindReadsItsOwnBytes() throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);
        block(out, "ATR", 0, "length|6\nmid|42\n|skipped\nnokey\nlast|x\nend".getBytes());
        block(out, "QCP", 500, new byte[] { 1, 2, 3, 4, 5 });
        block(out, "XYZ", 7, new byte[9]);
        block(out, "IMG", 2000, new byte[] { 9, 9, 9 });
        block(out, "THB", 3000, new byte[6]);
        out.writeBytes("WAI");
        out.writeByte(0);
        out.writeInt(1500);
        out.writeBytes("MOR");
        out.writeByte(0);
        out.writeInt(4);
        out.writeInt(11);
        out.writeBytes("EOT");
        out.writeByte(0);
        byte[] bytes = buf.toByteArray();

        PooledBuffer.initPool();
        int id = PooledBuffer.acquire();
        System.arraycopy(bytes, 0, PooledBuffer.getBuffer(id).data, 0, bytes.length);
        Method parse = StreamDownloader.class.getDeclaredMethod("createMessage", int.class);
        parse.setAccessible(true);

        EntryTable atr = (EntryTable) parse.invoke(null, id);
        assertEquals(2, atr.kind);
        assertEquals(3, atr.entries.size());
        assertEquals("mid", ((MetaEntry) atr.entries.elementAt(1)).getKey());
        assertEquals("last", ((MetaEntry) atr.entries.elementAt(2)).getKey());
        assertEquals("x", ((MetaEntry) atr.entries.elementAt(2)).getValue());

        DataChunk qcp = (DataChunk) parse.invoke(null, id);
        assertEquals(4, qcp.kind);
        assertEquals(500, qcp.startTime);
        assertArrayEquals(new byte[] { 1, 2, 3, 4, 5 }, qcp.data);
        assertEquals(4 + 8 + 5, qcp.size);

        Box unknown = (Box) parse.invoke(null, id);
        assertEquals(0, unknown.kind);
        assertEquals(4 + 8 + 9, unknown.size);

        LinkedBlock img = (LinkedBlock) parse.invoke(null, id);
        assertEquals(3, img.kind);
        assertEquals(2000, img.startTime);
        assertEquals(3, img.length);
        assertEquals(9, PooledBuffer.getBuffer(id).data[img.startOffset]);

        ImageChunk thumb = (ImageChunk) parse.invoke(null, id);
        assertEquals(10, thumb.kind);
        assertEquals(4 + 8 + 6, thumb.size);

        DelayMessage wai = (DelayMessage) parse.invoke(null, id);
        assertEquals(8, wai.kind);
        assertEquals(1500, wai.delayMillis);

        PairChunk mor = (PairChunk) parse.invoke(null, id);
        assertEquals(5, mor.kind);
        assertEquals(4, mor.bytesReceived);
        assertEquals(11, mor.resumeToken);
        assertEquals(4 + 8, mor.size);

        Box eot = (Box) parse.invoke(null, id);
        assertEquals(6, eot.kind);
        assertEquals(bytes.length, PooledBuffer.getBuffer(id).readPosition);
    }
}
