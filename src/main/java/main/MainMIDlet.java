package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.SplashScreen;
import unnamed.GameCanvas;

public class MainMIDlet extends MIDlet {
	public static MainMIDlet instance;
	private SplashScreen splash = new SplashScreen();
	private GameCanvas canvas;
	public boolean shown=true;

	public MainMIDlet() {
		instance = this;
		
		canvas = new GameCanvas(this);
		
		// quit at once when the runtime reports exactly this total memory
		if(Runtime.getRuntime().totalMemory()==80*100*1000){
			// The product is 8,000,000; on any other total the constructor returns normally with
			// the canvas already built.
			instance.destroyApp(true);
			instance.notifyDestroyed();
			instance=null;
		}

	}

	public void startApp() {
		// show the splash screen for two seconds before the game canvas
		Display.getDisplay(this).setCurrent(splash);
		try { Thread.sleep(2000); } catch(Exception e) { }
		// shown starts true, so showNotify runs here only after other code sets it to false.
		if (!shown) {
			canvas.showNotify();
		}
		Display.getDisplay(this).setCurrent(canvas);
	}

	public void pauseApp() {
		canvas.hideNotify();
	}

	public void destroyApp(boolean unconditional) {
	}
}
