/*
 * A GridView for nesting inside a scrolling parent: it measures tall enough to show every item and
 * swallows move gestures so it never scrolls itself.
 */
package lin.jiu.zz.lin_library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class Sleep_NonScrollGridView extends GridView {
      
    public Sleep_NonScrollGridView(Context context, AttributeSet attrs) {  
        super(context, attrs);  
    }

    public Sleep_NonScrollGridView(Context context) {  
       super(context);  
    }  
  
    public Sleep_NonScrollGridView(Context context, AttributeSet attrs, int defStyle) {  
       super(context, attrs, defStyle);  
    }

	// 以最大高度 AT_MOST 测量，使所有条目完全展开
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    // Integer.MAX_VALUE >> 2 keeps the size clear of the MeasureSpec mode bits, and AT_MOST
	    // lets the grid report the full height of all rows.
	    int sleep_ExpandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>> 2, MeasureSpec.AT_MOST);  
	    super.onMeasure(widthMeasureSpec, sleep_ExpandSpec);  
    }
    // 吞掉滑动事件，禁止自身滚动
    public boolean dispatchTouchEvent(MotionEvent ev) {
         if (ev.getAction() == MotionEvent.ACTION_MOVE){
        	 // Only moves are consumed, so down and up still reach the grid and item taps keep
        	 // working.
        	 return true;
         }
         return super.dispatchTouchEvent(ev);
     }
 }
