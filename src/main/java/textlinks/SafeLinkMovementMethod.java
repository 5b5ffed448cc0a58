package textlinks;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.annotation.OptIn;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.os.BuildCompat;

/**
 * A {@link LinkMovementMethod} that, while {@code BuildCompat.isAtLeastV()} is false, clears the selection and
 * handles a touch as a plain touch when it lies outside the laid-out lines of text.
 */
public class SafeLinkMovementMethod extends LinkMovementMethod {
    
    private SafeLinkMovementMethod() {
        super();
    }
    
    private static SafeLinkMovementMethod instance = null;
    
    /**
     * Created on the first call, then the same object is returned.
     */
    public static @NonNull() SafeLinkMovementMethod getInstance() {
        if (SafeLinkMovementMethod.instance == null) {
            SafeLinkMovementMethod.instance = new SafeLinkMovementMethod();
        }
        return SafeLinkMovementMethod.instance;
    }
    
    
    @Override
    public @OptIn(markerClass = BuildCompat.PrereleaseSdkCheck.class) boolean onTouchEvent(
        @Nullable()
        final TextView widget,
        @Nullable()
        final Spannable buffer,
        @Nullable()
        final MotionEvent event
    ) {
        
        // When BuildCompat.isAtLeastV() is true, every event goes straight to LinkMovementMethod.
        if (! BuildCompat.isAtLeastV()) {
            final int action = event.getAction();
            
            // Only up and down are checked. Moves and cancels always go to the superclass.
            if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {
                // Converts view coordinates to layout coordinates. A touch at y=50 with top
                // padding 10 and scroll 100 maps to 140.
                int x = (int) event.getX();
                int y = (int) event.getY();
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();
                x += widget.getScrollX();
                y += widget.getScrollY();
                
                final Layout layout = widget.getLayout();
                final int line;
                /* Detects if y position is above or below the text */
                if ((y < 0) || (y > layout.getHeight())) {
                    Selection.removeSelection(buffer);
                    // Touch.onTouchEvent only scrolls or drags, so no link is clicked for this
                    // touch.
                    return Touch.onTouchEvent(widget, buffer, event);
                }
                else {
                    // y is within 0 to the layout height here, so the line lookup stays in range.
                    line = layout.getLineForVertical(y);
                }
                
                /* Detects if x position is left or right of the line */
                if ((x < layout.getLineLeft(line)) || (x > layout.getLineRight(line))) {
                    Selection.removeSelection(buffer);
                    // A touch in the blank space beside a short line reaches no link.
                    return Touch.onTouchEvent(widget, buffer, event);
                }
            }
        }
        
        // Reached for touches on text, and for every event when the bounds check is skipped.
        return super.onTouchEvent(widget, buffer, event);
    }
    
    
}
