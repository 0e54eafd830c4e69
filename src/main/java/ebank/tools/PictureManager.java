/*
 * Loads images from classpath folders or from byte arrays and keeps them in a cache shared by
 * every instance. getImage looks in the cache first, under the picture-set key and then under the
 * plain name. Only on a miss does it call loadImage, which uses isLocalized to choose the
 * set-specific folder or the shared one and caches under the matching key. readImage reads the
 * bytes and waits on the MediaTracker until the image has loaded.
 */
package ebank.tools;

import ebank.applet.MainApplet;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public final class PictureManager {

	/**
	 * Static, so all instances and picture sets share it; localized images are keyed "set/name"
	 * and shared ones by the bare name.
	 */
	static Hashtable cache = new Hashtable();

	Toolkit toolkit;
	MediaTracker tracker;
	String pictureSet;
	MainApplet applet;

	public PictureManager(MainApplet applet, String pictureSet) {
		this.applet = applet;
		this.pictureSet = pictureSet;
		tracker = new MediaTracker(applet);
		toolkit = Toolkit.getDefaultToolkit();
	}

	/**
	 * Under button/ every image is localized except the seven listed; elsewhere only the six
	 * listed names are. For example, "button/ok.gif" is read from /pictures_<set>/button/.
	 */
	private boolean isLocalized(String name) {
		if (name.startsWith("button/")) {
			if ("button/i.gif".equals(name) || "button/i_focused.gif".equals(name) ||
				"button/button_line.gif".equals(name) || "button/calendarbutton.gif".equals(name) ||
					"button/button_line_focused.gif".equals(name) || "button/refresh1.gif".equals(name) || "button/refresh2.gif".equals(name)) {
				return false;
			}
		} else if (!"hatter.gif".equals(name) && !"moremessages.png".equals(name) && !"interested.png".equals(name) &&
						 !"generic_marketing_bg.jpg".equals(name) && !"nomessages_bg.jpg".equals(name) &&
						 !"personal_messages_bg.png".equals(name)) {
			return false;
		}
		return true;
	}

	private Image readImage(InputStream in) throws IOException, InterruptedException {
		Image image = null;
		byte buf[] = new byte[4196];
		int index = 0;
		BufferedInputStream bufin = new BufferedInputStream(in);
		int readlen;
		// The buffer doubles whenever it fills, e.g. 4196 becomes 8392 after the first 4196 bytes.
		// The image is rebuilt after each read, so the last one covers all bytes read.
		while ((readlen = bufin.read(buf, index, buf.length - index)) >= 0) {
			index += readlen;
			if (index == buf.length) {
				// read into a buffer 2 times the size
				byte newbuf[] = new byte[2 * buf.length];
				System.arraycopy(buf, 0, newbuf, 0, buf.length);
				buf = newbuf;
			}
			image = toolkit.createImage(buf, 0, index);
		}
		tracker.addImage(image, 0);
		tracker.waitForAll();
		return image;
	}

	protected Image loadImage(String name) {
		if (name == null) {
			return null;
		}
		Image image = null;
		InputStream in = null;
		String key = null;
		if (isLocalized(name)) {
			in = getClass().getResourceAsStream("/pictures_" + pictureSet + "/" + name);
			key = pictureSet + "/" + name;
		} else {
			in = getClass().getResourceAsStream("/pictures/" + name);
			key = name;
		}
		try {
			// Any failure is printed and null is returned, with the cache left unchanged.
			image = readImage(in);
			cache.put(key, image);
		} catch (Exception ex) {
			System.out.println("Error occured while retrieving image: " + name);
			ex.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ex) {
				}
			}
		}
		return image;
	}

	public Image getImage(String name) {
		String fullName = pictureSet + "/" + name;
		Image image = (Image) cache.get(fullName);
		if (image != null) {
			return image;
		}
		image = (Image) cache.get(name);
		if (image != null) {
			return image;
		}
		return loadImage(name);
	}

	public Image decodeImage(String name, byte[] data, Component component) {
		Image image = null;
		try {
			ByteArrayInputStream inStr = new ByteArrayInputStream(data);
			image = readImage(inStr);
			MediaTracker mediaTracker = new MediaTracker(component);
			mediaTracker.addImage(image, 1);
			mediaTracker.waitForAll();
			mediaTracker.removeImage(image);
			cache.put(name, image);
		} catch (Exception ex) {
			System.out.println("Error occured while retrieving image: " + name);
			ex.printStackTrace();
		}
		return image;
	}

}
