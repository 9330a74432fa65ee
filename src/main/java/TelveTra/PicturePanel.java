/*
 * Shows one image scaled to 160×120 pixels and reports that same size as both its minimum and
 * preferred size, so layouts reserve exactly that area.
 */
package TelveTra;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;

class PicturePanel extends Panel 
{
  Image img;
  PicturePanel( Image img )
  {
    this.img = img;
  }

  public void paint( Graphics g )
  {
    g.drawImage( img, 0, 0, 160, 120, this );
    super.paint( g );
  };
  
  public Dimension getMinimumSize()
  {
    return (new Dimension(160, 120));
  }
  
  public Dimension getPreferredSize()
  {
    return (new Dimension(160, 120));
  }  
}
