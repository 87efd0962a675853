/*
 * Handler that forwards each message to a wrapped handler, printing rather than rethrowing any
 * Exception it throws.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

public class SafeHandlerWrapper extends Handler{
    public Handler delegate;
    public SafeHandlerWrapper(Handler delegate) {
        this.delegate = delegate;
    }
    @Override
    public void handleMessage(Message msg) {
        try{
            delegate.handleMessage(msg);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
