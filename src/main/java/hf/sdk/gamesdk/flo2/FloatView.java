/*
 * RelativeLayout subclass that only forwards the three-argument constructor and adds no behaviour
 * of its own.
 */
package hf.sdk.gamesdk.flo2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class FloatView extends RelativeLayout {


    public FloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


}
