/*
 * Posts at most one settle callback per sheet to the sheet view's next animation frame and keeps
 * the latest requested state for it to use. Mode 0 pairs a side-sheet behavior with a
 * DispatchRunnable of kind 0; mode 2 pairs a bottom-sheet behavior with a DeferredAction of kind
 * 1; the no-argument constructor sets only mode 1.
 */
package app.ui;

import android.view.View;

import androidx.core.view.ViewCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.DeferredAction;

import java.lang.ref.Reference;

public final class SheetSettler {
	public int pendingState;
	/**
	 * Set when the callback is queued; the callback clears it when it runs, as DispatchRunnable's
	 * kind 0 does.
	 */
	public boolean posted;
	public Object behavior;
	public Object callback;
	public final int mode;
	public SheetSettler(SideSheetBehavior behavior) {
		mode=0;
		this.behavior = behavior;
		callback = new DispatchRunnable(this, 0);
	}
	public SheetSettler(BottomSheetBehavior behavior) {
		mode=2;
		this.behavior = behavior;
		callback = new DeferredAction(this, 1);

	}
	
	public SheetSettler() {
		mode=1;
		
	}

	// mode 0 settles a side sheet, every other mode a bottom sheet
	public void scheduleSettle(int state) {
		
		switch(mode) {
		case 0:
			
			 SideSheetBehavior behavior =(SideSheetBehavior) this.behavior;
			     final Reference sheet = behavior.y;
			    // With no sheet view, or a cleared reference, nothing is recorded or posted.
			    if (sheet == null || sheet.get() == null) {
			      return;
			    }
			    // Calls made while a callback is pending only replace pendingState, so the
			    // callback settles to the newest state.
			    pendingState = state;
			    if (!posted) {
			      ViewCompat.postOnAnimation((View) behavior.y.get(), (DispatchRunnable) callback);
			      posted = true;
			    }
			
			
			
			break;
		default:
			
			 BottomSheetBehavior behavior2 =(BottomSheetBehavior) this.behavior;
			    final Reference sheet2 = behavior2.d0;
			    if (sheet2 == null || sheet2.get() == null) {
			      return;
			    }
			    pendingState = state;
			    if (!posted) {
			      ViewCompat.postOnAnimation((View) behavior2.d0.get(), (DeferredAction) callback);
			      posted = true;
			    }
			
			
			break;
		}
		
	}
	
	
}
