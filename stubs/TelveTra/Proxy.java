// Stand-in for the proxy web script (not part of TelveTra): for ?server=…&port=… it queries that
// game server through ServerStats and answers the lines that the applet's proxy mode reads.
// java -cp target/classes:target/test-classes TelveTra.Proxy [port]
package TelveTra;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;

public class Proxy
{
  public static void main (String[] args) throws IOException
  {
    HttpServer hs = HttpServer.create(new InetSocketAddress(args.length > 0 ? Integer.parseInt(args[0]) : 8080), 0);
    hs.createContext("/", x ->
    {
      HashMap<String, String> q = new HashMap<String, String>();
      for (String s : x.getRequestURI().getQuery().split("&"))
      {
        String[] kv = s.split("=", 2);
        q.put(kv[0], kv[1]);
      }

      ServerStats ss = new ServerStats(q.get("server"), Integer.parseInt(q.get("port")));
      StringBuilder sb = new StringBuilder(ss.iAnzPlayerInfo + "\n");
      for (int i=0; i<ss.iAnzPlayerInfo; i++)
        sb.append(ss.pi[i].sName + "\n" + ss.pi[i].iNo + "\n");
      sb.append(ss.iAnzServerInfo + "\n");
      for (int i=0; i<ss.iAnzServerInfo; i++)
        sb.append(ss.si[i].sName + "\n" + ss.si[i].sValue + "\n");

      byte[] b = sb.toString().getBytes();
      x.sendResponseHeaders(200, b.length);
      x.getResponseBody().write(b);
      x.close();
    });
    hs.start();
  }
}
