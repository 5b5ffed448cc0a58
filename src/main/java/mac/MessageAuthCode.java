package mac;

/**
 * Interface describing a Message Auth Code.
 */
public interface MessageAuthCode {
    void update(byte[] data);

    void update(byte[] data, int offset, int len);

    void updateCounter(long i);

    /**
     * Return the length of the output of this MAC implementation.
     *
     * @return the size of this MAC.
     */
    int getBlockSize();

    /**
     * Must be called before any update or finishing call.
     */
    void init(byte[] keyinit);

    byte[] finishMac();

    /**
     * Writes getBlockSize() bytes to out at offset.
     */
    void doFinal(byte[] out, int offset);

    boolean isEtm();

    byte[] computeMac(byte[] data);
}
