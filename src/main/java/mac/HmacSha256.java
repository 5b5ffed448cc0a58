/*
 * Sets HmacBase up for HMAC-SHA256 with the full 32-byte output, and adds a named factory that
 * creates new instances as hmac-sha2-256.
 */
package mac;

/**
 * HMAC-SHA2-256 implementation.
 */
public class HmacSha256
        extends HmacBase {

    public HmacSha256() {
        super("HmacSHA256", 32, 32);
    }

    public static class Factory
            implements net.schmizz.sshj.common.Factory.Named<MessageAuthCode> {

        @Override
        public MessageAuthCode create() {
            return new HmacSha256();
        }

        @Override
        public String getName() {
            return "hmac-sha2-256";
        }

    }

}
