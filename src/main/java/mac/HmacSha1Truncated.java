/*
 * Sets HmacBase up for HMAC-SHA1 with the 20-byte result cut to its first 12 bytes; the named
 * factory creates new instances as hmac-sha1-96.
 */
package mac;

/**
 * HMAC-SHA1-96 implementation.
 */
public class HmacSha1Truncated
        extends HmacBase {

    public HmacSha1Truncated() {
        super("HmacSHA1", 12, 20);
    }

    public static class Factory
            implements net.schmizz.sshj.common.Factory.Named<MessageAuthCode> {

        @Override
        public MessageAuthCode create() {
            return new HmacSha1Truncated();
        }

        @Override
        public String getName() {
            return "hmac-sha1-96";
        }

    }

}
