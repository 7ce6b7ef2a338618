/*
 * Passes position, track, frame index and sort index straight through to BoardItem unchanged.
 */
package app.shape;

import board.BoardItem;

import media.effects.PathTrack;

public final class PegData extends BoardItem {
	public PegData(float x, float y, PathTrack view, int frameIndex, int sortindex) {
		super(x, y, view, frameIndex, sortindex);
	}
}
