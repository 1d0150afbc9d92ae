/*
 * Loads twenty PNG images from the application's resources into fields when constructed, and hands
 * them out by number. getImage maps 1 to 19 and 21 to those fields.
 */
package beldefen;

import javax.microedition.lcdui.Image;

/**
  * Oyunda kullanilan resimleri iceriyor..
  *
  **/

public class ImageBank{

  private Image playerShip;
  private Image sun;
  private Image fireStop;
  private Image planet;
  private Image enemyObject5;
  private Image reload;
  private Image bonus;
  private Image displayIcons;
  private Image engine;
  private Image textImage;
  private Image mine;
  private Image enemyPlane;
  private Image logo;
  private Image maze;
  private Image enemyObject;
  private Image asteroid;
  private Image explosion;
  private Image tradeShip;
  private Image cloud;
  private Image display;

  public ImageBank() {
		loadImages();
  }

 /**
   * @param type tutulmak istenen Imagein tipi.
   * @return tipine gore Image.
   */

  Image getImage(int type) {

    // Any other number, 20 included, gives null and a console line. So does a number whose image
    // failed to load.
    Image im = null;

    switch(type) {

      case 1: im = playerShip; break;
      case 2: im = enemyPlane; break;
      case 3: im = maze; break;
      case 4: im = enemyObject; break;
      case 5: im = asteroid; break;
      case 6: im = explosion; break;
      case 7: im = tradeShip; break;
      case 8: im = cloud; break;
      case 9: im = display; break;
      case 10: im = sun; break;
      case 11: im = fireStop; break;
      case 12: im = planet; break;
      case 13: im = enemyObject5; break;
      case 14: im = reload; break;
      case 15: im = bonus; break;
      case 16: im = displayIcons; break;
      case 17: im = engine; break;
      case 18: im = textImage; break;
      case 19: im = mine; break;
      case 21: im = logo; break;
    }

    if(im == null)
		System.out.println("im ****** - Null TYPE  " + type);

   	return im;
  }

  /**
  * Resimlerin yuklenme islemi
  */
  void loadImages() {

    // One try covers all loads: if one createImage fails, every image loaded after it stays null,
    // while earlier ones are kept.
    try {
			playerShip = Image.createImage("/images/starshipxv4.png");
			enemyPlane = Image.createImage("/images/enemy13v4.png");
			maze = Image.createImage("/images/labirentv5.png");
			enemyObject = Image.createImage("/images/enemyobj2v6.png");
			asteroid = Image.createImage("/images/asteroid.png");
			explosion = Image.createImage("/images/patlama7v4.png");
			tradeShip = Image.createImage("/images/tradeship3.png");
			cloud = Image.createImage("/images/bulut9v5.png");
			display = Image.createImage("/images/display3.png");
			sun = Image.createImage("/images/guneskucuk2.png");
			fireStop = Image.createImage("/images/atestopp4.png");
			planet = Image.createImage("/images/gezegen3.png");
			enemyObject5 = Image.createImage("/images/enemyobj5.png");
			reload = Image.createImage("/images/reload5.png");
			bonus = Image.createImage("/images/bonus7.png");
			displayIcons = Image.createImage("/images/displayicos2.png");
			engine = Image.createImage("/images/motoralevi5.png");
			textImage = Image.createImage("/images/yazilar4.png");
			mine = Image.createImage("/images/mayinv3.png");
			logo = Image.createImage("/images/logokv2.png");
    }
    
    catch (Exception e) {
			System.out.println("!!!*** Image LOADING PROBLEM!!!!!" + e.toString());
    }
  }
}
