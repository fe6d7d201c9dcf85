/*
 * Wraps a source stream described by a KozHeader and hands out its bytes through a buffer sized to
 * whole blocks, decrypting the leading part of each block in place when the header flags mark the
 * data as encrypted. The constructor reads the first block, checks its checksum against the header
 * and, if encrypted, builds the cipher and verifies the decrypted block. After that, read serves
 * buffered bytes and refills and decrypts a full buffer whenever it runs dry. The bytesRead
 * counter, updated by both, counts bytes taken from the source and drives the per-device cutoff.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class KozInputStream extends InputStream
{
    public final boolean encrypted;
    private final GCrypt cipher;
    private final InputStream source;
    private final byte[] singleByte;
    private final byte[] blockBuf;
    private final byte[] buffer;
    public final int blockSize;
    private int bufferPos;
    public int bytesRead;
    
    /**
     * Per-device cap on bytes taken from the source; a device that none of the checks match gets
     * 0, which read treats as no cap.
     */
    private static final int byteLimit = DeviceInfo.isMm5600() ? 500000 : (
                                                 DeviceInfo.isMm9000() ? 2400000 : (
                                                 DeviceInfo.isA940() ? 2400000 : (
                                                 DeviceInfo.isA920() ? 3500000 : (
                                                 DeviceInfo.isA900() ? 3500000 : (
                                                 DeviceInfo.isA960() ? 3500000 : (
                                                 DeviceInfo.isMm7500() ? 3500000 : (
                                                 DeviceInfo.isLx550() ? 3500000 : (
                                                 DeviceInfo.isA900p() ? 3500000 : (
                                                 DeviceInfo.isMm8400() ? 2400000 : (
                                                 DeviceInfo.isM250() ? 3500000 : (
                                                 DeviceInfo.isM500() ? 3500000 : (
                                                 DeviceInfo.isM1() ? 2400000 : (
                                                 DeviceInfo.isM610() ? 3500000 : 0)))))))))))));

    public KozInputStream(final InputStream source, final GenreTable genreTable, final KozHeader koz, final String name, final String forcedTag) throws Exception
    {
        this.source = source;
        this.singleByte = new byte[1];
        this.blockBuf = new byte[koz.dataOffset];
        // A block spans flagsA units of dataOffset bytes, and only the first dataOffset bytes of
        // each are decrypted, which is why blockBuf has that size; a product of 0 means
        // pass-through with no buffer.
        this.blockSize = koz.dataOffset * koz.flagsA;
        // The buffer holds the largest whole number of blocks that fits in 32768 bytes, e.g. a
        // blockSize of 1000 gives 32 blocks, 32000 bytes; a blockSize of 0 or of 32768 and up is
        // used as is.
        this.buffer = new byte[(this.blockSize == 0 || this.blockSize >= 32768) ? this.blockSize : (32768 / this.blockSize * this.blockSize)];
        // The first block goes into the tail of the buffer so that bufferPos marks where unread
        // data starts, the same layout read leaves after a short final refill.
        this.bufferPos = this.buffer.length - this.blockSize;
        int tmp = this.bufferPos;
        while (tmp < this.buffer.length)
        {
            // Loops because read may return fewer bytes than asked; the whole first block must be
            // present before its checksum can be taken.
            final int read = this.source.read(this.buffer, tmp, this.buffer.length - tmp);
            if (read < 0)
            {
                throw new IOException("KozInputStream encountered EOF while reading first frame of data");
            }
            tmp += read;
            this.bytesRead += read;
        }
        this.encrypted = GCrypt.isEncrypted(koz.flagsB);
        if (this.encrypted)
        {
            final String sskp = VariableCache.getVariable("SSKP");
            if (sskp == null)
            {
                throw new IOException("invalid sskp");
            }
            final String tskp = GCrypt.decryptKtid(genreTable, koz);
            if (tskp == null)
            {
                throw new IOException("invalid tskp");
            }
            if (this.buffer.length == 0)
            {
                throw new IOException("KozInputStream invalid koz header");
            }
            // A nonzero length field is checked against the still-encrypted first dataOffset
            // bytes, before any decryption.
            if (koz.length != 0 && KozHeader.checksum(this.buffer, this.bufferPos, koz.dataOffset) != koz.length)
            {
                throw new IOException("KozInputStream m_encryptedHeaderCRC checksum failed");
            }
            try
            {
                this.cipher = new GCrypt(false, koz.flagsB, sskp, tskp, forcedTag);
                this.decryptBlocks();
                // After decryption the same span must match indexOffset; a mismatch is thrown so
                // the catch below treats it like a cipher failure.
                if (KozHeader.checksum(this.buffer, this.bufferPos, koz.dataOffset) != koz.indexOffset)
                {
                    throw new Exception();
                }
            }
            catch (Exception ex)
            {
                // Every failure here ends in a PListException with the localized name; with a
                // forced tag and SUBTR set, the cache entry under tskp is removed first.
                if (forcedTag != null && VariableCache.getVariable("SUBTR") != null)
                {
                    JukeBox.m_this.m_songCache.removeSong(tskp);
                }
                throw new PListException(null, Strings.instance.localize(name));
            }
        }
        else
        {
            this.cipher = null;
            if (koz.indexOffset != 0 && this.buffer.length > 0 && KozHeader.checksum(this.buffer, this.bufferPos, koz.dataOffset) != koz.indexOffset)
            {
                throw new IOException("KozInputStream m_headerCRC checksum failed");
            }
        }
    }

    public final void close() throws IOException
    {
        this.source.close();
    }

    public final int read() throws IOException
    {
        final int singleByte = this.read(this.singleByte, 0, 1);
        if (singleByte == -1)
        {
            return -1;
        }
        // Masking turns bytes 0x80 to 0xFF into 128 to 255 instead of negatives, keeping -1 for
        // end of stream.
        return 0xFF & this.singleByte[0];
    }

    public final int read(final byte[] dest, final int off, final int len) throws IOException
    {
        // Reports end of stream once bytes taken from the source plus this request would reach the
        // cap, even if the source has more.
        if (byteLimit != 0 && bytesRead + len >= byteLimit)
        {
            return -1;
        }
        // With no buffer, reads go straight to the source and only the counter is updated.
        if (this.buffer.length == 0)
        {
            final int read = this.source.read(dest, off, len);
            if (read >= 0)
            {
                this.bytesRead += read;
            }
            return read;
        }
        if (this.bufferPos == this.buffer.length)
        {
            int bytesRead = 0;
            int read;
            // Refills until the buffer is full or the source ends; a full buffer resets bufferPos
            // to 0 and is decrypted block by block.
            while (bytesRead < this.buffer.length && (read = this.source.read(this.buffer, bytesRead, this.buffer.length - bytesRead)) >= 0)
            {
                bytesRead += read;
                this.bytesRead += read;
                if (bytesRead == this.buffer.length)
                {
                    this.bufferPos = 0;
                    if (this.encrypted)
                    {
                        this.decryptBlocks();
                    }
                }
            }
            // end of source reached before the buffer was full: move the partial data to the end
            if (bytesRead < this.buffer.length)
            {
                if (bytesRead == 0)
                {
                    return -1;
                }
                // Moving the partial data to the end keeps bufferPos to length as the valid
                // region, e.g. 500 bytes in a 32000-byte buffer land at 31500.
                System.arraycopy(this.buffer, 0, this.buffer, this.bufferPos = this.buffer.length - bytesRead, bytesRead);
                if (this.encrypted)
                {
                    this.decryptBlocks();
                }
            }
        }
        // Copies at most what is buffered, so a call may return fewer than len bytes.
        final int toCopy = (this.buffer.length - this.bufferPos > len) ? len : (this.buffer.length - this.bufferPos);
        System.arraycopy(this.buffer, this.bufferPos, dest, off, toCopy);
        this.bufferPos += toCopy;
        return toCopy;
    }

    public final int available() throws IOException
    {
        return this.buffer.length - this.bufferPos + this.source.available();
    }

    private void decryptBlocks() throws IOException
    {
        // Steps through blocks from bufferPos, copying each block's first dataOffset bytes into
        // blockBuf as cipher input and writing the output back in place; a final block too short
        // for that span is left as read.
        for (int p = this.bufferPos; p < this.buffer.length; p += this.blockSize)
        {
            if (this.buffer.length < p + this.blockBuf.length)
            {
                break;
            }
            System.arraycopy(this.buffer, p, this.blockBuf, 0, this.blockBuf.length);
            this.cipher.processBytes(this.blockBuf, 0, this.buffer, p, this.blockBuf.length);
        }
    }
}
