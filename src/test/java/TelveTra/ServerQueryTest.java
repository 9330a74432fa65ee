package TelveTra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.Test;

public class ServerQueryTest
{
  /**
   * Under ISO_8859_1 each of these four chars becomes byte 0xFF, the same -1,-1,-1,-1 header
   * GameServer writes.
   */
  static final String FF = "\u00ff\u00ff\u00ff\u00ff";

  // answers the queries players, infostring and rules with the test's own bytes
  static class Responder extends GameServer
  {
    String[] replies;

    Responder (String... sReplies) throws IOException
    {
      // No data file, and port 0 lets the system pick a free port, which tests read from
      // s.getLocalPort(). replies is set before start so the thread sees it.
      super(null, 0);
      replies = sReplies;
      setDaemon(true);
      start();
    }

    byte[] reply (String sQuery)
    {
      // The first letter of the query picks the entry: 'p' gives 0 (players), 'i' gives 1
      // (infostring), 'r' gives 2 (rules).
      return replies["pir".indexOf(sQuery.charAt(0))].getBytes(StandardCharsets.ISO_8859_1);
    }
  }

  static GameServer serve (String sData, int iPort) throws IOException
  {
    Path p = Files.createTempFile("server", ".txt");
    Files.write(p, sData.getBytes());
    GameServer gs = new GameServer(p.toString(), iPort);
    gs.setDaemon(true);
    gs.start();
    return gs;
  }

  // what r prints on System.out and System.err
  static String output (Runnable r)
  {
    PrintStream out = System.out, err = System.err;
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    System.setOut(new PrintStream(b, true));
    // System.out already names the new stream here, so both outputs land in b.
    System.setErr(System.out);
    try
    {
      r.run();
    }
    finally
    {
      // Restored in finally so a throwing r does not leave later tests printing into b.
      System.setOut(out);
      System.setErr(err);
    }
    return b.toString();
  }

  @Test(timeout = 30000)
  public void consolePrintsStatusOfLocalServer () throws Exception
  {
    // The fixed port 27015 is used because main gets no arguments; binding fails if that port is
    // taken.
    GameServer gs = serve("player Alice\nplayer Bob\ninfo map de_aztec\ninfo max 12\nrule mp_timelimit 25\n", 27015);
    assertEquals("Number: 1 Name: Alice\nNumber: 2 Name: Bob\nmap = de_aztec\nmax = 12\nmp_timelimit = 25\n"
      + "AnzPlayers: 2\nAnzCVars: 3\nMap: de_aztec\n", output(() -> ServerStatsTest.main(new String[0])));

    // the server is down: no reply comes, and the program still ends
    gs.s.close();
    String sOut = output(() -> ServerStatsTest.main(new String[0]));
    assertTrue(sOut, sOut.contains("SocketTimeoutException") && sOut.contains("AnzPlayers: 0\nAnzCVars: 0\n"));
  }

  @Test
  public void updateSkipsBadHeaderAndStopsAtPacketEnd () throws Exception
  {
    // The players reply starts with four zero bytes instead of FF, so it is rejected. Infostring
    // gives map and rules gives mp_timelimit, for 2 server entries in all.
    Responder r = new Responder("\0\0\0\0D\1\1Bob\0", FF + "infostringresponse\0\\map\\de_dust", FF + "E\1\0mp_timelimit\0" + "30\0");
    ServerStats[] ss = new ServerStats[1];
    // The one-element array lets the lambda hand the new object out.
    assertTrue(output(() -> ss[0] = new ServerStats("localhost", r.s.getLocalPort())).contains("Error in server response."));
    assertEquals(0, ss[0].iAnzPlayerInfo);
    assertEquals(2, ss[0].iAnzServerInfo);
    assertEquals("de_dust", ss[0].getValue("map"));
    assertEquals("30", ss[0].getValue("mp_timelimit"));

    // five players announced, one in the packet
    r.replies[0] = FF + "D\5\1Alice\0\0\0\0\0\0\0\0\0";
    ss[0] = new ServerStats("localhost", r.s.getLocalPort());
    assertEquals(1, ss[0].iAnzPlayerInfo);
    assertEquals("Alice", ss[0].pi[0].sName);
  }
}
