/*
 * Checks JSON parsing that blanks credential-like values at any depth, cookie lookup by URL, and
 * the shortening of long file names.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import android.webkit.CookieManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import stubs.host.SurfRunner;

@RunWith(SurfRunner.class)
public class StringExtTest {
  @Test
  public void parseJsonObjectBlanksSensitiveValuesAtAnyDepth() throws Exception {
    // The keys userName, Password and username differ in case, yet each comes back empty, one of
    // them inside an array element; host and port keep their values.
    JSONObject json = StringExtKt.parseJsonObject(
        "{\"userName\":\"ann\",\"host\":\"h\",\"proxy\":{\"Password\":\"p\",\"list\":[{\"username\":\"u\",\"port\":8}]}}");
    assertEquals("", json.getString("userName"));
    assertEquals("h", json.getString("host"));
    JSONObject proxy = json.getJSONObject("proxy");
    assertEquals("", proxy.getString("Password"));
    assertEquals("", proxy.getJSONArray("list").getJSONObject(0).getString("username"));
    assertEquals(8, proxy.getJSONArray("list").getJSONObject(0).getInt("port"));
  }

  @Test
  public void getCookieValueKeepsEqualsSignsInTheValue() {
    // The cookie is set for the site root and read for a path under it. The trailing equals signs
    // in its value must survive.
    CookieManager.getInstance().setCookie("https://idp.example.com/", "MC-DUAS-SessionID=c2Vzc2lvbi0x==");
    assertEquals("c2Vzc2lvbi0x==", StringExtKt.getCookieValue("https://idp.example.com/login", "MC-DUAS-SessionID"));
  }

  @Test
  public void truncateLongStringKeepsPrefixAndExtension() {
    String name = "a".repeat(300) + ".pdf";
    // 300 letters plus ".pdf" become the first 200 letters plus ".pdf".
    assertEquals("a".repeat(200) + ".pdf", StringExtKt.truncateLongString(name));
    assertEquals("short.pdf", StringExtKt.truncateLongString("short.pdf"));
  }
}
