/*
 * Queries a game server over UDP and keeps the parsed results in fixed arrays with fill counts.
 * The constructor stores the address and port and immediately calls update, which sends three
 * requests in turn on one socket, each answered before the next is sent. The first reply fills pi;
 * the second and third both fill si, the third appending after the second, so getValue sees pairs
 * from both. Any socket or I/O error, including a 5 s receive timeout, ends update early and keeps
 * whatever counts were already set.
 */
package TelveTra;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.StringTokenizer;

class ServerStats
{
  String sAdresse;
  int iPort;
  
  /**
   * At most 40 players are kept; iAnzPlayerInfo counts the filled slots.
   */
  PlayerInfo[] pi = new PlayerInfo[40];
  int iAnzPlayerInfo;
  
  /**
   * At most 300 pairs from both the info string and the rules reply are kept; iAnzServerInfo
   * counts the filled slots.
   */
  ServerInfo[] si = new ServerInfo[300];
  int iAnzServerInfo;

  ServerStats (String sIPAdresse, int iServerPort)
  {
    sAdresse = sIPAdresse;
    iPort = iServerPort;
    update();
  }
  
  void update ()
  {
    
    try
    {
      DatagramSocket s = new DatagramSocket();
      s.setSoTimeout(5000); // no reply within 5 s: give up instead of waiting forever
      byte b[] = new byte[2000];        

      b[0]=(byte)0xFF;
      b[1]=(byte)0xFF;
      b[2]=(byte)0xFF;
      b[3]=(byte)0xFF;

      b[4]=(byte)0x70; // 'p'
      b[5]=(byte)0x6C; // 'l'
      b[6]=(byte)0x61; // 'a'
      b[7]=(byte)0x79; // 'y'
      b[8]=(byte)0x65; // 'e'
      b[9]=(byte)0x72; // 'r'
      b[10]=(byte)0x73; // 's'

      b[11]=(byte)0x00;
      
      DatagramPacket dp = new DatagramPacket(b, 12, InetAddress.getByName(sAdresse), iPort);
      s.send(dp);

      dp = new DatagramPacket(b, 2000);
      // A reply longer than the 2000-byte buffer is cut off; dp.getLength() gives the bytes
      // actually received and bounds all parsing below.
      s.receive(dp);

      b = dp.getData();

      if ((b[0]==(byte)0xFF) && (b[1]==(byte)0xFF) && (b[2]==(byte)0xFF) && (b[3]==(byte)0xFF))
      {
        // Byte 5 is the player count; it is signed, so a value of 128 or more reads as negative
        // and yields 0, while a count of 50 is capped to 40.
        iAnzPlayerInfo = Math.max(0, Math.min(b[5], pi.length));
        int i = 6;
        
        for (int j=0; j<iAnzPlayerInfo; j++)
        {
          if (i >= dp.getLength())
          {
            iAnzPlayerInfo = j;
            break;
          }
          pi[j] = new PlayerInfo();
          // Each entry is one number byte, then a zero-terminated name of which only the first 100
          // bytes are kept, then 8 more bytes.
          pi[j].iNo = b[i++];
          byte[] byteName = new byte[100];
          
          int k = 0;
          while ((i < dp.getLength()) && (b[i] != (byte)0))
          {
            if (k < byteName.length)
              byteName[k++] = b[i];
            i++;
          }
          pi[j].sName = new String(byteName, 0, k);
          
          // Skips the name's terminator plus the 8 trailing bytes to reach the next entry's number
          // byte.
          i+=9;
        }
        
      }
      else
      {
        System.err.println("Error in server response.");
      }

      b = new byte[6000];
      b[0]=(byte)0xFF;
      b[1]=(byte)0xFF;
      b[2]=(byte)0xFF;
      b[3]=(byte)0xFF;

      b[4]=(byte)0x69; // 'i'
      b[5]=(byte)0x6E; // 'n'
      b[6]=(byte)0x66; // 'f'
      b[7]=(byte)0x6F; // 'o'
      b[8]=(byte)0x73; // 's'
      b[9]=(byte)0x74; // 't'
      b[10]=(byte)0x72; // 'r'
      b[11]=(byte)0x69; // 'i'
      b[12]=(byte)0x6E; // 'n'
      b[13]=(byte)0x67; // 'g'
      b[14]=(byte)0x0A; // LF

      b[15]=(byte)0x00;
      
      dp = new DatagramPacket(b, 16, InetAddress.getByName(sAdresse), iPort);
      s.send(dp);

      dp = new DatagramPacket(b, 6000);
      s.receive(dp);

      b = dp.getData();

      if ((b[0]==(byte)0xFF) && (b[1]==(byte)0xFF) && (b[2]==(byte)0xFF) && (b[3]==(byte)0xFF))
      {
        int i=24, j=0; // skip the first 24 bytes of the response
        byte[] byteName = new byte[6000];
        
        // Copies everything after the first 24 bytes; a reply of 24 bytes or fewer gives an empty
        // string.
        while (j < dp.getLength()-24)
          byteName[j++] = b[i++];
        
        String sInfo = new String(byteName, 0, j);

        // Tokens alternate name and value; StringTokenizer drops empty tokens, so a leading
        // backslash is harmless, e.g. \a\1\b\2 gives a=1 and b=2, and an odd last name gets an
        // empty value.
        StringTokenizer st = new StringTokenizer(sInfo, "\\");
        
        iAnzServerInfo = 0;

        int k = 0;
        while (st.hasMoreTokens() && (k < si.length))
        {
          si[k] = new ServerInfo();
          si[k].sName = st.nextToken();
          si[k].sValue = st.hasMoreTokens() ? st.nextToken() : "";
          iAnzServerInfo++;
          k++;
        }
      }
      else
      {
        System.err.println("Error in server response.");
      }

      // Only bytes 4–9 are rewritten; bytes 0–3 are whatever the info reply left in this shared
      // buffer, 0xFF each when that reply passed the header check.
      b[4]=(byte)0x72; // 'r'
      b[5]=(byte)0x75; // 'u'
      b[6]=(byte)0x6C; // 'l'
      b[7]=(byte)0x65; // 'e'
      b[8]=(byte)0x73; // 's'
      b[9]=(byte)0x00;

      dp = new DatagramPacket(b, 10, InetAddress.getByName(sAdresse), iPort);
      s.send(dp);

      dp = new DatagramPacket(b, 6000);
      s.receive(dp);

      b = dp.getData();
      if ((b[0]==(byte)0xFF) && (b[1]==(byte)0xFF) && (b[2]==(byte)0xFF) && (b[3]==(byte)0xFF))
      {
        // Parsing starts at index 7 and reads back-to-back zero-terminated name and value strings,
        // each kept to 100 bytes, appended after the info-string pairs.
        int i=7, j=0;
        while ((i < dp.getLength()) && (iAnzServerInfo < si.length))
        {
          byte[] byteName = new byte[100];

          j = 0;
          while ((i < dp.getLength()) && (b[i] !=(byte)0))
          {
            if (j < byteName.length)
              byteName[j++] = b[i];
            i++;
          }

          si[iAnzServerInfo] = new ServerInfo();
          si[iAnzServerInfo].sName = new String(byteName, 0, j);
          // Steps past the name's terminator so the value starts at the next byte.
          i++;
          j = 0;
          while ((i < dp.getLength()) && (b[i] !=(byte)0))
          {
            if (j < byteName.length)
              byteName[j++] = b[i];
            i++;
          }

          si[iAnzServerInfo++].sValue = new String(byteName, 0, j);
          i++;
        }
      }
      else
      {
        System.err.println("Error in server response.");
      }
      
    }
    catch (SocketException x)
    {
      System.err.println("SocketException: "+x.toString());
    }
    catch (IOException x)
    {
      System.err.println("IOException: "+x.toString());
    }
  }

  /**
   * Scans all filled pairs and returns the value of the last one whose name matches exactly, or an
   * empty string when none does.
   */
  public String getValue(String s)
  {
      String sReturn = "";

      for (int i=0; i<iAnzServerInfo; i++)
      {
        if (si[i].sName.equals(s))
          sReturn = si[i].sValue;
      }
      return sReturn;
  
  }
  
}
