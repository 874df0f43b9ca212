/*
 * A ListView measured with an effectively unbounded AT_MOST height so it shows all rows at once
 * inside a scrolling parent; unlike the grid variant it still handles move gestures.
 */
package lin.jiu.zz.lin_library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class Sleep_NonScrollListView extends ListView {
      
    public Sleep_NonScrollListView(Context context, AttributeSet attrs) {  
        super(context, attrs);  
    }  
	     
    // 以最大高度 AT_MOST 测量，使所有条目完全展开
    @Override  
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
        int sleep_ExpandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);  
        super.onMeasure(widthMeasureSpec, sleep_ExpandSpec);  
    }
}
