/*
 * Binds the shared digest base to SHA-512 with block size 64; the nested factory names it "sha512"
 * and returns a new, uninitialized instance from each create.
 */
package app.crypto.digests;

import net.schmizz.sshj.common.Factory;
import net.schmizz.sshj.transport.digest.Digest;

public class Sha512Digest extends DigestBase {
    public Sha512Digest() {
        super("SHA-512", 64);
    }

    public static class Sha512Factory implements Factory.Named<Digest> {

        @Override
        public Digest create() {
            return new Sha512Digest();
        }

        @Override
        public String getName() {
            return "sha512";
        }
    }
}
