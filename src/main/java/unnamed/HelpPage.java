/*
 * Shows a fixed help text that can be scrolled, with a label in the bottom-right corner and
 * half-image arrows that show when there is more text above or below. The owner passes key events
 * to keyPressed and keyReleased, which only set the scrollUp and scrollDown flags. It also calls
 * paint each frame, which draws the page and moves the offset eight pixels while a flag is set.
 * The scroll limit depends on WrappedText.maxY, which the wrapped-text call in paint updates, so
 * the offset is clamped only after the text has been drawn.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HelpPage {
	/**
	 * The whole help body as one string with its own newlines; WrappedText breaks it again to the
	 * page width when it is drawn.
	 */
	private String helpText = "\u6e38\u620f\u7b80\u4ecb:\n        \u5b8b\u4ee3\u521d\u5e74\uff0c\u53e4\u5929\u5b50\u86a9\u5c24\u575f\u5934\u7684\u8d64\u6c14\u65e5\u6e10\u6d53\u90c1\uff0c\u5404\u5904\u5996\u9b54\u7684\u7834\u73af\u6d3b\u52a8\u4e5f\u65e5\u6108\u52a0\u5267\u3002\u795e\u5251\u95e8\u97e9\u4fe3\u5728\u7ec3\u4e60\u5251\u8bc0\u65f6\u53d7\u5996\u9b54\u88ad\u51fb\u4e0d\u614e\u8d70\u706b\u5165\u9b54\u800c\u5c06\u9547\u95e8\u4e4b\u5b9d\u8d2f\u65e5\u5251\u5408\u4e8c\u4e3a\u4e00\uff0c\u4e3a\u4e86\u5bfb\u6c42\u8d2f\u65e5\u5251\u7684\u5206\u5f00\u4e4b\u6cd5\uff0c\u97e9\u4fe3\u5f00\u59cb\u4e86\u4ed6\u65a9\u5996\u9664\u9b54\u7684\u4f20\u5947\u4e00\u751f\u3002\n        \u73a9\u5bb6\u5c06\u626e\u6f14\u4e00\u4e2a\u8eab\u5728\u6c5f\u6e56\u7684\u4fa0\u5ba2,\u4ee5\u4f20\u7edf\u8e29\u5730\u96f7\u7684\u65b9\u5f0f\u9047\u654c.\u9047\u654c\u540e\u5207\u6362\u5230\u52a8\u4f5c\u6e38\u620f\u6a21\u5f0f,\u968f\u7740\u7b49\u7ea7\u7684\u4e0a\u5347,\u8fd8\u53ef\u4ee5\u5b66\u4e60\u5404\u79cd\u7279\u6b8a\u6280\u80fd.\n\u6e38\u620f\u64cd\u4f5c\n\u975e\u6218\u6597\u4e2d\n\u4e0a/\u4e0b/\u5de6/\u53f3,\u952e2/8/4/6:\n\u63a7\u5236\u5149\u6807\u4e0a\u4e0b\u79fb\u52a8,\u4ee5\u53ca\u4eba\u7269\u79fb\u52a8.\n\u5de6\u8f6f\u952e/\u4e2d\u952e:\n\u786e\u8ba4\n\u53f3\u8f6f\u952e:\n\u8fd4\u56de\u4e0a\u4e00\u7ea7\u83dc\u5355\n5\u952e/\u4e2d\u952e:\n\u5bf9\u8bdd\n\u6218\u6597\u4e2d\n\u4e0a/\u952e2:\n\u8df3\u8dc3\n\u5de6/\u952e4:\n\u5411\u5de6\u79fb\u52a8\n\u53f3/\u952e6:\n\u5411\u53f3\u79fb\u52a8\n\u952e5:\n\u653b\u51fb\n\u952e7/9:\n\u4f7f\u7528\u9053\u5177\n*\u952e/#\u952e:\n\u91ca\u653e\u7279\u6280\n\u952e0:\n\u4f7f\u7528\u5185\u529f\n\u53f3\u8f6f\u952e\uff1a\u8c03\u51fa\u83dc\u5355\n\u5728\u9053\u5177\u83dc\u5355\u4e2d\u8bbe\u7f6e\n\u6570\u5b57\u952e7\uff1a\u4f7f\u7528\u9053\u51771\n\u6570\u5b57\u952e9\uff1a\u4f7f\u7528\u9053\u51772\n\u5728\u62db\u5f0f\u83dc\u5355\u4e2d\u8bbe\u7f6e\n*\u53f7\u952e\uff1a\u4f7f\u7528\u6280\u80fd1\n#\u53f7\u952e\uff1a\u4f7f\u7528\u6280\u80fd2";
	/**
	 * Slot 0 is the arrow art drawn while the matching key is up, and slot 1 is drawn while it is
	 * held.
	 */
	Image[] arrowImages = new Image[2];
	/**
	 * Pixels the text is shifted upward; paint keeps it between zero and the limit worked out from
	 * the height of the wrapped text.
	 */
	private int scrollOffset;
	/**
	 * Set on key press and cleared on release; keyPressed never leaves both flags set.
	 */
	private boolean scrollUp;
	private boolean scrollDown;
	
	public HelpPage() {
		// Fills both slots of the array in one call from the resource prefix and extension.
		arrowImages = ImageLoader.loadImages(arrowImages, "/other/charstate/shangxia", ".png");
	}
	
	public final void paint(Graphics graphics) {
		PlayerMenuScreen.drawBackground(graphics);
		// A full-screen clip comes first so the bottom-right label is not cut by the narrower text
		// clip set next.
		graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		graphics.setColor(0x000000);
		graphics.drawString("\u8fd4\u56de", GameConfig.screenWidth-6, GameConfig.screenHeight-3, Graphics.RIGHT | Graphics.BOTTOM);
		// The text band starts at y=6 and ends 34 pixels above the bottom, leaving that strip for
		// the label and the arrows.
		graphics.setClip(0, 6, GameConfig.screenWidth, GameConfig.screenHeight-40);
		graphics.setColor(0x000000);
		// Drawing at 10 - scrollOffset moves the text up as the offset grows; with offset 40 the
		// first line sits at y=-30, hidden by the clip.
		WrappedText.drawWrapped(graphics, helpText, GameConfig.screenWidth-6, 5, 10-scrollOffset, ImageLoader.fontHeight);
		// The scroll limit is the wrapped text's bottom (WrappedText.maxY from the draw call just
		// above) plus one line, minus the screen height, plus three lines of margin. The down
		// arrow shows only while the offset is below that limit.
		if(scrollOffset < WrappedText.maxY+ImageLoader.fontHeight-GameConfig.screenHeight+3*ImageLoader.fontHeight){
			if(!scrollDown){
				// Anchor 36 is BOTTOM|LEFT, so the image ends at screenHeight-5, and the clip
				// keeps only its lower half; the down arrow is that lower half, placed right of
				// centre.
				graphics.setClip(GameConfig.screenWidth/2, GameConfig.screenHeight-5-arrowImages[0].getHeight()/2, arrowImages[0].getWidth(), arrowImages[0].getHeight()/2);
				graphics.drawImage(arrowImages[0], GameConfig.screenWidth/2, GameConfig.screenHeight-5, 36);
			}else {
				graphics.setClip(GameConfig.screenWidth/2, GameConfig.screenHeight-5-arrowImages[0].getHeight()/2, arrowImages[0].getWidth(), arrowImages[0].getHeight()/2);
				graphics.drawImage(arrowImages[1], GameConfig.screenWidth/2, GameConfig.screenHeight-5, 36);
			}
		}
		if(scrollOffset > 0){
			if(!scrollUp){
				// Here the image's bottom sits half an image below screenHeight-5 under a clip of
				// the same size, so only its upper half shows, just left of the down arrow.
				graphics.setClip(GameConfig.screenWidth/2-arrowImages[0].getWidth(), GameConfig.screenHeight-5-arrowImages[0].getHeight()/2, arrowImages[0].getWidth(), arrowImages[0].getHeight()/2);
				graphics.drawImage(arrowImages[0], GameConfig.screenWidth/2-arrowImages[0].getWidth(), GameConfig.screenHeight-5+arrowImages[0].getHeight()/2, 36);
			}else {
				graphics.setClip(GameConfig.screenWidth/2-arrowImages[0].getWidth(), GameConfig.screenHeight-5-arrowImages[0].getHeight()/2, arrowImages[0].getWidth(), arrowImages[0].getHeight()/2);
				graphics.drawImage(arrowImages[1], GameConfig.screenWidth/2-arrowImages[0].getWidth(), GameConfig.screenHeight-5+arrowImages[0].getHeight()/2, 36);
			}
		}
		// The step runs once per paint, so scrolling moves eight pixels per frame.
		if (this.scrollDown) {
			scrollOffset += 8;
		} else if (this.scrollUp) {
			scrollOffset -= 8;
		}
		// Lower clamp. Example for the upper one: with maxY 300, font height 12 and screen height
		// 208, the limit is 300+12-208+36 = 140.
		if (scrollOffset < 0) {
			scrollOffset = 0;
		}
		// The clamp must run after the lower clamp and after drawWrapped has set maxY. A limit below
		// zero would push the offset negative until the next frame.
		if (scrollOffset >= WrappedText.maxY+ImageLoader.fontHeight-GameConfig.screenHeight+3*ImageLoader.fontHeight) {
			scrollOffset = WrappedText.maxY+ImageLoader.fontHeight-GameConfig.screenHeight+3*ImageLoader.fontHeight;
		}
	}

	public final void keyPressed(int keyCode) {
		switch(keyCode){
		// Code -1 and the 2 key scroll up; clearing the other flag keeps only one direction
		// active.
		case -1:
		case Canvas.KEY_NUM2:
			scrollUp = true;
			scrollDown = false;
			break;
		case -2:
		case Canvas.KEY_NUM8:
			scrollUp = false;
			scrollDown = true;
			break;
		// Code -7 only changes GameConfig.menuState; the scroll flags are left as they are.
		case -7:
			GameConfig.menuState = 1;
			break;
		}
	}

	public final void keyReleased(int keyCode) {
		switch(keyCode){
		// A release clears only its own direction, so releasing one key after pressing the other
		// leaves the newer direction running.
		case -1:
		case Canvas.KEY_NUM2:
			if (scrollUp) {
				scrollUp = false;
			}
			break;
		case -2:
		case Canvas.KEY_NUM8:
			if (scrollDown) {
				scrollDown = false;
			}
			break;
		}
	}
}
