/*
 * Binds the shared digest base to SHA-384 with block size 48; the nested factory names it "sha384"
 * and returns a new, uninitialized instance from each create.
 */
package app.crypto.digests;

import net.schmizz.sshj.common.Factory;
import net.schmizz.sshj.transport.digest.Digest;

public class Sha384Digest extends DigestBase {
    public Sha384Digest() {
        super("SHA-384", 48);
    }

    public static class Sha384Factory implements Factory.Named<Digest> {

        @Override
        public Digest create() {
            return new Sha384Digest();
        }

        @Override
        public String getName() {
            return "sha384";
        }
    }
}
