/*
 * Runs the TelveTra_2 applet inside Browser, which reads web/telvetra.html, and checks its lists
 * and labels after init. Direct mode queries a GameServer started on a free port. Proxy mode
 * fetches lines from a local HttpServer. A wrong mode is tried in a separate JVM through
 * AppletViewer.main, whose exit code is checked.
 */
package TelveTra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Image;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import org.junit.Test;

public class TelveTraAppletTest
{
  // the browser stand-in on the direct-mode page, noting the picture the applet asks for
  static class Browser extends AppletViewer
  {
    URL image;

    Browser () throws Exception
    {
      // The path is relative to the working directory; its <param> tags give the defaults that
      // start may override.
      super("web/telvetra.html");
    }

    public Image getImage (URL url)
    {
      // Only the last URL asked for is kept, so each test reads the picture of the latest init.
      image = url;
      return super.getImage(url);
    }
  }

  /**
   * sParams are name, value pairs written into v.params, so they stay for later calls with the
   * same v. Only init is called, and the tests read the results right after it.
   */
  static TelveTra_2 start (Browser v, String... sParams)
  {
    for (int i=0; i<sParams.length; i+=2)
      v.params.put(sParams[i], sParams[i+1]);
    TelveTra_2 a = new TelveTra_2();
    a.setStub(v);
    a.init();
    return a;
  }

  @Test
  public void directModeShowsServerStatus () throws Exception
  {
    // Port 0 gives a free port, passed on as the string parameter "port".
    GameServer gs = ServerQueryTest.serve("player Alice\nplayer Bob\ninfo hostname Test Server\ninfo map de_dust\ninfo max 16\nrule mp_timelimit 30\n", 0);
    TelveTra_2 a = start(new Browser(), "port", "" + gs.s.getLocalPort());
    assertArrayEquals(new String[] {"Alice", "Bob"}, a.l1.getItems());
    // Infostring lines come before rule lines, in file order.
    assertArrayEquals(new String[] {"hostname = Test Server", "map = de_dust", "max = 16", "mp_timelimit = 30"}, a.l2.getItems());
    assertEquals("de_dust", a.lbl1.getText());
    assertEquals("Test Server", a.lbl2.getText());
    // Player count over the "max" value: 2 players, max 16.
    assertEquals("2/16", a.lbl3.getText());
    assertEquals(new Color(40, 48, 40), a.l1.getBackground());
    assertEquals(new Color(255, 200, 0), a.l2.getForeground());
  }

  @Test
  public void mapPictureFallsBackOnNoPicture () throws Exception
  {
    GameServer gs = ServerQueryTest.serve("info map de_dust\n", 0);
    Path dir = Files.createTempDirectory("web");
    Files.createDirectory(dir.resolve("mapgfx"));
    // Only de_dust gets a picture in the temporary folder; cs_office later has none.
    Files.copy(Paths.get("web/mapgfx/cstrike_nopicture.gif"), dir.resolve("mapgfx/de_dust.gif"));
    Browser v = new Browser();
    // The applet now asks for pictures under the temporary folder, not under web.
    v.base = dir.toUri().toURL();
    start(v, "port", "" + gs.s.getLocalPort());
    assertEquals(v.base + "mapgfx/de_dust.gif", v.image.toString());

    // GameServer rereads the file for each query, so the next init sees cs_office.
    Files.write(Paths.get(gs.sFile), "info map cs_office\n".getBytes());
    // No parameters: the port from the earlier call is still in v.params.
    start(v);
    assertEquals(v.base + "mapgfx/cstrike_nopicture.gif", v.image.toString());
  }

  @Test
  public void proxyModeShowsScriptLines () throws Exception
  {
    String[] sQuery = new String[1];
    HttpServer hs = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
    hs.createContext("/", x ->
    {
      sQuery[0] = x.getRequestURI().getQuery();
      // A player count, then name and number per player, then a server entry count, then name and
      // value per entry.
      byte[] b = "2\nAlice\n1\nBob\n2\n3\nmap\ncs_office\nhostname\nProxy Server\nmax\n8\n".getBytes();
      x.sendResponseHeaders(200, b.length);
      x.getResponseBody().write(b);
      x.close();
    });
    hs.start();
    Browser v = new Browser();
    TelveTra_2 a = start(v, "mode", "proxy", "proxyurl", "http://localhost:" + hs.getAddress().getPort() + "/");
    // Stopping right after init works because the lines were already fetched.
    hs.stop(0);
    // The test sets neither server nor port, so these come from the page or from the applet.
    assertEquals("server=localhost&port=27015", sQuery[0]);
    assertArrayEquals(new String[] {"Alice", "Bob"}, a.l1.getItems());
    assertArrayEquals(new String[] {"map = cs_office", "hostname = Proxy Server", "max = 8"}, a.l2.getItems());
    assertEquals("cs_office", a.lbl1.getText());
    assertEquals("Proxy Server", a.lbl2.getText());
    assertEquals("2/8", a.lbl3.getText());

    // nothing answers any more
    TelveTra_2[] b = new TelveTra_2[1];
    // The stopped server refuses the connection. The applet prints the exception and leaves its
    // lists empty.
    assertTrue(ServerQueryTest.output(() -> b[0] = start(v)).contains("Exception caught: java.net.ConnectException"));
    assertEquals(0, b[0].l1.getItemCount());
    assertEquals("null/null", b[0].lbl3.getText());
  }

  @Test
  public void wrongModeExits () throws Exception
  {
    Path page = Files.createTempFile("page", ".html");
    // A copy of the page with mode "none", run in its own JVM so the exit does not end the test
    // JVM.
    Files.write(page, new String(Files.readAllBytes(Paths.get("web/telvetra.html"))).replace("\"direct\"", "\"none\"").getBytes());
    Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", "target/classes:target/test-classes",
      "TelveTra.AppletViewer", page.toString()).redirectErrorStream(true).start();
    // The merged output is read to its end before waitFor, and exit code 1 is expected.
    assertTrue(new String(p.getInputStream().readAllBytes()).contains("Unsupported mode-parameter. Exiting."));
    assertEquals(1, p.waitFor());
  }
}
