/*
 * Runs one of several deferred actions chosen by kind, casting target to the type that action
 * works on, so a single Runnable class can be posted for all of them; kind and target are fixed at
 * construction.
 */
package app.ui;

import androidx.customview.widget.ViewDragHelper;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.room.InvalidationTracker;
import androidx.work.ListenableFutureKt;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textfield.i_2;

import f0.Z_2;

import rc4812.android.mastermind.MainActivity;

import touch.ExitTouchHandler;

// One runnable class for several deferred actions; kind selects which one runs.
public final class DispatchRunnable implements Runnable {

    public final Object target;
    public final int kind;
    public DispatchRunnable(Object target, int kind) {
    	
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        
    	switch (kind) {
		case 0:
			
			 // Side-sheet settle step posted by SheetSettler: clearing posted first lets
			 // scheduleSettle post again, so this re-posts itself while the drag helper keeps
			 // settling, and otherwise passes pendingState to the behavior's f when its q field is
			 // 2.
			 SheetSettler settler = (SheetSettler) target;
			   settler.posted = false;
			   SideSheetBehavior behavior = (SideSheetBehavior) settler.behavior;
			    final ViewDragHelper viewDragHelper = behavior.r;
			    if (viewDragHelper != null && viewDragHelper.continueSettling(true)) {
			    	settler.scheduleSettle(settler.pendingState);
			    } else if (behavior.q == 2) {
			      behavior.f(settler.pendingState);
			    }
			break;
		case 1:
			ProcessLifecycleOwner.a((ProcessLifecycleOwner) target);
			break;
		case 2:
			InvalidationTracker.a((InvalidationTracker) target);
			break;
			
		case 3:
			ListenableFutureKt.e((Z_2) target);
			
			break;
		case 4:
			((com.google.android.material.textfield.c_2) target).s(true);
			
			
			break;
		case 5:
			
				 // The popup-showing state is read before s is called, then stored in m.
				 i_2 dropdown = (i_2) target;
			      boolean wasShowing = dropdown.h_3.isPopupShowing();
			      dropdown.s(wasShowing);
			      dropdown.m = wasShowing;
			
			break;
		case 6:
			
			((TextInputLayout) target).m.requestLayout();
			
			break;
		case 7:
			
			((com.google.android.material.timepicker.e) target).a();
			break;
		case 8:
			
			((CarouselLayoutManager) target).requestLayout();
			
			break;
		case 9:
			    MainActivity mainActivity = (MainActivity) target;
		        android.os.Handler handler = mainActivity.handler;
		        // Removing before posting leaves one pending hideBarsRunnable, run 200 ms after
		        // the latest trigger.
		        handler.removeCallbacks(mainActivity.hideBarsRunnable);
		        handler.postDelayed(mainActivity.hideBarsRunnable, 200L);
			break;
		default:
			// Any kind outside 0..9 treats target as an ExitTouchHandler and force-quits when
			// closing is set, or when the activity exists and is neither finishing nor destroyed.
			ExitTouchHandler exitHandler = (ExitTouchHandler) target;
            if (exitHandler.closing || (exitHandler.activity != null && !exitHandler.activity.isFinishing() && !exitHandler.activity.isDestroyed())) {
                ExitTouchHandler.forceQuit();
            }
			
			break;
			
		}
    }
}
