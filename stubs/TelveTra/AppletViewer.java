// Stand-in for the web browser that hosts the applet (not part of TelveTra): reads the <applet>
// and <param> tags of an HTML page and runs the applet in a Frame.
// java -cp target/classes:target/test-classes TelveTra.AppletViewer web/telvetra.html
package TelveTra;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AudioClip;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppletViewer implements AppletStub, AppletContext
{
  HashMap<String, String> params = new HashMap<String, String>();
  URL base;
  String sPage;

  AppletViewer (String sFile) throws Exception
  {
    File f = new File(sFile).getAbsoluteFile();
    base = f.getParentFile().toURI().toURL();
    sPage = new String(Files.readAllBytes(f.toPath()));
    Matcher m = Pattern.compile("<param name=\"([^\"]*)\" value=\"([^\"]*)\"").matcher(sPage);
    while (m.find())
      params.put(m.group(1), m.group(2));
  }

  String attribute (String sName)
  {
    Matcher m = Pattern.compile(" " + sName + "=\"([^\"]*)\"").matcher(sPage);
    return m.find() ? m.group(1) : null;
  }

  public static void main (String[] args) throws Exception
  {
    AppletViewer v = new AppletViewer(args[0]);
    Applet a = (Applet)Class.forName(v.attribute("code")).getDeclaredConstructor().newInstance();
    a.setStub(v);
    a.setPreferredSize(new Dimension(Integer.parseInt(v.attribute("width")), Integer.parseInt(v.attribute("height"))));
    Frame fr = new Frame(v.attribute("code"));
    fr.add(a);
    fr.addWindowListener(new WindowAdapter()
    {
      public void windowClosing (WindowEvent e)
      {
        a.stop();
        a.destroy();
        System.exit(0);
      }
    });
    a.init();
    a.start();
    fr.pack();
    fr.setVisible(true);
  }

  // AppletStub
  public boolean isActive () { return true; }
  /**
   * Gives the page's folder, whereas a browser's document base is the URL of the page itself.
   */
  public URL getDocumentBase () { return base; }
  public URL getCodeBase () { return base; }
  public String getParameter (String sName) { return params.get(sName); }
  public AppletContext getAppletContext () { return this; }
  /**
   * Ignores the requested size; a browser would resize the applet.
   */
  public void appletResize (int iWidth, int iHeight) { }

  // AppletContext
  public Image getImage (URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
  /**
   * Gives null for any URL, where a browser loads the audio clip.
   */
  public AudioClip getAudioClip (URL url) { return null; }
  public Applet getApplet (String sName) { return null; }
  public Enumeration<Applet> getApplets () { return Collections.emptyEnumeration(); }
  public void showDocument (URL url) { }
  public void showDocument (URL url, String sTarget) { }
  public void showStatus (String sStatus) { }
  public void setStream (String sKey, InputStream stream) { }
  public InputStream getStream (String sKey) { return null; }
  public Iterator<String> getStreamKeys () { return Collections.emptyIterator(); }
}
