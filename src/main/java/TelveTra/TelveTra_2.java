/*
 * Applet that fills two lists with a game server's players and settings, shows map name, host name
 * and player count above them, and a map image at the left. All work happens once in init: colors
 * and connection settings come from applet parameters, then data comes either straight from the
 * server through ServerStats or as text lines from an HTTP proxy, chosen by the mode parameter.
 * The map image is loaded from a directory under the code base, with a fixed fallback image when
 * the map's file cannot be opened.
 */
package TelveTra;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class TelveTra_2 extends Applet 
{
  ServerStats stats;
  Panel pcenter = new Panel();
  Panel ptop = new Panel();	
  PicturePanel pimg;
	
  Label lbl1;
  Label lbl2;
  Label lbl3;
  List l1;
  List l2;
	
  Color	bgcolor;
  Color fgcolor;

  String sGfxDir;
  Image mapgfx;
  String sMap;
  String sHostname;
  String sMaxPlayers;
  String sAktPlayers;

  public void init()
  {
    // Each color channel is a separate integer parameter; a missing or non-numeric one makes
    // parseInt throw, so init fails.
    bgcolor = new Color( Integer.parseInt(getParameter("bgcolorred")), Integer.parseInt(getParameter("bgcolorgreen")), Integer.parseInt(getParameter("bgcolorblue")) );
    fgcolor = new Color( Integer.parseInt(getParameter("fgcolorred")), Integer.parseInt(getParameter("fgcolorgreen")), Integer.parseInt(getParameter("fgcolorblue")) );
    sGfxDir = getParameter("mapgfxdir");
    String sServerAdresse = getParameter("server");
    int iPort = Integer.parseInt(getParameter("port"));
    
    setBackground(bgcolor);
    setForeground(fgcolor);

    l1 = new List();
    l2 = new List();
    l1.setBackground(bgcolor);
    l2.setBackground(bgcolor);
    l1.setForeground(fgcolor);
    l2.setForeground(fgcolor);

    setLayout( new BorderLayout() );
    pcenter.setLayout(new GridLayout(1,2));
    pcenter.add(l1);
    pcenter.add(l2);
	
    add(pcenter, "Center");

	// Direct Mode
	if    (getParameter("mode").equals("direct"))
	{
		
		stats = new ServerStats( sServerAdresse, iPort );
		
		for (int i=0; i<stats.iAnzPlayerInfo; i++)
		{
		l1.add(stats.pi[i].sName);
		}
		
		for (int i=0; i<stats.iAnzServerInfo; i++)
		{
		l2.add(stats.si[i].sName + " = " + stats.si[i].sValue);
		}
		
		sMap = stats.getValue("map");
		sHostname = stats.getValue("hostname");
		// The maximum player count comes from the pair named max; any name missing from the
		// replies comes back as an empty string.
		sMaxPlayers = stats.getValue("max");		
		sAktPlayers = new Integer(stats.iAnzPlayerInfo).toString();

	}
	// Proxy Mode
	else if ( getParameter("mode").equals("proxy") )
	{
		try {
		InputStream is;
		// The proxy gets server and port as query parameters and answers with plain text lines.
		URL url = new URL(
		getParameter("proxyurl") + "?server=" + getParameter("server") + "&port=" + getParameter("port"));
		URLConnection conn = url.openConnection();
		is = conn.getInputStream();
        	BufferedReader in = new BufferedReader(new InputStreamReader(is));

		// Expected reply: a player count, then two lines per player (name, then a line that is
		// ignored), then a pair count, then a name line and a value line per pair.
		int iAnz = Integer.parseInt(in.readLine());
		for (int i = 0 ; i < iAnz; i++ )
		{
        	l1.add(in.readLine());
		in.readLine(); // Skippt PlayerInfo
		}

		int iAnzInfo = Integer.parseInt(in.readLine());
		String in1;
		String in2;
		
		for (int i = 0; i < iAnzInfo; i++)
		{
		in1 = in.readLine();
		in2 = in.readLine();
        	l2.add(in1 + " = " + in2);
		// Unlike direct mode, these fields stay null when the proxy sends no such pair.
		if    (in1.equals("map"))
			sMap = in2;
		else if (in1.equals("hostname"))
			sHostname = in2;
		else if (in1.equals("max"))
			sMaxPlayers = in2;
		}
		sAktPlayers = new Integer(iAnz).toString();
	 	}
		catch (IOException e1) {
        	System.err.println("Exception caught: "+e1.toString());
		}

	}
        else 
        {
		System.err.println("Unsupported mode-parameter. Exiting. \n");
		System.exit(1);
        }

        // *** INFO PANEL ***
	Image img = null;

	try {
        // check if there is an image
 	URL imgurl = new URL( getCodeBase() + sGfxDir + "/" + sMap + ".gif" );
	try {
	// Opening and closing the stream only tests that the map image exists; any failure switches to
	// the fallback image, and a null sMap makes the name null.gif.
	imgurl.openStream().close();
	}
	catch (IOException x)
	{
 	imgurl = new URL( getCodeBase() + sGfxDir + "/" + "cstrike_nopicture.gif" );
	};
	
 
	mapgfx = getImage( imgurl );
	pimg = new PicturePanel(mapgfx);
	pimg.setSize( new Dimension(160,120) );
	add(pimg, "West");
	}
	catch (Exception e)
	{
	System.err.println("Exception: " + e.toString());
	};

	ptop.setLayout( new BorderLayout() );

	lbl1 = new Label(sMap);
	lbl2 = new Label(sHostname,Label.CENTER);
	lbl3 = new Label(sAktPlayers + "/" + sMaxPlayers);
	
	ptop.add(lbl1, "West");
	ptop.add(lbl2, "Center");
	ptop.add(lbl3, "East");
	
	add(ptop, "North");
	add( new Label("TelveTra 1.3 - (c) 2002 by Alex Sample - http://www.statsite.example", Label.CENTER), "South");
  }

  /**
   * Data is fetched once in init and never refreshed, so these lifecycle hooks do nothing.
   */
  public void start()
  {
  }

  public void stop()
  {
  }

  public void destroy()
  {
  }

}
