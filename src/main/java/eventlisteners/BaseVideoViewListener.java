/*
 * Event listener that forwards each Brightcove event, together with its view, to one of
 * BaseVideoView's static handlers. The handler is chosen by the kind fixed at construction: kinds
 * 0 to 8 each map to a different handler, and any other value falls to the default one. This lets
 * one class serve many separate listener registrations.
 */
package eventlisteners;

import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.view.BaseVideoView;

public final class BaseVideoViewListener implements EventListener {

    public final BaseVideoView videoView;

    public final int kind;

    public BaseVideoViewListener(BaseVideoView videoView, int kind) {
        this.kind = kind;
        switch (kind) {
           
            default: break;
        }
         this.videoView = videoView;
       
    }

    @Override
    public final void processEvent(Event event) {
        // For example, kind 3 calls d, while a negative kind or 9 and above calls i.
        switch (kind) {
            case 0:
            
                BaseVideoView.e(this.videoView, event);
                break;
            case 1:
            
                BaseVideoView.g(this.videoView, event);
                break;
            case 2:
            
                BaseVideoView.b(this.videoView, event);
                break;
            case 3:
                BaseVideoView.d(this.videoView, event);
                break;
            case 4:
                BaseVideoView.c(this.videoView, event);
                break;
            case 5:
                BaseVideoView.h(this.videoView, event);
                break;
            case 6:
                BaseVideoView.l(this.videoView, event);
                break;
            case 7:
                BaseVideoView.a(this.videoView, event);
                break;
            case 8:
                BaseVideoView.j(this.videoView, event);
                break;
            default:
                
                    BaseVideoView.i(this.videoView, event);
                    break;
            }
    }
}
