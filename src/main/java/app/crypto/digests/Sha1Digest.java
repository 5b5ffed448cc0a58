/*
 * Binds the shared digest base to SHA-1 with block size 20; the nested factory names it "sha1" and
 * returns a new, uninitialized instance from each create.
 */
package app.crypto.digests;

import net.schmizz.sshj.common.Factory;
import net.schmizz.sshj.transport.digest.Digest;

public class Sha1Digest extends DigestBase {

    public Sha1Digest() {
        super("SHA-1", 20);
    }

    public static class Sha1Factory implements Factory.Named<Digest> {

        @Override
        public Digest create() {
            return new Sha1Digest();
        }

        @Override
        public String getName() {
            return "sha1";
        }
    }
}
