/*
 * Event listener that passes each event, together with its player, to one of two static
 * BrightcovePlayer handlers. Kind 0 calls b, and every other kind, negative ones included, calls
 * a.
 */
package eventlisteners;

import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.view.BrightcovePlayer;

public final class BrightcovePlayerListener implements EventListener {

    public final int kind;

    public final BrightcovePlayer player;

    public BrightcovePlayerListener(BrightcovePlayer player, int kind) {
    
        this.kind = kind;
       
        this.player = player;
        
    }

    @Override
    public final void processEvent(Event event) {
        switch (this.kind) {
            case 0:
              
                BrightcovePlayer.b(this.player, event);
                break;
            default:
               
                BrightcovePlayer.a(this.player, event);
                break;
        }
    }
}
