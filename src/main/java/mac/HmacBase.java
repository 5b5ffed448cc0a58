/*
 * Wraps a JCE Mac to compute HMAC values, cutting each result to its first macSize bytes when
 * macSize differs from blockSize. init must run first: it fetches and keys the Mac, and until then
 * the mac field is null. Data goes in through update or updateCounter. finishMac, doFinal or
 * computeMac then finish the value and reset the Mac for the next message under the same key.
 * updateCounter and doFinal share the buffer array as scratch space.
 */
package mac;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.SecretKeySpec;

import net.schmizz.sshj.common.SSHRuntimeException;
import net.schmizz.sshj.common.SecurityUtils;

/**
 * Base implementation of a Message Auth Code.
 */
public class HmacBase
        implements MessageAuthCode {

    /**
     * Sized to blockSize; updateCounter writes 4 bytes into it and doFinal writes the full Mac
     * output into it.
     */
    private final byte[] buffer;
    private final boolean etm;
    private Mac mac;

    private final String algorithm;
    private final int macSize;
    private final int blockSize;

    public HmacBase(final String algorithm, final int macSize, final int blockSize) {
        this(algorithm, macSize, blockSize, false);
    }

    public HmacBase(final String algorithm, final int macSize, final int blockSize, final boolean etm) {
        this.algorithm = algorithm;
        this.macSize = macSize;
        this.blockSize = blockSize;
        this.etm = etm;
        buffer = new byte[blockSize];
    }

    @Override
    public void update(final byte[] input) {
        update(input, 0, input.length);
    }

    @Override
    public void update(final byte[] input, final int offset, final int len) {
        mac.update(input, offset, len);
    }

    @Override
    public void updateCounter(long i) {
        // Feeds the low 32 bits of i in big-endian order; for i = 258 the bytes are 00 01 02 after
        // a leading 00, and higher bits are dropped.
        buffer[0] = (byte) (i >>> 24);
        buffer[1] = (byte) (i >>> 16);
        buffer[2] = (byte) (i >>> 8);
        buffer[3] = (byte) i;
        update(buffer, 0, 4);
    }

    @Override
    public int getBlockSize() {
        return macSize;
    }

    @Override
    public void init(final byte[] key) {
        final SecretKeySpec keySpec;
        // A key longer than blockSize keeps only its first blockSize bytes; a 32-byte key with
        // blockSize 20 uses bytes 0 to 19.
        if (key.length > blockSize) {
            final byte[] temp = new byte[blockSize];
            System.arraycopy(key, 0, temp, 0, blockSize);
            keySpec = new SecretKeySpec(temp, algorithm);
        } else {
            keySpec = new SecretKeySpec(key, algorithm);
        }
        try {
            mac = SecurityUtils.getMAC(algorithm);
            mac.init(keySpec);
        } catch (final GeneralSecurityException e) {
            throw new SSHRuntimeException(e);
        }
    }

    @Override
    public boolean isEtm() {
        return etm;
    }

    @Override
    public byte[] finishMac() {
        return truncate(mac.doFinal());
    }

    @Override
    public void doFinal(final byte[] out, final int offset) {
        try {
            // When truncating, the full result lands in buffer first and only the first macSize
            // bytes reach out, e.g. 12 of the 20 bytes for the SHA1 variant.
            if (macSize != blockSize) {
                mac.doFinal(buffer, 0);
                System.arraycopy(buffer, 0, out, offset, macSize);
            } else {
                mac.doFinal(out, offset);
            }
        } catch (final ShortBufferException e) {
            throw new SSHRuntimeException(e);
        }
    }

    private byte[] truncate(final byte[] bytes) {
        if (macSize == blockSize) {
            return bytes;
        } else {
            final byte[] result = new byte[macSize];
            System.arraycopy(bytes, 0, result, 0, macSize);
            return result;
        }
    }

    @Override
    public byte[] computeMac(final byte[] data) {
        return truncate(mac.doFinal(data));
    }
}
