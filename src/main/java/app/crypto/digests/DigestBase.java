/*
 * Adapts a JCA MessageDigest to the sshj Digest interface for one named algorithm and a
 * caller-supplied block size. init must run before update or digest, because it creates the
 * MessageDigest those calls use. digest returns the hash and resets the underlying digest, so the
 * object can be reused.
 */
package app.crypto.digests;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import net.schmizz.sshj.common.SSHRuntimeException;
import net.schmizz.sshj.common.SecurityUtils;
import net.schmizz.sshj.transport.digest.Digest;

public class DigestBase implements Digest {

    private final String algorithmName;
    private final int blockSize;
    /**
     * Null until init runs; each init call replaces it with a fresh instance.
     */
    private MessageDigest messageDigest;

    public DigestBase(String algorithmName, int blockSize) {
        this.algorithmName = algorithmName;
        this.blockSize = blockSize;
    }

    @Override
    public byte[] digest() {
        return messageDigest.digest();
    }

    @Override
    public int getBlockSize() {
        return blockSize;
    }

    @Override
    public void init() {
        try {
            messageDigest = SecurityUtils.getMessageDigest(algorithmName);
        } catch (GeneralSecurityException gse) {
            throw new SSHRuntimeException(gse);
        }
    }

    @Override
    public void update(byte[] input) {
        update(input, 0, input.length);
    }

    @Override
    public void update(byte[] buf, int off, int len) {
        messageDigest.update(buf, off, len);
    }
}
