/*
 * Answers OkHttp authentication challenges with NTLM. A bare "NTLM" or "Negotiate" challenge gets
 * a Type 1 message, and an "NTLM <token>" challenge gets a Type 3 message built from the server's
 * Type 2 and the stored credentials. authenticate returns null to give up when no usable header is
 * present or after two attempts for the same URL. attemptCount and lastUrl are instance state
 * shared by every call that goes through this authenticator.
 */
package net.quaritor.surf.downloadmanger;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.List;

import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;
import jcifs.ntlmssp.Type1Message;
import jcifs.ntlmssp.Type2Message;
import jcifs.ntlmssp.Type3Message;
import jcifs.util.Base64;
import okhttp3.Authenticator;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public class NtlmAuthenticator implements Authenticator {
  private static final int NTLM_FLAGS = 0xA0088004;
  private static final String WWW_AUTHENTICATE_HEADER = "WWW-Authenticate";
  private static final String NEGOTIATE_SCHEME = "Negotiate";
  private static final String NTLM_SCHEME = "NTLM";
  private static final String AUTHORIZATION_HEADER = "Authorization";
  private static final Logger logger = LoggerHolder.INSTANCE.getLogger();
  private String username;
  private String password;
  private String domain;
  private String workstation;
  private HttpUrl lastUrl;
  private int attemptCount;

  public NtlmAuthenticator(@NonNull String user, @NonNull String password) {
    this(user, password, "", "");
  }

  private String createType1Message(@NonNull String domain, @NonNull String workstation) {
    Type1Message type1Msg = new Type1Message(NTLM_FLAGS, domain, workstation);
    return Base64.encode(type1Msg.toByteArray());
  }


  /**
   * Builds the Base64 Type 3 message answering the server's Type 2 challenge.
   * @return The encoded message, or null if the challenge cannot be parsed.
   */
  private String createType3Message(String user, String password, String domain, String workstation, String nonce) {
    byte[] type2 = null;
    Type2Message type2Msg = null;
    try {
      type2 = Base64.decode(nonce);
      type2Msg = new Type2Message(type2);
    } catch (IOException e) {
      logger.exception("["+ NtlmAuthenticator.class.getSimpleName()+"][generateType3Msg] Error occur", e);
      return null;
    }
    int type2Flags = type2Msg.getFlags();
    // The two target-type bits are cleared from the server's flags; every other flag the server
    // sent is echoed in the Type 3 message.
    int type3Flags = type2Flags & (~(Type2Message.NTLMSSP_TARGET_TYPE_DOMAIN | Type2Message.NTLMSSP_TARGET_TYPE_SERVER));
    Type3Message type3Msg = new Type3Message(type2Msg, password, domain,
        user, workstation, type3Flags);
    return Base64.encode(type3Msg.toByteArray());
  }

  @Override
  public Request authenticate(Route route, Response response) throws IOException {
    // The counter restarts on the first challenge of a call, or whenever the request URL is not
    // the same HttpUrl instance as last time.
    if (lastUrl == null || response.priorResponse() == null || response.request().url() != lastUrl) {
      attemptCount = 0;
      lastUrl = response.request().url();
    }
    attemptCount++;
    // The handshake needs one Type 1 and one Type 3 message; a further challenge means it failed.
    if (attemptCount > 2) {
      return null;
    }

    // A later "NTLM <token>" header overwrites an earlier one, so only the last token is answered.
    boolean negotiateFound = false;
    boolean ntlmFound = false;
    String ntlm = null;

    List<String> authHeaders = response.headers(WWW_AUTHENTICATE_HEADER);
    if (authHeaders != null) {
      for (String header : authHeaders) {
        if (header.equalsIgnoreCase(NEGOTIATE_SCHEME)) {
          negotiateFound = true;
        }
        if (header.equalsIgnoreCase(NTLM_SCHEME)) {
          ntlmFound = true;
        }
        // Unlike the equalsIgnoreCase checks above, this match is case-sensitive, so "ntlm abc" is
        // not taken as a token.
        if (header.startsWith(NTLM_SCHEME + " ")) {
          ntlm = header.substring(NTLM_SCHEME.length() + 1);
        }
      }
      // A bare scheme wins over a token. Example: a first 401 with "NTLM" gets Type 1 (attempt 1),
      // a second with "NTLM <token>" gets Type 3 (attempt 2), and a third returns null.
      if (negotiateFound || ntlmFound) {
        String result = NTLM_SCHEME + " " + createType1Message(domain, workstation);
        // header() replaces any Authorization value already on the request rather than adding a
        // second one.
        return response.request().newBuilder().header(AUTHORIZATION_HEADER, result).build();
      } else if (ntlm != null) {
        String result = NTLM_SCHEME + " " + createType3Message(username, password, domain, workstation, ntlm);
        return response.request().newBuilder().header(AUTHORIZATION_HEADER, result).build();
      }
    }
    return null;
  }

  /**
   * Stores the credentials used for the Type 1 and Type 3 messages and starts the attempt counter
   * at zero.
   */
  public NtlmAuthenticator(@NonNull String user,
      @NonNull String password, @NonNull String domain,
      @NonNull String workstation) {
    this.username = user;
    this.password = password;
    this.domain = domain;
    this.workstation = workstation;
    attemptCount = 0;
  }

}
