/*
 * Sets HmacBase up for HMAC-SHA512 with the full 64-byte output, and adds a named factory that
 * creates new instances as hmac-sha2-512.
 */
package mac;

/**
 * HMAC-SHA2-512 implementation.
 */
public class HmacSha512
        extends HmacBase {

    public HmacSha512() {
        super("HmacSHA512", 64, 64);
    }

    public static class Factory
            implements net.schmizz.sshj.common.Factory.Named<MessageAuthCode> {

        @Override
        public MessageAuthCode create() {
            return new HmacSha512();
        }

        @Override
        public String getName() {
            return "hmac-sha2-512";
        }

    }

}
