/*
 * Sets HmacBase up for HMAC-SHA1 with the full 20-byte output, and adds a named factory that
 * creates new instances as hmac-sha1.
 */
package mac;

/**
 * HMAC-SHA1 implementation.
 */
public class HmacSha1
        extends HmacBase {

    public HmacSha1() {
        super("HmacSHA1", 20, 20);
    }

    public static class Factory
            implements net.schmizz.sshj.common.Factory.Named<MessageAuthCode> {

        @Override
        public MessageAuthCode create() {
            return new HmacSha1();
        }

        @Override
        public String getName() {
            return "hmac-sha1";
        }

    }

}
