/*
 * Sets HmacBase up for HMAC-MD5 with the 16-byte result cut to its first 12 bytes; the named
 * factory creates new instances as hmac-md5-96.
 */
package mac;

/**
 * HMAC-MD5-96 implementation.
 */
public class HmacMd5Truncated
        extends HmacBase {

    public HmacMd5Truncated() {
        super("HmacMD5", 12, 16);
    }

    public static class Factory
            implements net.schmizz.sshj.common.Factory.Named<MessageAuthCode> {

        @Override
        public MessageAuthCode create() {
            return new HmacMd5Truncated();
        }

        @Override
        public String getName() {
            return "hmac-md5-96";
        }

    }
}
