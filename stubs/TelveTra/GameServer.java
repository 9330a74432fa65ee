// Stand-in for the Half-Life game server (not part of TelveTra): answers on UDP the queries
// players, infostring and rules that ServerStats.update() sends, built from a data file
// with the lines "player NAME", "info KEY VALUE" and "rule NAME VALUE".
// java -cp target/test-classes TelveTra.GameServer stubs/server.txt [port]
package TelveTra;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.file.Files;
import java.nio.file.Paths;

public class GameServer extends Thread
{
  String sFile;
  DatagramSocket s;

  GameServer (String sDataFile, int iPort) throws IOException
  {
    sFile = sDataFile;
    s = new DatagramSocket(iPort);
  }

  public static void main (String[] args) throws IOException
  {
    new GameServer(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 27015).start();
  }

  public void run ()
  {
    try
    {
      while (true)
      {
        DatagramPacket dp = new DatagramPacket(new byte[100], 100);
        s.receive(dp);
        byte[] b = reply(new String(dp.getData(), 4, dp.getLength() - 4));
        if (b != null)
          s.send(new DatagramPacket(b, b.length, dp.getSocketAddress()));
      }
    }
    catch (IOException x)
    {
      System.err.println("IOException: " + x.toString());
    }
  }

  byte[] reply (String sQuery) throws IOException
  {
    String sKind = sQuery.startsWith("players") ? "player " : sQuery.startsWith("infostring") ? "info " : sQuery.startsWith("rules") ? "rule " : null;
    if (sKind == null)
      return null;

    ByteArrayOutputStream data = new ByteArrayOutputStream();
    int iAnz = 0;
    for (String sLine : Files.readAllLines(Paths.get(sFile)))
    {
      if (!sLine.startsWith(sKind))
        continue;
      String sRest = sLine.substring(sKind.length());
      String[] a = sRest.split(" ", 2);
      iAnz++;
      if (sKind.equals("player "))
      {
        data.write(iAnz);
        data.write((sRest + "\0").getBytes());
        data.write(new byte[8]); // frags and time
      }
      else if (sKind.equals("info "))
        data.write(("\\" + a[0] + "\\" + a[1]).getBytes());
      else
        data.write((a[0] + "\0" + a[1] + "\0").getBytes());
    }

    ByteArrayOutputStream o = new ByteArrayOutputStream();
    o.write(new byte[] {-1, -1, -1, -1});
    if (sKind.equals("player "))
      o.write(new byte[] {'D', (byte)iAnz});
    else if (sKind.equals("info "))
      o.write("infostringresponse\0".getBytes());
    else
      o.write(new byte[] {'E', (byte)iAnz, (byte)(iAnz >> 8)});
    data.writeTo(o);
    return o.toByteArray();
  }
}
