/*
 * Binds the shared digest base to MD5 with block size 16; the nested factory names it "md5" and
 * returns a new, uninitialized instance from each create.
 */
package app.crypto.digests;

import net.schmizz.sshj.common.Factory;
import net.schmizz.sshj.transport.digest.Digest;

public class Md5Digest extends DigestBase {

    public Md5Digest() {
        super("MD5", 16);
    }

    public static class Md5Factory implements Factory.Named<Digest> {

        @Override
        public Digest create() {
            return new Md5Digest();
        }

        @Override
        public String getName() {
            return "md5";
        }
    }
}
