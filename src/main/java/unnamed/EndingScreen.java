/*
 * Runs an ending sequence driven entirely by repeated paint calls, where each call draws one frame
 * and advances the state. First it scrolls the story text up 4 pixels per frame inside a clipped
 * band. Once that text has left the top, it shows a closing message while phase climbs to 10, and
 * then it enables a blinking prompt. onAnyKey sets GameConfig.menuState to 1 only after that
 * prompt is enabled.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class EndingScreen {
   private String introText = "    \u97e9\u4fe3\u56de\u5230\u51e4\u9633\u57ce\u5bfb\u627e\u695a\u5a9a\u513f,\u5728\u904d\u5bfb\u4e0d\u83b7\u7684\u60c5\u51b5\u4e0b,\u97e9\u4fe3\u60f3\u5230\u53bb\u627e\u674e\u8001\u4f2f.\u53ef\u662f\u8fd9\u4e2a\u65f6\u5019,\u674e\u8001\u4f2f\u8bf4\u4ed6\u6839\u672c\u4e0d\u8ba4\u8bc6\u4ec0\u4e48\u695a\u5a9a\u513f.\u8ff7\u832b\u7684\u97e9\u4fe3,\u51b3\u5b9a\u53bb\u86a9\u5c24\u7684\u9675\u5893\u770b\u770b.\n    \u4ed6\u5230\u5e95\u80fd\u4e0d\u80fd\u548c\u8d2f\u65e5\u5251\u5206\u5f00,\u6253\u8d25\u86a9\u5c24\u5462?";
   private int phase = 0;
   private boolean waitingForKey = false;
   private int scrollOffset;
   private int fadeAlpha = 0;
   private int blinkCounter;

   public EndingScreen() {
      this.phase = 0;
   }

   public final void paint(Graphics graphics) {
      PlayerMenuScreen.drawBackground(graphics);
      graphics.setColor(0);
      // once the story text has scrolled past the top, show the closing teaser
      if(GameConfig.screenHeight / 2 + ImageLoader.lineHeight - this.scrollOffset <= -(WrappedText.lineCount + 1) * ImageLoader.lineHeight) {
         graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
         graphics.setColor(0);
         WrappedText.drawWrapped(graphics, "    \u656c\u8bf7\u671f\u5f85:\n    \u4ed9\u4fa0\u4f0f\u9b54\u5f552\u2014\u2014\u9f99\u6218\u86a9\u5c24", GameConfig.screenWidth, 0, GameConfig.screenHeight / 2, ImageLoader.lineHeight);
         if(this.waitingForKey) {
            // blinkCounter cycles through 0 to 20, so the prompt shows for counts 0 to 15 and 20
            // and is hidden for 16 to 19.
            if(this.blinkCounter % 20 < 16) {
               graphics.drawString("\u6309\u4efb\u610f\u952e\u8fd4\u56de", GameConfig.screenWidth / 2, GameConfig.screenHeight - 30, 17);
            }

            ++this.blinkCounter;
            if(this.blinkCounter > 20) {
               this.blinkCounter = 0;
            }
         }

         // fadeAlpha is 250 on the first teaser frame and clamps to 255 on every frame after that,
         // so phase gains one per frame from the second teaser frame on. It reaches 10 on the
         // eleventh teaser frame; the twelfth sets waitingForKey, so the prompt first appears on
         // the thirteenth.
         this.fadeAlpha += 250;
         if(this.fadeAlpha >= 255) {
            this.fadeAlpha = 255;
            if(this.phase >= 10) {
               this.phase = 10;
               this.waitingForKey = true;
            } else {
               ++this.phase;
            }
         }
      } else {
         // The clip limits the scrolling text to a band from y = 5 down to half the screen height
         // plus one line, so lines above or below that band are not drawn.
         graphics.setClip(0, 0 + 5, GameConfig.screenWidth, GameConfig.screenHeight / 2 + ImageLoader.lineHeight);
         WrappedText.drawWrapped(graphics, this.introText, GameConfig.screenWidth - 5, 5, GameConfig.screenHeight / 2 + ImageLoader.lineHeight - this.scrollOffset, ImageLoader.lineHeight);
         this.scrollOffset += 4;
      }

   }

   public final void onAnyKey() {
	   if( this.waitingForKey ) {
		   GameConfig.menuState = 1;
	   }
   }
}
