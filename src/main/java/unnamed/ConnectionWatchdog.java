/*
 * Timer task that, on each run, clears only the first set flag of needActivation, inviting and
 * busy on the shared canvas; the last two also stamp the time and an error code.
 */
package unnamed;

import java.util.TimerTask;

public final class ConnectionWatchdog extends TimerTask {
    CommunityCanvas game;

    public final void run() {
        if (this.game.needActivation) {
            this.game.needActivation = false;
        } else if (this.game.inviting) {
            this.game.inviting = false;
            this.game.errorCode = 41;
            this.game.lastActionTime = System.currentTimeMillis();
        } else if (this.game.busy) {
            this.game.busy = false;
            // Any non-zero hostIndex becomes 0, so the value alternates between 0 and 1.
            if (this.game.client.hostIndex == 0) {
                this.game.client.hostIndex = 1;
            } else {
                this.game.client.hostIndex = 0;
            }

            this.game.lastActionTime = System.currentTimeMillis();
            this.game.errorCode = 6;

            try {
                // If closing the stream throws, the connection close is skipped.
                this.game.client.responseStream.close();
                this.game.client.httpConnection.close();
            } catch (Exception e) {
            }
        }

    }
}
