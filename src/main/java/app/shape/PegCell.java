/*
 * Defines a cell sprite whose final tag decides how it draws and how it is released, with an
 * optional PegData child kept in fillShape. The short constructor fixes tag to 0 and leaves
 * fillShape null for the caller to fill in, as PegsPanel does. The full constructor builds the peg
 * itself, centred in the cell against the track's size, and gives the peg the cell's own sort
 * index. Tag 2 stays visible, while every other tag hides both the cell and its peg.
 */
package app.shape;

import app.scene.Sprite;

import android.graphics.Canvas;
import android.support.v4.media.Centering;

import board.BoardItem;

import media.effects.PathTrack;

public final class PegCell extends Sprite {
	public final int tag;
	public BoardItem fillShape;

	public PegCell(float x, float y, float width, float height) { super(x, y, width, height);
		tag = 0;
	}

	// Mode 2 is shown at once; any other mode starts hidden, together with its peg
	public PegCell(float x, float y, float width, float height, PathTrack view, int index, int tag) { super(x, y, width, height);
		this.tag = tag;
		// The sort index must be set before the peg is built, because the peg is created with the
		// value of getSortIndex(). Tag 2 gives the peg 57 and the default branch gives it 30.
		switch (tag) {

			case 2: {
					setSortKey(58);
					setSortIndex(57);
					// the peg is centered inside the cell
					float pegX = Centering.byDivisor(getWidth2(), view.width, 2.0F, getX());
					float pegY = Centering.byDivisor(getHeight2(), view.height, 2.0F, getY());
					addChild(fillShape = new PegData(pegX, pegY, view, index, getSortIndex())); break;
			}

			default: {
					setVisible(false);
					setSortKey(31);
					setSortIndex(30);
					float pegX = Centering.byDivisor(getWidth2(), view.width, 2.0F, getX());
					float pegY = Centering.byDivisor(getHeight2(), view.height, 2.0F, getY());
					(fillShape = new PegData(pegX, pegY, view, index, getSortIndex())).setVisible(false);
					addChild(fillShape); break;
			}
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Tags other than 0, 1 and 2 match no case, so nothing is drawn for them.
		switch (tag) {
			case 0: drawShadow(canvas); break;
			case 1: drawOutline(canvas); break;
			case 2: drawFill(canvas);
		}
	}

	private void drawOutline(Canvas canvas) {
	}

	private void drawShadow(Canvas canvas) {
	}

	private void drawFill(Canvas canvas) {
	}

	@Override
	public void release() {
		// Every branch does the same work: it releases the sprite, then the peg if there is one.
		// The cell is locked before the peg, and each branch keeps that order.
		switch (tag) {

			case 0:
				releaseShadow(); break;

			case 1: releaseOutline(); break;

			default:
					synchronized (this) {
						super.release();
						if (fillShape != null) {
							synchronized (fillShape) {
								fillShape.release();
							}
						}
					}
		}
	}

	private void releaseShadow() {
		synchronized (this) {
			super.release();

			if (fillShape != null) {
				synchronized (fillShape) {
					fillShape.release();
				}
			}
		}
	}

	private void releaseOutline() {
		synchronized (this) {
			super.release();

			if (fillShape != null) {
				synchronized (fillShape) {
					fillShape.release();
				}
			}
		}
	}
}
