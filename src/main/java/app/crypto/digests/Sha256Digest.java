/*
 * Binds the shared digest base to SHA-256 with block size 32; the nested factory names it "sha256"
 * and returns a new, uninitialized instance from each create.
 */
package app.crypto.digests;

import net.schmizz.sshj.common.Factory;
import net.schmizz.sshj.transport.digest.Digest;

public class Sha256Digest extends DigestBase {
    public Sha256Digest() {
        super("SHA-256", 32);
    }

    public static class Sha256Factory implements Factory.Named<Digest> {

        @Override
        public Digest create() {
            return new Sha256Digest();
        }

        @Override
        public String getName() {
            return "sha256";
        }
    }
}
