/*
 * Sets HmacBase up for HMAC-MD5 with the full 16-byte output, and adds a named factory that
 * creates new instances as hmac-md5.
 */
package mac;

/**
 * HMAC-MD5 implementation.
 */
public class HmacMd5
        extends HmacBase {

    public HmacMd5() {
        super("HmacMD5", 16, 16);
    }

    public static class Factory
            implements net.schmizz.sshj.common.Factory.Named<MessageAuthCode> {

        @Override
        public MessageAuthCode create() {
            return new HmacMd5();
        }

        @Override
        public String getName() {
            return "hmac-md5";
        }

    }
}
