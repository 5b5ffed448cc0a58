/*
 * Sets HmacBase up for HMAC-RIPEMD160 with the full 20-byte output, and adds a named factory that
 * creates new instances as hmac-ripemd160.
 */
package mac;

/**
 * HMAC-RIPEMD160 implementation.
 */
public class HmacRipemd160
        extends HmacBase {

    public HmacRipemd160() {
        super("HMACRIPEMD160", 20, 20);
    }

    public static class Factory
            implements net.schmizz.sshj.common.Factory.Named<MessageAuthCode> {

        @Override
        public MessageAuthCode create() {
            return new HmacRipemd160();
        }

        @Override
        public String getName() {
            return "hmac-ripemd160";
        }

    }
}
