/*
 * Checks with a payment server over HTTP whether an SMS payment may go ahead, and shows the
 * outcome on the owner's screen. start() runs run() on a new thread. run() builds a query URL from
 * the user, task and channel ids and reads the whole body. It turns the reply into a state code
 * and then updates the status text and commands in the owner's shared smsState. If the request
 * fails, run() switches hosts and restarts itself on a fresh thread, using smsState.retryCount to
 * decide whether one more attempt is made.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public final class ConnectChecker implements Runnable {
   private SmsPaymentScreen owner;
   private String userId = "";
   private String taskId = "";
   private String channelId = "";
   /**
    * Outcome code used by the display step at the end of run(): 0 is a restart on the other host,
    * 1 is a parsed reply, 2 is a failed connection and 3 is a reply of "0" or "1".
    */
   byte state;
   private String[] parts;
   private String[] hosts = new String[]{"10.0.0.172:80", "dm-service.example"};
   /**
    * Index into hosts for the next request; run() flips it between 0 and 1 when it retries after a
    * failure.
    */
   byte hostIndex;
   private HttpConnection connection;
   private DataInputStream input;
   private byte[] response;
   private Thread thread;

   ConnectChecker(SmsPaymentScreen owner) {
      this.owner = owner;
      this.state = 1;
   }

   /**
    * Each call creates a new thread, so a retry started from inside run() runs on its own thread
    * while the failing one returns.
    */
   final void start() {
      this.thread = null;
      this.thread = new Thread(this);
      this.thread.start();
   }

   /**
    * Reads exactly length bytes in chunks of at most 4096 and throws EOFException if the stream
    * ends early. A length of 0 returns an empty array without reading.
    */
   private static byte[] readBody(DataInputStream in, int length) throws IOException {
      byte[] chunk = new byte[4096];
      ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, chunk.length));
      int remaining = length;
      while (remaining > 0) {
         int n = in.read(chunk, 0, Math.min(remaining, chunk.length));
         if (n < 0) {
            throw new EOFException();
         }
         out.write(chunk, 0, n);
         remaining -= n;
      }
      return out.toByteArray();
   }

   final void setChannelId(String channelId) {
      this.channelId = channelId;
   }

   final void setTaskId(String taskId) {
      this.taskId = taskId;
   }

   final void setUserId(String userId) {
      this.userId = userId;
   }

   /**
    * Stream close errors are swallowed so the owner's timer is still cancelled afterwards.
    */
   final void closeAndCancel() {
      try {
         if (this.input != null) {
            this.input.close();
         }

         if (this.connection != null) {
            this.connection.close();
         }
      } catch (Exception e) {
      }

      if (this.owner.smsState.timer != null) {
         this.owner.smsState.timer.cancel();
      }
   }

   /**
    * Every request goes to hosts[hostIndex], while the X-Online-Host header names hosts[1]
    * whichever host is used.
    */
   public final void run() {
      try {
         this.connection = null;
         this.response = null;
         String url = new StringBuffer("http://").append(this.hosts[this.hostIndex]).append("/ckdm/getdm.aspx?uid=").append(this.userId).append("&tid=").append(this.taskId).append("&chid=").append(this.channelId).toString();
         this.connection = (HttpConnection)Connector.open(url);
         this.connection.setRequestProperty("X-Online-Host", this.hosts[1]);
         String contentType;
         // a WAP gateway page comes first; request again to get the real answer
         if ((contentType = this.connection.getHeaderField("Content-Type")).startsWith("text/vnd.wap.wml") || contentType.startsWith("application/vnd.wap.wmlc")) {
            this.connection.close();
            this.connection = null;
            this.connection = (HttpConnection)Connector.open(url);
            this.connection.setRequestProperty("X-Online-Host", this.hosts[1]);
         }

         // getLength() gives -1 when the server sends no length, so such a reply is handled by the
         // failure path below, like a network error.
         long length = this.connection.getLength();
         if (length < 0L || length > (long)Integer.MAX_VALUE) {
            throw new IOException("invalid content length");
         }

         this.input = this.connection.openDataInputStream();
         this.response = readBody(this.input, (int)length);
         String text;
         // A trimmed body of "0" or "1" leads to state 3; any other text is split on ':' and kept
         // for the display step, and the host that answered is recorded in connectResult.
         if (!(text = new String(this.response, 0, this.response.length, "UTF-8")).trim().equals("0") && !text.trim().equals("1")) {
            this.parts = SmsPaymentScreen.splitString(text, ":");
            this.state = 1;
            this.owner.smsState.connectResult = this.hostIndex;
            this.closeAndCancel();
         } else {
            this.closeAndCancel();
            this.state = 3;
         }
      } catch (Exception e) {
         // Unlike closeAndCancel(), this failure path closes the stream and connection but does
         // not cancel the owner's timer.
         this.owner.smsState.connectResult = -1;

         try {
            if (this.input != null) {
               this.input.close();
            }

            if (this.connection != null) {
               this.connection.close();
            }
         } catch (Exception ignored) {
         }

         // Traced from retryCount 0: host 0 fails, so host 1 is tried; host 1 fails, so retryCount
         // becomes 1 with state 2. The next run, on host 1, fails and moves to host 0; host 0
         // fails, so retryCount becomes 2.
         if (this.owner.smsState.retryCount == 0) {
            if (this.hostIndex == 0) {
               this.state = 0;
               this.hostIndex = 1;
               this.start();
               return;
            }

            ++this.owner.smsState.retryCount;
            this.state = 2;
         } else {
            if (this.hostIndex == 1) {
               this.state = 0;
               this.hostIndex = 0;
               this.start();
               return;
            }

            ++this.owner.smsState.retryCount;
            this.state = 2;
         }
      }

      // This display step runs only when the thread did not restart itself; the restart path
      // returns before reaching it.
      if (this.state == 0) {
         this.owner.smsState.statusItem.setText("联网验证中，请稍后（本环节不收费）...");
         ((Displayable)this.owner.smsState.displayable).removeCommand(this.owner.smsState.retryCommand);
         ((Displayable)this.owner.smsState.displayable).removeCommand(this.owner.smsState.backCommand);
      } else if (this.state == 2) {
         // The message shown depends on how many failures have been counted, with a different text
         // once retryCount is past 1.
         if (this.owner.smsState.retryCount == 1) {
            this.owner.smsState.statusItem.setText("联网失败，点击确定重试。");
         } else {
            this.owner.smsState.statusItem.setText("联网失败，点击确定直接付费。");
         }

         ((Displayable)this.owner.smsState.displayable).addCommand(this.owner.smsState.retryCommand);
         ((Displayable)this.owner.smsState.displayable).removeCommand(this.owner.smsState.backCommand);
      } else if (this.state == 3) {
         this.owner.smsState.statusItem.setText("抱歉，您今天付费短信总条数已达到上限，请明天再试，谢谢！");
         ((Displayable)this.owner.smsState.displayable).removeCommand(this.owner.smsState.retryCommand);
         ((Displayable)this.owner.smsState.displayable).addCommand(this.owner.smsState.backCommand);
      } else if (this.state == 1) {
         this.owner.smsState.stage = 1;
         this.owner.smsState.statusItem.setText((String)null);
         // The reply must have at least six colon-separated fields, because field 5 is passed to
         // the owner separately.
         this.owner.updateDisplay(this.parts, this.parts[5]);
         ((Displayable)this.owner.smsState.displayable).addCommand(this.owner.smsState.retryCommand);
         ((Displayable)this.owner.smsState.displayable).addCommand(this.owner.smsState.backCommand);
         Display.getDisplay(this.owner.midlet).setCurrent(this.owner.form);
      }

   }
}
